package com.melvivik.android.gutenberg.view;

import com.melvivik.android.gutenberg.epub.model.MoPar;

/**
 * Posted on SDKBus when read-along (media overlay) playback reaches a fragment of a page, so that
 * the page showing it highlights the fragment.
 */
public class EventHighlightMediaOverlay {
    public final String mediaOverlayId;
    public final String sectionId;
    public final MoPar par;

    public EventHighlightMediaOverlay(String mediaOverlayId, String sectionId, MoPar par) {
        this.mediaOverlayId = mediaOverlayId;
        this.sectionId = sectionId;
        this.par = par;
    }
}
