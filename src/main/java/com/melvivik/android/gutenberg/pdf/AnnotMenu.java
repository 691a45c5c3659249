package com.melvivik.android.gutenberg.pdf;

/**
 * The menu shown over a selected annotation of a PDF page.
 */
public interface AnnotMenu {
    boolean isShowing();

    void dismiss();
}
