/*
 * Gson model for a student's state in one video quiz: its questions, the submission flag, media
 * location fields, the last question and cue point reached, and the grade. The JSON key submitted
 * fills isSubmitted.
 */
package com.dratetia.assessment.mediashare.service.response.solbevo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This object contains Video Quiz Details from the API response
 */
public class VideoQuizDetails {

    public String assignmentId;

    public ArrayList<VideoQuizQuestion> questions;

    @SerializedName("submitted")
    public boolean isSubmitted;

    public String transcodeRefId;

    public String dataUrl;

    public String mediaOrigin;

    public String userId;

    public String mediaType;

    public String answeredId;

    public String lastHitQuestionId;

    public int lastHitCuepoint;

    public String thumbnailUrl;

    public VideoQuizGrade grade;
}
