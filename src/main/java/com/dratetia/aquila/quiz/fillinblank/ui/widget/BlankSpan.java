/*
 * Turns one blank in a fill-in-the-blank passage into a tappable span that opens a bottom sheet
 * and reports the blank's state to a SpanCallback. A tap records where the span sits in the
 * TextView and opens a ChoicesDialog, or a FeedbackDialog when feedback mode is on. It then
 * reports the blank's text with a final flag of false. The span is its own listener for both
 * dialogs. On cancel or feedback dismissal it reports the same blank with the flag true; on a pick
 * it passes the chosen Choices to bindChoice.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.FibContent;
import com.dratetia.aquila.quiz.fillinblank.data.SpanContent;

import java.util.HashMap;

import fillinblank.view.SpanCallback;

class BlankSpan extends ClickableSpan implements ChoicesDialog.ChoiceListener, FeedbackDialog.FeedbackListener {
    /**
     * Span offsets stay -1 until onClick reads them from the Spannable; the listener callbacks use
     * them and textView, so they must not run before a click.
     */
    public int start = -1;
    public int end = -1;
    public TextView textView;
    private Context context;
    private SpanCallback listener;
    private String blankId;
    /**
     * Recomputed on every click, so it follows the current choices for this blank.
     */
    private String contentType;
    private int index;
    private SparseArray<FibContent> fibContents;
    private HashMap<String, Choices> choicesById;

    private boolean feedbackMode;

    BlankSpan(SpanCallback listener, Context context, String blankId, int index,
              SparseArray<FibContent> fibContents, HashMap<String, Choices> choicesById) {
        this.listener = listener;
        this.context = context;
        this.blankId = blankId;
        this.index = index;
        this.fibContents = fibContents;
        this.choicesById = choicesById;
    }

    /**
     * True if any content item of any choice for this blank has type "mathML", matched without
     * regard to case; false when the blank has no FibContent or no choices.
     */
    private boolean hasMathMl() {
        if (fibContents != null && fibContents.get(index) != null
                && fibContents.get(index).choices != null) {
            // Choices possibly contain MathML
            for (Choices choices : fibContents.get(index).choices) {
                if (choices.content != null) {
                    for (Content choice : choices.content) {
                        if ("mathML".equalsIgnoreCase(choice.type)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onCancelled() {
        // Takes the current text between the offsets saved by the last click, so the report
        // carries what the blank shows now.
        String substring = textView.getText().toString().substring(start, end);
        SpanContent span = new SpanContent(blankId, substring, start, end, index, 0, contentType, true);
        if (listener != null) {
            listener.setTextState(textView, span, true);
        }
    }

    @Override
    public void onChoiceSelected(Choices choices) {
        // Text is empty here because the chosen choice, not the old blank text, is handed to
        // bindChoice to fill the blank.
        SpanContent span = new SpanContent(blankId, "", start, end, index, 0,
                choices.getType(), true, choices.getMediaItem());
        if (listener != null) {
            listener.bindChoice(choices, textView, span);
        }
    }

    @Override
    public void onFeedbackDismissed() {
        String substring = textView.getText().toString().substring(start, end);
        SpanContent span = new SpanContent(blankId, substring, start, end, index, 0, contentType, true);
        if (listener != null) {
            listener.setTextState(textView, span, true);
        }
    }

    @Override
    public void onClick(View widget) {
        TextView widgetTextView = (TextView) widget;
        this.textView =  widgetTextView;
        CharSequence text = widgetTextView.getText();
        // Worked before the Spannable check, so a tap on non-spannable text still updates
        // contentType but opens nothing.
        contentType = hasMathMl() ? "mathML" : "";
        if (text instanceof Spannable) {
            Spannable s = (Spannable) text;
            // Keep record of textView start and end for span replacement
            start = s.getSpanStart(this);
            end = s.getSpanEnd(this);

            String substring = textView.getText().toString().substring(start, end);

            ChoicesDialog choices;

            // Feedback mode looks up the answered choice by blankId in choicesById; the choice
            // mode instead lists every choice stored for this blank's index.
            if (feedbackMode) {
                FeedbackDialog dialog = new FeedbackDialog(context);
                dialog.setListener(this);
                FibContent content = fibContents.get(index);
                dialog.createView(choicesById.get(blankId), content);
                dialog.show();
                SpanContent span = new SpanContent(blankId, substring, start, end, index, 0, contentType, true);
                if (listener != null) {
                    // Sent after show(), with false, while the sheet is open; the dialog callbacks
                    // later send the same blank with true.
                    listener.setTextState(widgetTextView, span, false);
                }
            } else {
                SparseArray<FibContent> contents = fibContents;
                // With no FibContent for this index no dialog opens and the listener is not told.
                if (contents != null && contents.get(index) != null) {
                    choices = new ChoicesDialog(context);
                    choices.setListener(this);

                    choices.createView(contents.get(index).choices, choicesById);
                    choices.show();

                    SpanContent span = new SpanContent(blankId, substring, start, end, index, 0, contentType, true);
                    if (listener != null) {
                        listener.setTextState(widgetTextView, span, false);
                    }
                }
            }
        }
    }

    public void setFeedbackMode(boolean feedbackMode) {
        this.feedbackMode = feedbackMode;
    }
}
