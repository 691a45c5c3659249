/*
 * Drives a WritingPresenterContract to load and submit writing items, then routes each result to
 * the hosting screen. startFetch and submitWriting are guarded by in-progress flags, which the
 * matching presenter callbacks clear. The presenter is created on first use and released in
 * onDestroy. Results branch on WritingMode. Journal results go to CiteJournalActivity.
 * Shared-writing results go to a ConversationFrontmatterFragment in the container of an
 * AssessmentContainerActivity, or otherwise to a CiteConversationActivity.
 */
package app.writing3;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.ContentItem;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteConversationActivity;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteJournalActivity;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import java.util.ArrayList;
import java.util.List;

import app.assessment2.AddLogger;
import app.assessment2.PlanType;
import app.journal.AssessmentContainerActivity;
import app.ui.sorting.AnalyticsConstants;
import app.writing.WritingMode;
import writing.presenter.WritingPresenter;
import writing.presenter.WritingPresenterContract;

@SuppressLint("ValidFragment")
public class WritingDisplayFragment extends Fragment implements WritingPresenterContract.WritingView {

  private static final String TAG = WritingDisplayFragment.class.getSimpleName();

  /**
   * The last item delivered by onItemLoaded. Its id is attached to the next submission.
   */
  public CiteWritingDisplayItem writingItem;
  /**
   * Set by startFetch and cleared by onLoadError or onItemLoaded.
   */
  public boolean fetchInProgress = false;
  /**
   * Set by submitWriting and cleared by onSubmitError, onAnswer or onPufAnswer.
   */
  public boolean submitInProgress = false;
  private WritingPresenterContract fetcher;
  /**
   * The same Bundle object that was passed to submitWriting in shared-writing mode. onAnswer and
   * onPufAnswer add topicId and earnedPoints to it.
   */
  private Bundle submitArguments;

  public WritingDisplayFragment(){
    super();
  }

  @Override
  public void onCommentsLoaded(List<Comment> comment) {

  }

  @Override
  public void onCommentError() {

  }

  /**
   * Shows the server error on a CiteConversationActivity host. Nothing is shown once that activity
   * is destroyed.
   */
  private void showServerError(){
    CiteConversationActivity citeConversationActivity = (CiteConversationActivity) getActivity();
    if (citeConversationActivity != null && !citeConversationActivity.isDestroyed()) {
      citeConversationActivity.showMessageDialog(R.string.label_server_error, R.string.message_server_error);
    }
  }

  /**
   * Clears the fetch flag so a new fetch can start. Modes other than journal and shared writing
   * get no message.
   */
  @Override
  public void onLoadError(WritingMode mode) {
    AddLogger.error(TAG, "Unable to fetch the writer info");
    fetchInProgress = false;

    if(WritingMode.JOURNAL == mode) {
      CiteJournalActivity citeJournalActivity = (CiteJournalActivity) getActivity();
      if (citeJournalActivity != null && !citeJournalActivity.isDestroyed()) {
        citeJournalActivity.showStatusMessage(R.string.error_unable_to_fetch_journal);
      }
    } else if(WritingMode.SHARED_WRITING == mode) {
      AppCompatActivity parent = (AppCompatActivity) getActivity();
      if (parent instanceof AssessmentContainerActivity) {
        Fragment fragment = parent.getSupportFragmentManager()
            .findFragmentById(R.id.container);
        if (fragment instanceof ConversationFrontmatterFragment) {
          ((ConversationFrontmatterFragment) fragment).showErrorDialog(R.string.label_server_error, R.string.message_server_error);
        }
      } else {
        showServerError();
      }
    }
  }

