/*
 * Builds a card holding one MathMlTextView that fills the card's width and is padded 16 dp on
 * every side. setValues hands the contents to that view, then collapses the card (GONE) when the
 * list is null or empty and shows it otherwise.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

import java.util.List;

/**
 * The question card above the fill-in-the-blank answer card: it shows the question's stimulus, and
 * hides itself when there is none.
 */
public class QuestionCardView extends FrameLayout {

    private final MathMlTextView questionView;

    public QuestionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        questionView = new MathMlTextView(context);
        // Converts 16 dp to pixels at the screen's density and truncates to int; at density 2 this
        // gives 32 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        questionView.setPadding(pad, pad, pad, pad);
        addView(questionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setValues(List<Content> contents) {
        questionView.setContent(contents);
        setVisibility(contents == null || contents.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
