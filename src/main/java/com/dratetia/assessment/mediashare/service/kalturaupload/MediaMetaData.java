/*
 * Holds the identifying, descriptive and progress data for one media upload tied to an assessment
 * submission, and can be written to and rebuilt from an Android Parcel. Two factory methods build
 * a starting record from a media summary and an assessment. Both stamp the logged-in user id, a
 * zero uploaded size, upload status STARTED and submission status PENDING_POST, and the video
 * factory also sets the transcode fields. Both statuses are kept as enum ordinals in int fields,
 * which the getters and setters convert. writeToParcel and the Parcel constructor must visit the
 * fields in one shared order.
 */
package com.dratetia.assessment.mediashare.service.kalturaupload;

import android.os.Parcel;
import android.os.Parcelable;

import app.di.AssessmentManager;

import com.dratetia.assessment.mediashare.service.kaltura.KalturaSessionInfo;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.models.MediaShareAssessment;

public class MediaMetaData implements Parcelable {
    /**
     * Boxed so it can be null; the factories start it at zero, and it crosses the Parcel with
     * writeValue and readValue so a null survives.
     */
    private Long uploadedFileSize;
    private String mediaTitle;
    private String mediaDescription;
    private String mediaType;
    private String courseId;
    private String assessmentId;
    private String mediaId;
    private String userId;
    private String submissionId;
    private String assignmentId;

    private String assignmentTitle;

    //Kaltura specific data
    private String uploadToken;
    private String activeSession;
    private String transcoderefId;
    private String transcodeStatus;
    private String dataUrl;
    private String downloadUrl;
    private String thumbnailUrl;


    private String signedUrl;
    private String signedFileName;

    //Common data
    private boolean isFileDeleted;
    /**
     * Ordinal of UploadStatus, not the enum itself; the default of 0 reads back as STARTED.
     */
    private int uploadStatus;
    /**
     * Ordinal of SubmissionStatus; the default of 0 reads back as PENDING_POST.
     */
    private int submissionStatus;
    private String mediaSubType;
    private String mobileStreamingUrl;

    //Type of origin for the media
    private String mediaOrigin;


    private String path;

    /**
     * The constant order is part of the stored data, because ordinals are kept in uploadStatus and
     * parceled as ints. Inserting a constant before FAILED would turn a stored 3 into the new
     * constant.
     */
    public enum UploadStatus{
        STARTED,
        INPROGRESS,
        COMPLETED,
        FAILED
    }

    /**
     * As with UploadStatus, ordinals are stored, so reordering or inserting constants changes the
     * meaning of values already held or parceled.
     */
    public enum SubmissionStatus {
        PENDING_POST,
        PENDING_PUT,
        COMPLETED
    }

    /**
     * Leaves every String null, isFileDeleted false and both status ints at 0, so getUploadStatus
     * gives STARTED and getSubmissionStatus gives PENDING_POST without any setter call.
     */
    public MediaMetaData() {
    }

    /**
     * Title, description and type come from the summary; ids and the assignment title come from
     * the assessment, with the title read through getAssessmentTitle. The user id is read from the
     * AssessmentManager instance at call time, and the transcode fields stay null.
     */
    public static MediaMetaData createImageMetaData(MediaSummary mediaSummary, MediaShareAssessment mediaShareAssessment, String filePath, String signedUrl, String signedFileName, String mediaSubType) {
        MediaMetaData mediaMetaData = new MediaMetaData();
        mediaMetaData.setMediaTitle(mediaSummary.getMediaTitle());
        mediaMetaData.setMediaDescription(mediaSummary.getMediaDescription());
        mediaMetaData.setMediaType(mediaSummary.getMediaType());
        mediaMetaData.setSubmissionId(mediaShareAssessment.getSubmissionId());
        mediaMetaData.setCourseId(mediaShareAssessment.getCourseId());
        mediaMetaData.setMediaId(mediaShareAssessment.getMediaId());
        mediaMetaData.setAssessmentId(mediaShareAssessment.getAssessmentId());
        mediaMetaData.setUserId(AssessmentManager.getInstance().getLoggedInUserId());
        mediaMetaData.setPath(filePath);
        mediaMetaData.setSignedUrl(signedUrl);
        mediaMetaData.setSignedFileName(signedFileName);
        // Starts the counted size at zero rather than null, so readers see a number before any
        // bytes are recorded.
        mediaMetaData.uploadedFileSize = 0l;
        mediaMetaData.isFileDeleted = false;
        mediaMetaData.setUploadStatus(UploadStatus.STARTED);
        mediaMetaData.setSubmissionStatus(SubmissionStatus.PENDING_POST);
        mediaMetaData.setAssignmentId(mediaShareAssessment.getAssignmentId());
        mediaMetaData.setAssignmentTitle(mediaShareAssessment.getAssessmentTitle());
        mediaMetaData.setMediaSubType(mediaSubType);
        return mediaMetaData;
    }

