package com.melvivik.android.gutenberg.view;

import com.melvivik.android.gutenberg.util.ReaderInteractionGesture;

/**
 * Turns the reader gestures that a page container classifies into page navigation.
 */
public interface NavigationController {
    void onReaderGestureDetected(ReaderInteractionGesture gesture);
}
