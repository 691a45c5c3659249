/*
 * Loads a discussion's posts and their comments from the quiz API and hands them to the view as a
 * threaded list of conversation items. loadDiscussion reads the assignment and ids from a Bundle
 * and passes its CompositeDisposable to the inherited dispose before starting a request. It
 * subscribes on the IO scheduler and delivers on the main thread. Each post becomes a
 * ConversationItem with its comments attached as replies, and the list is held in a field reused
 * across loads. onDestroy passes the same CompositeDisposable to dispose.
 */
package app.writing;

import android.content.Context;
import android.os.Bundle;

import app.assessment2.AddLogger;
import app.assessment2.PlanType;
import app.di.AssessmentManager;
import observers.ResultObserver;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.DisposablePresenter;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.User;
import com.dratetia.assessment.revelassessment.model.writing.DiscussionResponse;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class DiscussionPresenter extends DisposablePresenter implements DiscussionContract {
   private static final String LOG_TAG = "b";
   private String currentUserId;
   /**
    * Holds the posts request subscription; loadDiscussion and onDestroy both pass it to dispose.
    */
   private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
   /**
    * Created on the first post seen, then cleared and refilled on later loads, so the view gets
    * the same list object each time.
    */
   private List<ConversationItem> conversationItems;
   private final DiscussionContract.DiscussionView view;

   public DiscussionPresenter(DiscussionContract.DiscussionView view) {
      this.view = view;
   }

   /**
    * Gives the R.string.label_me text when the author id matches the current user, ignoring case,
    * and otherwise formats first and last name with R.string.fullName; while currentUserId is
    * null, every author gets a full name.
    */
   private String displayName(User user, String authorId) {
      Context context = AssessmentManager.getInstance().getContext();
      return this.currentUserId == null || !this.currentUserId.equalsIgnoreCase(authorId) ? context.getString(R.string.fullName, user.firstName, user.lastName): context.getString(R.string.label_me);
   }

   @Override
   public void loadDiscussion(Bundle bundle, int responseCode) {
      // The Bundle must carry an AssignmentAsset under "ASSIGNMENT" with non-null activity and
      // assessment ids; requireNonNull throws a NullPointerException otherwise.
      AssignmentAsset assignment = bundle.getParcelable("ASSIGNMENT");
      String activityId = assignment.getActivityId();
      Objects.requireNonNull(activityId);
      // Only the last path segment of each id is sent, so an assessment id "course/12/abc" becomes
      // "abc", and an id without "/" is used whole.
      String[] activityIds = activityId.split("/");
      String assessmentId = assignment.getAssessmentId();
      Objects.requireNonNull(assessmentId);
      assessmentId = assessmentId.split("/")[assessmentId.split("/").length - 1];
      String assId = activityIds[activityIds.length - 1];
      // If "topicId" or "BOOK_STATUS" is absent, getString returns null and that null is passed on
      // to getPosts.
      String topicId = bundle.getString("topicId");
      String bookStatus = bundle.getString("BOOK_STATUS");
      // Passes the container to the inherited dispose before the new request is added, the same
      // step onDestroy takes.
      this.dispose(this.disposables);
      // The network call runs on the IO scheduler and the observer callbacks on the Android main
      // thread, so view methods are called on the UI thread.
      this.disposables.add(AssessmentManager.getInstance().getQuizApiService().getPosts(assignment.getCourseId(), assessmentId, assId, topicId, bookStatus).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ResultObserver<DiscussionResponse>() {
         @Override
         public void onNext(DiscussionResponse discussionResponse) {
            super.onNext(discussionResponse);
            List<DiscussionResponse.Post> posts = discussionResponse.posts;
            // A response without a posts list leaves both the earlier list and the view untouched.
            if (posts != null) {
               if (DiscussionPresenter.this.conversationItems != null) {
                  // Clearing rather than replacing keeps the same list instance the view was given
                  // before.
                  DiscussionPresenter.this.conversationItems.clear();
               }

               Iterator postIT = posts.iterator();

               while(postIT.hasNext()) {
                  DiscussionResponse.Post post = (DiscussionResponse.Post)postIT.next();
                  // Every post and comment needs an author and a createdAt value, since the
                  // author's id and the creation time are read directly.
                  User user = post.author;
                  String userName = DiscussionPresenter.this.displayName(user, user.id);
                  ConversationItem item = ConversationItemImpl.createReply(post.id, userName, user.id, post.message, post.createdAt.getTime());
                  // The list is created inside the loop, so it exists once at least one post has
                  // been processed.
                  DiscussionPresenter.this.conversationItems = DiscussionPresenter.this.conversationItems == null ? new LinkedList<ConversationItem>(): DiscussionPresenter.this.conversationItems;
                  List<DiscussionResponse.Comment> comments = post.comments;
                  if (comments != null) {
                     Iterator commentIT = comments.iterator();

                     while(commentIT.hasNext()) {
                        DiscussionResponse.Comment comment = (DiscussionResponse.Comment)commentIT.next();
                        User user2 = comment.author;
                        String name = DiscussionPresenter.this.displayName(user2, user2.id);
                        // Comments are attached one level deep, as replies of their post and in
                        // response order; they never enter the top-level list.
                        item.addReply(ConversationItemImpl.createReply(comment.id, name, user2.id, comment.message, comment.createdAt.getTime()));
                     }
                  }

                  DiscussionPresenter.this.conversationItems.add(item);
               }

               // getView returns the view passed to the constructor, so this check only matters
               // when that view was null.
               DiscussionContract.DiscussionView viewInstance = DiscussionPresenter.this.getView();
               if (viewInstance != null) {
                  viewInstance.showPosts(DiscussionPresenter.this.conversationItems);
               }
            }

         }

         @Override
         public void onError(Throwable e) {
            // On failure the throwable is logged and the view shows its error state; the previous
            // list stays as it was.
            AddLogger.errorWithThrowable(DiscussionPresenter.LOG_TAG, "Error in discussion posts API call", e);
            DiscussionContract.DiscussionView viewInstance = DiscussionPresenter.this.getView();
            if (viewInstance != null) {
               viewInstance.showError();
            }

         }

         // Nothing to do on completion, because results are handled in onNext.
         @Override
         public void onComplete() {
         }
      }));
   }

   private DiscussionContract.DiscussionView getView() {
      return this.view;
   }

   @Override
   public void onDestroy() {
      this.dispose(this.disposables);
   }

   @Override
   public void onReply(String courseId, String activityId, String assessmentId, PlanType displayName, int questionIndex, int totalItems) {

   }

   @Override
   public void onSubmit(String courseId, String posts, String answer, PlanType totalPosts, WritingMode operationId, Bundle localData) {

   }
}
