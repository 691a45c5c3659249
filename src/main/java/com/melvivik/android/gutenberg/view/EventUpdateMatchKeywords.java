package com.melvivik.android.gutenberg.view;

/**
 * Posted on SDKBus when the search keywords changed, so that the page with this id marks the
 * matches again.
 */
public class EventUpdateMatchKeywords {
    public final String pageId;

    public EventUpdateMatchKeywords(String pageId) {
        this.pageId = pageId;
    }
}
