package com.melvivik.android.gutenberg.model;

/** A location given by a CSS selector of an element on the page. */
public class CSSLocation extends Location {
    public final String selector;

    public CSSLocation(String selector) {
        this.selector = selector;
    }
}
