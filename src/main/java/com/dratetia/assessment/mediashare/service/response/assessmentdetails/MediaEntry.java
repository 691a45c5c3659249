/*
 * Read-only view of one media entry: every field has a getter and none has a setter, so its values
 * can only come from deserialization, and each getter returns its field unchanged, null when the
 * entry lacked it.
 */
package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * One media item listed in a media-share assignment or submission: what it is, where its files
 * are, and how far its processing has got. Gson maps the fields by their names.
 */
public class MediaEntry {

    private String mediaId;
    private String mediaType;
    private String mediaOrigin;
    private String contentType;
    private String contextType;
    private String title;
    private String description;
    private String status;
    private String transcodeRefId;
    /**
     * Field names are the JSON keys, so orginalUrl must keep this spelling for its value to be
     * filled.
     */
    private String orginalUrl;
    private String downloadUrl;
    private String dataUrl;
    private String thumbnailUrl;
    private String mobileStreamingUrl;
    /**
     * Kept as a String, as are status and mediaType, so callers parse or compare the text
     * themselves; a null count means the key was absent.
     */
    private String noOfComments;

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaOrigin() {
        return mediaOrigin;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContextType() {
        return contextType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getTranscodeRefId() {
        return transcodeRefId;
    }

    public String getOrginalUrl() {
        return orginalUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getMobileStreamingUrl() {
        return mobileStreamingUrl;
    }

    public String getNoOfComments() {
        return noOfComments;
    }
}
