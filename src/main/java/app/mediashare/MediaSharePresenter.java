/*
 * Runs media submission for a media-share assessment: it posts a submission when none is stored,
 * then either requests a signed image URL or goes through auth, setting and video post, and
 * finally hands MediaMetaData to the UploadView. The audio/video path leaves this class through
 * AuthCallback and SettingCallback, which come back into uploadVideo using getAssessment and
 * getView. Document edits fetch the stored document, change its title and description and save it.
 * The stored assessment and its submission id are the shared state that decides which path runs.
 */
package app.mediashare;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;

import app.assessment2.AddLogger;
import app.assessment2.AppUtils;
import app.auth.AssignmentFetcher;
import app.di.AssessmentManager;
import observers.ResultObserver;
import app.ui.sorting.AnalyticsConstants;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.DisposablePresenter;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.models.aws.Media;
import com.dratetia.assessment.mediashare.service.models.aws.MediaSendingObject;
import com.dratetia.assessment.mediashare.service.models.aws.MetaDataObject;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.submissions.AmazonUrlDetail;
import com.dratetia.assessment.mediashare.service.response.submissions.Document;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.MediaShareAssessment;

public class MediaSharePresenter extends DisposablePresenter implements MediaShareView {
    private static final String LOG_TAG = "b";
    private final UploadView view;
    /**
     * Set only through setAssessment; a non-null submission id on it lets uploadMedia and
     * submitMedia skip creating a submission, and postSubmission writes that id once the server
     * returns it.
     */
    private MediaShareAssessment assessment;

    public MediaSharePresenter(UploadView view) {
        this.view = view;
    }

