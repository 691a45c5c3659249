package com.dratetia.assessment.mediashare.service.response.youtube;

/**
 * A YouTube video's title, description and thumbnails.
 */
public class Snippet {
    public String title;
    public String description;
    public Thumbnails thumbnails;
}
