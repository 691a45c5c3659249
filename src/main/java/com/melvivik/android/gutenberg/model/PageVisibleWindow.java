package com.melvivik.android.gutenberg.model;

/**
 * The part of a page that is on screen: the page, the scrolled fractions of its top and bottom
 * edges (0 to 1), and a description of what is shown (used as a bookmark's title).
 */
public class PageVisibleWindow {

    public Page page;
    public float startPercentage;
    public float endPercentage;
    public String description;

    /** Forgets the page and its window, before it is filled for another page. */
    public void clear() {
        page = null;
        startPercentage = 0f;
        endPercentage = 0f;
        description = null;
    }
}
