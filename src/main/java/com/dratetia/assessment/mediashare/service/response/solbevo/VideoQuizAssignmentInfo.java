/*
 * Gson model for one video quiz assignment, with its dates kept as strings, its consumer, course
 * and section ids, its rubric flags and its attached media summaries. Fields without annotations
 * bind to JSON keys of the same name.
 */
package com.dratetia.assessment.mediashare.service.response.solbevo;

import com.google.gson.annotations.SerializedName;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;

import java.util.ArrayList;

/**
 * This object contains Video Quiz Assignment Info from the API response
 */
public class VideoQuizAssignmentInfo {

    @SerializedName("media")
    public ArrayList<MediaSummary> medias;

    public String assignmentId;

    public String activityId;

    public String title;

    public String description;

    public String startDate;

    public String endDate;

    public String assignmentType;

    public String submissionType;

    public String consumerId;

    public String courseId;

    public String sectionId;

    /**
     * rubricScore and isRubricScore bind to two separate JSON keys.
     */
    public boolean rubricScore;

    public boolean isRubricScore;

    public String learningObjectives;

    public boolean systemRubric;
}
