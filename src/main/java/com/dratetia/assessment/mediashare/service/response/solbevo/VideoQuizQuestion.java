/*
 * Gson model for one video quiz question with its cue point, choices and points.
 */
package com.dratetia.assessment.mediashare.service.response.solbevo;

import java.util.ArrayList;

/**
 * Question of a video quiz
 */
public class VideoQuizQuestion {

    public int order;

    public String questionId;

    public String title;

    public int cuepoint;

    public ArrayList<VideoQuizChoice> answers;

    public float points;

    public String type;

    /**
     * Boxed, so a missing attempts key stays null rather than 0.
     */
    public Integer attempts;

    public boolean answered;
}
