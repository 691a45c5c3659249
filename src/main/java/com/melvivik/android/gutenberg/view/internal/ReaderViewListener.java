/*
 * Callbacks a reader view raises to its host: page changes, scroll position and direction, clicks,
 * vertical and zoom scale changes, and requests for data the host supplies.
 */
package com.melvivik.android.gutenberg.view.internal;

import com.melvivik.android.gutenberg.model.Page;
import com.dratetia.ada.glossary.model.GlossaryItem;

import java.util.ArrayList;

import app.highlight2.PageDecryptionListener;
import app.highlight2.ReadAlongDataHandler;

public interface ReaderViewListener {
    /**
     * Unlike getGlossaryItems, which returns its list, this and getReadAlongData return nothing
     * and take a listener or handler instead.
     */
    void getDecryptedPageUrl(String url, PageDecryptionListener pageDecryptionListener);
    void onPageChanged(Page page);
    void onPageScrollChanged(Page page, float progress);
    void onPageScrollReachedBottom(Page page);
    void onPageScrollReachedTop(Page page);
    void onPageScrollDown(Page page);
    void onPageScrollUp(Page page);
    void onPageScrollPositionUpdate(String body);
    void onPageClicked(Page page);
    void onYScaleChanged(float scale);
    void getReadAlongData(String bookTitle, ReadAlongDataHandler readAlongDataHandler);
    ArrayList<GlossaryItem> getGlossaryItems(Page page);
    void onZoomScaleChanged(float zoom);
    void onZoomCompleted();
}
