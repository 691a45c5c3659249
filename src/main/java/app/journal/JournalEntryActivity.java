/*
 * Hosts a journal-writing screen: showJournalActivity places a WriterFragment configured from the
 * quiz activity, openScreen sends the typed text through the WriterSubmitFragment, and
 * handleSubmitResult either finishes with the course, assessment and activity identifiers as a
 * RESULT_OK result or shows an error dialog. Leaving through setTitle, refresh or goBack sends an
 * unload event via the submitter when one exists. Subclasses supply the reader theme through
 * createTracker, which onCreate applies before the base class builds the screen.
 */
package app.journal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.WritingAssessment;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus;

import app.ui.sorting.AnalyticsConstants;
import app.assignment.AssignmentView;
import app.assessment2.AddLogger;
import app.assessment2.DialogHelper;
import app.assessment2.DisplayUtils;
import app.assessment2.ReaderTheme;
import app.assessment2.ThemeSettings;
import app.assessment2.ViewUtils2;
import app.question.mapping.AssessmentContentRenderer;
import androidx.appcompat.view.ContextThemeWrapper;
import app.writing2.WriterFragment;
import app.writing2.WriterSubmitFragment;
import app.writing.WritingMode;

/**
 * Journal entry activity host.
 */
public abstract class JournalEntryActivity extends AssessmentBaseActivity implements AssignmentView {

    private static final String TAG = "e";

    private String courseId;
    private String assessmentUrl;
    private String activityUrl;
    private Bundle savedState;

    private ProgressBar progressBar;
    private TextView messageView;

    private WriterSubmitFragment submitter;

    private WritingAssessment writingAssessment;

    private String userEntry;

    /**
     * Packs the three identifiers plus the entry text into the result intent; it does not finish
     * the activity, so callers must call finish themselves.
     */
    private void setEntryResult(String entry) {
        Intent data = new Intent();
        data.putExtra("courseId", courseId);
        data.putExtra("assessmentUrl", assessmentUrl);
        data.putExtra("activityUrl", activityUrl);
        data.putExtra("user_entry", entry);
        setResult(RESULT_OK, data);
    }

    /**
     * Treats the incoming string as the journal entry: the unload event goes out first, then the
     * entry is set as the result, then the activity closes.
     */
    @Override
    public void setTitle(String titleFromWebPage) {
        goBack();
        setEntryResult(titleFromWebPage);
        finish();
    }

    @Override
    public void openAsset(AssignmentAsset asset, CharSequence url, Bundle repeatedItemArgs) {
        // no-op
    }

