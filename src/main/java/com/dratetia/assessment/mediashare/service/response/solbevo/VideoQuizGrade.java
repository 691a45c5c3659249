package com.dratetia.assessment.mediashare.service.response.solbevo;

/**
 * The body sent when a video quiz is submitted for grading, and the answer that comes back.
 */
public class VideoQuizGrade {
}
