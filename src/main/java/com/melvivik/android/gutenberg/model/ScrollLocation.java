package com.melvivik.android.gutenberg.model;

/** A location given as the scrolled fraction of the page, 0 (top) to 1 (bottom). */
public class ScrollLocation extends Location {
    public final float scrollPercent;

    public ScrollLocation(float scrollPercent) {
        this.scrollPercent = scrollPercent;
    }
}
