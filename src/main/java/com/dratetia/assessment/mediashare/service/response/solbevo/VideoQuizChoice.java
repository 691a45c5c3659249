/*
 * Gson model for one answer choice of a video quiz question: its display order, whether it is
 * correct, whether the student picked it, and feedback for that choice.
 */
package com.dratetia.assessment.mediashare.service.response.solbevo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Choice for a video quiz question
 */
public class VideoQuizChoice {

    public int order;

    public String answerId;

    public String title;

    @SerializedName("correctAnswer")
    public boolean isCorrectAnswer;

    @SerializedName("studentAnswered")
    public boolean isStudentAnswered;

    public ArrayList<VideoQuizFeedback> feedback;
}
