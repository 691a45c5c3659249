package com.melvivik.android.gutenberg.view.internal;

/**
 * What the selection menus (ActionModeCallback, HighlightMultiColorView) ask of the page that
 * holds the selection.
 */
public interface ActionModeDelegate {
    void clearSelection();

    /** @param colorValue the highlight colour code; "" for the default colour */
    void takeHighlight(String colorValue);

    void takeNote();
}
