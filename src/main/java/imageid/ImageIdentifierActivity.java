/*
 * Abstract host for a multi-question image identification quiz; subclasses supply loadDataSet and
 * logEvent. onCreate binds views, adds or finds a retained holder fragment and sets up the
 * toolbar. onPostCreate loads the data: null keeps the progress bar up until onDataLoaded is
 * called, otherwise onDataLoaded logs OPEN and shows the first question. Each question fragment's
 * next button calls onQuestionShown, which advances questionPosition or finishes. finish logs
 * CLOSE, and the position survives recreation through saved state.
 */
package imageid;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.QuizFragment;
import com.dratetia.aquila.quiz.imageid.data.ImageIdContent;
import com.dratetia.aquila.quiz.imageid.data.ImageIdDataSet;

import app.analytics.AnalyticsEvent;
import app.base.BaseActivity;
import app.media3.Logger2;
import app.util2.ViewUtilsKt;

public abstract class ImageIdentifierActivity extends BaseActivity implements QuizFragment.QuizFragmentListener {

    /**
     * A headless fragment marked retained so the same instance survives configuration changes; it
     * declares no fields or view of its own.
     */
    public static class DataHolderFragment extends Fragment {
        static DataHolderFragment newInstance() {
            DataHolderFragment fragment = new DataHolderFragment();
            fragment.setRetainInstance(true);
            return fragment;
        }
    }

    /**
     * The tag lets onCreate find the same holder again after recreation.
     */
    private static final String DATA_HOLDER_TAG = "ImageIdentifierActivity.dataHolder";
    private static final String POSITION_KEY = "ImageIdentifierActivity.questionPosition";

    private ImageIdDataSet dataSet;
    /**
     * Zero-based index into dataSet.body.parts; the title shows it plus one.
     */
    private int questionPosition = 0;

    private DataHolderFragment dataHolder;
    protected FrameLayout container;
    protected ProgressBar progressBar;
    protected Toolbar toolbar;
    protected TextView toolbarTitle;

    /**
     * Stays null until onDataLoaded runs, so a CLOSE logged before data arrives carries a null
     * event.
     */
    private AnalyticsEvent analyticsEvent;

    protected abstract ImageIdDataSet loadDataSet();

