/*
 * Uploads queued media records one at a time to a signed URL, then registers each one with the
 * submission services, resuming from whatever state the record was left in. onHandleWork calls
 * uploadMedia, which takes the next record from the subclass, refuses to start while
 * isServiceRunning is set, and picks a path from the record's type and statuses. Audio and video
 * files are streamed by uploadVideoToServer, then after a delay go to postMediaSubmission; image
 * and document files go through uploadImageToServer and postImageSubmission; already uploaded
 * records skip straight to posting or updating the submission. Each status change is saved through
 * updateMediaUpload so a later run can resume, and the mediaMetaData field holds the current
 * record for the main-thread callbacks, which read it through getMediaMetaDataOf. A finished
 * record is handed to uploadCompleted and a sticky COMPLETED event is posted on EventBus.
 */
package com.dratetia.assessment.mediashare.service.kalturaupload;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData.SubmissionStatus;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData.UploadStatus;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaDetails;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.TranscodeStatus;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;
import com.dratetia.assessment.mediashare.service.response.submissions.Document;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;
import com.dratetia.assessment.mediashare.service.response.submissions.Metadata;

import auth.AuthService;
import app.di.AssessmentManager;
import observers.ResultObserver;
import app.rx.android.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.assessment2.AddLogger;
import app.assessment2.AppUtils;

import de.greenrobot.event.EventBus;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the storage side: the next record, the completed records of an assessment,
 * saving status changes and finishing a record. This class only drives the current record through
 * upload and submission.
 */
public abstract class UploadService extends JobIntentService {
    public static final String TAG = UploadService.class.getSimpleName();

    /**
     * Chunk cap for audio and video uploads: 5 × 1024 × 1024 = 5,242,880 bytes.
     */
    private static final int BUFFER_SIZE = 1024 * 1024 * 5;
    private static final int IAMGE_BUFFER_SIZE = 1024 * 1024;
    private static final String KEY_HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Compared case-insensitively with the transcode status in getMediaStatus; also the payload of
     * the sticky EventBus event posted when a record finishes.
     */
    private static final String MEDIA_COMPLETE_STATE = "COMPLETED";
    /**
     * Both notification fields are set only in the audio/video branch of uploadMedia, so they stay
     * null for other records; onDestroy checks for that before cancelling. All notifications use
     * id 0.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Set while a record is being handled, so uploadMedia returns at once until the current
     * record's path ends.
     */
    private boolean isServiceRunning;
    /**
     * The record being processed; only uploadMedia replaces it, and only while the flag is clear.
     * Async callbacks read it again when they run.
     */
    private MediaMetaData mediaMetaData;

    /**
     * Compared with the record's media type, mostly ignoring case; createImageSubmissionData
     * compares IMAGE and DOCUMENT with equals, so case matters there.
     */
    private static final String TYPE_AUDIO = "AUDIO";
    private static final String TYPE_VIDEO = "VIDEO";
    private static final String TYPE_IMAGE = "IMAGE";
    private static final String TYPE_YOUTUBE = "YOUTUBE";
    private static final String TYPE_DOCUMENT = "DOCUMENT";
    /**
     * Document types sent in the Document payload, chosen in createImageSubmissionData from the
     * file's MIME type.
     */
    private static final String TYPE_DOC_PDF = "PDF";
    private static final String TYPE_DOC_SPREADSHEET = "SPREADSHEET";
    private static final String TYPE_DOC_WORD = "WORD_DOCUMENT";
    private static final String TYPE_DOC_PRESENTATION = "PRESENTATION";

    /**
     * Matched against AppUtils.getMimeType of the file path; each pair maps the older binary
     * format and the OOXML format of one office kind to the same document type.
     */
    private static final String EXCEL = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    private static final String MSEXCEL = "application/vnd.ms-excel";
    private static final String MSPOWERPOINT = "application/vnd.ms-powerpoint";
    private static final String MSPOWERPOINTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    private static final String DOCUMENT_WORDX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    private static final String MSWORD = "application/msword";

    private static final String PDF_APPLICATION = "application/pdf";
    /**
     * Transcode status the payload from createSubmissionData starts with.
     */
    private static final String MEDIA_UPLOAD_STATE = "UPLOADING";

