package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

import java.util.ArrayList;

/**
 * A media-share (or video quiz) assignment as the current student sees it: its details, its
 * submission rules, whether and what the student submitted. Gson maps the fields by their names.
 */
public class MediaShareAssignmentStatus {

    private String assignmentId;
    private String title;
    private String description;
    private String startDate;
    private String submittedID;
    private String assignmentStatus;
    private String assignmentSubType;
    private String currentUserSubmitted;
    private ArrayList<MediaEntry> mediaEntries;
    private QuizPollOption quizPollOption;
    private SubmissionOption submissionOption;
    private CollaborationOption collaborationOption;

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSubmittedID() {
        return submittedID;
    }

    public String getAssignmentStatus() {
        return assignmentStatus;
    }

    public String getAssignmentSubType() {
        return assignmentSubType;
    }

    public String getCurrentUserSubmitted() {
        return currentUserSubmitted;
    }

    public ArrayList<MediaEntry> getMediaEntries() {
        return mediaEntries;
    }

    public QuizPollOption getQuizPollOption() {
        return quizPollOption;
    }

    public SubmissionOption getSubmissionOption() {
        return submissionOption;
    }

    public CollaborationOption getCollaborationOption() {
        return collaborationOption;
    }

    /** How students work together on the assignment. */
    public static class CollaborationOption {
        private Boolean enablePeerReviewRubric;

        public Boolean getEnablePeerReviewRubric() {
            return enablePeerReviewRubric;
        }
    }
}