    protected void configureToolbar() {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
            findViewById(R.id.toolbar_shadow);
        }
    }

    @Override
    public void finish() {
        // Every call to finish logs CLOSE, including after the last question and on back press.
        logActivityEvent(UserAction.CLOSE);
        super.finish();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes to the custom toolbar text view, marked as an accessibility heading. A
        // null or empty title shows as "". toolbarTitle is bound in onCreate, so this must not run
        // before then.
        ViewUtilsKt.setAccessibilityHeadingCompat(toolbarTitle, true);
        toolbarTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    protected void showLoading() {
        container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void showContent() {
        container.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    protected void onDataLoaded(ImageIdDataSet result) {
        dataSet = result;
        // The event is built before OPEN is logged so that OPEN carries it.
        analyticsEvent = AnalyticsEvent.createSimple(result.id, result.title);
        showContent();
        logActivityEvent(UserAction.OPEN);
        updateTitle();
        // After recreation the FragmentManager has already restored the question fragment, so a
        // new one is added, without animation, only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            replaceFragment(createQuestionFragment(), false);
        }
    }

    private Bundle createBaseBundle() {
        // Every logged event starts with the component version value stored under its tag key.
        Bundle params = new Bundle();
        ComponentVersion version = ComponentVersion.COMPONENT_VERSION;
        params.putString(version.tag, version.value);
        return params;
    }

    @Override
    public void onQuestionShown(String questionId) {
        // Called when the fragment's next or done button is clicked. With 3 questions, positions 0
        // and 1 advance; at position 2 the test 2 < 2 fails and the activity finishes.
        if (questionPosition < dataSet.noOfQuestions() - 1) {
            showNextQuestion();
        } else {
            finish();
        }
    }

    @Override
    public synchronized void onAnswerSubmitted(String questionId, String componentId, boolean correct) {
    }

    @Override
    public void onAnswerChecked(String questionId, String componentId, boolean correct) {
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        // While a quiz question is showing, back closes the whole activity, which logs CLOSE.
        // replaceFragment never adds to the back stack, so there is nothing to pop.
        if (f != null && f instanceof QuizFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void showNextQuestion() {
        questionPosition++;
        // onQuestionShown calls this only while position < n - 1, so the new position is at most n
        // - 1 and a fragment is created.
        if (questionPosition <= dataSet.noOfQuestions()) {
            replaceFragment(createQuestionFragment(), true);
            updateTitle();
        }
    }

    private QuizFragment createQuestionFragment() {
        // Tells the fragment to label its button "done" instead of "next"; with 3 questions this
        // is true at position 2.
        boolean isLastQuestion = questionPosition == dataSet.noOfQuestions() - 1;
        // Returns null once the position is past the end, and replaceFragment then logs an error
        // and keeps the current fragment.
        return dataSet.noOfQuestions() > questionPosition ? ImageIdentifierFragment
                .newInstance(getCurrentContent(), isLastQuestion) : null;
    }

    private void updateTitle() {
        int noOfQuestions = dataSet != null ? dataSet.noOfQuestions() : 0;
        // Before data loads, the total passed to the format string is 0.
        setTitle(getString(R.string.image_id_question_title, (questionPosition + 1), noOfQuestions));
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_identifier);
        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progressbar);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);

        FragmentManager fm = getSupportFragmentManager();

        // A fresh launch creates and adds the holder. On recreation the retained instance is
        // looked up by tag instead, so a second copy is not added.
        if (savedInstanceState == null) {
            dataHolder = DataHolderFragment.newInstance();
            fm.beginTransaction().add(dataHolder, DATA_HOLDER_TAG).commit();
        } else {
            dataHolder = (DataHolderFragment) fm.findFragmentByTag(DATA_HOLDER_TAG);
        }

        configureToolbar();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The framework calls this after onStart and before onPostCreate, so the restored position
        // is in place when onDataLoaded builds the title and content.
        questionPosition = savedInstanceState.getInt(POSITION_KEY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(POSITION_KEY, questionPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // loadDataSet runs on the calling thread here; a null result means data is not ready yet.
        dataSet = loadDataSet();
        if(dataSet == null){
            showLoading();
        } else {
            onDataLoaded(dataSet);
        }
    }

    /**
     * Convenience method to replace the existing fragment within the multi-question activity.
     *
     * @param fragment The fragment to show.
     * @param animate  If `true`, the changes will be animated.
     */
    private void replaceFragment(QuizFragment fragment, boolean animate) {
        if (fragment == null) {
            Logger2.logError("ImageIdentifierActivity", "Invalid fragment instance. Unable to replace.");
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (animate) {
            // Forward moves slide the new question in from the right and the old one out to the
            // left; the last two animations are the reverse pair.
            ft.setCustomAnimations(R.anim.aquila_slide_in_right, R.anim.aquila_slide_out_left,
                    R.anim.aquila_slide_in_left, R.anim.aquila_slide_out_right);
        }
        ft.replace(R.id.container, fragment);
        // commit schedules the swap instead of running it at once.
        ft.commit();
    }

    private ImageIdContent getCurrentContent() {
        // The position must index into parts. Null is returned when the data set, its body or its
        // parts are missing.
        return dataSet != null && dataSet.body != null && dataSet.body.parts != null ? dataSet.body.parts
                .get(questionPosition).getMultiChoiceContent() : null;
    }

    private void logActivityEvent(UserAction action) {
        // Each activity-level event gets a fresh base bundle and the current analyticsEvent.
        logEvent(action, createBaseBundle(), analyticsEvent);
    }

    public abstract void logEvent(UserAction action, Bundle params, AnalyticsEvent event);
}
