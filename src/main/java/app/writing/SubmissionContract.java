/*
 * Presenter and view contracts for a writing submission screen. The presenter side takes actions
 * carrying analytics data, replies to conversation items, loads a submission, and sends a response
 * or free text, each tagged with a WritingMode, plus onDestroy. The view side shows the activity,
 * an empty state, loading, a response, the result of a submission or the submission itself.
 */
package app.writing;

import android.os.Bundle;

import app.ui.sorting.AnalyticsConstants;

import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.writing.ConversationItem;

public interface SubmissionContract {
   void onAction(AnalyticsConstants.TotEvent total, String selectedQuestionId, String event, String totalSubmission);

   void onDestroy();

   void onReplyItem(String itemId, ConversationItem item, Bundle localData);

   void onSubmission(AssignmentAsset assignment, Submission submission, WritingMode writingOperation);

   void onSubmitResponse(String courseId, String response, String reply, Submission submission, WritingMode writingOperation);

   void onSubmitText(String courseId, String response, String reply, WritingMode writingOperation, Bundle bundle);

   public interface SubmissionView {
      void showActivity(Activity activity, WritingMode itemIndex, Bundle responseItemMap);

      void showEmpty();

      void showResponse(WritingMode writingOperation);

      void showResult(WritingMode writingOperation, Response responseId, AssignmentAsset assignmentId);

      void showLoading();

      void showSubmission(WritingMode submissionId);
   }
}
