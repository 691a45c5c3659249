/*
 * Holds the fields of one submission behind plain getters and setters; nothing is checked or
 * derived, so each value reads back exactly as it was set, and an unset field stays at its
 * default.
 */
package com.dratetia.assessment.mediashare.service.models;

/**
 * A media share submission as posted or updated: the assignment, the section and student, its text, privacy and the ids of its media.
 */
public class PostSubmission {
    private String submissionId;
    private String assignmentId;
    private String sectionId;
    private String studentId;
    private String title;
    private String description;
    private String privacyOption;
    /**
     * Boxed Boolean, so delete can stay null when never set, unlike submitted below, which starts
     * as false.
     */
    private Boolean delete;
    /**
     * One entry per media id of the submission; the array is null until setMediaId is called.
     */
    private String[] mediaId;
    private boolean submitted;

    public String getSubmissionId() {
        return submissionId;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrivacyOption() {
        return privacyOption;
    }

    public void setPrivacyOption(String privacyOption) {
        this.privacyOption = privacyOption;
    }

    public Boolean getDelete() {
        return delete;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public String[] getMediaId() {
        return mediaId;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show in this submission too.
     */
    public void setMediaId(String[] mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * submitted is primitive, so there is no unset state: a submission never marked reads as not
     * submitted.
     */
    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }
}
