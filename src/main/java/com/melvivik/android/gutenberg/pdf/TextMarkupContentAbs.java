package com.melvivik.android.gutenberg.pdf;

/**
 * The content of a text-markup annotation (highlight, underline ...) about to be made from a text
 * selection: the selection, the page, and the annotation type.
 */
public abstract class TextMarkupContentAbs {

    public abstract TextSelector getTextSelector();

    public abstract String getIntent();

    public abstract int getPageIndex();

    public abstract int getType();

    /** The selected text, or null when nothing is selected. */
    public String getContents() {
        TextSelector selector = getTextSelector();
        return selector == null ? null : selector.getContents();
    }
}
