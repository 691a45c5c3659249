/*
 * Holds one submission's identifiers, the student's name, its title and description, its submitted
 * state and its media entries. Every accessor passes values straight through, so unset object
 * fields stay null and the flag stays false.
 */
package com.dratetia.assessment.mediashare.service.response.submissions;

import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaEntry;

import java.util.List;

/**
 * One student's submission to a media share assignment, with the media entries it holds.
 */
public class Submission {
    private String submissionId;
    private String assignmentId;
    private String studentId;
    private String firstName;
    private String lastName;
    private String groupId;
    private String title;
    private String description;
    /**
     * This is a primitive, so an absent value reads as false and cannot be told apart from an
     * explicit false; its getter is named isSubmitted.
     */
    private boolean submitted;
    /**
     * Kept as a raw string. Nothing here parses it or ties it to the submitted flag, so either can
     * be set without the other.
     */
    private String submittedOn;
    /**
     * The setter stores the caller's list itself and the getter returns that same list, so later
     * changes to it on either side show up here. It is null until set.
     */
    private List<MediaEntry> mediaEntries;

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

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public String getSubmittedOn() {
        return submittedOn;
    }

    public void setSubmittedOn(String submittedOn) {
        this.submittedOn = submittedOn;
    }

    public List<MediaEntry> getMediaEntries() {
        return mediaEntries;
    }

    public void setMediaEntries(List<MediaEntry> mediaEntries) {
        this.mediaEntries = mediaEntries;
    }
}