    /**
     * Fetches the server's view of the uploaded media, stores its URLs in the record, and sends
     * the submission only once transcoding reports COMPLETED. Callers have already saved the
     * record as PENDING_PUT, so when transcoding is not finished the run just ends and a later
     * uploadMedia call comes back here.
     */
    private void getMediaStatus(PostSubmission submission) {
        AssessmentManager.getInstance().getMediaShareAggregationService().getMediaStatus(mediaMetaData.getCourseId(), mediaMetaData.getMediaId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<Medium>() {
                    @Override
                    public void onNext(Medium media) {
                        super.onNext(media);
                        String downloadUrl = media.getMediaUrl().getDownloadUrl();
                        String mobileStreamingUrl = media.getMediaUrl().getMobileStreamingUrl();
                        String thumbnailUrl = media.getMediaUrl().getThumbnailUrl();
                        try {
                            // For AWS-origin media each non-null URL gets the ACL token appended
                            // as one query parameter: url + "?" + tokenName + "=" + token. Null
                            // URLs stay null.
                            if (media.getMediaOrigin().equalsIgnoreCase("AWS")) {
                                AuthResponse authResponse = AuthService.getAuthDetails(media.getTranscodeRefId(), getMediaMetaDataOf(UploadService.this).getCourseId());
                                if (downloadUrl != null)
                                    downloadUrl = downloadUrl.concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());
                                if (mobileStreamingUrl != null)
                                    mobileStreamingUrl = mobileStreamingUrl.concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());
                                if (thumbnailUrl != null)
                                    thumbnailUrl = thumbnailUrl.concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());
                            }
                            // Non-AWS URLs are stored unchanged; the mobile streaming URL goes
                            // into the data URL field.
                            getMediaMetaDataOf(UploadService.this).setThumbnailUrl(thumbnailUrl);
                            getMediaMetaDataOf(UploadService.this).setDataUrl(mobileStreamingUrl);
                            getMediaMetaDataOf(UploadService.this).setDownloadUrl(downloadUrl);
                            updateMediaUpload(getMediaMetaDataOf(UploadService.this));

                        } catch (Exception e) {
                            AddLogger.error(TAG, e.toString());
                        }
                        if (media.getTranscodeStatus() != null && MEDIA_COMPLETE_STATE.equalsIgnoreCase(media.getTranscodeStatus().getStatus())) {
                            // Builds the media id list: ids of completed audio, video and YouTube
                            // records for the same assessment, then the current media id if it is
                            // not empty. With completed videos A and B and current C, the list is
                            // [A, B, C].
                            ArrayList<MediaMetaData> completedMediaData = getCompletedMediaData(getMediaMetaDataOf(UploadService.this).getAssessmentId());
                            List<String> medias = new ArrayList<>();
                            for (MediaMetaData ithMediaMetaData : completedMediaData) {
                                if (TYPE_AUDIO.equalsIgnoreCase(ithMediaMetaData.getMediaType()) || TYPE_VIDEO.equalsIgnoreCase(ithMediaMetaData.getMediaType()) || TYPE_YOUTUBE.equalsIgnoreCase(ithMediaMetaData.getMediaType())) {
                                    medias.add(ithMediaMetaData.getMediaId());
                                }
                            }
                            // For YouTube the id comes from the server response; for uploaded
                            // files it comes from the record.
                            if (TYPE_YOUTUBE.equalsIgnoreCase(getMediaMetaDataOf(UploadService.this).getMediaType())) {
                                String mediaId = media.getMediaId();
                                if (!TextUtils.isEmpty(mediaId)) {
                                    medias.add(mediaId);
                                }
                            } else {
                                String mediaId = getMediaMetaDataOf(UploadService.this).getMediaId();
                                if (!TextUtils.isEmpty(mediaId)) {
                                    medias.add(mediaId);
                                }
                            }
                            // toArray fills the pre-sized array in place and returns it.
                            String[] mediaArray = new String[medias.size()];
                            mediaArray = medias.toArray(mediaArray);
                            submission.setMediaId(mediaArray);
                            updateSubmission(submission);

                        } else {
                            // Transcoding is not done yet, so the run ends here; the record keeps
                            // its stored statuses for the next attempt.
                            isServiceRunning = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        isServiceRunning = false;
                    }
                });
    }

    /**
     * Formats a byte count with two decimals in binary units: 1536 gives "1.50 KB", 5,242,880
     * gives "5.00 MB", and 0 gives "0.00 KB". A size of 1 TiB or more returns an empty string.
     */
    public static String getStringSizeLengthFile(long size) {
        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;


        // The long size is promoted to float for these comparisons and divisions.
        if (size < sizeMb)
            return df.format(size / sizeKb) + " KB";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " MB";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " GB";

        return "";
    }

    /**
     * Each work item makes one attempt on the next record; the intent's contents are not read.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        uploadMedia();

    }

    /**
     * Builds the Document payload for image and document records. As a side effect it saves the
     * record as COMPLETED/PENDING_POST before the request is sent, so if posting fails the next
     * run resumes at postImageSubmission without uploading again.
     */
    private Document createImageSubmissionData() {
        Document document = new Document();

        // A document whose MIME type matches none of the listed ones leaves the document type
        // unset.
        if (mediaMetaData.getMediaType().equals(TYPE_IMAGE)) {
            document.setDocType(TYPE_IMAGE);
        } else if (mediaMetaData.getMediaType().equals(TYPE_DOCUMENT)) {
            String mime = AppUtils.getMimeType(mediaMetaData.getPath());
            if (mime.equals(PDF_APPLICATION)) {
                document.setDocType(TYPE_DOC_PDF);
            } else if (mime.equals(MSWORD) || mime.equals(DOCUMENT_WORDX)) {
                document.setDocType(TYPE_DOC_WORD);
            } else if (mime.equals(MSEXCEL) || mime.equals(EXCEL)) {
                document.setDocType(TYPE_DOC_SPREADSHEET);
            } else if (mime.equals(MSPOWERPOINT) || mime.equals(MSPOWERPOINTX)) {
                document.setDocType(TYPE_DOC_PRESENTATION);
            }
        }

        // The signed file name and URL identify the object already uploaded by
        // uploadImageToServer.
        document.setFileName(mediaMetaData.getSignedFileName());
        document.setContextId(mediaMetaData.getSubmissionId());
        document.setTitle(mediaMetaData.getMediaTitle());
        document.setDescription(mediaMetaData.getMediaDescription());
        document.setUserId(mediaMetaData.getUserId());
        document.setUrl(mediaMetaData.getSignedUrl());
        document.setSectionId(mediaMetaData.getCourseId());
        document.setContentType(AppUtils.getMimeType(mediaMetaData.getPath()));
        document.setContextType(SUBMISSION_CONTEXT_TYPE);

        mediaMetaData.setUploadStatus(UploadStatus.COMPLETED);
        mediaMetaData.setSubmissionStatus(SubmissionStatus.PENDING_POST);
        updateMediaUpload(mediaMetaData);

        return document;
    }

    private static final String SUBMISSION_CONTEXT_TYPE = "SUBMISSION";

    /**
     * Builds the media payload for an uploaded audio or video file; any type other than VIDEO is
     * labelled AUDIO. It also saves the record as COMPLETED/PENDING_POST before the request, so a
     * failed post resumes at postMediaSubmission without another upload.
     */
    private MediaSummary createSubmissionData() {
        MediaSummary mediaSummary = new MediaSummary();
        mediaSummary.setMediaTitle(mediaMetaData.getMediaTitle());
        mediaSummary.setMediaDescription(mediaMetaData.getMediaDescription());
        if (TYPE_VIDEO.equalsIgnoreCase(mediaMetaData.getMediaType())) {
            mediaSummary.setMediaType("VIDEO");
        } else {
            mediaSummary.setMediaType(TYPE_AUDIO);
        }

        mediaSummary.setSectionId(mediaMetaData.getCourseId());
        mediaSummary.setUserId(mediaMetaData.getUserId());

        TranscodeStatus transcodeStatus = new TranscodeStatus();
        // New media starts in UPLOADING state, with AWS origin and the transcode reference id
        // linking it to the uploaded file.
        transcodeStatus.setStatus(MEDIA_UPLOAD_STATE);
        mediaSummary.setTranscodeStatus(transcodeStatus);
        mediaSummary.setTranscodeRefId(mediaMetaData.getTranscoderefId());
        mediaSummary.setMediaOrigin("AWS");
        mediaSummary.setMediaSubType("UPLOAD");
        mediaSummary.setOriginalFileName(mediaMetaData.getSignedFileName());
        mediaSummary.setLogUserId(mediaMetaData.getUserId());
        mediaSummary.setStartUploading(true);
        Metadata metadata = new Metadata();
        // The assignment id goes into the metadata here, while the YouTube payload sets it
        // directly on the summary.
        metadata.assignmentId = mediaMetaData.getAssignmentId();
        mediaSummary.setMetadata(metadata);


        mediaMetaData.setUploadStatus(UploadStatus.COMPLETED);
        mediaMetaData.setSubmissionStatus(SubmissionStatus.PENDING_POST);
        updateMediaUpload(mediaMetaData);

        return mediaSummary;
    }

    /**
     * Builds the payload for a YouTube link; no file is uploaded, and the record's download URL is
     * sent as the original URL. The user id comes from the logged-in user, not the record, and
     * record statuses are left unchanged here.
     */
    private MediaSummary createYoutubeSubmissionData() {
        MediaSummary mediaSummary = new MediaSummary();
        mediaSummary.setAssignmentId(mediaMetaData.getAssessmentId());
        mediaSummary.setMediaTitle(mediaMetaData.getMediaTitle());
        mediaSummary.setMediaDescription(mediaMetaData.getMediaDescription());
        mediaSummary.setMediaType(TYPE_YOUTUBE);
        mediaSummary.setSectionId(mediaMetaData.getCourseId());
        mediaSummary.setUserId(AssessmentManager.getInstance().getLoggedInUserId());
        MediaDetails mediaDetails = new MediaDetails();
        mediaDetails.setOrginalUrl(mediaMetaData.getDownloadUrl());
        mediaSummary.setMediaDetails(mediaDetails);

        return mediaSummary;
    }

    /**
     * Progress is a percentage out of 100, truncated by intValue (42.9 shows as 42), and the text
     * shows sent and total size, such as "Uploading file 2.50 MB/10.00 MB". Needs the builder and
     * manager created in the audio/video branch of uploadMedia.
     */
    private void sendNotification(long totalBytes, Double progressCompleted, Long fileLength) {
        notificationBuilder.setProgress(100, progressCompleted.intValue(), false);
        notificationBuilder.setContentText("Uploading file " + getStringSizeLengthFile(totalBytes) + "/" + getStringSizeLengthFile(fileLength));
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Cancels and posts again under the same id 0, swapping the progress view for the completed
     * text; setProgress(0, 0, false) hides the bar.
     */
    private void onUploadComplete() {
        notificationManager.cancel(0);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(getString(R.string.video_completed_state));
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Keeps whatever progress values the builder last had and replaces only the icon and text.
     */
    private void onUploadFailure() {
        notificationManager.cancel(0);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
        notificationBuilder.setContentText(getString(R.string.video_paused_state));
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void onFileDeleted() {
        notificationManager.cancel(0);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
        notificationBuilder.setContentText(getString(R.string.video_deleted_state));
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Clears the running flag and removes any upload notification; the manager is null unless the
     * audio/video branch ran.
     */
    @Override
    public void onDestroy() {
        AddLogger.debug("Upload video", "Destroyed");
        isServiceRunning = false;
        if (notificationManager != null) {
            notificationManager.cancel(0);
        }

        super.onDestroy();
    }


    /**
     * Marks the record INPROGRESS before the blocking PUT; while it has that status, the image and
     * document branches of uploadMedia skip it.
     */
    private void startImageUpload() {
        mediaMetaData.setUploadStatus(UploadStatus.INPROGRESS);
        updateMediaUpload(mediaMetaData);
        int statusCode = uploadImageToServer(mediaMetaData.getSignedUrl(), mediaMetaData.getPath());

        // Only exactly 200 counts as success; -1 from a failed request or any other code resets
        // the record to STARTED so those branches accept it again.
        if (statusCode == 200) {
            postImageSubmission();
        } else {
            mediaMetaData.setUploadStatus(UploadStatus.STARTED);
            updateMediaUpload(mediaMetaData);
            isServiceRunning = false;
        }

    }

    /**
     * createImageSubmissionData runs before the request is sent, so the record is already saved as
     * COMPLETED/PENDING_POST. On success the document id becomes the media id, the record is
     * marked COMPLETED and given to uploadCompleted, which is left to store that final state.
     */
    private void postImageSubmission() {
        AssessmentManager.getInstance().getMediaImageService().postImageSubmission(mediaMetaData.getCourseId(), createImageSubmissionData()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<Document>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        isServiceRunning = false;
                        AddLogger.error("UploadService", "===> onError ==>");
                    }

                    @Override
                    public void onNext(Document document) {
                        super.onNext(document);
                        getMediaMetaDataOf(UploadService.this).setMediaId(document.getDocId());
                        getMediaMetaDataOf(UploadService.this).setSubmissionStatus(MediaMetaData.SubmissionStatus.COMPLETED);

                        isServiceRunning = false;
                        uploadCompleted(getMediaMetaDataOf(UploadService.this));
                        // Posted sticky, so a subscriber that registers later still gets the last
                        // COMPLETED event.
                        EventBus.getDefault().postSticky(MEDIA_COMPLETE_STATE);
                    }
                });
    }

    /**
     * Uploaded audio or video and YouTube links go to the same endpoint; only the payload differs.
     */
    private void postMediaSubmission() {
        MediaSummary mediaSummary = null;
        if (TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType())) {
            mediaSummary = createYoutubeSubmissionData();
        } else {
            mediaSummary = createSubmissionData();
        }

        AssessmentManager.getInstance().getMediaShareService().submitYoutubeVideo(mediaMetaData.getCourseId(), mediaSummary).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<Medium>() {
                    @Override
                    public void onNext(Medium mediaSummary) {
                        super.onNext(mediaSummary);

                        // The id list is built before the record's media id is replaced with the
                        // response's id below. For uploaded files it therefore holds the id the
                        // record had before this call.
                        ArrayList<MediaMetaData> completedMediaData = getCompletedMediaData(getMediaMetaDataOf(UploadService.this).getAssessmentId());
                        List<String> medias = new ArrayList<>();
                        for (MediaMetaData ithMediaMetaData : completedMediaData) {
                            if (TYPE_AUDIO.equalsIgnoreCase(ithMediaMetaData.getMediaType()) || TYPE_VIDEO.equalsIgnoreCase(ithMediaMetaData.getMediaType()) || TYPE_YOUTUBE.equalsIgnoreCase(ithMediaMetaData.getMediaType())) {
                                medias.add(ithMediaMetaData.getMediaId());
                            }
                        }
                        if (TYPE_YOUTUBE.equalsIgnoreCase(getMediaMetaDataOf(UploadService.this).getMediaType())) {
                            String mediaId = mediaSummary.getMediaId();
                            if (!TextUtils.isEmpty(mediaId)) {
                                medias.add(mediaId);
                            }
                        } else {
                            String mediaId = getMediaMetaDataOf(UploadService.this).getMediaId();
                            if (!TextUtils.isEmpty(mediaId)) {
                                medias.add(mediaId);
                            }
                        }

                        String[] mediaArray = new String[medias.size()];
                        mediaArray = medias.toArray(mediaArray);
                        PostSubmission postSubmission = new PostSubmission();
                        postSubmission.setAssignmentId(getMediaMetaDataOf(UploadService.this).getAssessmentId());
                        postSubmission.setMediaId(mediaArray);
                        // Student and section ids come from the server response; title and
                        // description come from the record.
                        postSubmission.setStudentId(mediaSummary.getUserId());
                        postSubmission.setSubmissionId(getMediaMetaDataOf(UploadService.this).getSubmissionId());
                        postSubmission.setSectionId(mediaSummary.getSectionId());
                        postSubmission.setTitle(getMediaMetaDataOf(UploadService.this).getMediaTitle());
                        postSubmission.setDescription(getMediaMetaDataOf(UploadService.this).getMediaDescription());
                        postSubmission.setDelete(false);
                        // Saved as PENDING_PUT before the next call, so if it fails a later run
                        // rebuilds the submission in uploadMedia instead of posting again.
                        getMediaMetaDataOf(UploadService.this).setMediaId(mediaSummary.getMediaId());
                        getMediaMetaDataOf(UploadService.this).setSubmissionStatus(SubmissionStatus.PENDING_PUT);
                        getMediaMetaDataOf(UploadService.this).setUploadStatus(UploadStatus.COMPLETED);
                        updateMediaUpload(getMediaMetaDataOf(UploadService.this));
                        // YouTube media has no transcoding, so it is submitted at once; uploaded
                        // files go through getMediaStatus, which submits only after transcoding
                        // completes.
                        if (TYPE_YOUTUBE.equalsIgnoreCase(getMediaMetaDataOf(UploadService.this).getMediaType())) {
                            updateSubmission(postSubmission);
                        } else {
                            getMediaStatus(postSubmission);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        isServiceRunning = false;
                    }
                });
    }

    /**
     * Sends the submission for the record's course and submission id. On success the record is
     * marked COMPLETED and finished; on error only the flag is cleared, so the record stays
     * PENDING_PUT and is retried by the next uploadMedia call.
     */
    public void updateSubmission(PostSubmission postSubmission) {
        AssessmentManager.getInstance().getMediaShareAggregationService().updateMediaSubmission(mediaMetaData.getCourseId(), mediaMetaData.getSubmissionId(), postSubmission).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<PostSubmission>() {
                    @Override
                    public void onNext(PostSubmission mediaSummary) {
                        super.onNext(mediaSummary);
                        getMediaMetaDataOf(UploadService.this).setSubmissionStatus(MediaMetaData.SubmissionStatus.COMPLETED);
                        isServiceRunning = false;
                        uploadCompleted(getMediaMetaDataOf(UploadService.this));
                        EventBus.getDefault().postSticky(MEDIA_COMPLETE_STATE);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        isServiceRunning = false;
                    }
                });

    }

    /**
     * Uploads the file at the given path with a PUT request.
     *
     * @return HTTP response code from the service, or -1 on failure
     */
    public int uploadImageToServer(String urlString, String filePath) {
        // Stays -1 when building the URL, opening the connection or reading the response throws.
        int responseCode = -1;

        try {

            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("PUT");
            // Content type is taken from the file path's MIME type, and the auth token from
            // AssessmentManager goes in X-Authorization.
            conn.setRequestProperty("Content-Type", AppUtils.getMimeType(filePath));
            conn.setRequestProperty("correlation-id", "0a0066ae-b584-432f-a212-9dc1bb84d61e");
            conn.setRequestProperty("X-Authorization", AssessmentManager.getInstance().getAuthToken());
            DataOutputStream request = null;

            /**
             * Creating a FileInputStream to upload file
             */

            File uploadFile = new File(filePath);
            // Writes the file in chunks of at most 1 MiB, sized from available(), which for a file
            // stream is the bytes left: a 2.5 MiB file goes as 1, 1 and 0.5 MiB. The loop ends
            // when a read returns 0 or -1.
            try (FileInputStream fileInputStream = new FileInputStream(uploadFile)) {
                request = new DataOutputStream(conn.getOutputStream());

                int bytesAvailable = Math.min(fileInputStream.available(), 1024 * 1024);
                byte[] buffer = new byte[bytesAvailable];
                // read the data and write it to OutStream
                int bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);
                while (bytesRead > 0) {
                    request.write(buffer, 0, bytesAvailable);
                    bytesAvailable = Math.min(fileInputStream.available(), 1024 * 1024);
                    bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);
                }
            } catch (Exception e) {
                AddLogger.error(TAG, e.getMessage());
            } finally {
                // Closing the request stream finishes the body before the response code is read.
                if (request != null) {
                    request.flush();
                    request.close();
                }
            }

            /**
             * HTTP response
             */

            responseCode = conn.getResponseCode();
            AddLogger.debug("UploadService Image", "Service returned response code " + responseCode);
            conn.disconnect();
        } catch (Exception ex) {
            AddLogger.error(TAG, ex.getMessage());
        }
        return responseCode;
    }

    /**
     * Streams the file with PUT to the signed URL on the worker thread, blocking until the body is
     * sent and the response code arrives. On HTTP 200 it schedules the submission on the main
     * looper after a delay.
     */
    private void uploadVideoToServer() {
        mediaMetaData.setUploadStatus(UploadStatus.INPROGRESS);
        updateMediaUpload(mediaMetaData);

        String fileUrl = mediaMetaData.getSignedUrl();
        String fileName = mediaMetaData.getPath();
        DataOutputStream dataOutputStream = null;

        File uploadFile = new File(fileName);

        URL url = null;
        HttpURLConnection urlConnection = null;
        isServiceRunning = true;

        try {
            url = new URL(fileUrl);
        } catch (MalformedURLException e) {
            AddLogger.error(TAG, e.toString());
        }

        try {
            urlConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            AddLogger.error(TAG, e.toString());
        }

        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);

        try {
            urlConnection.setRequestMethod("PUT");
        } catch (ProtocolException e) {
            AddLogger.error(TAG, e.toString());
        }

        urlConnection.setAllowUserInteraction(false);
        urlConnection.setInstanceFollowRedirects(true);
        // Content-Type is sent as a single space.
        urlConnection.setRequestProperty(KEY_HEADER_CONTENT_TYPE, " ");
        urlConnection.setRequestProperty("User-Agent", "Android-OS");
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.setRequestProperty("Content-Disposition", "attachment; filename=" + uploadFile.getName());
        // Fixed-length mode streams the body without buffering it and sends this length up front,
        // so exactly the file's length in bytes must be written.
        urlConnection.setFixedLengthStreamingMode(uploadFile.length());

        // Timeouts are in milliseconds: reading 1,000,000 ms is about 16.7 minutes, connecting
        // 1,500,000 ms is 25 minutes.
        urlConnection.setReadTimeout(1000000);
        urlConnection.setConnectTimeout(1500000);

        /**
         * Creating a FileInputStream to upload file
         */
        isServiceRunning = true;

        try (FileInputStream fileInputStream = new FileInputStream(uploadFile)) {

            dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());

            // the file is written in chunks of at most BUFFER_SIZE bytes
            int bytesAvailable = Math.min(fileInputStream.available(), BUFFER_SIZE);
            // A 12 MiB file goes as chunks of 5, 5 and 2 MiB; the buffer keeps the size of the
            // first chunk, and later chunks are never larger.
            byte[] buffer = new byte[bytesAvailable];

            // read the data and write it to OutStream
            int bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);
            while (bytesRead > 0) {
                dataOutputStream.write(buffer, 0, bytesAvailable);
                bytesAvailable = Math.min(fileInputStream.available(), BUFFER_SIZE);
                bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);
            }
        } catch (Exception e) {
            AddLogger.error(TAG, e.getMessage());
            isServiceRunning = false;
            urlConnection.disconnect();
            return;
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.flush();
                } catch (IOException e) {
                    AddLogger.error(TAG, e.toString());
                }
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    AddLogger.error(TAG, e.toString());
                }
            }
        }

        try {
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                long delayTime;
                // Integer division gives whole MiB rounded down: a 150 MiB file waits 120,000 ms
                // (2 minutes), a 99.9 MiB file counts as 99 and waits 30,000 ms.
                long fileSizeInMb = uploadFile.length() / 1024 / 1024;
                if (fileSizeInMb >= 100) {
                    delayTime = 120000;
                } else {
                    delayTime = 30000;
                }
                // Gives the worker thread a looper if it has none; the Handler below is bound to
                // the main looper, so the callback runs on the main thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                // After the delay the record is saved as COMPLETED and the media submission is
                // posted. The flag is cleared as soon as that request is subscribed, not when it
                // answers.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {

                    mediaMetaData.setUploadStatus(UploadStatus.COMPLETED);

                    updateMediaUpload(mediaMetaData);


                    postMediaSubmission();
                    isServiceRunning = false;
                }, delayTime);

            } else {
                AddLogger.error("Upload Error", "===> Failed Upload. error stream ===>" + responseCode);
            }
        } catch (IOException e) {
            isServiceRunning = false;
            AddLogger.error(TAG, e.toString());
        } finally {
            // The connection is always released here; the delayed callback does not use it.
            urlConnection.disconnect();
        }
    }

    protected void uploadMedia() {
        AddLogger.debug("upload ==> ", "upload");
        MediaMetaData nextMediaMetaData = getMediaMetaData();
        // Stops when there is no record or an upload is already running. The flag is set just
        // below. It is cleared in onDestroy, in the delayed video callback, when the video upload
        // or reading its response fails, and when an image upload or a submission call ends.
        if (nextMediaMetaData == null || isServiceRunning) {
            return;
        }
        mediaMetaData = nextMediaMetaData;
        isServiceRunning = true;
        // A record that is already uploaded only resumes its submission: PENDING_POST creates it,
        // PENDING_PUT sends the media id list again. Any other submission status starts no call.
        if (UploadStatus.COMPLETED == mediaMetaData.getUploadStatus()) {
            if (mediaMetaData.getSubmissionStatus() == SubmissionStatus.PENDING_POST) {
                // Audio, video and YouTube go through the media endpoint; image and document go
                // through the document endpoint.
                if (TYPE_AUDIO.equalsIgnoreCase(mediaMetaData.getMediaType()) || TYPE_VIDEO.equalsIgnoreCase(mediaMetaData.getMediaType()) || TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                    postMediaSubmission();
                } else if (TYPE_IMAGE.equalsIgnoreCase(mediaMetaData.getMediaType()) || TYPE_DOCUMENT.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                    postImageSubmission();
                }
            } else if (mediaMetaData.getSubmissionStatus() == SubmissionStatus.PENDING_PUT) {

                // Rebuilds the id list the same way postMediaSubmission does, but title and
                // description are not set on this payload.
                ArrayList<MediaMetaData> completedMediaData = getCompletedMediaData(mediaMetaData.getAssessmentId());
                List<String> medias = new ArrayList<>();
                for (MediaMetaData ithMediaMetaData : completedMediaData) {
                    if (TYPE_AUDIO.equalsIgnoreCase(ithMediaMetaData.getMediaType()) || TYPE_VIDEO.equalsIgnoreCase(ithMediaMetaData.getMediaType()) || TYPE_YOUTUBE.equalsIgnoreCase(ithMediaMetaData.getMediaType())) {
                        medias.add(ithMediaMetaData.getMediaId());
                    }
                }
                String mediaId = mediaMetaData.getMediaId();
                if (!TextUtils.isEmpty(mediaId)) {
                    medias.add(mediaId);
                }
                String[] mediaArray = new String[medias.size()];
                mediaArray = medias.toArray(mediaArray);
                PostSubmission postSubmission = new PostSubmission();
                postSubmission.setAssignmentId(mediaMetaData.getAssessmentId());
                postSubmission.setMediaId(mediaArray);
                postSubmission.setStudentId(mediaMetaData.getUserId());
                postSubmission.setSubmissionId(mediaMetaData.getSubmissionId());
                postSubmission.setSectionId(mediaMetaData.getCourseId());
                postSubmission.setDelete(false);
                // YouTube is submitted at once; uploaded files wait in getMediaStatus for
                // transcoding to complete.
                if (TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                    updateSubmission(postSubmission);
                } else {
                    getMediaStatus(postSubmission);
                }
            }

        } else if (!mediaMetaData.isFileDeleted() && (TYPE_VIDEO.equalsIgnoreCase(mediaMetaData.getMediaType()) || TYPE_AUDIO.equalsIgnoreCase(mediaMetaData.getMediaType()))) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this, AssessmentManager.getInstance().getDeviceId())
                    .setSmallIcon(android.R.drawable.stat_sys_upload)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.video_upload_state))
                    .setAutoCancel(true);

            uploadVideoToServer();
        } else if (new File(mediaMetaData.getPath()).exists() && !mediaMetaData.isFileDeleted() && mediaMetaData.getMediaType().equalsIgnoreCase("IMAGE") && UploadStatus.COMPLETED != mediaMetaData.getUploadStatus() && UploadStatus.INPROGRESS != mediaMetaData.getUploadStatus()) {
            startImageUpload();
        } else if (new File(mediaMetaData.getPath()).exists() && !mediaMetaData.isFileDeleted() && mediaMetaData.getMediaType().equalsIgnoreCase("DOCUMENT") && UploadStatus.COMPLETED != mediaMetaData.getUploadStatus() && UploadStatus.INPROGRESS != mediaMetaData.getUploadStatus()) {
            startImageUpload();
        } else {
            isServiceRunning = false;
        }
    }

    /**
     * Reads the field when called, so a callback sees whichever record is current when it runs.
     */
    static MediaMetaData getMediaMetaDataOf(UploadService service) {
        return service.mediaMetaData;
    }

    /**
     * Supplies the next record to process; null makes uploadMedia return without doing anything.
     */
    public abstract MediaMetaData getMediaMetaData();

    /**
     * Called with the current record's assessment id; only audio, video and YouTube entries of the
     * result add their media ids to a submission.
     */
    public abstract ArrayList<MediaMetaData> getCompletedMediaData(String sessionId);

    /**
     * Called on every status change so that a later run can resume the record from the stored
     * state.
     */
    public abstract void updateMediaUpload(MediaMetaData mediaMetaData);

    /**
     * Called once the record's submission status is COMPLETED, right before the sticky event is
     * posted.
     */
    public abstract void uploadCompleted(MediaMetaData mediaMetaData);
}