    @Override
    public void openScreen(CharSequence url, Bundle repeatedItemArgs) {
        // A null or empty entry is only logged; nothing is submitted and no progress dialog is
        // shown.
        if (TextUtils.isEmpty(url)) {
            AddLogger.error(TAG, "Invalid entry. Aborting journal submission");
        } else {
            // The COMPLETED analytics event is logged before the submission starts, so it records
            // the attempt regardless of whether the submission later succeeds.
            logAssessmentActivity(AnalyticsConstants.ScreenName.JournalActivity.getName(), writingAssessment.getAssignmentAsset(), AnalyticsConstants.ActionType.COMPLETED, AnalyticsConstants.AssessmentType.JOURNAL);
            submitter.submitWithTopic(courseId, assessmentUrl, activityUrl, null, url.toString(), WritingMode.JOURNAL, repeatedItemArgs);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subclass theme is applied only on first creation; on recreation the theme already
        // stored in ThemeSettings is reused.
        if (savedInstanceState == null) {
            ReaderTheme theme = createTracker();
            ThemeSettings.INSTANCE.applyTheme(theme.name());
        }
        // The style must be set before super.onCreate so the views built by the base activity use
        // the assessment theme.
        setTheme(AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores whether a submission is still running; this is false when no submitter exists
        // yet.
        outState.putBoolean("IS_SUBMISSION_IN_PROGRESS",
                submitter != null && submitter.submitInProgress);
        super.onSaveInstanceState(outState);
    }

    /**
     * Handle submission result.
     */
    public void handleSubmitResult(boolean isResultSuccess) {
        // The progress dialog is dismissed on both outcomes so it never outlives the request.
        DialogHelper.getInstance().dismissProgress();
        if (isResultSuccess) {
            // Unlike setEntryResult, the success result carries only the identifiers and no entry
            // text.
            Intent data = new Intent();
            data.putExtra("courseId", courseId);
            data.putExtra("assessmentUrl", assessmentUrl);
            data.putExtra("activityUrl", activityUrl);
            setResult(RESULT_OK, data);
            finish();
        } else {
            AddLogger.error(TAG, "Entry submission failed!");
            // When the network is connected, the generic failure text is shown; when it is not,
            // the network-specific message is used instead.
            int resId = DisplayUtils.isNetworkConnected(this) ?
                    R.string.error_journal_submission_failure :
                    R.string.error_journal_submission_failure_network;

            // The dialog has only an OK button that dismisses it, and the activity stays open
            // after a failure.
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AssessmentAppCompatAlertDialogStyle))
                    .setMessage(resId)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Returns the theme whose name is applied to ThemeSettings on the first onCreate.
     */
    public abstract ReaderTheme createTracker();

    @Override
    public void refresh() {
        // Sends the unload event and closes without setting any result.
        goBack();
        finish();
    }

    @Override
    public void goBack() {
        // Sends nothing while no submitter exists.
        if (submitter != null) {
            submitter.sendUnloadEvent(courseId, assessmentUrl, activityUrl);
        }
    }

    /**
     * The progressBar and messageView fields must be set before this is called.
     */
    public void showErrorMessage(int resId) {
        ViewUtils2.hide(progressBar);
        messageView.setText(resId);
        ViewUtils2.show(messageView);
    }

    public void showSubmissionProgress() {
        DialogHelper.getInstance().showProgress(this, getString(R.string.journal_submission_in_progress), false);
    }

    public void showJournalActivity(Activity mcqJournal) {
        // A missing activity or item stops here with the progress bar still visible.
        if (mcqJournal == null || mcqJournal.item == null) {
            AddLogger.error(TAG, "Invalid journal. Aborting");
            return;
        }

        ViewUtils2.hide(progressBar);
        String header = mcqJournal.title;
        if (!TextUtils.isEmpty(header)) {
            setToolbarTitle(header, AssessmentContentRenderer.getPrimaryTextColor());
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment existingWriter = fm.findFragmentById(R.id.container);
        // A writer is added only when the container does not already hold one, so repeated calls
        // (for example after recreation) keep the existing fragment and its text.
        if (!(existingWriter instanceof WriterFragment)) {
            Bundle args = new Bundle();
            // Defaults to one character when the item has no extended text interaction.
            int minCharacters = 1;
            if (mcqJournal.item.extendedTextInteraction != null) {
                try {
                    minCharacters = mcqJournal.item.extendedTextInteraction.minChars;
                } catch (Exception e) {
                    AddLogger.error(TAG, e.toString());
                }
            }
            QuizStatus status = mcqJournal.status;
            // Counts as submitted only when a status with a non-null state other than NOT_STARTED
            // exists; for example, a null state leaves the editor writable and logs STARTED.
            boolean submitted = status != null && status.state != null &&
                    status.state != QuizStatus.Type.NOT_STARTED;
            String defaultEntry = null;
            // The editor is prefilled with the last submitted entry only for already-submitted
            // journals.
            if (submitted && status.lastSubmission != null) {
                defaultEntry = status.lastSubmission.entry;
            }
            logAssessmentActivity(AnalyticsConstants.ScreenName.JournalActivity.getName(), writingAssessment.getAssignmentAsset(),
                    submitted ? AnalyticsConstants.ActionType.REVIEWED : AnalyticsConstants.ActionType.STARTED,
                    AnalyticsConstants.AssessmentType.JOURNAL);
            args.putInt("MIN_CHARACTERS", minCharacters);
            args.putString("DEFAULT_ENTRY", defaultEntry);
            // Submitted journals open read-only, matching the REVIEWED analytics action.
            args.putBoolean("IS_READ_ONLY", submitted);
            args.putBoolean("SHOW_CHAR_COUNT", false);
            args.putBoolean("isJournal", true);
            args.putString("EDITOR_HINT", getString(R.string.journal_editor_hint));
            args.putString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_journal_confirmation_header));
            args.putParcelable("mcq_activity", mcqJournal);
            args.putString("user_entry", userEntry);
            // commitAllowingStateLoss lets the transaction run even after state is saved, at the
            // cost that it may be lost if the activity is then recreated.
            fm.beginTransaction()
                    .replace(R.id.container, WriterFragment.newInstance(false,
                            args))
                    .commitAllowingStateLoss();
        } else {
            AddLogger.error(TAG, "Aborting. Writer already added!");
        }
    }
}
