package com.melvivik.android.gutenberg.handlers;

import com.melvivik.android.gutenberg.model.Page;

/**
 * Hears when a page view starts loading a page and when it has loaded it.
 */
public interface PageLoadingStateListener {
    /** @param operation the navigation cause (BookController.*_NAV) or redirection type */
    void onStartLoadingPage(Page page, int operation);

    /** @param completed false while a spread is still partly loading */
    void onPageLoaded(Page page, int pageViewIndex, boolean completed);
}
