package com.dratetia.assessment.mediashare.service.response.youtube;

/**
 * One video of a YouTube videos answer.
 */
public class Item {
    public Snippet snippet;
}
