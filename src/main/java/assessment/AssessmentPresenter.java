/*
 * Presents the comments of a media-share assessment: each operation sends the view's request to
 * the shared comments service, runs it on the IO scheduler and delivers the result on the Android
 * main thread. Successful posts, updates and deletes all end by calling loadComments, so the list
 * is refreshed from a new fetch. setAssessment must have stored a MediaShareAssessment before any
 * service call, since each reads the course id from it. Every subscription goes into one
 * CompositeDisposable, and the latest post and load are also kept in their own fields so a repeat
 * request can pass the previous one to dispose first.
 */
package assessment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.DisposablePresenter;
import com.dratetia.assessment.mediashare.service.response.comments.Comment;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.PostComment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import app.assessment2.AddLogger;
import app.di.AssessmentManager;
import observers.ResultObserver;
import app.ui.sorting.AnalyticsConstants;

public class AssessmentPresenter extends DisposablePresenter implements AssessmentContract {

  private static final String TAG = "c";

  /**
   * Set only through setAssessment, and only for a MediaShareAssessment; it stays null until then,
   * and every service call dereferences it.
   */
  private MediaShareAssessment assessment;
  private final AssessmentContract.AssessmentView view;
  /**
   * Latest post request; postComment2 passes the previous one to dispose before replacing it.
   */
  private Disposable postDisposable;
  /**
   * Kept apart from postDisposable so loadComments passes only the earlier fetch, not a pending
   * post, to dispose.
   */
  private Disposable commentsDisposable;
  /**
   * Prepended to the media type to form the commentable type, e.g. "video" becomes "media-video".
   */
  private final String commentableTypePrefix = "media-";
  private final CompositeDisposable disposables = new CompositeDisposable();

  public AssessmentPresenter(final AssessmentContract.AssessmentView assessmentView) {
    super();
    this.view = assessmentView;
  }

  /**
   * Builds the analytics payload for a comments event; each assessment value falls back to "Value
   * Not Available" when the assessment or that field is null, and the title fills both
   * chapter_title and assessment_title.
   */
  private Bundle buildAnalyticsBundle(final String action) {
    String assessmentName = "Value Not Available";
    String courseId = "Value Not Available";

    if (assessment != null && assessment.getAssessmentTitle() != null) {
      assessmentName = assessment.getAssessmentTitle();
    }

    if (assessment != null && assessment.getCourseId() != null) {
      courseId = assessment.getCourseId();
    }

    String assignmentId = "Value Not Available";
    if (assessment != null && assessment.getAssignmentId() != null) {
      assignmentId = assessment.getAssignmentId();
    }

    final Bundle analyticsBundle = new Bundle();

    analyticsBundle.putString("course_id", courseId);
    analyticsBundle.putString("chapter_title", assessmentName);
    analyticsBundle.putString("assignment_id", assignmentId);
    analyticsBundle.putString("assessment_title", assessmentName);
    analyticsBundle.putString(
        "assessment_type",
        AnalyticsConstants.AssessmentType.MEDIA_SHARE.getName());
    analyticsBundle.putString("action_type", action);
    analyticsBundle.putString(
        "screen_name",
        AnalyticsConstants.ScreenName.SubmissionsFragment.getName());
    analyticsBundle.putString(
        "content_type",
        AnalyticsConstants.ContentType2.MS_COMMENTS.getName());

    String resourceType = "Value Not Available";
    if (assessment != null && assessment.getType() != null) {
      resourceType = assessment.getType();
    }
    analyticsBundle.putString("resource_type", resourceType);

    analyticsBundle.putString("image_type", "Value Not Available");
    analyticsBundle.putString("video_type", "Value Not Available");
    // The same screen name fills screen_name, view_title and screen_id; section_title adds the
    // suffix " view".
    analyticsBundle.putString(
        "view_title",
        AnalyticsConstants.ScreenName.SubmissionsFragment.getName());
    analyticsBundle.putString(
        "screen_id",
        AnalyticsConstants.ScreenName.SubmissionsFragment.getName());
    analyticsBundle.putString(
        "section_title",
        AnalyticsConstants.ScreenName.SubmissionsFragment.getName() + " view");
    return analyticsBundle;
  }

  /**
   * Shows the loading state, passes any earlier post to dispose and sends the comment to the
   * course's endpoint; on success it tracks a SUBMIT event and reloads the list.
   */
  private void postComment2(final Comment comment) {
    view.setLoading(true);
    dispose(disposables, postDisposable);
    postDisposable =
        AssessmentManager.getInstance()
            .getCommentsService()
            .postComment(assessment.getCourseId(), comment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                new ResultObserver<Comment>() {
                  @Override
                  public void onNext(final Comment comment) {
                    super.onNext(comment);
                    // A result arriving after the view detaches is ignored, loading state
                    // included; the reload only runs while attached.
                    if (view.isViewAttached()) {
                      view.setLoading(false);
                      view.trackEvent(
                          buildAnalyticsBundle(AnalyticsConstants.ActionType.SUBMIT.getName()));
                      loadComments();
                    }
                  }

                  @Override
                  public void onError(final Throwable e) {
                    AddLogger.error(TAG, "Post comment Error: " + e.toString());
                    if (view.isViewAttached()) {
                      view.setLoading(false);
                      view.showError(R.string.label_server_error, R.string.message_server_error);
                    }
                  }
                });
    disposables.add(postDisposable);
  }