    /**
     * Fills the same fields as createImageMetaData and adds a transcode status and reference id.
     * The parameter order differs from the image factory, with mediaSubType before signedUrl and
     * signedFileName, so positional callers must follow this signature.
     */
    public static MediaMetaData createVideoMetaData(MediaSummary mediaSummary, MediaShareAssessment mediaShareAssessment, KalturaSessionInfo kalturaSessionInfo, String filePath,
                                                    String mediaSubType, String signedUrl, String signedFileName, String refId) {
        MediaMetaData mediaMetaData = new MediaMetaData();
        mediaMetaData.setMediaTitle(mediaSummary.getMediaTitle());
        mediaMetaData.setMediaDescription(mediaSummary.getMediaDescription());
        mediaMetaData.setMediaType(mediaSummary.getMediaType());
        mediaMetaData.setSubmissionId(mediaShareAssessment.getSubmissionId());
        mediaMetaData.setCourseId(mediaShareAssessment.getCourseId());
        mediaMetaData.setMediaId(mediaShareAssessment.getMediaId());
        mediaMetaData.setAssessmentId(mediaShareAssessment.getAssessmentId());
        mediaMetaData.setUserId(AssessmentManager.getInstance().getLoggedInUserId());
        mediaMetaData.setPath(filePath);
        // transcodeStatus is a free-form String rather than an enum, so this literal is the only
        // starting value and any later string is accepted.
        mediaMetaData.setTranscodeStatus("UPLOADING");
        mediaMetaData.setTranscoderefId(refId);
        mediaMetaData.uploadedFileSize = 0l;
        mediaMetaData.isFileDeleted = false;
        mediaMetaData.setUploadStatus(UploadStatus.STARTED);
        mediaMetaData.setSubmissionStatus(SubmissionStatus.PENDING_POST);
        mediaMetaData.setAssignmentId(mediaShareAssessment.getAssignmentId());
        mediaMetaData.setAssignmentTitle(mediaShareAssessment.getAssessmentTitle());
        mediaMetaData.setMediaSubType(mediaSubType);
        mediaMetaData.setSignedUrl(signedUrl);
        mediaMetaData.setSignedFileName(signedFileName);

        // return media data.
        return mediaMetaData;
    }

