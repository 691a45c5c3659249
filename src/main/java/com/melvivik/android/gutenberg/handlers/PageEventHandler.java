package com.melvivik.android.gutenberg.handlers;

import com.melvivik.android.gutenberg.model.Page;

/**
 * Events a page view sends to the container that holds it.
 */
public interface PageEventHandler {
    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

    void onPageLoaded(Page page, int pageViewIndex, boolean completed);
}
