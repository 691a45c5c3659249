/*
 * Drives a writing-activity screen by loading an activity and submitting answers and comments
 * through the quiz API service. Each request runs on the io scheduler and delivers its result to
 * the SubmissionView on the main thread. Every kind of request keeps its own Disposable field,
 * which is passed to dispose before a new request of that kind starts; each new subscription is
 * also added to a shared CompositeDisposable that onDestroy releases. Slash-separated ids are cut
 * down to their last segment before API calls. bookStatus is read in onSubmitText and reused by
 * later submissions and by analytics reports.
 */
package app.writing;

import android.os.Bundle;

import com.dratetia.assessment.common.presenter.DisposablePresenter;
import com.dratetia.assessment.models.TotData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.revelassessment.model.writing.CommentSubmission;
import com.dratetia.assessment.revelassessment.model.writing.PostCommentsResponse;
import com.dratetia.assessment.revelassessment.response.ActivityStatus;
import com.dratetia.assessment.revelassessment.response.Status;
import com.dratetia.assessment.writing.ConversationItem;

import java.util.Objects;

import app.assessment2.AppUtils;
import app.di.AssessmentManager;
import observers.ResultObserver;
import app.rx.android.AndroidSchedulers;
import app.ui.sorting.AnalyticsConstants;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WritingPresenter extends DisposablePresenter implements SubmissionContract {

	/**
	 * Set only through create; callbacks still check for null before each use.
	 */
	private SubmissionView view;

	private Disposable loadDisposable;

	private Disposable answerDisposable;

	private Disposable submitDisposable;

	private Disposable commentDisposable;

	private final CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Set from the last successful submission and sent only with TOT_ON_FEEDBACK reports.
	 */
	private String feedbackTimeStamp;

	/**
	 * Null until onSubmitText first runs, so any submission made earlier sends a null status.
	 */
	public  String bookStatus;

	/**
	 * The only way to attach a view, because the constructor is implicit and leaves view unset.
	 */
	public static SubmissionContract create(SubmissionView view) {
		WritingPresenter presenter = new WritingPresenter();
		presenter.view = view;

		return presenter;
	}

	@Override
	public void onSubmitText(String bookId,
							 String activityId,
							 String activitySlug,
							 WritingMode mode,
							 Bundle assignment) {

		// Example: "x/y/z" splits to [x, y, z] and gives "z", and "x/y/" gives "y" because split
		// drops trailing empty strings. assessmentId is taken from activityId, and activityID is
		// taken from activitySlug.
		String[] split = activitySlug.split("/");
		String[] split2 = activityId.split("/");
		final String assessmentId = split2[split2.length - 1];
		final String activityID = split[split.length - 1];

		// This overwrites the shared field on every load, so later submissions and reports use
		// this value.
		bookStatus = assignment.getString("BOOK_STATUS");


		dispose(disposables, loadDisposable);
		loadDisposable = AssessmentManager.getInstance().getQuizApiService()
		.getActivity(bookId, assessmentId, activityID, bookStatus)
		.map(response -> {
			// This runs on the io thread before observeOn, so the blocking status lookup inside
			// applySharedPoints stays off the main thread. It receives the full, unsplit ids.
			return applySharedPoints(mode, assignment, bookId, activityId, activitySlug, response);
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribeWith(new ResultObserver<Activity>() {
			@Override
			public void onNext(Activity response) {
				super.onNext(response);
				final SubmissionView v = getView();

				if (mode == WritingMode.SHARED_WRITING) {
					// Writes back the value read at load time, next to any earnedPoints that
					// applySharedPoints stored in the same Bundle.
					assignment.putString("BOOK_STATUS", bookStatus);
				}

				if (v != null) {
					v.showActivity(response,mode, assignment);
				}
				// Reported even when no view is attached.
				onAction(AnalyticsConstants.TotEvent.TOT_ON_LOAD, bookId, activityId, activitySlug);
			}

			@Override
			public void onError(Throwable e) {
				final SubmissionView v = getView();

				// If loading fails, the screen falls back to showing the submission state for the
				// mode.
				if (v != null) {
					v.showSubmission(mode);
				}
			}
		});
		disposables.add(loadDisposable);

	}

	/**
	 * Changes only the Bundle and the asset, and always returns the activity unchanged. Points
	 * already earned (> 0) are copied straight into the Bundle. Otherwise, for a status other than
	 * PAST_DUE or INCOMPLETE, the status is fetched with a blocking call. A failed fetch becomes
	 * an empty ActivityStatus, whose null response leaves both the asset and the Bundle untouched.
	 */
	private static Activity applySharedPoints(final WritingMode mode, final Bundle bundle, final String bookId, final String assessmentId,
													final String activityId, final Activity response) throws Exception {


		 if (mode == WritingMode.SHARED_WRITING) {
           AssignmentAsset assignmentAsset = bundle.getParcelable("ASSIGNMENT");
            if(assignmentAsset != null && assignmentAsset.getEarnedPoints() > 0){
			    bundle.putInt("earnedPoints", assignmentAsset.getEarnedPoints());
			}else if (assignmentAsset != null && assignmentAsset.getStatus() != Status.PAST_DUE && assignmentAsset.getStatus() != Status.INCOMPLETE) {
                ActivityStatus activityStatus = AssessmentManager.getInstance().getAssessmentService()
                    .getActivityStatus(bookId, assessmentId, activityId)
                    .onErrorReturnItem(new ActivityStatus()).blockingFirst();
                if (activityStatus != null && activityStatus.response != null) {
                    assignmentAsset.setPoints(activityStatus.response.points);
                    bundle.putInt("earnedPoints", activityStatus.response.pointsEarned);
                }
			}

		}

		return response;
	}

	/**
	 * Unlike applySharedPoints, this lookup has no error fallback, so a failed status call makes
	 * blockingFirst throw and sends the submission stream to onError.
	 */
	private static Response applyEarnedPoints(final AssignmentAsset assignmentAsset,
													final Response response) throws Exception {
		if (assignmentAsset.getStatus() != Status.PAST_DUE
				&& assignmentAsset.getStatus() != Status.INCOMPLETE) {
			final ActivityStatus activityStatus = AssessmentManager.getInstance().getAssessmentService()
					.getActivityStatus(assignmentAsset.getCourseId(), assignmentAsset.getAssessmentId(), assignmentAsset.getActivityId())
					.blockingFirst();
			if (activityStatus != null && activityStatus.response != null) {
				assignmentAsset.setEarnedPoints(activityStatus.response.pointsEarned);
			}
		}
		return response;
	}

	/**
	 * Requires an ASSIGNMENT parcelable whose activity and assessment ids are non-null, or
	 * requireNonNull throws. topicId and the book status come from the Bundle, not from the field.
	 */
	@Override
	public void onReplyItem(String parentId, final ConversationItem conversationItem, Bundle assignment) {
		final AssignmentAsset assignmentAsset = assignment.getParcelable("ASSIGNMENT");

		String[] split = Objects.requireNonNull(assignmentAsset.getActivityId()).split("/");
		String[] split2 = Objects.requireNonNull(assignmentAsset.getAssessmentId()).split("/");
		final String assessmentID = split2[split2.length - 1];
		final String activityID = split[split.length - 1];
		final String topicId = assignment.getString("topicId");
		final String bookStatus = assignment.getString("BOOK_STATUS");

		dispose(disposables, commentDisposable);
		// A posted comment leads to showEmpty, and a failure leads to showLoading.
		commentDisposable = AssessmentManager.getInstance().getQuizApiService()
		.submitComment(assignmentAsset.getCourseId(), assessmentID, activityID, topicId, parentId, bookStatus,
				new CommentSubmission(conversationItem.getContent()))
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribeWith(new ResultObserver<PostCommentsResponse>() {
			@Override
			public void onNext(PostCommentsResponse o) {
				super.onNext(o);
				final SubmissionView v = getView();

				if (v != null) {
					v.showEmpty();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				final SubmissionView v = getView();

				if (v != null) {
					v.showLoading();
				}
			}
		});
		disposables.add(commentDisposable);
	}

	/**
	 * Tags every report with the bookStatus field, whatever the ids passed in.
	 */
	@Override
	public void onAction(AnalyticsConstants.TotEvent action, String bookId, String assessmentId, String activityId) {
		TotData totData = TotData.createTotData(bookId, bookStatus, assessmentId, activityId);
		if (AnalyticsConstants.TotEvent.TOT_ON_FEEDBACK == action) {
			totData.setFeedbackTimeStamp(feedbackTimeStamp);
		}
		AssessmentManager.getInstance().reportData(totData, action);
	}

	/**
	 * Submits through the asset's ids, then refreshes its earned points in map before showResult
	 * sees it.
	 */
	@Override
	public void onSubmission(final AssignmentAsset assignmentAsset, final Submission submission, final WritingMode mode) {
		String[] split = Objects.requireNonNull(assignmentAsset.getActivityId()).split("/");
		String[] split2 = Objects.requireNonNull(assignmentAsset.getAssessmentId()).split("/");
		final String assessmentID = split2[split2.length - 1];
		final String activityID = split[split.length - 1];
		
		dispose(disposables, answerDisposable);
		answerDisposable = AssessmentManager.getInstance().getQuizApiService()
		.submitAnswer(assignmentAsset.getCourseId(), assessmentID, activityID, bookStatus, submission)
		.map(response -> applyEarnedPoints(assignmentAsset, response))
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribeWith(new ResultObserver<Response>() {
			@Override
			public void onNext(Response response) {
				super.onNext(response);
				final SubmissionView v = getView();

				if (v != null) {
					// The timestamp is set before the FEEDBACK report, because onAction attaches
					// it only to that event. LOAD is reported afterwards.
					feedbackTimeStamp =
							AppUtils.formatUtcDate(response.status.lastSubmission.timestamp);
					v.showResult(mode, response, assignmentAsset);
					String bookId = assignmentAsset.getCourseId();
					String assessmentId = assignmentAsset.getAssessmentId();
					String activityId = assignmentAsset.getActivityId();
					onAction(AnalyticsConstants.TotEvent.TOT_ON_FEEDBACK, bookId, assessmentId, activityId);
					onAction(AnalyticsConstants.TotEvent.TOT_ON_LOAD, bookId, assessmentId, activityId);
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);

				final SubmissionView v = getView();

				if (v != null) {
					v.showResponse(mode);
				}
			}
		});
		disposables.add(answerDisposable);
	}

	/**
	 * Works like onSubmission but skips the point refresh and hands showResult a null asset.
	 */
	@Override
	public void onSubmitResponse(final String bookId,
								 final String assessmentId,
								 final String activityId,
								 final Submission answer,
								 final WritingMode mode) {

		String[] split = activityId.split("/");
		String[] split2 = assessmentId.split("/");
		final String assessmentID = split2[split2.length - 1];
		final String activityID = split[split.length - 1];

		dispose(disposables, submitDisposable);
		submitDisposable = AssessmentManager.getInstance().getQuizApiService()
		.submitAnswer(bookId, assessmentID, activityID, bookStatus, answer)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribeWith(new ResultObserver<Response>() {
			@Override
			public void onNext(Response response) {
				super.onNext(response);
				final SubmissionView v = getView();

				if (v != null) {

					feedbackTimeStamp =
							AppUtils.formatUtcDate(response.status.lastSubmission.timestamp);

					v.showResult(mode, response, null);
					onAction(AnalyticsConstants.TotEvent.TOT_ON_FEEDBACK, bookId, assessmentId, activityId);
					onAction(AnalyticsConstants.TotEvent.TOT_ON_LOAD, bookId, assessmentId, activityId);

				}
			}

			@Override
			public void onError(Throwable e) {
				final SubmissionView v = getView();

				if (v != null) {
					v.showResponse(mode);
				}
			}
		});

		disposables.add(submitDisposable);

	}

	public SubmissionView getView() {
		return view;
	}

	/**
	 * Passes the shared CompositeDisposable, which holds every request added above, to dispose.
	 */
	@Override
	public void onDestroy() {
		dispose(disposables);
	}
}
