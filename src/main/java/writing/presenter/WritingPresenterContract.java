/*
 * Declares the requests a writing screen makes to its presenter and the WritingView callbacks
 * through which results come back; WritingPresenter implements the requests and calls the view
 * methods.
 */
package writing.presenter;

import android.os.Bundle;

import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;

import java.util.List;

import app.assessment2.PlanType;
import app.ui.sorting.AnalyticsConstants;
import app.writing.WritingMode;

public interface WritingPresenterContract {

    void saveResponse(final  AssignmentAsset assignment, final PostBodyRequest postBodyRequest);

    /**
     * In WritingPresenter the String is sent as a third id after the asset's assignment and
     * activity ids, and the comment id comes from the bundle's "question_id".
     */
    void postComment(AssignmentAsset assignment, String item, ConversationItem conversationItem, Bundle bundle);

    void saveDraft(AssignmentAsset assignment,PostBodyRequest postBodyRequest);

    /**
     * WritingPresenter names these assignmentId, assessmentId and activityId, fetches by the
     * second and third, and copies all three onto the loaded item.
     */
    void loadAssessment(String itemType, String questionId, String explanationId, PlanType planType, WritingMode stateMode, final Bundle bundle);

    void onConversation(String itemType, ConversationItem conversationItem, Bundle bundle);

    void onFeedbackAction(AnalyticsConstants.TotEvent totEvent, String questionId, String bookPartName, String fileName);

    /**
     * The implementation passes the updated asset to the answer callbacks; submitAnswer passes
     * null in its place.
     */
    void submitPart(AssignmentAsset assignmentAsset, PostBodyRequest postBodyRequest, final WritingMode stateMode);

    void onDestroy();

    void submitAnswer( AssignmentAsset assignmentAsset, PostBodyRequest postBodyRequest, final WritingMode stateMode);


    /**
     * WritingPresenter calls these on the Android main thread, and only when its view is not null.
     */
    interface WritingView {

        /**
         * assignmentAsset is null when the answer came from submitAnswer.
         */
        void onPufAnswer(WritingMode  answerMode,  PufAnswerResponse  answerResponse, AssignmentAsset assignmentAsset );

        void onDraftSaved();

        void onAnswer(WritingMode answerMode, AnswerResponse answerResponse, AssignmentAsset assignmentAsset);

        void onSubmitError(final WritingMode answerMode);

        void onCommentsLoaded(List<Comment> comments);

        void onCommentError();

        void onDraftError();

        void onItemLoaded(CiteWritingDisplayItem item, final WritingMode stateMode, Bundle bundle);

        void onLoadError(WritingMode stateMode);

        /**
         * Called for item loads and part submissions with data from buildGAEventData.
         */
        void logEvent(AnalyticsConstants.ActionType click,  AnalyticsConstants.AssessmentType exercise, AssignmentAsset assignmentAsset, final CiteGAEventData citeGAEventData  );
    }

}