    public String getActiveSession() {
        return activeSession;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getAssignmentTitle() {
        return assignmentTitle;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMediaDescription() {
        return mediaDescription;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaOrigin() {
        return mediaOrigin;
    }

    public String getMediaSubType() {
        return mediaSubType;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMobileStreamingUrl() {
        return mobileStreamingUrl;
    }

    public String getPath() {
        return path;
    }

    public String getSignedFileName() {
        return signedFileName;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    public SubmissionStatus getSubmissionStatus() {
        // Indexes values() with the stored int, so any value outside 0..2 throws
        // ArrayIndexOutOfBoundsException; for example, 1 gives PENDING_PUT.
        return SubmissionStatus.values()[submissionStatus];
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTranscodeStatus() {
        return transcodeStatus;
    }

    public String getTranscoderefId() {
        return transcoderefId;
    }

    public UploadStatus getUploadStatus() {
        // Same lookup over four constants: 0..3 is valid, so 3 gives FAILED and 4 would throw
        // ArrayIndexOutOfBoundsException.
        return UploadStatus.values()[uploadStatus];
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public Long getUploadedFileSize() {
        return uploadedFileSize;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFileDeleted() {
        return isFileDeleted;
    }

    public void setActiveSession(String activeSession) {
        this.activeSession = activeSession;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public void setAssignmentId(final String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public void setAssignmentTitle(final String assignmentTitle) {
        this.assignmentTitle = assignmentTitle;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileDeleted(boolean isFileDeleted) {
        // Intentionally a no-op; the flag is not updated.
    }

    public void setMediaDescription(String mediaDescription) {
        this.mediaDescription = mediaDescription;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaOrigin(final String mediaOrigin) {
        this.mediaOrigin = mediaOrigin;
    }

    public void setMediaSubType(String mediaSubType) {
        this.mediaSubType = mediaSubType;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMobileStreamingUrl(final String mobileStreamingUrl) {
        this.mobileStreamingUrl = mobileStreamingUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSignedFileName(String signedFileName) {
        this.signedFileName = signedFileName;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    public void setSubmissionStatus(SubmissionStatus submissionStatus) {
        // Stores only the ordinal; passing null throws NullPointerException at ordinal().
        this.submissionStatus = submissionStatus.ordinal();
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTranscodeStatus(String transcodeStatus) {
        this.transcodeStatus = transcodeStatus;
    }

    public void setTranscoderefId(String transcoderefId) {
        this.transcoderefId = transcoderefId;
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        // Stores only the ordinal, for example COMPLETED as 2; a null argument throws
        // NullPointerException.
        this.uploadStatus = uploadStatus.ordinal();
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setUploadedFileSize(Long uploadedFileSize) {
        this.uploadedFileSize = uploadedFileSize;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

     /* **********************************
    * Methods of Parcelable implementation starts here
    * **********************************/

    /**
     * Creates instances from a Parcel; Parcelable requires a field named CREATOR.
     */
    public static final Creator<MediaMetaData> CREATOR = new Creator<MediaMetaData>() {
        // Delegates to the protected Parcel constructor, which reads the fields back in write
        // order.
        @Override
        public MediaMetaData createFromParcel(final Parcel in) {
            return new MediaMetaData(in);
        }

        // Used by the framework to size arrays when unparceling; the slots start null.
        @Override
        public MediaMetaData[] newArray(final int size) {
            return new MediaMetaData[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Each write here is paired one to one with a read in the Parcel constructor. Adding, removing
     * or moving a field means changing both in the same position, or every later field is read
     * into the wrong slot.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mediaTitle);
        dest.writeString(mediaDescription);
        dest.writeString(courseId);
        dest.writeString(assessmentId);
        dest.writeString(mediaId);
        dest.writeString(userId);
        dest.writeString(submissionId);
        dest.writeString(path);
        dest.writeString(activeSession);
        dest.writeString(uploadToken);
        dest.writeString(dataUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(downloadUrl);
        dest.writeString(transcodeStatus);
        dest.writeString(transcoderefId);
        // The boolean goes as one byte, 1 or 0, and the constructor decodes it with != 0.
        dest.writeByte((byte) (isFileDeleted ? 1 : 0));
        dest.writeString(mediaType);
        dest.writeString(signedUrl);
        dest.writeString(signedFileName);
        // Both statuses go as raw ordinals, so the receiver depends on the same enum constant
        // order.
        dest.writeInt(uploadStatus);
        dest.writeInt(submissionStatus);
        dest.writeString(assignmentId);
        dest.writeString(assignmentTitle);
        dest.writeString(mediaSubType);
        dest.writeString(mediaOrigin);
        dest.writeString(mobileStreamingUrl);
        // writeValue writes a type tag before the value, which lets a null Long round-trip where
        // writeLong could not.
        dest.writeValue(uploadedFileSize);
    }

    /**
     * Must read in exactly the order of writeToParcel: mediaTitle first and uploadedFileSize last,
     * with the boolean as a byte and both statuses as ints.
     */
    protected MediaMetaData(final Parcel in) {
        mediaTitle = in.readString();
        mediaDescription = in.readString();
        courseId = in.readString();
        assessmentId = in.readString();
        mediaId = in.readString();
        userId = in.readString();
        submissionId = in.readString();
        path = in.readString();
        activeSession = in.readString();
        uploadToken = in.readString();
        dataUrl = in.readString();
        thumbnailUrl = in.readString();
        downloadUrl = in.readString();
        transcodeStatus = in.readString();
        transcoderefId = in.readString();
        isFileDeleted = in.readByte() != 0;
        this.mediaType = in.readString();
        this.signedUrl = in.readString();
        this.signedFileName = in.readString();
        this.uploadStatus = in.readInt();
        this.submissionStatus = in.readInt();
        this.assignmentId = in.readString();
        this.assignmentTitle = in.readString();
        this.mediaSubType = in.readString();
        this.mediaOrigin = in.readString();
        this.mobileStreamingUrl = in.readString();
        // readValue returns the tagged value, so this is either a Long or null, matching what
        // writeValue stored.
        this.uploadedFileSize = (Long) in.readValue(Long.class.getClassLoader());
    }
}