  @Override
  public void updateComment2(String commentId, Data updateComment) {
    // Only a PostComment carries the fields needed for an edit; any other Data is ignored without
    // showing loading or sending a request.
    if (updateComment instanceof PostComment) {
      PostComment post = (PostComment) updateComment;
      Comment comment = new Comment();
      comment.setCommentId(commentId);
      comment.setMessage(post.getMessage());
      comment.setCommentableId(post.getCommentableId());
      comment.setUserId(post.getUserId());
      // The type is appended as given, without the lowercasing or YouTube mapping that
      // loadComments applies.
      comment.setCommentableType(this.commentableTypePrefix + post.getType());
      comment.setSectionId(post.getId());

      view.setLoading(true);

      disposables.add(AssessmentManager.getInstance()
          .getCommentsService()
          .updateComment(assessment.getCourseId(), commentId, comment)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeWith(
              new ResultObserver<Comment>() {
                @Override
                public void onNext(Comment comment) {
                  super.onNext(comment);
                  if (view.isViewAttached()) {
                    view.setLoading(false);
                    view.showUpdateSuccess();
                    loadComments();
                  }
                }

                @Override
                public void onError(Throwable e) {
                  super.onError(e);
                  AddLogger.error(TAG, "Update comment Error: " + e.toString());
                  if (view.isViewAttached()) {
                    view.setLoading(false);
                    view.showError(R.string.label_server_error, R.string.message_server_error);
                  }
                }
              }));
    }
  }

  @Override
  public void setAssessment(Assessment assessment) {
    if (assessment instanceof MediaShareAssessment) {
      this.assessment = (MediaShareAssessment) assessment;
    }
  }

  @Override
  public void loadComments() {
    // Every load first shows the loading state and passes the previous fetch to dispose.
    view.setLoading(true);
    dispose(disposables, commentsDisposable);

    String type = assessment.getType();
    // Maps a YouTube type to video and lowercases it: "Youtube" becomes "video", giving
    // "media-video"; a null or empty type leaves commentableType as "" and the request uses just
    // "media-".
    if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("Youtube")) {
      type = "Video";
    }
    String commentableType = "";
    if (!TextUtils.isEmpty(type)) {
      commentableType = type.toLowerCase();
    }
    commentsDisposable =
        AssessmentManager.getInstance()
            .getCommentsService()
            .getComments(
                assessment.getCourseId(),
                commentableTypePrefix + commentableType,
                assessment.getMediaId())
            .map(AssessmentPresenter::toDisplayItems)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                new ResultObserver<DisplayItems>() {
                  @Override
                  public void onNext(final DisplayItems displayItems) {
                    super.onNext(displayItems);
                    // The loading state is cleared before the attached check; the comments and the
                    // VIEW event reach the view only while it is attached.
                    view.setLoading(false);
                    if (view.isViewAttached()) {
                      view.showComments(displayItems);
                      view.trackEvent(
                          buildAnalyticsBundle(AnalyticsConstants.ActionType.VIEW.getName()));
                    }
                  }

                  @Override
                  public void onError(final Throwable e) {
                    AddLogger.error(TAG, "FetchComments Error: " + e.toString());
                    if (view.isViewAttached()) {
                      view.setLoading(false);
                      view.showError(R.string.label_server_error, R.string.message_server_error);
                    }
                  }
                });
    disposables.add(commentsDisposable);
  }

  /**
   * Adapter for map: the raw ArrayList from the service goes to DisplayItems.mapComments, and the
   * declared Exception fits the RxJava function signature.
   */
  private static DisplayItems toDisplayItems(ArrayList comments) throws Exception {
    return (new DisplayItems()).mapComments(comments);
  }

  @Override
  public void deleteComment2(String commentId) {
    // Delete and update keep no field of their own, so their subscriptions live only in the
    // composite; a successful delete just reloads the list.
    view.setLoading(true);
    disposables.add(AssessmentManager.getInstance()
        .getCommentsService()
        .deleteComment(assessment.getCourseId(), commentId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(
            new ResultObserver<Comment>() {
              @Override
              public void onNext(Comment comment) {
                super.onNext(comment);
                if (view.isViewAttached()) {
                  view.setLoading(false);
                  loadComments();
                }
              }

              @Override
              public void onError(Throwable e) {
                super.onError(e);
                AddLogger.error(TAG, "Delete comment Error: " + e.toString());
                if (view.isViewAttached()) {
                  view.setLoading(false);
                  view.showError(R.string.label_server_error, R.string.message_server_error);
                }
              }
            }));
  }

  @Override
  public void submitComment(Data pushMessage) {
    if (pushMessage instanceof PostComment) {
      PostComment postComment = (PostComment) pushMessage;
      Comment comment = new Comment();
      comment.setMessage(postComment.getMessage());
      comment.setCommentableId(postComment.getCommentableId());
      comment.setUserId(postComment.getUserId());
      comment.setCommentableType(this.commentableTypePrefix + postComment.getType());
      comment.setSectionId(postComment.getId());
      postComment2(comment);
    } else if (pushMessage != null) {
      // Changes the stored assessment in place, so later loads and analytics bundles use the new
      // media id and type.
      assessment.setMediaId(pushMessage.getId());
      assessment.setType(pushMessage.getType());
      loadComments();
    }
  }
}
