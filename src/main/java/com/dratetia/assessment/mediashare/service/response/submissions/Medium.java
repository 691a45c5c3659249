/*
 * Groups one medium's ids, origin, transcoding reference and state, and its URLs behind plain
 * getters and setters. Fields left unset stay null, and nothing is validated.
 */
package com.dratetia.assessment.mediashare.service.response.submissions;

import com.dratetia.assessment.mediashare.service.response.assessmentdetails.TranscodeStatus;

/**
 * An audio, video or YouTube medium of a media share submission, with its playback URLs and transcoding state.
 */
public class Medium {
    private String mediaId;
    private String userId;
    private String sectionId;
    private String mediaOrigin;
    /**
     * transcodeRefId and transcodeStatus are set separately, and nothing keeps them in step.
     */
    private String transcodeRefId;
    /**
     * The state is a nested object, so readers must null-check both it and its status string.
     */
    private TranscodeStatus transcodeStatus;
    /**
     * Getters hand back the stored objects themselves, not copies, so changes made through a
     * returned TranscodeStatus or MediaUrl show up in this Medium.
     */
    private MediaUrl mediaUrl;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getMediaOrigin() {
        return mediaOrigin;
    }

    public void setMediaOrigin(String mediaOrigin) {
        this.mediaOrigin = mediaOrigin;
    }

    public String getTranscodeRefId() {
        return transcodeRefId;
    }

    public void setTranscodeRefId(String transcodeRefId) {
        this.transcodeRefId = transcodeRefId;
    }

    public TranscodeStatus getTranscodeStatus() {
        return transcodeStatus;
    }

    public void setTranscodeStatus(TranscodeStatus transcodeStatus) {
        this.transcodeStatus = transcodeStatus;
    }

    public MediaUrl getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(MediaUrl mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
