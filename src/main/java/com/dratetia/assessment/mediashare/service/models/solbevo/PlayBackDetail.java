package com.dratetia.assessment.mediashare.service.models.solbevo;

/**
 * The video quiz question a student last viewed, and the cue point (seconds into the video) it
 * stands at.
 */
public class PlayBackDetail {
    public String questionId;
    public int cuepoint;
}
