/*
 * Inflates a feedback layout into this LinearLayout when the view is built from XML, and keeps
 * references to its header, description and footer MathMlTextView children. These private fields
 * are only assigned here.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dratetia.assessment.R;

public class QuizFeedbackView extends LinearLayout {

    private MathMlTextView headerView;
    private MathMlTextView descriptionView;
    private MathMlTextView footerView;

    //region Constructors

    public QuizFeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    //endregion //Constructors

    private void initViews(Context context) {
        // Passing true as attachToRoot makes the layout's children direct children of this view,
        // so findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.tdx_view_quiz_feedback, this, true);
        headerView = findViewById(R.id.feedback_header);
        descriptionView = findViewById(R.id.feedback_description);
        footerView = findViewById(R.id.feedback_footer);
    }
}
