package com.melvivik.android.gutenberg.handlers;

import android.view.MotionEvent;

import com.melvivik.android.gutenberg.util.ReaderInteractionGesture;

/**
 * Hears the reader gestures (swipes, taps, edge over-scrolls) that a page container classifies.
 */
public interface GestureHandler {
    void onGestureDetected(MotionEvent e, ReaderInteractionGesture gesture);
}
