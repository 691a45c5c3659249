package com.melvivik.android.gutenberg.handlers;

/**
 * Hears when reading reaches a section of a page and when it leaves it.
 */
public interface PageSectionHandler {
    void onPageSectionReached(String sectionId);

    void onPageSectionDeparted(String pageId);
}