    /**
     * Last step of the audio/video chain, called from SettingCallback with the setting's api key
     * and the media auth token. It posts the sending object built from the summary and file path,
     * then turns the returned signed URL, name and media id into video metadata for the view.
     */
    void uploadVideo(String apiKey, final MediaSummary summary, final String filePath, final String title, String authToken) {
        MediaSendingObject mediaSendingObject = buildMediaSendingObject(summary, filePath);
        // Every request in this class runs on the io scheduler and delivers its result on the
        // Android main thread, so the view callbacks touch the UI from the main thread.
        AssessmentManager.getInstance().getAwsService()
                .postAwsMediaSubmission(apiKey, "msng", "Android-OS", authToken, mediaSendingObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Media>() {
                    @Override
                    public void onNext(Media media) {
                        super.onNext(media);
                        String url = media.getSignedUrl();
                        MediaMetaData mediaMetaData = MediaMetaData.createVideoMetaData(summary, assessment, null, filePath, title, url, media.getName(), media.getMediaId());
                        if (view.isActive()) {
                            view.setLoading(false);
                            view.onMediaReady(mediaMetaData);
                            // Completion is logged only for media types other than audio, compared
                            // case-insensitively, so an audio upload ends without an analytics
                            // event here.
                            if(!"Audio".equalsIgnoreCase(summary.getMediaType())) {
                                view.logEvent(buildAnalyticsBundle("Video", AnalyticsConstants.ActionType.COMPLETED.getName()));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AddLogger.error(LOG_TAG, "UploadVideo Error: " + e);
                        if (view.isActive()) {
                            view.setLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                        // This failure event sits outside the isActive check, so it is logged
                        // whether or not the view is active; audio uploads again log nothing.
                        if(!"Audio".equalsIgnoreCase(summary.getMediaType())) {
                            view.logEvent(buildAnalyticsBundle("Video", AnalyticsConstants.ActionType.FAILED.getName()));
                            AnalyticsConstants.ActionType.FAILED.getName();
                        }
                    }
                });
    }

    /**
     * Builds the upload request body: the file name, user id and media type from the summary, plus
     * fixed client metadata and priority values.
     */
    private MediaSendingObject buildMediaSendingObject(MediaSummary mediaSummary, String filePath) {
        MediaSendingObject mediaSendingObject = new MediaSendingObject();
        try {
            // The name is the text after the last slash, so "/storage/clips/talk.mp4" gives
            // "talk.mp4" and a path with no slash gives itself, since lastIndexOf returns -1 and
            // the substring starts at 0; a null path throws, is logged at debug level, and leaves
            // name unset.
            mediaSendingObject.name = filePath.substring(filePath.lastIndexOf('/') + 1);
        } catch (Exception e) {
            AddLogger.debug(LOG_TAG, e.toString());
        }
        mediaSendingObject.userId = mediaSummary.getUserId();
        mediaSendingObject.mediaType = mediaSummary.getMediaType();
        MetaDataObject metaDataObject = new MetaDataObject();
        metaDataObject.client = "MOBILE";
        mediaSendingObject.metaData = metaDataObject;
        mediaSendingObject.priority = "Standard";

        return mediaSendingObject;
    }

    /**
     * Maps the summary's assignment, title, description, section and user ids into a new
     * submission, always marked public and not deleted.
     */
    private PostSubmission buildPostSubmission(MediaSummary summary) {
        PostSubmission post = new PostSubmission();
        post.setAssignmentId(summary.getAssignmentId());
        post.setTitle(summary.getMediaTitle());
        post.setDescription(summary.getMediaDescription());
        post.setPrivacyOption("PUBLIC");
        post.setDelete(Boolean.FALSE);
        post.setSectionId(summary.getSectionId());
        post.setStudentId(summary.getUserId());
        return post;
    }

    /**
     * Requests a signed upload location for the file under the current submission, so it needs a
     * non-null assessment with a submission id; uploadMedia checks for that, and postSubmission
     * stores the returned id before calling here.
     */
    private void uploadImage(final MediaSummary summary, final String filePath, final String title) {
        final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        // The MIME type is derived from the bare file name, e.g. "photo.jpg" from
        // "/dcim/photo.jpg", and stored on the shared session info before the URL request is sent.
        AssessmentManager.getInstance().getSessionInfo().setMimeType(AppUtils.getMimeType(fileName));
        AssessmentManager.getInstance().getMediaImageService()
                .getImageUrlDetail(fileName, "SUBMISSION", assessment.getSubmissionId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<AmazonUrlDetail>() {
                    @Override
                    public void onNext(AmazonUrlDetail amazonUrlDetail) {
                        super.onNext(amazonUrlDetail);
                        view.setLoading(false);
                        // The signed URL and server-side file name from the response go into the
                        // image metadata passed to the view, alongside the local path.
                        MediaMetaData mediaMetaData = MediaMetaData.createImageMetaData(summary, assessment, filePath, amazonUrlDetail.getSignedUrl(), amazonUrlDetail.getFileName(), title);
                        if (view.isActive()) {
                            view.onMediaReady(mediaMetaData);
                            view.logEvent(buildAnalyticsBundle("Image", AnalyticsConstants.ActionType.COMPLETED.getName()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isActive()) {
                            view.setLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                            view.logEvent(buildAnalyticsBundle("Image", AnalyticsConstants.ActionType.FAILED.getName()));
                        }
                    }
                });
    }

    /**
     * Assembles the analytics event for a media action, filling assessment fields with "Value Not
     * Available" when they are missing and choosing the content type from mediaType.
     */
    private Bundle buildAnalyticsBundle(String mediaType, String action){
        Bundle analyticsBundle = new Bundle();
        String chapterTitle = assessment != null ? assessment.getAssessmentTitle() != null ? assessment.getAssessmentTitle() : "Value Not Available" : "Value Not Available";
        // Unlike the title and assignment id, the course id falls back only when the whole
        // assessment is null, so an assessment with no course id writes null.
        String courseId = assessment != null ? assessment.getCourseId() : "Value Not Available";
        String assignmentId =  assessment != null ? assessment.getAssignmentId() != null ?  assessment.getAssignmentId() : "Value Not Available" : "Value Not Available";
        String contentTitle =  assessment != null ? assessment.getAssignmentId() : "Value Not Available" ;

        analyticsBundle.putString("course_id",courseId);
        analyticsBundle.putString("chapter_title",chapterTitle);
        analyticsBundle.putString("assignment_id",assignmentId);
        analyticsBundle.putString("content_title",contentTitle);
        analyticsBundle.putString("assessment_title",chapterTitle);
        analyticsBundle.putString("assessment_type", AnalyticsConstants.AssessmentType.MEDIA_SHARE.getName());
        analyticsBundle.putString("action_type",action);
        analyticsBundle.putString("screen_name", AnalyticsConstants.ScreenName.MediaUploadFragment.getName());
        // mediaType is compared case-insensitively: "video" adds the video content type plus
        // video_type, "Audio" and "Document" get their own types, and anything else, such as
        // "Image" or an unknown or null value, is treated as an image and also sets image_type.
        if("Video".equalsIgnoreCase(mediaType)){
            analyticsBundle.putString("content_type", AnalyticsConstants.ContentType2.MS_VIDEO_SUBMISSION.getName());
            analyticsBundle.putString("video_type", mediaType);
        } else if("Audio".equalsIgnoreCase(mediaType)){
            analyticsBundle.putString("content_type", AnalyticsConstants.ContentType2.MS_AUDIO_SUBMISSION.getName());
        } else if("Document".equalsIgnoreCase(mediaType)){
            analyticsBundle.putString("content_type", AnalyticsConstants.ContentType2.MS_DOCUMENT_SUBMISSION.getName());
        } else {
            analyticsBundle.putString("content_type",AnalyticsConstants.ContentType2.MS_IMAGE_SUBMISSION.getName());
            analyticsBundle.putString("image_type", mediaType);
        }
        analyticsBundle.putString("resource_type", mediaType);
        analyticsBundle.putString("view_title", AnalyticsConstants.ScreenName.MediaUploadFragment.getName());
        analyticsBundle.putString("screen_id", AnalyticsConstants.ScreenName.MediaUploadFragment.getName());
        analyticsBundle.putString("section_title", AnalyticsConstants.ScreenName.MediaUploadFragment.getName() + " view");
        analyticsBundle.putInt("file_size",0);
        return analyticsBundle;
    }

    /**
     * Creates the submission record under the assessment's course, then continues the upload on
     * the path matching the media type.
     */
    private void postSubmission(final MediaSummary summary, final String filePath, final String title) {
        // Without an assessment there is no course id to post under, so the upload ends with the
        // server error shown instead of a request.
        if (assessment == null) {
            if (view.isActive()) {
                view.setLoading(false);
                view.showError(R.string.label_server_error, R.string.message_server_error);
            }
            return;
        }
        PostSubmission post = buildPostSubmission(summary);
        AssessmentManager.getInstance().getMediaShareAggregationService().postMediaSubmission(assessment.getCourseId(), post)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<PostSubmission>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isActive()) {
                            view.setLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }

                    @Override
                    public void onNext(PostSubmission postedSubmission) {
                        super.onNext(postedSubmission);
                        // Storing the new id means a later uploadMedia or submitMedia call reuses
                        // this submission rather than posting another.
                        assessment.setSubmissionId(postedSubmission.getSubmissionId());
                        // Case-insensitive: "VIDEO" or "audio" take the auth and video upload
                        // chain, while every other type, documents included, goes through the
                        // image upload.
                        if ("Video".equalsIgnoreCase(summary.getMediaType()) || "Audio".equalsIgnoreCase(summary.getMediaType())) {
                            fetchAuthAndUpload(summary, filePath, title);
                        } else {
                            uploadImage(summary, filePath, title);
                        }
                    }
                });
    }

    /**
     * Starts the audio/video chain: AuthCallback receives the auth response and fetches the upload
     * setting, and SettingCallback then calls uploadVideo. prepare is called before each fetch,
     * and the course id read here needs a non-null assessment, which both callers ensure.
     */
    private void fetchAuthAndUpload(final MediaSummary summary, final String filePath, final String title) {
        AssignmentFetcher.prepare();
        AssignmentFetcher.fetchAuth(summary.getAssignmentId(), assessment.getCourseId(),new AuthCallback(this, summary, filePath, title));
    }

    /**
     * Saves the edited document and, on success, tells an active view that the change was saved.
     */
    private void editDocument2(String userId, String documentId, Document document) {
        AssessmentManager.getInstance().getMediaShareService().editDocument(userId, documentId, document)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Document>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isActive()) {
                            view.setLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }

                    @Override
                    public void onNext(Document document) {
                        super.onNext(document);
                        if (view.isActive()) {
                            view.setLoading(false);
                            view.showSaved();
                        }
                    }
                });
    }

    @Override
    public void updateDocument(final String userId, final String documentId, final String title, final String description) {
        view.setLoading(true);
        AssessmentManager.getInstance().getMediaShareService().getSingleDocument(userId, documentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Document>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isActive()) {
                            view.setLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }

                    @Override
                    public void onNext(Document document) {
                        super.onNext(document);
                        view.setLoading(false);
                        if (view.isActive()) {
                            document.setTitle(title);
                            document.setDescription(description);
                            editDocument2(userId, documentId, document);
                            // Logged with "Image", so the edit is recorded under the image content
                            // type whatever the document actually is.
                            view.logEvent(buildAnalyticsBundle("Image", AnalyticsConstants.ActionType.EDIT.getName()));
                        }
                    }
                });

    }

    @Override
    public void uploadMedia(final MediaSummary summary, final String filePath, final String title) {
        view.startUpload(true,summary.getMediaType());
        if ((assessment != null) && (assessment.getSubmissionId() != null)) {
            uploadImage(summary, filePath, title);
        } else {
            postSubmission(summary, filePath, title);
        }
    }

    @Override
    public void submitMedia(final MediaSummary summary, final String filePath, final String title) {
        view.startUpload(true,summary.getMediaType());
        if ((assessment != null) && (assessment.getSubmissionId() != null)) {
            fetchAuthAndUpload(summary, filePath, title);
        } else {
            postSubmission(summary, filePath, title);
        }
    }

    @Override
    public void updateVideo(String userId, String mediaId, MediaSummary summary, String mediaType) {
        view.setLoading(true);
        AssessmentManager.getInstance().getMediaShareService().editVideo(userId, mediaId, summary)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<MediaSummary>() {
                    @Override
                    public void onNext(MediaSummary mediaSummary) {
                        super.onNext(mediaSummary);
                        if (view.isActive()) {
                            view.setLoading(false);
                            view.showSaved();
                            view.logEvent(buildAnalyticsBundle(mediaType, AnalyticsConstants.ActionType.EDIT.getName()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isActive()) {
                            view.setLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }
                });
    }

    @Override
    public void setAssessment(Assessment assessment) {
        if (assessment instanceof MediaShareAssessment) {
            this.assessment = (MediaShareAssessment) assessment;
        }
    }

    // Accessors for the upload callbacks in this package.
    MediaShareAssessment getAssessment() {
        return assessment;
    }

    UploadView getView() {
        return view;
    }
}
