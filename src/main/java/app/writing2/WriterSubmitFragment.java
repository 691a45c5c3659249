/*
 * Drives a WritingPresenter and turns its callbacks into UI on the parent activity for the journal
 * and shared-writing modes. fetch and submitWithTopic start presenter work, each guarded by its
 * own in-progress flag that a matching callback clears: showActivity and showSubmission end a
 * fetch, showResult and showResponse end a submission. The parent type decides where an outcome
 * goes: JournalEntryActivity handles journal results itself and passes shared-writing ones to the
 * SharedWritingFragment in its container, otherwise ConversationActivity receives them.
 * Shared-writing submissions keep the caller's extras so a successful result can add the topic id
 * and earned points.
 */
package app.writing2;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.journal.JournalEntryActivity;
import app.ui.sorting.AnalyticsConstants;
import app.writing.SubmissionContract;
import app.writing.WritingMode;
import app.writing.WritingPresenter;
import app.assessment2.AddLogger;
import app.di.AssessmentManager;

import com.dratetia.assessment.R;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.writing.view.ConversationActivity;

@SuppressLint("ValidFragment")
public class WriterSubmitFragment extends Fragment implements SubmissionContract.SubmissionView {

    private static final String TAG = WriterSubmitFragment.class.getSimpleName();
    /**
     * Created on first use by fetch or submitWithTopic and released in onDestroy.
     */
    private SubmissionContract presenter;
    /**
     * Set by showActivity; submitWithTopic reads its nodeId, so showActivity must have run before
     * any submission.
     */
    public Activity quizActivity;
    public boolean fetchInProgress;
    public boolean submitInProgress;

    /**
     * Holds the extras of the latest shared-writing submission; showResult writes topicId and
     * earnedPoints into this same bundle.
     */
    private Bundle pendingExtras;

    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {

    }

    /**
     * Shows the generic server error dialog on a ConversationActivity host; with no host or a
     * destroyed one it only logs.
     */
    private void showServerError() {
        ConversationActivity activity = (ConversationActivity) getActivity();
        if (activity == null || activity.isDestroyed()) {
            AddLogger.error(TAG, "Parent activity seems to be destroyed");
            return;
        }
        activity.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
    }

    @Override
    public void showActivity(Activity activity, WritingMode writingMode, Bundle extras) {
        AddLogger.debug(TAG, "Fetched writing details info");
        fetchInProgress = false;
        quizActivity = activity;
        androidx.appcompat.app.AppCompatActivity activityView = (androidx.appcompat.app.AppCompatActivity) getActivity();
        if (writingMode == WritingMode.JOURNAL && activityView instanceof JournalEntryActivity && !activityView.isDestroyed()) {
            ((JournalEntryActivity) activityView).showJournalActivity(quizActivity);
        } else if (writingMode == WritingMode.SHARED_WRITING) {
            if (activityView instanceof JournalEntryActivity && !activityView.isDestroyed() && isAdded()) {
                Fragment f = activityView.getSupportFragmentManager().findFragmentById(R.id.container);
                if (f instanceof SharedWritingFragment) {
                    ((SharedWritingFragment) f).showQuestionContent(quizActivity, extras);
                }
            } else if (activityView instanceof ConversationActivity && !activityView.isDestroyed()) {
                ((ConversationActivity) activityView).showFragmentForActivity(quizActivity, extras);
            }
        }
    }

    @Override
    public void showResponse(WritingMode mode) {
        AddLogger.debug(TAG, "Submission failed");
        submitInProgress = false;
        if (mode == WritingMode.JOURNAL) {
            JournalEntryActivity activity = (JournalEntryActivity) getActivity();
            if (activity == null || activity.isDestroyed()) {
                AddLogger.error(TAG, "Parent activity seems to be destroyed");
                return;
            }
            activity.handleSubmitResult(false);
        } else if (mode == WritingMode.SHARED_WRITING) {
            if (getActivity() instanceof JournalEntryActivity) {
                Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                if (f instanceof SharedWritingFragment) {
                    ((SharedWritingFragment) f).showErrorMessage(R.string.label_server_error, R.string.message_server_error);
                }
            } else {
                showServerError();
            }

        }
    }

    @Override
    public void showResult(WritingMode mode, Response response, AssignmentAsset assignment) {
        AddLogger.debug(TAG, "Successful submission");
        submitInProgress = false;
        if (mode == WritingMode.JOURNAL) {
            JournalEntryActivity activity = (JournalEntryActivity) getActivity();
            if (activity == null || activity.isDestroyed()) {
                AddLogger.error(TAG, "Parent activity seems to be destroyed");
                return;
            }
            activity.handleSubmitResult(true);
        } else if (mode == WritingMode.SHARED_WRITING) {
            androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
            if (activity instanceof JournalEntryActivity && !activity.isDestroyed()) {
                ((JournalEntryActivity) activity).logAssessmentActivity(AnalyticsConstants.ScreenName.ConversationFragment.getName(), assignment, AnalyticsConstants.ActionType.COMPLETED, AnalyticsConstants.AssessmentType.SHARED_WRITTING);
                Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (f instanceof SharedWritingFragment && isAdded()) {
                    pendingExtras.putString("topicId", response.status.lastSubmission.topicId);
                    pendingExtras.putInt("earnedPoints", assignment.getEarnedPoints());
                    ((SharedWritingFragment) f).showReviewFragment(pendingExtras);
                }
                // A JournalEntryActivity host stops here even when no SharedWritingFragment is in
                // the container.
                return;
            }
            // Any other host is treated as a ConversationActivity from here on.
            ConversationActivity conversationActivity = (ConversationActivity) activity;
            if (conversationActivity == null || activity.isDestroyed()) {
                AddLogger.error(TAG, "Parent activity seems to be destroyed");
                return;
            }
            pendingExtras.putString("topicId", response.status.lastSubmission.topicId);
            pendingExtras.putInt("earnedPoints", assignment.getEarnedPoints());
            conversationActivity.closeScreen();
        }
    }

