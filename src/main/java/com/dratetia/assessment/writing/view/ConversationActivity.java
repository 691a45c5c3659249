/*
 * Hosts one shared-writing assignment. It reads the assignment and a book status from the
 * launching intent, keeps a retained, view-less WriterSubmitFragment that fetches and submits the
 * writing activity, and fills the container with either a writer screen or a conversation screen
 * depending on the activity's status. A progress bar is shown while a fetch or submit is under
 * way, and it is hidden when a fragment is shown or an error dialog appears. The back,
 * toolbar-home, refresh and setTitle exits send an unload event through the data holder, set an OK
 * result carrying the assignment ids and a user entry, and then finish.
 */
package com.dratetia.assessment.writing.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.journal.AssessmentFinishActivity;
import app.journal.JournalHost;
import app.assignment.AssignmentView;
import app.assessment2.DialogHelper;
import app.assessment2.ThemeSettings;
import app.assessment2.ViewUtils2;
import app.question.mapping.AssessmentContentRenderer;
import app.ui.sorting.AnalyticsConstants;
import app.writing.WritingMode;
import app.writing2.ConversationFragment;
import app.writing2.WriterFragment;
import app.writing2.WriterSubmitFragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus;

public class ConversationActivity extends AssessmentFinishActivity implements AssignmentView {
    ProgressBar progressBar;
    TextView commentsView;
    private AssignmentAsset assignment;
    /**
     * Retained fragment that owns the fetch and submit state. Because it survives configuration
     * changes, a recreated activity can find it again by tag instead of starting over.
     */
    private WriterSubmitFragment dataHolder;
    /**
     * Passed through unchanged into the data holder's arguments.
     */
    private String bookStatus;

    /**
     * Finishes without sending an unload event or setting a result, unlike the other exits in this
     * class.
     */
    public void closeScreen() {
        finish();
    }

