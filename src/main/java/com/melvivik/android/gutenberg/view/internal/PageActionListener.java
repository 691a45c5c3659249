package com.melvivik.android.gutenberg.view.internal;

import com.melvivik.android.gutenberg.model.PageLocation;

/**
 * Taps on a page's links and media, and leaving a page. Views and controllers chain these: each
 * takes the slot in BookConfiguration and forwards to the listener it replaced.
 */
public interface PageActionListener {
    /** @return true when the link was handled (external links) */
    boolean onURLTapped(String url, boolean isExternal, String title);

    void onInteractiveTapped(String src);

    void onVideoTapped(String src);

    void onMediaOverlayTapped(String id, String src);

    void onAudioTapped(String id, String src);

    void onLeavingPage(PageLocation pageLocation, String data);
}
