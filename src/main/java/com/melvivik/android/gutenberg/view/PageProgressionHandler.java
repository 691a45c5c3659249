/*
 * Package-private contract that reports a scroll percentage and whether page progression is
 * enabled.
 */
package com.melvivik.android.gutenberg.view;

interface PageProgressionHandler {
    float getScrollPercent(int maxProgressBits);

    boolean isPageProgressionEnabled();
}
