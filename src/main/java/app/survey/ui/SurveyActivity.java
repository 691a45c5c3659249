/*
 * Hosts a survey as a sequence of fragments in one container: an introduction, one page per
 * question, then a summary, with menu arrows for moving forward and back. Subclasses supply the
 * survey through readSurvey, referenced questions through getQuestion, and analytics through
 * logEvent. onPostCreate shows a progress bar until a survey is available, and loadSurvey then
 * opens the introduction. Each forward move replaces the container fragment and pushes it on the
 * back stack, and a back-stack listener recomputes stage, questionIndex and the toolbar title from
 * whichever fragment is showing. Selected answers live in a retained headless fragment so they
 * outlast configuration changes.
 */
package app.survey.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AnalyticsEvent;
import app.base.BaseActivity;
import app.media3.Logger2;
import app.util2.ViewUtilsKt;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.survey.data.Introduction;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

import androidx.collection.ArraySet;

import java.util.HashMap;
import java.util.Map;

public abstract class SurveyActivity extends BaseActivity implements SurveyFragment.SurveyCallbacks {

    private static final String LOG_TAG = "SurveyActivity";

    private static final String DATA_HOLDER_TAG = "surveyActivity.dataHolder";
    private static final String STACK_INTRO_TAG = "surveyActivity.stack.intro";

    /**
     * Records which kind of page is shown; it drives the menu arrows and what showNextQuestion
     * builds next.
     */
    private enum Stage {UNDEFINED, INTRODUCTION, QUESTION, FEEDBACK}

    private Stage stage;
    /**
     * Zero-based index of the current question; it is reset to 0 outside the QUESTION stage.
     */
    private int questionIndex = 0;
    private Survey survey;

    private DataHolderFragment dataHolder;

    protected ProgressBar progressBar;
    protected FrameLayout container;
    protected Toolbar toolbar;
    protected MathMlTextView toolbarTitle;

