package com.melvivik.android.gutenberg.view;

/**
 * How reflowable pages are laid out: one continuous vertical scroll, or horizontal page turns.
 */
public enum ReadingLayout {
    VERTICAL,
    HORIZONTAL
}