    /**
     * Hides the soft keyboard as a side effect. It returns true only when the container holds a
     * JournalHost whose canLeave() returns true, and callers skip their own exit in that case.
     */
    private boolean isFragmentHandlingBack() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        ViewUtils2.hideKeyboard(this);
        return (fragment instanceof JournalHost) &&
                ((JournalHost) fragment).canLeave();
    }

    @Override
    public void goBack() {
        // Sends the unload event for the assignment's course, assessment and activity ids; it does
        // not finish the screen itself.
        dataHolder.sendUnloadEvent(assignment.getCourseId(), assignment.getAssessmentId(), assignment.getActivityId());
    }

    /**
     * The assessment and activity ids travel under the keys assessmentUrl and activityUrl. The
     * entry is empty when the user leaves through back, home or refresh.
     */
    private void setResultWithEntry(String entry) {
        final Intent result = new Intent();
        result.putExtra("courseId", assignment.getCourseId());
        result.putExtra("assessmentUrl", assignment.getAssessmentId());
        result.putExtra("activityUrl", assignment.getActivityId());
        result.putExtra("user_entry", entry);
        setResult(RESULT_OK, result);
    }

    @Override
    public void setTitle(final String entry) {
        // The unload event is sent and the result is set before finish(), so the caller receives
        // this entry.
        goBack();
        setResultWithEntry(entry);
        finish();
    }

    public void showErrorDialog(int errorHeadingResId, int errorMessageResId) {
        // Hides the progress bar first so the spinner does not stay visible behind the dialog.
        ViewUtils2.hide(progressBar);
        DialogHelper.getInstance().showDialog(this, getString(errorHeadingResId),
                getString(errorMessageResId),
                null, DialogHelper.DialogType.OTHERS, true);
    }

    @Override
    protected void configureToolbar() {
        super.configureToolbar();

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
            // Falls back to an empty title when the intent carried no assignment.
            setToolbarTitleDefault(assignment != null ? assignment.getTitle() : "");
        }
    }

    @Override
    public void openAsset(AssignmentAsset assignment, CharSequence title, Bundle bundleExtras) {

    }

    @Override
    public void openScreen(CharSequence title, Bundle bundleExtras) {
        // Null or empty text is ignored. Otherwise the progress bar is shown and the text is
        // submitted in shared-writing mode with the given extras; the bar stays visible until
        // showFragmentForActivity or showErrorDialog hides it.
        if (!TextUtils.isEmpty(title)) {
            ViewUtils2.show(progressBar);
            dataHolder.submit(assignment, title.toString(), WritingMode.SHARED_WRITING, bundleExtras);
        }
    }

    @Override
    public void onBackPressed() {
        // Exits with an empty entry unless the hosted fragment takes over the back press.
        if (!isFragmentHandlingBack()) {
            goBack();
            setResultWithEntry("");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied after super.onCreate but before setContentView, so the inflated
        // layout picks up the assessment style for the current theme.
        setTheme(AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme()));
        setContentView(R.layout.activity_conversation);

        commentsView = findViewById(R.id.comments);
        progressBar = findViewById(R.id.progressBar);

        // Assignment
        Intent intentArg = getIntent();
        if (intentArg != null) {
            // Either extra may be absent, which leaves the field null.
            assignment = intentArg.getParcelableExtra("ASSIGNMENT");
            bookStatus = intentArg.getStringExtra("BOOK_STATUS");
        }

        if (assignment != null) {
            setPageTitle(assignment.getCourseId());
        }

        // Configure action bar's back navigation button
        configureToolbar();

        // Retained data holder fragment
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // On first creation a new holder is added under the tag with the assignment and book
        // status as arguments. After recreation the retained instance is found by the same tag, so
        // its fetch state carries over.
        if (savedInstanceState == null) {
            dataHolder = new WriterSubmitFragment();
            Bundle args = new Bundle();
            args.putParcelable("ASSIGNMENT", assignment);
            args.putString("BOOK_STATUS", bookStatus);
            dataHolder.setArguments(args);
            dataHolder.setRetainInstance(true);
            fragmentManager.beginTransaction()
                    .add(dataHolder, "WRITER_DATA_HOLDER")
                    .commit();
        } else {
            dataHolder = (WriterSubmitFragment) fragmentManager.findFragmentByTag("WRITER_DATA_HOLDER");
        }

        // A fetch starts only when nothing has been loaded and none is already running, so a
        // recreated activity does not send a second request. The holder's own arguments are
        // forwarded as extras.
        if ((dataHolder.quizActivity == null) && (!dataHolder.fetchInProgress)) {
            ViewUtils2.show(progressBar);
            dataHolder.fetch(assignment.getCourseId(), assignment.getAssessmentId(), assignment.getActivityId(), WritingMode.SHARED_WRITING, dataHolder.getArguments());
        }

        commentsView.setOnClickListener((view) -> {
            focusAndShowKeyboard(view);
        });
    }

    private void focusAndShowKeyboard(final View view) {
        view.requestFocus();
        ViewUtils2.showKeyboard(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button exits the same way back does, but also plays a slide-out
        // transition. It returns true even when the exit is skipped.
        if (item.getItemId() == android.R.id.home) {
            if (!isFragmentHandlingBack()) {
                goBack();
                setResultWithEntry("");
                finish();

                overridePendingTransition(R.anim.stay, R.anim.slide_in_out);

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refresh() {
        goBack();
        setResultWithEntry("");
        finish();
    }

    /**
     * Shows nothing unless the prompt has content. For example, minChars 50 yields MIN_CHARACTERS
     * 50 and an editor hint formatted with 50.
     */
    public void showFragmentForActivity(Activity act, Bundle b) {
        ViewUtils2.hide(progressBar);
        Activity.ExtendedTextInteraction interaction = act.item.extendedTextInteraction;
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        int minimumCharacters = interaction.minChars;
        Activity.Data[] promptText = interaction.prompt.content.data;

        if (promptText != null && promptText.length > 0) {
            b.putInt("MIN_CHARACTERS", minimumCharacters);
            b.putBoolean("SHOW_CHAR_COUNT", true);
            b.putString("EDITOR_HINT", getString(R.string.shared_writing_editor_hint, minimumCharacters));
            b.putString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_conversation_confirm_header));
            b.putParcelable("mcq_activity", act);
            b.putString("COURSE_ID", assignment.getCourseId());
            b.putString("ASSIGNMENT_ID", assignment.getAssessmentId());

            QuizStatus state = act.status;

            // A NOT_STARTED status adds a WriterFragment unless one is already there, and logs a
            // screen view plus a STARTED event. Any other status goes to the conversation branch;
            // a null status also reaches that branch but shows nothing there.
            if (state != null && QuizStatus.Type.NOT_STARTED == act.status.state) {
                // show writer fragment
                if (!(fragment instanceof WriterFragment)) {
                    logScreenView(AnalyticsConstants.ScreenName.WriterFragment.getName(), assignment);
                    WriterFragment f = WriterFragment.newInstance(false, b);
                    fragmentManager.beginTransaction()
                            .add(R.id.container, f)
                            .commit();

                    logAssessmentActivity(AnalyticsConstants.ScreenName.ConversationFragment.getName(),
                            assignment,
                            AnalyticsConstants.ActionType.STARTED,
                            AnalyticsConstants.AssessmentType.SHARED_WRITTING);
                }
            } else {
                // submission exists, show "conversation"
                if ((!(fragment instanceof ConversationFragment)) && (state != null && state.lastSubmission != null)) {
                    // Runs only when a last submission exists and the container does not already
                    // hold a ConversationFragment. The topic id falls back to an empty string, and
                    // the new fragment replaces whatever the container holds.
                    logScreenView(AnalyticsConstants.ScreenName.ConversationFragment.getName(), assignment);
                    final String topicId = !TextUtils.isEmpty(act.status.lastSubmission.topicId)
                            ? act.status.lastSubmission.topicId : "";
                    ViewUtils2.hide(progressBar);
                    b.putString("topicId", topicId);
                    b.putString("assessementTitle", assignment != null ? assignment.getTitle() : "");
                     final ConversationFragment f = ConversationFragment.newInstance(b);

                    fragmentManager.beginTransaction()
                            .replace(R.id.container, f)
                            .commit();
                }
            }
        }
    }
}
