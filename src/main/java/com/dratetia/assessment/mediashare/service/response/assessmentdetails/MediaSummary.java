/*
 * Builds and carries the media record of a media-share submission. Most fields are set through
 * setters before the object is serialized, and several (subtype, origin, transcode status, file
 * name, log user, upload flag, metadata) have setters only, so they are written out but never read
 * back here. updatedMediaSummary fills one from a display item for an edit, and its URLs go into a
 * nested MediaDetails.
 */
package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

import com.dratetia.assessment.mediashare.service.response.submissions.Metadata;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;

import java.util.List;

/**
 * One media item of a media-share assignment: what a student submits (upload, YouTube link) or
 * edits, and what the assignment details list under "media". Gson maps the fields by their names.
 */
public class MediaSummary {

    private String assignmentId;
    private String mediaTitle;
    private String mediaDescription;
    private String mediaType;
    private String mediaSubType;
    private String mediaOrigin;
    private String sectionId;
    private String userId;
    private TranscodeStatus transcodeStatus;
    private String transcodeRefId;
    private MediaDetails mediaDetails;
    private String originalFileName;
    private String logUserId;
    /**
     * Primitive, so it is false until setStartUploading is called.
     */
    private boolean startUploading;
    private Metadata metadata;

    /**
     * The summary sent when a submitted audio, video or YouTube item is edited: the new title and
     * description, and the type, transcode reference and URLs of the item's first media.
     */
    public static MediaSummary updatedMediaSummary(SingleDisplayItem displayItem, String title, String description,
                                                   String sectionId, String mediaOrigin) {
        // Only title, description, section and origin come from the arguments; the rest stay at
        // their defaults unless the first media item below fills them.
        MediaSummary summary = new MediaSummary();
        summary.setMediaTitle(title);
        summary.setMediaDescription(description);
        summary.setSectionId(sectionId);
        summary.setMediaOrigin(mediaOrigin);
        MediaDetails details = new MediaDetails();
        List<AssessmentData> data = displayItem.assessmentDataList;
        // Guards each step down to the first media item: a null or empty data list, or a first
        // entry with null or empty media items, skips the copy, leaving mediaType and
        // transcodeRefId null and every URL in details null.
        if (data != null && !data.isEmpty() && data.get(0).getMediaItems() != null && !data.get(0).getMediaItems().isEmpty()) {
            // Only the first media item of the first data entry is used; with two items, say, the
            // second is ignored.
            MediaItem item = data.get(0).getMediaItems().get(0);
            summary.setMediaType(item.getType());
            summary.setTranscodeRefId(item.getTransCodeRefId());
            // The item's source serves as both the original and the data URL, so the two always
            // match in a summary built here.
            details.setOrginalUrl(item.getSource());
            details.setDataUrl(item.getSource());
            details.setThumbnailUrl(item.getThumbnail());
            details.setDownloadUrl(item.getDownloadUrl());
        }
        // details is attached even when the guard skipped the copy, so getMediaDetails never
        // returns null for a summary built here.
        summary.setMediaDetails(details);
        return summary;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public String getMediaDescription() {
        return mediaDescription;
    }

    public void setMediaDescription(String mediaDescription) {
        this.mediaDescription = mediaDescription;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaSubType(String mediaSubType) {
        this.mediaSubType = mediaSubType;
    }

    public void setMediaOrigin(String mediaOrigin) {
        this.mediaOrigin = mediaOrigin;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTranscodeStatus(TranscodeStatus transcodeStatus) {
        this.transcodeStatus = transcodeStatus;
    }

    public void setTranscodeRefId(String transcodeRefId) {
        this.transcodeRefId = transcodeRefId;
    }

    public MediaDetails getMediaDetails() {
        return mediaDetails;
    }

    public void setMediaDetails(MediaDetails mediaDetails) {
        this.mediaDetails = mediaDetails;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public void setLogUserId(String logUserId) {
        this.logUserId = logUserId;
    }

    public void setStartUploading(boolean startUploading) {
        this.startUploading = startUploading;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }
}
