package com.dratetia.assessment.revelassessment.model.quiz;

/**
 * The quiz service's answer to a submitted activity: its status (correctness and the last
 * submission), the answer key once it may be shown, and the feedback text.
 */
public class Response {
    public String answerKey;
    public QuizStatus status;
    public String feedback;
}
