/*
 * Runs a multiple-choice quiz one card at a time, swapping in a question fragment for each entry
 * in the data set's parts list, while subclasses supply the data set and the analytics sink.
 * onCreate inflates the views and adds or finds a retained holder fragment, then onPostCreate
 * loads the data set and calls showDataSet, which logs OPEN and shows the first card. The
 * fragment's callbacks log answers, and onQuestionShown either advances questionIndex or finishes.
 * questionIndex and isLastQuestion survive recreation through the saved state bundle.
 */
package app.mcq;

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
import com.dratetia.aquila.quiz.mcq.data.Body;
import com.dratetia.aquila.quiz.mcq.data.Content;
import com.dratetia.aquila.quiz.mcq.data.McqDataSet;
import com.dratetia.aquila.quiz.mcq.data.Part;

import app.analytics.AnalyticsEvent;

import app.base.BaseActivity;

import app.util2.ViewUtilsKt;

import java.util.List;

public abstract class McqBaseActivity extends BaseActivity implements QuizFragment.QuizFragmentListener {

    // App state
    private int questionIndex;
    /**
     * Set each time a card is built; it decides whether onQuestionShown advances or finishes.
     */
    private boolean isLastQuestion;
    private McqDataSet dataSet;
    private DataHolderFragment dataHolder;
    /**
     * Shared context passed to every logEvent call, rebuilt in showDataSet.
     */
    private AnalyticsEvent attemptState;

    protected FrameLayout contentContainer;
    protected ProgressBar progressBar;
    protected Toolbar toolbar;
    protected TextView toolbarTitle;


    /**
     * Starts with content_id and content_title, each empty when the data set or that field is
     * null. Extras are added after them and can replace those keys, while the component version is
     * written last and so cannot be overridden.
     */
    private Bundle buildAnalyticsBundle(Bundle extras) {
        Bundle bundle = new Bundle();
        McqDataSet mcqDataSet = this.dataSet;
        String str = "";
        String contentId = (mcqDataSet == null || mcqDataSet.id == null) ? str : mcqDataSet.id;
        bundle.putString("content_id", contentId);
        McqDataSet mcqDataSet2 = this.dataSet;
        if (!(mcqDataSet2 == null || mcqDataSet2.title == null)) {
            str = mcqDataSet2.title;
        }
        bundle.putString("content_title", str);
        if (extras != null) {
            bundle.putAll(extras);
        }
        ComponentVersion componentVersion = ComponentVersion.COMPONENT_VERSION;
        bundle.putString(componentVersion.tag, componentVersion.value);
        return bundle;
    }


    private QuizFragment createQuestionFragment() {
        // With 5 questions, index 4 gives 4 + 1 == 5, so the fifth card is marked last.
        boolean isLast = true;
        if (this.questionIndex + 1 != this.dataSet.noOfQuestions()) {
            isLast = false;
        }
        this.isLastQuestion = isLast;
        return McqCardFragment.newInstance(currentContent(), this.isLastQuestion);
    }

    private Content currentContent() {
        Body body;
        List<Part> list;
        McqDataSet mcqDataSet = this.dataSet;
        // Returns null when the data set, body or parts list is missing; an index past the end of
        // the parts list throws from get.
        if (mcqDataSet == null || (body = mcqDataSet.body) == null || (list = body.parts) == null) {
            return null;
        }
        return list.get(this.questionIndex).getMultiChoiceContent();
    }

    private String toolbarTitleText() {
        // Shows a one-based position: index 0 of 5 questions is formatted with 1 and 5.
        return getString(R.string.mcq_toolbar_title, Integer.valueOf(this.questionIndex + 1), Integer.valueOf(this.dataSet.noOfQuestions()));
    }

    private void advanceQuestion() {
        // The index moves forward before the bound check, so it stays incremented even when no new
        // card is shown.
        int i = this.questionIndex + 1;
        this.questionIndex = i;
        if (i <= this.dataSet.noOfQuestions()) {
            showQuestion(createQuestionFragment());
            refreshTitle();
        }
    }

    private void showQuestion(QuizFragment quizFragment) {
        if (quizFragment != null) {
            setTitle(toolbarTitleText());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The first pair animates this forward replace, and the second pair applies when the
            // change is popped.
            transaction.setCustomAnimations(R.anim.aquila_slide_in_right, R.anim.aquila_slide_out_left, R.anim.aquila_slide_in_left, R.anim.aquila_slide_out_right);
            // Replace removes the previous card from the container, so only one question is on
            // screen at a time.
            transaction.replace(R.id.container, quizFragment);
            transaction.commit();
        }
    }

    private void logAction(UserAction userAction, Bundle bundle) {
        logEvent(userAction, buildAnalyticsBundle(bundle), this.attemptState);
    }

    private void refreshTitle() {
        setTitle(toolbarTitleText());
        // Asks for the options menu to be rebuilt after the position changes.
        supportInvalidateOptionsMenu();
    }

