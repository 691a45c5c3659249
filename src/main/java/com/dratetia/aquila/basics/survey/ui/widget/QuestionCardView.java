/*
 * Shows one survey question as a prompt plus a list of choice buttons, tracks the ids of the
 * checked choices, and reports each change and the final submission to a SubmissionListener. bind
 * builds checkboxes when more than one choice may be picked, otherwise radio buttons.
 * updateChoiceStates disables unchecked buttons once the maximum is reached and reveals the action
 * button after a selection. Checked ids are saved to and restored from a Bundle along with the
 * parent state. The action button sends the question id and the set to onSubmit.
 */
package com.dratetia.aquila.basics.survey.ui.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

import mathml.MathRenderable;

import androidx.collection.ArraySet;

import app.util2.ViewUtilsKt;

import java.util.Collections;
import java.util.List;

public class QuestionCardView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private String questionId;
    private Question question;
    /**
     * The set passed to bind can be kept as is, and the same set is handed out through onSubmit;
     * null means nothing is stored.
     */
    private ArraySet<String> checkedChoices;

    private MathMlTextView questionView;
    private RadioGroup choiceContainer;
    private TextView actionButton;

    private SubmissionListener submissionListener;

    public QuestionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflated without attaching so bind can add it; the inflated view must implement
     * MathRenderable for the content cast to succeed.
     */
    private CompoundButton createChoiceButton(Content choice, int maxChoices) {
        CompoundButton result = null;

        int layoutResource = maxChoices > 1 ? R.layout.view_choice_checkbox : R.layout.view_choice_radio;
        result = (CompoundButton)LayoutInflater.from(getContext()).inflate(layoutResource, choiceContainer, false);
        if (choice.content != null) {
            ((MathRenderable)result).setContent(choice.content);
        }

        // Set the tag of the button so that we can send the choice info back the the listener
        // when it is checked.
        result.setTag(choice.id);

        // Runs before bind attaches the change listener, so restoring the checked state does not
        // fire onCheckedChanged.
        result.setChecked(checkedChoices != null && checkedChoices.contains(choice.id));

        return result;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_survey_card_question, this, true);

        questionView = (MathMlTextView)findViewById(R.id.question);
        choiceContainer = (RadioGroup)findViewById(R.id.choice_container);
        actionButton = (TextView)findViewById(R.id.action);

        actionButton.setOnClickListener(this);
        actionButton.setVisibility(GONE);

        LinearLayout container = (LinearLayout)findViewById(R.id.container);
        // Layout changes animate over 200 ms, but views appearing, such as the action button, show
        // at once.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(200);
        transition.setDuration(LayoutTransition.APPEARING, 0);
        container.setLayoutTransition(transition);
    }

    /*
     * For accessibility purposes:
     */
    private void announceContinue() {
        String stringAnnouncement = getContext().getString(R.string.a11y_survey_tap_to_continue, actionButton.getText());
        ViewUtilsKt.announceAccessibilityEvent(actionButton, stringAnnouncement);
    }

    private void updateChoiceStates() {
        int maxChoices = question != null ? question.getMaxChoices() : 0;
        int numChecked = checkedChoices != null ? checkedChoices.size() : 0;

        // A single-choice question never locks its buttons, since picking another radio replaces
        // the old one. Example: with max 3 and 3 checked, every unchecked button is disabled; with
        // 2 checked all stay enabled. A max of 0, as with no question bound, leaves only checked
        // buttons enabled.
        boolean canSelectMore = maxChoices == 1 || maxChoices > numChecked;

        CompoundButton choice;
        int n = choiceContainer.getChildCount();
        for (int i = 0; i < n; ++i) {
            View v = choiceContainer.getChildAt(i);
            if (v == null || !(v instanceof CompoundButton)) {
                continue;
            }

            choice = (CompoundButton)v;

            boolean checked = choice.isChecked();
            boolean enable = checked || canSelectMore;

            choice.setEnabled(enable);

            int resTextColor = checked ? R.color.survey_selected_choice_text :
                    R.color.survey_choice_text;
            choice.setTextColor(getResources().getColor(resTextColor));
        }
        // This method only shows the action button and never hides it, so unchecking everything
        // leaves it visible.
        boolean showActionButton = checkedChoices != null && checkedChoices.size() > 0;
        if (showActionButton && actionButton.getVisibility() != VISIBLE) {
            actionButton.setVisibility(VISIBLE);
        }
    }

    public void bind(String questionId, Question question, ArraySet<String> checkedChoices, int actionButtonTextResId) {
        this.questionId = questionId;
        this.question = question;
        // A set already held by this view, such as one restored from saved state, takes precedence
        // over the one passed in. clearChoices resets it to null so the next bind adopts the
        // caller's set.
        this.checkedChoices = this.checkedChoices != null ? this.checkedChoices : checkedChoices;

        List<Content> promptContent = null;

        boolean hasChoices = false;

        if (question != null) {
            Content wrapper = question.getPrompt();
            promptContent = wrapper != null ? wrapper.content : null;

            // Old buttons are removed only when a question is given; with a null question they
            // stay in the container, which is hidden below.
            choiceContainer.removeAllViews();

            int maxChoices = question.getMaxChoices();

            List<Content> choices = question.getChoices();
            CompoundButton view;
            Content choiceContent2;
            if (choices != null) {
                for (int i = 0; i < choices.size(); ++i) {
                    choiceContent2 = choices.get(i);
                    // Skips entries that are null, lack an id, have size zero, or whose type is
                    // not "choice" ignoring case.
                    if (choiceContent2 == null || TextUtils.isEmpty(choiceContent2.id) ||
                            choiceContent2.size() <= 0 || !"choice".equalsIgnoreCase(choiceContent2.type)) {
                        continue;
                    }

                    view = createChoiceButton(choiceContent2, maxChoices);
                    view.setOnCheckedChangeListener(this);
                    // The id is the choice's index in the question's list, so skipped entries
                    // leave gaps in the ids.
                    view.setId(i);
                    choiceContainer.addView(view);
                }
            }

            hasChoices = choiceContainer.getChildCount() > 0;

            if (promptContent != null) {
                questionView.setContent(promptContent);
            }
        }

        questionView.setVisibility(promptContent == null ? GONE : VISIBLE);
        choiceContainer.setVisibility(hasChoices ? VISIBLE : GONE);
        actionButton.setText(actionButtonTextResId);

        updateChoiceStates();
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (view != null) {
            String choiceId = null;
            Object tag = view.getTag();
            if (tag != null && (tag instanceof String)) {
                choiceId = (String)tag;
            }

            // Buttons without a non-empty string tag change no state and notify no one.
            if (TextUtils.isEmpty(choiceId)) {
                return;
            }

            if (isChecked) {
                // The set is created on the first check if none is held.
                checkedChoices = (checkedChoices == null) ? new ArraySet<String>() : checkedChoices;
                checkedChoices.add(choiceId);
            } else if (checkedChoices != null) {
                checkedChoices.remove(choiceId);
            }

            if (submissionListener != null) {
                submissionListener.onChoiceChanged2(questionId, choiceId, isChecked);
            }
        }
        // Reached even when view is null. The button is shown on any change, unchecks included,
        // and the continue announcement runs one second later.
        actionButton.setVisibility(VISIBLE);
        updateChoiceStates();
        postDelayed(() -> announceContinue(), 1000);
    }

    @Override
    public void onClick(View view) {
        if (view == actionButton && submissionListener != null) {
            submissionListener.onSubmit(this.questionId, checkedChoices);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        if (!(parcelable instanceof Bundle)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }

        Bundle bundle = (Bundle)parcelable;

        parcelable = bundle.getParcelable("questionCardView.parentState");
        // A bundle without the parent state still goes through the base class, using the empty
        // state.
        parcelable = parcelable != null ? parcelable : BaseSavedState.EMPTY_STATE;
        super.onRestoreInstanceState(parcelable);

        String[] selectedChoices = bundle.getStringArray("questionCardView.checkedChoices");
        // checkedChoices is replaced only when ids were saved; a later bind keeps this set over
        // the one passed in.
        if (selectedChoices != null) {
            checkedChoices = new ArraySet<>();
            Collections.addAll(checkedChoices, selectedChoices);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("questionCardView.parentState", super.onSaveInstanceState());
        // A null or empty set writes no array, so a later restore leaves checkedChoices as it is.
        if (checkedChoices != null && checkedChoices.size() > 0) {
            String[] selectedChoices = new String[checkedChoices.size()];
            int n = 0;
            for (String choiceId : checkedChoices) {
                selectedChoices[n++] = choiceId;
            }
            bundle.putStringArray("questionCardView.checkedChoices", selectedChoices);
        }

        return bundle;
    }

    /**
     * Drops only the stored set; the buttons keep their checked state until the next bind rebuilds
     * them.
     */
    public void clearChoices() {
        checkedChoices = null;
    }

    public interface SubmissionListener {
        void onChoiceChanged2(String questionId, String choiceId, boolean isChecked);
        void onSubmit(String questionId, ArraySet<String> selections);
    }

    public void setSubmissionListener(SubmissionListener listener) {
        submissionListener = listener;
    }
}
