/*
 * Reports, for each of audio, document, image and video, a pair of flags: whether the student may
 * upload that kind and whether an upload of it is required.
 */
package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * Which kinds of media a student may, and must, upload to a media-share assignment.
 */
public class SubmissionOption {

    /**
     * Boxed, so each flag can be null; the getters return it as is, and unboxing a null one to
     * boolean throws NullPointerException.
     */
    private Boolean studentAllowedUploadAudio;
    private Boolean studentAllowedUploadAudioRequired;
    private Boolean studentAllowedUploadDocument;
    private Boolean studentAllowedUploadDocumentRequired;
    private Boolean studentAllowedUploadImage;
    private Boolean studentAllowedUploadImageRequired;
    private Boolean studentAllowedUploadVideo;
    private Boolean studentAllowedUploadVideoRequired;

    public Boolean getStudentAllowedUploadAudio() {
        return studentAllowedUploadAudio;
    }

    public Boolean getStudentAllowedUploadAudioRequired() {
        return studentAllowedUploadAudioRequired;
    }

    public Boolean getStudentAllowedUploadDocument() {
        return studentAllowedUploadDocument;
    }

    public Boolean getStudentAllowedUploadDocumentRequired() {
        return studentAllowedUploadDocumentRequired;
    }

    public Boolean getStudentAllowedUploadImage() {
        return studentAllowedUploadImage;
    }

    public Boolean getStudentAllowedUploadImageRequired() {
        return studentAllowedUploadImageRequired;
    }

    public Boolean getStudentAllowedUploadVideo() {
        return studentAllowedUploadVideo;
    }

    /**
     * Required flags are kept apart from allowed flags; nothing here ties them, so a required flag
     * can be true while its allowed flag is false or null.
     */
    public Boolean getStudentAllowedUploadVideoRequired() {
        return studentAllowedUploadVideoRequired;
    }
}