    protected void configureToolbar() {
        setSupportActionBar(this.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            supportActionBar.setHomeActionContentDescription(R.string.a11y_close);
            findViewById(R.id.toolbar_shadow);
        }
    }

    @Override
    public void finish() {
        // Logs CLOSE on every path through finish, including leaving after the last question.
        logActionType(UserAction.CLOSE);
        super.finish();
    }

    protected void hideContent() {
        this.contentContainer.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * Supplied by subclasses; returning null puts the screen into the loading state through
     * hideContent.
     */
    protected abstract McqDataSet loadDataSet();


    /**
     * Analytics sink that receives the action, the merged bundle and attemptState.
     */
    public abstract void logEvent(UserAction userAction, Bundle bundle, AnalyticsEvent analyticsEvent);

    @Override
    public void onAnswerChecked(String str, String str2, boolean z) {
        Bundle bundle = new Bundle();
        // Correctness is sent as an int, 1 or 0.
        bundle.putInt("attempt_correctness", z ? 1 : 0);
        bundle.putString("question_id", str);
        bundle.putString("current_item_title", str2);
        logAction(UserAction.ANSWER, bundle);
    }

    @Override
    public void onAnswerSubmitted(String str, String str2, boolean z) {
        // Only submissions flagged true are logged.
        if (z) {
            Bundle bundle = new Bundle();
            bundle.putString("question_id", str);
            bundle.putString("current_item_title", str2);
            logAction(UserAction.SELECT, bundle);
        }
    }

    @Override
    public void onQuestionShown(String str) {
        // Moves to the next card, or closes the screen after the card marked last.
        if (!this.isLastQuestion) {
            advanceQuestion();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mcq);
        this.contentContainer = (FrameLayout) findViewById(R.id.container);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // A null bundle means a fresh start, so the retained holder is added; on recreation the
        // same tag finds the retained instance.
        if (bundle == null) {
            DataHolderFragment newInstance = DataHolderFragment.newInstance();
            this.dataHolder = newInstance;
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            beginTransaction.add(newInstance, "mcqActivity.dataHolder");
            beginTransaction.commit();
        } else {
            this.dataHolder = (DataHolderFragment) supportFragmentManager.findFragmentByTag("mcqActivity.dataHolder");
        }
        configureToolbar();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // Runs after onRestoreInstanceState, so a restored questionIndex is already in place
        // before showDataSet builds any card.
        super.onPostCreate(bundle);
        McqDataSet loadDataSet = loadDataSet();
        this.dataSet = loadDataSet;
        if (loadDataSet == null) {
            hideContent();
        } else {
            showDataSet(loadDataSet);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // These keys must match the ones written in onSaveInstanceState.
        this.questionIndex = bundle.getInt("mcqActivity.questionPosition");
        this.isLastQuestion = bundle.getBoolean("mcqActivity.isLastQuestion");
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("mcqActivity.questionPosition", this.questionIndex);
        bundle.putBoolean("mcqActivity.isLastQuestion", this.isLastQuestion);
        super.onSaveInstanceState(bundle);
    }


    protected void hideAll() {
        this.contentContainer.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
    }


    protected void showContent() {
        this.contentContainer.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        // Writes only to the custom toolbar TextView, marked as an accessibility heading, and
        // turns empty text into null.
        ViewUtilsKt.setAccessibilityHeadingCompat(this.toolbarTitle, true);
        TextView textView = this.toolbarTitle;
        if (TextUtils.isEmpty(charSequence)) {
            charSequence = null;
        }
        textView.setText(charSequence);
    }


    private void logActionType(UserAction userAction) {
        logAction(userAction, null);
    }

    protected void showDataSet(McqDataSet mcqDataSet) {
        this.dataSet = mcqDataSet;
        if (mcqDataSet != null) {
            this.attemptState = AnalyticsEvent.createSimple(mcqDataSet.id, mcqDataSet.title);
            showContent();
            String str = mcqDataSet.id;
            if (str == null) {
                str = "";
            }
            String str2 = mcqDataSet.title;
            if (str2 == null) {
                str2 = "";
            }
            // Id and title default to empty strings before the OPEN event is logged.
            this.attemptState = AnalyticsEvent.createSimple(str, str2);
            logActionType(UserAction.OPEN);
            refreshTitle();
            // After recreation, the fragment manager has already restored the current card, so a
            // new one is built only when the container is empty.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                showQuestion(createQuestionFragment());
                return;
            }
            return;
        }
        // A null data set hides both the content and the progress bar.
        hideAll();
    }


    public static class DataHolderFragment extends Fragment {
        static DataHolderFragment newInstance() {
            DataHolderFragment dataHolderFragment = new DataHolderFragment();
            // Retained across configuration changes, so onCreate can find it again by tag.
            dataHolderFragment.setRetainInstance(true);
            return dataHolderFragment;
        }
    }
}