    /**
     * The flag makes a second call a no-op until showActivity or showSubmission clears it. Outside
     * production both URLs are rewritten, e.g. a url containing media.content.example becomes
     * media.staging.example.
     */
    public synchronized void fetch(String activityId, String url, String altUrl, WritingMode writingMode, Bundle extras) {
        if (fetchInProgress) {
            AddLogger.error(TAG,  "Aborting. Fetch already in progress");
            return;
        }
        fetchInProgress = true;
        presenter = presenter == null ? WritingPresenter.create(this) : presenter;
        // The environment id is compared ignoring case, so "PROD" also counts as production, and a
        // null id does not.
        boolean liveEnv = "prod".equalsIgnoreCase(AssessmentManager.getInstance().getEnvironmentId());
        url = liveEnv ? url : toCertUrl(url);
        altUrl = liveEnv ? altUrl : toCertUrl(altUrl);
        presenter.onSubmitText(activityId, url, altUrl, writingMode, extras);
    }

    // Outside production, content hosts are redirected to the staging host
    private String toCertUrl(String url) {
        // Only the first matching host is checked for, but every occurrence of it is replaced;
        // URLs with neither host come back unchanged.
        if(url.contains("media.content.example")) {
            url = url.replace("media.content.example", "media.staging.example");
        } else if(url.contains("media.legacy.example")) {
            url = url.replace("media.legacy.example", "media.staging.example");
        }
        return url;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Sends the unload event only when a presenter already exists; it is never created here.
     */
    public synchronized void sendUnloadEvent(String url, String altHost, String altScheme) {
        if (presenter != null) {
            presenter.onAction(AnalyticsConstants.TotEvent.TOT_ON_UNLOAD, url, altHost, altScheme);
        }
    }

    /**
     * Submits without activity or topic ids, passing nulls through to submitWithTopic.
     */
    public synchronized void submit(AssignmentAsset assetId, String entry, WritingMode
                                    writingMode, Bundle extras) {
        submitWithTopic(null, null, null, assetId, entry, writingMode, extras);
    }

    public synchronized void submitWithTopic(String activityId, String topicId, String topicIdAlt,
                                             AssignmentAsset asset, String entry, WritingMode writingMode, Bundle extras) {
        // While a submission is pending, further calls are ignored until showResult or
        // showResponse clears the flag.
        if (submitInProgress) {
            AddLogger.error(TAG, "Aborting. Submission already in progress");
            return;
        }
        submitInProgress = true;
        // The submission is keyed by the node id of the fetched quiz activity and carries the
        // response text.
        Submission sub = new Submission(quizActivity.nodeId).setEntry(entry);
        presenter = presenter == null ? WritingPresenter.create(this) : presenter;
        if (writingMode == WritingMode.JOURNAL) {
            // The request is sent before the host check, so a missing or destroyed host skips only
            // the progress display.
            presenter.onSubmitResponse(activityId, topicId, topicIdAlt, sub, writingMode);
            JournalEntryActivity activity = (JournalEntryActivity) getActivity();
            if (activity == null || activity.isDestroyed()) {
                AddLogger.error(TAG, "Parent activity seems to be destroyed");
                return;
            }
            activity.showSubmissionProgress();
        } else if (writingMode == WritingMode.SHARED_WRITING) {
            // Extras are stored before the request so the result callback can add to them.
            this.pendingExtras = extras;
            presenter.onSubmission(asset, sub, writingMode);
        }
    }

    @Override
    public void showSubmission(WritingMode mode) {
        AddLogger.error(TAG,  "Unable to fetch the writer info");
        fetchInProgress = false;
        if (mode == WritingMode.JOURNAL) {
            JournalEntryActivity journalActivity = (JournalEntryActivity) getActivity();
            if (journalActivity == null || journalActivity.isDestroyed()) {
                AddLogger.error(TAG, "Parent activity seems to be destroyed");
                return;
            }
            journalActivity.showErrorMessage(R.string.error_unable_to_fetch_journal);
        } else if (mode == WritingMode.SHARED_WRITING) {
            androidx.fragment.app.FragmentActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
            if (activity instanceof JournalEntryActivity) {
                Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (f instanceof SharedWritingFragment) {
                    ((SharedWritingFragment) f).showErrorMessage(R.string.label_server_error, R.string.message_server_error);
                }
            } else {
                showServerError();
            }
        }
    }
}