    /**
     * Null until loadSurvey runs; it is passed with every logged event.
     */
    private AnalyticsEvent sessionInfo;

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_survey);
        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progressbar);
        toolbar = findViewById(R.id.toolbar);

        toolbarTitle = findViewById(R.id.toolbar_title);

        FragmentManager fm = getSupportFragmentManager();
        // Only a fresh start adds a holder. After recreation the retained instance is found by
        // tag, which keeps all answers in one map.
        if (savedInstanceState == null) {
            dataHolder = DataHolderFragment.create();
            fm.beginTransaction().add(dataHolder, DATA_HOLDER_TAG).commit();
        } else {
            dataHolder = (DataHolderFragment) fm.findFragmentByTag(DATA_HOLDER_TAG);
        }

        // Keeps stage, index and title in step with every back-stack change, including pops done
        // by the system back key.
        fm.addOnBackStackChangedListener(this::refreshToolbarState);

        configureToolbar();
    }

    @CallSuper
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Recomputed from the restored container fragment at the call below when the survey has
        // questions, so on recreation loadSurvey does not push a second introduction.
        stage = Stage.UNDEFINED;
        survey = readSurvey();
        if (survey == null) {
            // Only loadSurvey switches from the progress bar back to the content.
            showLoading();
        } else {
            refreshToolbarState();
            loadSurvey(survey);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_survey, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {

        // A non-survey fragment or an empty container falls back to the default back behaviour.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f == null || !(f instanceof SurveyFragment)) {
            super.onBackPressed();
            return;
        }

        SurveyFragment sf = (SurveyFragment) f;
        // The fragment's hook runs first, so a question page clears its choices even if the
        // activity then pops.
        boolean handled = sf.onBackPressed();

        // Back from the introduction or summary closes the whole survey instead of popping; finish
        // also logs CLOSE.
        if (f instanceof SurveyIntroFragment || f instanceof SurveySummaryFragment) {
            finish();
            return;
        }

        // The base fragment hook returns false, so this path normally pops one page and logs
        // MOVE_PREVIOUS.
        if (!handled) {
            logAction(UserAction.MOVE_PREVIOUS);
            super.onBackPressed();
        }
    }

    @CallSuper
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem nextMi = menu.findItem(R.id.action_next);
        MenuItem prevMi = menu.findItem(R.id.action_previous);

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        // Both arrows are hidden on the summary page.
        if (f instanceof SurveySummaryFragment) {
            nextMi.setVisible(false);
            prevMi.setVisible(false);
            return true;
        }

        int questionCount = survey != null ? survey.questionCount() : 0;
        // The arrows are also hidden when the menu lacks them, nothing is shown, or the survey has
        // no questions.
        if (nextMi == null || prevMi == null || f == null || questionCount <= 0) {
            if (nextMi != null)
                nextMi.setVisible(false);
            if (prevMi != null)
                prevMi.setVisible(false);
            return true;
        }

        // Previous is disabled on the introduction and next is disabled on feedback; disabled
        // arrows use the grey icon.
        boolean isPrevEnabled = stage != Stage.INTRODUCTION;
        boolean isNextEnabled = stage != Stage.FEEDBACK;

        nextMi.setVisible(true);
        nextMi.setEnabled(isNextEnabled);
        nextMi.setIcon(isNextEnabled
                ? R.drawable.ic_navigate_next_black_24dp
                : R.drawable.ic_navigate_next_grey_24dp);

        prevMi.setVisible(true);
        prevMi.setEnabled(isPrevEnabled);
        prevMi.setIcon(isPrevEnabled
                ? R.drawable.ic_navigate_previous_black_24dp
                : R.drawable.ic_navigate_previous_grey_24dp);

        return super.onPrepareOptionsMenu(menu);
    }

    @CallSuper
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            // The current selection is cleared so that next skips the question without submitting
            // it.
            if (f != null && f instanceof QuestionFragment) {
                ((QuestionFragment) f).clearQuestionSelection();
            }
            showNextQuestion();
            return true;
        } else if (item.getItemId() == R.id.action_previous) {
            // Previous shares the back-key rules, including closing from the introduction.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        // Every close is logged, including after onSurveyEnd, which logs END first.
        logAction(UserAction.CLOSE);
        super.finish();
    }

    /**
     * Returns null while the survey is not yet available.
     */
    protected abstract @Nullable Survey readSurvey();

    protected void loadSurvey(@NonNull Survey survey) {
        this.survey = survey;
        this.sessionInfo = AnalyticsEvent.createSimple(survey.getId(), survey.getTitle());

        refreshToolbarState();
        showContent();
        // Only the first load opens the introduction, without animation; once a stage is set, the
        // shown fragment stays.
        if (stage == Stage.UNDEFINED) {
            logAction(UserAction.OPEN);
            stage = Stage.INTRODUCTION;
            replaceFragment(createFragment(stage, 0), false);
        }
    }

    /**
     * A QUESTION page uses the subclass's getQuestion when the survey gives a reference for that
     * position, and otherwise uses the survey's own question at pos.
     */
    private SurveyFragment createFragment(Stage stage, int pos) {

        switch (stage) {
            case UNDEFINED:
                // Null fragments are logged and ignored by replaceFragment.
                return null;
            case INTRODUCTION:
                Introduction intro = survey != null ? survey.introduction() : null;
                int count = survey != null ? survey.questionCount() : 0;
                return SurveyIntroFragment.newInstance(intro, count);
            case QUESTION:
                String questionId = null;
                if (survey != null) {
                    questionId = survey.getQuestionRef(pos);
                }
                Question question = null;
                if (questionId != null) {
                    question = getQuestion(questionId);
                } else {
                    question = survey.question(pos);
                }
                return QuestionFragment.newInstance(survey, pos, question);
            case FEEDBACK:
                return SurveySummaryFragment.newInstance(survey);
        }

        return null;
    }

    /**
     * Leaving the introduction keeps the index at 0 and switches to QUESTION, so the first
     * question is shown. From QUESTION the index advances by one.
     */
    private void showNextQuestion() {
        logAction(UserAction.MOVE_NEXT);
        questionIndex = questionIndex + (stage != Stage.INTRODUCTION ? 1 : 0);
        stage = stage == Stage.INTRODUCTION ? Stage.QUESTION : stage;

        // Passing the last question leads to the summary; for example, with 3 questions, index 2
        // becomes 3, 3 >= 3 holds, and the stage becomes FEEDBACK with index 0.
        if (questionIndex >= survey.questionCount()) {
            questionIndex = 0;
            stage = Stage.FEEDBACK;
        }

        replaceFragment(createFragment(stage, questionIndex), true);
    }

    private void replaceFragment(SurveyFragment f, boolean shouldAnimate) {

        if (f == null) {
            Logger2.logError(LOG_TAG, "Invalid fragment instance. Unable to replace.");
            return;
        }

        // Only the introduction's entry is named, so onBeginOrRepeat can pop back to it by name.
        String name = null;
        if (f instanceof SurveyIntroFragment) {
            name = STACK_INTRO_TAG;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The last two animations play on pop, which reverses the slide direction when going back.
        if (shouldAnimate) {
            ft.setCustomAnimations(R.anim.aquila_slide_in_right, R.anim.aquila_slide_out_left, R.anim.aquila_slide_in_left, R.anim.aquila_slide_out_right);
        }

        ft.replace(R.id.container, f);
        // Every page, including the first introduction, goes on the back stack. For this reason
        // back from the introduction is caught and finishes instead of leaving an empty container.
        ft.addToBackStack(name);
        ft.commit();
    }

    public void setToolbarContent(Content content){
        // Nested content is passed when present; otherwise the wrapper itself is passed.
        if (content.content != null) {
            toolbarTitle.setContent(content.content);
        } else {
            toolbarTitle.setContent(content);
        }
    }

    private void refreshToolbarState() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container);
        // With an empty container the state is reset, and the title and menu are left untouched.
        if (f == null) {
            stage = Stage.UNDEFINED;
            questionIndex = 0;
            return;
        }

        int count = survey != null ? survey.questionCount() : 0;
        Content title = null;
        // With no questions the stage is left as is and no title is set.
        if (count > 0) {
            // The display title is preferred over the plain title for the introduction and for
            // unknown pages.
            title = survey.getDisplayTitle() != null
                    ?  Content.from(survey.getDisplayTitle())
                    :  Content.from(survey.getTitle());
            if (f instanceof SurveyIntroFragment) {
                stage = Stage.INTRODUCTION;
                questionIndex = 0;
            } else if (f instanceof QuestionFragment) {
                stage = Stage.QUESTION;
                questionIndex = ((QuestionFragment) f).questionPosition;
                // Shows a one-based counter; for example, questionPosition 1 of 4 questions gives
                // "2 / 4".
                title = Content.from((questionIndex + 1) + " / " + count);
            } else if (f instanceof SurveySummaryFragment) {
                stage = Stage.FEEDBACK;
                questionIndex = 0;
                title = Content.from(getResources().getString(R.string.survey_summary));
            } else {
                stage = Stage.UNDEFINED;
                questionIndex = 0;
            }
        }
        if (title != null) {
            setToolbarContent(title);
        }
        // Rebuilds the menu so that onPrepareOptionsMenu sees the new stage.
        supportInvalidateOptionsMenu();
    }

    protected void configureToolbar() {
        setSupportActionBar(toolbar);
        ActionBar sab = getSupportActionBar();
        if (sab != null) {
            sab.setDisplayHomeAsUpEnabled(true);
            sab.setDisplayShowHomeEnabled(true);
            // The up button is drawn as a close icon and gets a matching accessibility
            // description.
            sab.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            sab.setHomeActionContentDescription(R.string.a11y_close);

            View shadow = findViewById(R.id.toolbar_shadow);
            if (shadow != null) {
                shadow.setVisibility(View.VISIBLE);
            }
        }

        ViewUtilsKt.setAccessibilityHeadingCompat(toolbarTitle, true);
    }

    protected void showLoading() {
        container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void showContent() {
        container.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /*
	 * SurveyCallbacks implementation
	 */

    @Override
    public abstract Question getQuestion(String questionId);

    /**
     * On the last question, RESULTS is logged before moving on; for example, with count 5 and
     * questionIndex 4, the next step reaches FEEDBACK.
     */
    @Override
    public synchronized void onQuestionAnswered(String questionId, ArraySet<String> answers) {

        final int count = survey != null ? survey.questionCount() : 0;
        if (questionIndex == count - 1) {
            logAction(UserAction.RESULTS);
        }

        showNextQuestion();
    }

    @Override
    public synchronized void onChoiceChanged(String questionId, String choiceId, boolean isChecked) {

        // Neither check stores anything, so an invalid call leaves the answers unchanged.
        if (this.survey == null) {
            Logger2.logError(LOG_TAG, "Invalid survey! Aborting without submitting.");
            return;
        }

        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(choiceId)) {
            Logger2.logError(LOG_TAG, "Invalid question/choice! Aborting without submitting.");
            return;
        }

        Question question = getQuestion(questionId);
        if(question != null) {
            // A question allowing more than one choice is logged as CHECKBOX, and otherwise as
            // RADIO. The answer is still stored when no question is found.
            UserAction userAction = question.getMaxChoices() > 1 ? UserAction.CHECKBOX : UserAction.RADIO;
            logSelection(userAction, questionId, choiceId, isChecked);
        }

        if (this.dataHolder != null) {
            // The map and the per-question set are created on first use; the set ignores
            // duplicates, so checking a choice twice keeps one entry.
            if (isChecked) {
                Map<String, ArraySet<String>> map = this.dataHolder.answers;
                this.dataHolder.answers = map != null ? map : new HashMap<>();
                ArraySet<String> choices = this.dataHolder.answers.get(questionId);
                if (choices == null) {
                    choices = new ArraySet<>();
                    this.dataHolder.answers.put(questionId, choices);
                }
                choices.add(choiceId);
            } else {
                // Unchecking removes the choice, and an emptied set stays in the map.
                Map<String, ArraySet<String>> map = this.dataHolder.answers;
                if (map != null) {
                    ArraySet<String> choices = map.get(questionId);
                    if (choices != null) {
                        choices.remove(choiceId);
                    }
                }
            }
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored set. The result is null when there is no
     * holder, no map, or no entry for the question.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ArraySet<String> getAnswers(String questionId) {
        ArraySet<String> answerSet = null;
        if (dataHolder == null || dataHolder.answers == null) {
            answerSet = null;
        } else {
            answerSet = dataHolder.answers.get(questionId);
        }
        return copyList(answerSet);
    }

    @Override
    public void onBeginOrRepeat(boolean isRepeat) {

        logAction(isRepeat ? UserAction.REPEAT : UserAction.BEGIN);

        if (isRepeat) {
            FragmentManager fm = getSupportFragmentManager();
            // Flag 0 pops the pages above the named introduction but keeps the introduction
            // itself, and the back-stack listener then restores the INTRODUCTION stage.
            fm.popBackStackImmediate(STACK_INTRO_TAG, 0);
            if (dataHolder != null && dataHolder.answers != null) {
                dataHolder.answers.clear();
            }
        } else if (this.stage == Stage.INTRODUCTION) {
            questionIndex = 0;
            stage = Stage.QUESTION;
            replaceFragment(createFragment(stage, questionIndex), true);
        }
    }

    @Override
    public void onSurveyEnd() {
        logAction(UserAction.END);
        finish();
    }

	/*
     * Analytics
	 */

    private Bundle createBundle() {
        // Without a survey the bundle is empty. question_id is the zero-based index and is added
        // only during the QUESTION stage.
        Bundle bundle = new Bundle();
        if (survey != null) {
            bundle.putString("content_title", survey.getTitle());
            if (stage == Stage.QUESTION) {
                bundle.putInt("question_id", questionIndex);
            }
            ComponentVersion cv = ComponentVersion.COMPONENT_VERSION;
            bundle.putString(cv.tag, cv.value);
        }
        return bundle;
    }

    public abstract void logEvent(UserAction action, @NonNull Bundle bundle, AnalyticsEvent sessionInfo);

    protected void logAction(UserAction action) {
        logEvent(action, createBundle(), sessionInfo);
    }

    protected void logSelection(UserAction action, String questionId, String choiceId, boolean isChecked) {
        Bundle bundle = createBundle();
        bundle.putString("selected_item", choiceId);
        // The checked flag is sent as the text "true" or "false".
        bundle.putString("checked", String.valueOf(isChecked));
        logEvent(action, bundle, sessionInfo);
    }

    private <T> ArraySet<T> copyList(ArraySet<T> originalList) {
        if (originalList == null) {
            return null;
        }

        // The copy is sized to the original's size before the elements are added one by one.
        ArraySet<T> copyList = new ArraySet<>(originalList.size());
        for (T i : originalList) {
            copyList.add(i);
        }

        return copyList;
    }

    /**
     * A fragment with no view that exists only to hold answers. Retaining its instance keeps the
     * map across configuration changes, and onChoiceChanged creates the map when it is first
     * needed.
     */
    public static class DataHolderFragment extends Fragment {

        Map<String, ArraySet<String>> answers;

        static DataHolderFragment create() {
            DataHolderFragment fragment = new DataHolderFragment();
            fragment.setRetainInstance(true);
            return fragment;
        }

    }

}
