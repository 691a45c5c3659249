/*
 * Looks up a YouTube video's title, description and thumbnails for the view, and turns a chosen
 * link into a media record that the view receives as already uploaded. Each network call runs on
 * the IO scheduler and reports back on the main thread, and each callback checks that the view is
 * still attached before touching it. uploadMedia reads the submission and course ids from the
 * assessment, so setAssessment must have stored a MediaShareAssessment first. A successful
 * submission post writes its id back into that shared assessment. Both upload paths end in handOn,
 * which builds the record.
 */
package presenter;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.response.youtube.YouTube;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.MediaShareAssessment;

import app.assessment2.AddLogger;
import app.di.AssessmentManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import observers.ResultObserver;

/**
 * The video is looked up through the YouTube data service (its snippet: title, description and
 * thumbnails); a link to submit comes back to the view as an uploaded media record of the
 * assignment's submission, which the background upload (UploadService) posts and submits.
 */
public class YoutubeUploadPresenterImpl implements YoutubeUploadPresenter {
    private static final String TAG = YoutubeUploadPresenterImpl.class.getSimpleName();
    private final YoutubeUploadView view;
    /**
     * Stays null until setAssessment receives a MediaShareAssessment, and uploadMedia reads it
     * without a check.
     */
    private MediaShareAssessment assessment;

    public YoutubeUploadPresenterImpl(YoutubeUploadView view) {
        this.view = view;
    }

    @Override
    public void setAssessment(Assessment assessment) {
        // Any other assessment type is ignored and leaves the earlier value in place.
        if (assessment instanceof MediaShareAssessment) {
            this.assessment = (MediaShareAssessment) assessment;
        }
    }

    @Override
    public void requestVideoInfo(String videoId, String apiKey) {
        view.showProgress(true);
        // The "snippet" part and the fields selector narrow the response to each item's title,
        // description and thumbnails.
        AssessmentManager.getInstance().getYoutubeVideoService()
                .youtube(videoId, apiKey, "snippet", "items(snippet(title,description,thumbnails))")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<YouTube>() {
                    @Override
                    public void onNext(YouTube youTube) {
                        super.onNext(youTube);
                        // The view may have detached while the request ran, so it is updated only
                        // if still attached.
                        if (view.isViewAttached()) {
                            view.showProgress(false);
                            view.showYoutubeDetails(youTube);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AddLogger.error(TAG, "YouTube lookup error: " + e);
                        if (view.isViewAttached()) {
                            view.showProgress(false);
                            // The view receives null when the lookup fails, after the progress is
                            // hidden.
                            view.showYoutubeDetails(null);
                        }
                    }
                });
    }

    /**
     * The link goes to the assignment's submission, which is posted first when the assignment has
     * none yet (as the media upload screen does).
     */
    @Override
    public void uploadMedia(final MediaSummary summary) {
        // With a submission already in place, no post is made and no progress is shown.
        if (assessment.getSubmissionId() != null) {
            handOn(summary);
            return;
        }
        view.showProgress(true);
        PostSubmission post = new PostSubmission();
        post.setAssignmentId(summary.getAssignmentId());
        post.setTitle(summary.getMediaTitle());
        post.setDescription(summary.getMediaDescription());
        // The privacy option and delete flag are fixed. The other fields come from the summary.
        post.setPrivacyOption("PUBLIC");
        post.setDelete(Boolean.FALSE);
        post.setSectionId(summary.getSectionId());
        post.setStudentId(summary.getUserId());
        AssessmentManager.getInstance().getMediaShareAggregationService()
                .postMediaSubmission(assessment.getCourseId(), post)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<PostSubmission>() {
                    @Override
                    public void onNext(PostSubmission posted) {
                        super.onNext(posted);
                        // Storing the new id means a later link for the same assessment goes
                        // straight to handOn.
                        assessment.setSubmissionId(posted.getSubmissionId());
                        handOn(summary);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AddLogger.error(TAG, "YouTube submission error: " + e);
                        if (view.isViewAttached()) {
                            // On failure only the progress is hidden, and no record reaches the
                            // view.
                            view.showProgress(false);
                        }
                    }
                });
    }

    /**
     * A link has nothing to upload: its record starts uploaded, and the background upload posts the
     * video from its download URL and names it in the submission.
     */
    private void handOn(MediaSummary summary) {
        // The URL is null when the summary has no media details, and that same value is passed
        // into the record and set as its download URL.
        String url = summary.getMediaDetails() != null ? summary.getMediaDetails().getOrginalUrl() : null;
        MediaMetaData metaData = MediaMetaData.createVideoMetaData(summary, assessment, null, url,
                summary.getMediaType(), url, summary.getMediaTitle(), null);
        metaData.setDownloadUrl(url);
        metaData.setUploadStatus(MediaMetaData.UploadStatus.COMPLETED);
        if (view.isViewAttached()) {
            view.onUploadMetaData(metaData);
        }
    }
}