  /**
   * The item is stored before dispatch, so a later submission carries its id even when no screen
   * is shown. The container path also requires the fragment to still be added.
   */
  @Override
  public void onItemLoaded(CiteWritingDisplayItem item, WritingMode mode, Bundle arguments) {
    AddLogger.debug(TAG, "Fetched writing details info");
    fetchInProgress = false;
    writingItem = item;

    if(WritingMode.JOURNAL == mode) {
      CiteJournalActivity citeJournalActivity = (CiteJournalActivity) getActivity();
      if (citeJournalActivity != null && !citeJournalActivity.isDestroyed()) {
        citeJournalActivity.showJournalWriter(writingItem);
      }
    } else if(WritingMode.SHARED_WRITING == mode) {
      AppCompatActivity parent = (AppCompatActivity) getActivity();
      if(parent instanceof AssessmentContainerActivity && !parent.isDestroyed() &&isAdded()) {
        Fragment fragment = parent.getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment  instanceof  ConversationFrontmatterFragment) {
          ((ConversationFrontmatterFragment)fragment).showItemFragment(writingItem,arguments);
        }
      } else if(parent instanceof  CiteConversationActivity && !parent.isDestroyed()){
        ((CiteConversationActivity) parent).showWritingDisplayItem(writingItem,arguments);
      }
    }
  }

  /**
   * Clears the submit flag so the user can submit again, then reports failure to the matching
   * host.
   */
  @Override
  public void onSubmitError(WritingMode mode) {

    AddLogger.debug(TAG, "Submission failed");
    submitInProgress = false;

    if(WritingMode.JOURNAL == mode) {
      CiteJournalActivity citeJournalActivity = (CiteJournalActivity) getActivity();
      if (citeJournalActivity != null && !citeJournalActivity.isDestroyed()) {
        citeJournalActivity.handleSubmitResult(false);
      } else {
        AddLogger.error(TAG, "Parent activity seems to be destroyed");
      }
    } else if(WritingMode.SHARED_WRITING == mode) {
      if (getActivity() instanceof AssessmentContainerActivity) {
        Fragment fragment = getActivity().getSupportFragmentManager()
            .findFragmentById(R.id.container);
        if (fragment instanceof ConversationFrontmatterFragment) {
          ((ConversationFrontmatterFragment) fragment).showErrorDialog(R.string.label_server_error,
              R.string.message_server_error);
        }
      } else {
        showServerError();
      }
    }
  }

  @Override
  public void onDraftSaved() {

  }

  @Override
  public void onDraftError() {

  }

  /**
   * Events are logged only when the host is an AssessmentContainerActivity; other hosts drop them.
   */
  @Override
  public void logEvent(AnalyticsConstants.ActionType actionType, AnalyticsConstants.AssessmentType assessmentType,
      AssignmentAsset assignment, CiteGAEventData ctaPosition){
    AppCompatActivity parent = (AppCompatActivity) getActivity();
    if(parent instanceof  AssessmentContainerActivity) {
      ((AssessmentContainerActivity) parent).logAssessmentEvent(assignment, actionType, assessmentType,ctaPosition);
    }
  }

  /**
   * A call made while a fetch is pending is dropped, not queued. The presenter is created once and
   * reused for later fetches and submissions.
   */
  public synchronized void startFetch(String assignmentId, String courseVersionId, String assessingSessionID, PlanType planType, WritingMode writingMode, Bundle bundle) {

    if (fetchInProgress) {
      AddLogger.error(TAG, "Aborting. Fetch already in progress");
      return;
    }

    fetchInProgress = true;

    if(fetcher == null) {
      fetcher = WritingPresenter.create(this);
    }

    fetcher.loadAssessment(assignmentId, courseVersionId, assessingSessionID, planType, writingMode,bundle);
  }

  /**
   * In the container path, topicId is read from the first content item of the first part. If any
   * step is null or a list is empty, the error is logged and topicId stays "". In the other
   * branch, earnedPoints is added to the bundle and the conversation activity is finished.
   */
  @Override
  public void onAnswer(WritingMode mode, AnswerResponse answerResponse, AssignmentAsset assignment) {
    AddLogger.debug(TAG, "Successful submission");
    submitInProgress = false;

    if(WritingMode.JOURNAL == mode) {


      CiteJournalActivity citeJournalActivity = (CiteJournalActivity) getActivity();
      if (citeJournalActivity != null && !citeJournalActivity.isDestroyed()) {
        citeJournalActivity.handleSubmitResult(true);
      }
    } else if(WritingMode.SHARED_WRITING == mode) {
      String topicId = "";
      AppCompatActivity parent = (AppCompatActivity) getActivity();
      if (parent instanceof AssessmentContainerActivity) {
        Fragment fragment = parent.getSupportFragmentManager()
            .findFragmentById(R.id.container);
        if (fragment  instanceof  ConversationFrontmatterFragment) {
          try{
            topicId = ((ContentItem) answerResponse
                .getState().getParts().get(0).getContentItems().get(0)).getTopicId();
          } catch(NullPointerException  | IndexOutOfBoundsException e){
            AddLogger.error(TAG,e.getMessage());
          }
          // These keys are written into the caller's bundle itself, which then opens the writer
          // screen.
          submitArguments.putString("topicId",topicId);
          submitArguments.putInt("earnedPoints",assignment.getEarnedPoints());
          ((ConversationFrontmatterFragment)fragment)
              .showWriterFragment(submitArguments);
        }
      } else {
        CiteConversationActivity activity = (CiteConversationActivity) parent;
        if (activity != null && !activity.isDestroyed()) {
          submitArguments.putInt("earnedPoints",assignment.getEarnedPoints());
          activity.finish();
        }
      }
    }
  }

  /**
   * Same flow as onAnswer, but for a PUF answer response, reading the topicId from its first
   * part's first content item.
   */
  @Override
  public void onPufAnswer(WritingMode mode, PufAnswerResponse pufAnswerResponse, AssignmentAsset assignment) {
    AddLogger.debug(TAG, "Successful submission");
    submitInProgress = false;

    if(WritingMode.JOURNAL == mode) {


      CiteJournalActivity citeJournalActivity = (CiteJournalActivity) getActivity();
      if (citeJournalActivity != null && !citeJournalActivity.isDestroyed()) {
        citeJournalActivity.handleSubmitResult(true);
      }
    } else if(WritingMode.SHARED_WRITING == mode) {
      String topicId = "";
      AppCompatActivity parent = (AppCompatActivity) getActivity();
      if (parent instanceof AssessmentContainerActivity) {
        Fragment fragment = parent.getSupportFragmentManager()
              .findFragmentById(R.id.container);
          if (fragment instanceof ConversationFrontmatterFragment) {
            try{
              topicId = ((ContentItem) pufAnswerResponse
                  .getState().getParts().get(0).getContentItems().get(0)).getTopicId();
            } catch(NullPointerException  | IndexOutOfBoundsException e){
              AddLogger.error(TAG,e.getMessage());
            }
            submitArguments.putString("topicId",topicId);
            submitArguments.putInt("earnedPoints",assignment.getEarnedPoints());
              ((ConversationFrontmatterFragment) fragment)
                  .showWriterFragment(submitArguments);
          }
      } else {
        CiteConversationActivity activity = (CiteConversationActivity) parent;
        if (activity != null && !activity.isDestroyed()) {
          submitArguments.putInt("earnedPoints",assignment.getEarnedPoints());
          activity.finish();
        } else {
          AddLogger.error(TAG, "Parent activity seems to be destroyed");
        }
      }
    }
  }

  /**
   * Lets the presenter release its work when this fragment is destroyed.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if(fetcher != null) {
      fetcher.onDestroy();
    }
  }

  /**
   * Sends the unload event only if a fetch or submit has already created the presenter.
   */
  public synchronized void notifyUnload(String assignmentId, String courseVersionId, String assessingSessionID) {

    if(fetcher != null) {

      fetcher.onFeedbackAction(AnalyticsConstants.TotEvent.TOT_ON_UNLOAD, assignmentId, courseVersionId, assessingSessionID);
    }
  }

  /**
   * Builds a "submission" request with one content item. Its type is "journalInteraction" when the
   * question type equals "journal" ignoring case, and "sharedWritingInteraction" otherwise. The
   * item id is set only after an item has loaded.
   */
  public synchronized void submitWriting(AssignmentAsset assignment, String userResponse, WritingMode mode, Bundle bundle) {
    if (submitInProgress) {
      AddLogger.error(TAG, "Aborting. Submission already in progress");
      return;
    }

    submitInProgress = true;

    PostBodyRequest postBodyRequest = new PostBodyRequest();
    postBodyRequest.setType("submission");
    postBodyRequest.setContentItems(new ArrayList<>());
    SubmissionContentItem contentItem = new SubmissionContentItem();
    contentItem.setType(!"journal".equalsIgnoreCase(assignment.getQuestionType()) ?
        "sharedWritingInteraction" : "journalInteraction");
    contentItem.setUserResponse(userResponse);
    if(writingItem != null) {
      contentItem.setId(writingItem.getId());
    }
    postBodyRequest.getContentItems().add(contentItem);

    // Shared writing keeps the bundle and calls submitPart; journal calls submitAnswer without
    // storing it.
    if(WritingMode.SHARED_WRITING == mode) {
      if(fetcher == null) {
        fetcher = WritingPresenter.create(this);
      }
      submitArguments =  bundle;
      fetcher.submitPart(assignment, postBodyRequest, mode);
    } else if(WritingMode.JOURNAL == mode) {
      if(fetcher == null) {
        fetcher = WritingPresenter.create(this);
      }
      fetcher.submitAnswer(assignment, postBodyRequest, mode);
    }
  }
}
