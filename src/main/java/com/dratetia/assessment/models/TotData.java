package com.dratetia.assessment.models;

/**
 * One time-on-task report for an assessment item: the course (or book) and its status, the
 * assessment and the activity shown, and for feedback events when the answer was last submitted.
 */
public class TotData {
    private String courseId;
    private String bookStatus;
    private String assessmentId;
    private String activityId;
    private String feedbackTimeStamp;

    public static TotData createTotData(String courseId, String bookStatus, String assessmentId, String activityId) {
        TotData totData = new TotData();
        totData.courseId = courseId;
        totData.bookStatus = bookStatus;
        totData.assessmentId = assessmentId;
        totData.activityId = activityId;
        return totData;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getFeedbackTimeStamp() {
        return feedbackTimeStamp;
    }

    public void setFeedbackTimeStamp(String feedbackTimeStamp) {
        this.feedbackTimeStamp = feedbackTimeStamp;
    }
}
