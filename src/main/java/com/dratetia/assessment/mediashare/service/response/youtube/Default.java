package com.dratetia.assessment.mediashare.service.response.youtube;

/**
 * One size of a YouTube video's thumbnail.
 */
public class Default {
    public String url;
}
