/*
 * Shows quiz feedback in up to three MathMl text views (header, description and footer) inflated
 * from a layout when the view is built. The constructor must run initViews before setFeedback,
 * because setFeedback writes through the view fields that initViews fills in. Each Content passed
 * to setFeedback goes to the view in the same position. A null Content hides its view. The chosen
 * Outcome sets only the header's text style.
 */
package com.dratetia.aquila.quiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.view.ViewKt;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;

import java.util.List;

/**
 * Default implementation for displaying Quiz Feedback
 */
public class QuizFeedbackView extends LinearLayout {

    private MathMlTextView header;

    private MathMlTextView description;

    private MathMlTextView footer;

    public QuizFeedbackView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Passing attachToRoot as true adds the inflated children to this layout, so findViewById
     * below can find them.
     */
    private void initViews(final Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_quiz_feedback, this, true);
        header = (MathMlTextView) findViewById(R.id.feedback_header);
        description = (MathMlTextView) findViewById(R.id.feedback_description);
        footer = (MathMlTextView) findViewById(R.id.feedback_footer);
    }

    /**
     * This method performs binding feedback data with each TextView.
     */
    public void setFeedback(final Content headerContent, final Content descriptionContent, final Content footerContent, final Outcome outcome) {
        // The two arrays line up by index: content at index i is shown in the view at index i.
        final Content[] contentArray = { headerContent, descriptionContent, footerContent };
        final MathMlTextView[] viewArray = { header, description, footer };

        for (int i = 0; i < contentArray.length; i++) {
            final MathMlTextView view = viewArray[i];
            final Content content = contentArray[i];
            // A null slot hides its view, and the rest of the loop skips it.
            ViewKt.setVisible(view, content != null);
            if (content != null) {
                final List<Content> list = content.content;
                // A Content with a child list shows that list; otherwise the Content itself is
                // shown.
                if (list != null) {
                    view.setContent(list);
                }
                else {
                    view.setContent(content);
                }
            }
        }
        // The style is applied even when the header is hidden, and outcome must not be null.
        header.setTextAppearance(getContext(), outcome.headerStyle);
    }

    /**
     * Enumeration representing the different quiz outcomes for quiz interactions.
     */
    public static enum Outcome {

        SUCCESSFUL(R.style.Aquila_Quiz_Feedback_Header_Green),
        UNSUCCESSFUL(R.style.Aquila_Quiz_Feedback_Header_Red),
        UNDEFINED(R.style.Aquila_Quiz_Feedback_Header);

        /**
         * A style resource id that setFeedback applies to the header.
         */
        int headerStyle;

        private Outcome(final int style) {
            headerStyle = style;
        }
    }
}
