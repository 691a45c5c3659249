/*
 * Wraps a YouTube item list and reads title, description and thumbnail from the first item's
 * snippet. With no items it falls back to an empty string, or to null for the thumbnail.
 */
package com.dratetia.assessment.mediashare.service.response.youtube;

import java.util.ArrayList;

import app.assessment2.AddLogger;

public class YouTube {

    public ArrayList<Item> items;

    public boolean isYoutubeItemEmpty() {
        return items == null || items.isEmpty();
    }

    public Snippet getSnippet() {
        return isYoutubeItemEmpty() ? null : items.get(0).snippet;
    }

    public String getDescription() {
        return getSnippet() != null ? getSnippet().description : "";
    }

    public String getTitle() {
        return getSnippet() != null ? getSnippet().title : "";
    }

    public String getThumbnailUrl() {
        String url = null;
        // A null at any link of snippet, thumbnails, high or url throws here; the exception is
        // logged under this class name and null is returned.
        try {
            url = getSnippet().thumbnails.high.url;
        } catch (Exception e) {
            AddLogger.error(YouTube.class.getSimpleName(), e.toString());
            url = null;
        }
        return url;
    }
}
