/*
 * Styles an answer field once at construction and then swaps its background as its state changes.
 * The constructor sets 6dp top and bottom padding, the theme's background and text colours, a
 * fixed hint, at most six lines, IME options, and turns off long-click and text selection. State 2
 * shows the error background, state 1 keeps whatever background is already there, and any other
 * state restores the normal one. The theme starts as LIGHT_MODE, and a theme passed to setTheme
 * only shows on the next background change.
 */
package com.dratetia.study.textinput.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dratetia.study.textinput.R;

import os.ImageResult;
import os.TextInputTheme;
import app.util2.AccessibilityAnnouncer;

public class StudyTextInputEditText extends AppCompatEditText {
    protected int state = 0;
    private TextInputTheme theme = TextInputTheme.LIGHT_MODE;

    public StudyTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(context);
    }

    private void applyStyle(Context context) {
        // 6dp converted to pixels is used for top and bottom padding only. The start and end
        // padding from the layout are read and kept.
        int padding = (int) AccessibilityAnnouncer.dpToPx(getContext(), 6.0f);
        getPaddingLeft();
        getPaddingRight();
        int paddingStart = getPaddingStart();
        int paddingEnd = getPaddingEnd();
        theme = theme;
        super.setPaddingRelative(paddingStart, padding, paddingEnd, padding);
        super.setBackgroundResource(ImageResult.background(theme));
        super.setHorizontallyScrolling(false);
        super.setHint(getResources().getString(R.string.study_text_input_answer));
        super.setHintTextColor(ContextCompat.getColor(getContext(), ImageResult.textColor(theme)));
        super.setTextColor(ContextCompat.getColor(getContext(), ImageResult.textColor(theme)));
        super.setMaxLines(6);
        super.setImeOptions(33554438);
        super.setLongClickable(false);
        super.setTextIsSelectable(false);
    }

    /**
     * Does nothing when the state is unchanged, so repeated calls with the same value never
     * reapply a background.
     */
    public void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (state == 1) {
                // a correct answer keeps the current background
            } else if (state != 2) {
                setBackgroundResource(ImageResult.background(theme));
            } else {
                setBackgroundResource(ImageResult.errorBackground(theme));
            }
        }
    }

    /**
     * Only stores the theme. Nothing is redrawn until setState changes the state.
     */
    public void setTheme(TextInputTheme newTheme) {
        theme = newTheme;
    }
}
