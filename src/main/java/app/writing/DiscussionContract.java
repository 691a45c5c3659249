/*
 * Presenter and view contracts for a writing discussion screen. The presenter loads posts, submits
 * answers and replies, and is told about destruction through onDestroy. The view shows items,
 * responses, progress, the threaded post list or an error. DiscussionPresenter implements the
 * presenter side.
 */
package app.writing;

import android.os.Bundle;

import app.assessment2.PlanType;

import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.writing.ConversationItem;

import java.util.List;

public interface DiscussionContract {
   void onDestroy();

   void onReply(String assessmentId, String itemId, String answer, PlanType planType, int questionIndex, int totalItems);

   void onSubmit(String courseId, String assessmentId, String answer, PlanType planType, WritingMode planInstance, Bundle localData);

   void loadDiscussion(Bundle bundle, int responseCode);

   public interface DiscussionView {
      void showError();

      void showItem(CiteWritingDisplayItem item);

      void showItemResponse(CiteWritingDisplayItem item, WritingMode responseId);

      void showPosts(List<ConversationItem> activity);

      void showProgress(int itemIndex);

      void showResponse(WritingMode planInstance);
   }
}
