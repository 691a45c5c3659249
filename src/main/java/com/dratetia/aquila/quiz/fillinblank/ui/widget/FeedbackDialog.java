/*
 * Shows feedback for an answered blank in a bottom sheet: the chosen answer, the correct answer
 * and the feedback text for that choice. createView inflates the layout, finds the three
 * MathMlTextViews and fills them at once from the given choice and FibContent. Any dismissal calls
 * onFeedbackDismissed on the listener. onClick dismisses the sheet and lets that callback carry
 * the report.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.FibContent;

class FeedbackDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private Context context;
    private BottomSheetDialog dialog;
    private FeedbackListener listener;
    private MathMlTextView descriptionView;
    private MathMlTextView incorrectView;
    private MathMlTextView correctView;
    private FibContent content;

    FeedbackDialog(Context context) {
        this.context = context;
    }

    /**
     * The correct answer is found through the content's correct choice id, while the feedback text
     * is keyed by the chosen choice's id.
     */
    private void bindFeedback(Choices choice) {
        incorrectView.setContent(choice.getContent());
        correctView.setContent(content.getCorrectAnswerContent(content.getCorrectChoiceId()));
        descriptionView.setContent(content.getFeedbackContent(choice.id));
    }

    /**
     * Expects a non-null choice. It must run before show, which does nothing while the dialog is
     * null.
     */
    View createView(Choices choice, FibContent content) {
        View view = View.inflate(context, R.layout.view_fib_feedback, null);
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(this);
        incorrectView = view.findViewById(R.id.feedback_incorrect_answer);
        descriptionView = view.findViewById(R.id.feedback_incorrect_description);
        correctView = view.findViewById(R.id.feedback_correct_answer);
        this.content = content;
        // Try transparent background
        ((View) view.getParent()).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        bindFeedback(choice);
        return view;
    }

    @Override
    public void onClick(View view) {
        // on cancel dialog
        if (listener != null && dialog == null) {
            // Without a dialog there is no onDismiss to tell the listener.
            listener.onFeedbackDismissed();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires for every dismissal path, so the listener hears once per dismissal whatever closed
        // the sheet.
        if (listener != null) {
            listener.onFeedbackDismissed();
        }
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    interface FeedbackListener {
        void onFeedbackDismissed();
    }
}
