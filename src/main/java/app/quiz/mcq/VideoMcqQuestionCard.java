/*
 * Shows one multiple-choice question as a card with three stages: a placeholder image until
 * setRevealed(true), then the prompt and choice buttons, then, after submit on an interaction with
 * validation, locked and marked choices, a feedback panel and a next button. bind builds the
 * buttons from the Interaction. The set of checked choice IDs is shared by bind, the
 * checked-change callback, updateState and the saved-state methods. updateState recomputes enabled
 * states and visibilities from that set and the two flags, so each mutator ends by calling it.
 */
package app.quiz.mcq;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.util2.AccessibilityAnnouncer;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.Interaction;
import com.dratetia.aquila.quiz.widget.QuizFeedbackView;
import androidx.collection.ArraySet;
import mathml.MathRenderable;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * MCQ multiple choice question view.
 */
@Deprecated
public class VideoMcqQuestionCard extends LinearLayout
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Bundle keys for saved state. The choice IDs are stored as a String array, and the two flags
     * are written only alongside a non-empty selection.
     */
    private static final String KEY_PARENT_STATE = "TelreRaQuestionCard.parentState";
    private static final String KEY_CHECKED_CHOICE_IDS = "TelreRaQuestionCard.checkedChoiceIds";

    private static final String KEY_SHOW_FEEDBACK = "TelreRaQuestionCard.showFeedback";
    private static final String KEY_REVEAL = "TelreRaQuestionCard.reveal";

    /**
     * Interface for callbacks while interacting with a question card.
     */
    public interface SubmissionListener {
        /**
         * Called when a choice is toggled.
         *
         * @param buttonView         button checked
         * @param interactionID      ID of the interaction this choice belongs to
         * @param choiceID           ID of choice
         * @param isChecked          new state of widget, true if checked, false otherwise
         */
        void onChoiceToggled(CompoundButton buttonView, String interactionID, String choiceID, boolean isChecked);
        /**
         * Called when submit button is clicked.
         *
         * @param interactionID      ID of the interaction this event occurred for
         * @param checkedChoiceIds   set of IDs of checked choices
         * @param requiresFeedback   whether this interaction requires feedback
         */
        void onSubmitClicked(String interactionID, Set<String> checkedChoiceIds, boolean requiresFeedback);
        /**
         * Called when the next button is clicked, with the ID given at the last bind.
         */
        void onNextClicked(String interactionID);
    }

    /** Interaction being represented by this view */
    private Interaction interaction;
    /** The ID of the interaction at the last bind() call. */
    private String interactionId;
    /** Whether the question is revealed */
    private boolean revealed = false;
    /** Whether feedback is shown in revealed state */
    private boolean showFeedback = false;
    private MathMlTextView questionView;

    private RadioGroup choiceContainer;
    private TextView submitButton;
    private TextView nextButton;
    private QuizFeedbackView feedbackView;
    private ImageView placeholderView;

    /** Keep track of checked items */
    private ArraySet<String> checkedChoiceIds;
    /** Callback for submission events on the card. */
    private SubmissionListener submissionListener;

    /*
     * Re-enables the submit and next buttons.
     */
    private Runnable enableButtonsRunnable = new Runnable() {
        // Posted 500 ms after a click to undo the disabling done in onClick, and removed again in
        // onDetachedFromWindow.
        @Override
        public void run() {
            if (submitButton != null) {
                submitButton.setEnabled(true);
            }
            if (nextButton != null) {
                nextButton.setEnabled(true);
            }
        }
    };

    public VideoMcqQuestionCard(Context context) {
        super(context);

        initViews(context);
    }

    /**
     * choiceCount receives the interaction's maxChoices, so a limit of 2 or more gives a checkbox
     * and 1 or 0 gives a radio button. The choice ID goes into the tag, which onCheckedChanged
     * reads to identify the choice.
     */
    private CompoundButton createChoiceView(Content choiceContent, int choiceCount) {
        List<Content> content = choiceContent.content;
        int resource;
        if (choiceCount > 1) {
            resource = R.layout.view_choice_checkbox;
        } else {
            resource = R.layout.view_choice_radio;
        }
        CompoundButton view = (CompoundButton) LayoutInflater.from(getContext()).inflate(resource, choiceContainer, false);
        ((MathRenderable) view).setContent(content);
        view.setTag(choiceContent.id);
        // No listener is attached yet, so pre-checking from checkedChoiceIds reports nothing.
        view.setChecked(checkedChoiceIds != null && checkedChoiceIds.contains(choiceContent.id));
        return view;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_mcq_card_question, this, true);
        placeholderView = (ImageView) findViewById(R.id.placeholder);
        questionView = (MathMlTextView) findViewById(R.id.question);
        choiceContainer = (RadioGroup) findViewById(R.id.choice_container);
        feedbackView = (QuizFeedbackView) findViewById(R.id.feedback);
        submitButton = (TextView) findViewById(R.id.action_submit);
        nextButton = (TextView) findViewById(R.id.action_next);
        submitButton.setOnClickListener(this);
        submitButton.setVisibility(GONE);
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(GONE);
    }

    /*
     * Updates appearance and contents according to the state.
     */
    private void updateState() {
        int maxChoices = 0;
        if (interaction != null) {
            maxChoices = interaction.maxChoices();
        }
        int choicesChecked = 0;
        if (checkedChoiceIds != null) {
            choicesChecked = checkedChoiceIds.size();
        }

        // Radio mode always allows checking; otherwise unchecked choices stay selectable only
        // below the limit. For example, maxChoices 3 with 2 checked gives true, and with 3 checked
        // gives false. With no interaction maxChoices stays 0, so canCheck is false.
        boolean canCheck = maxChoices == 1 || maxChoices > choicesChecked;
        boolean isCorrect = false;
        if (showFeedback && interaction != null) {
            isCorrect = interaction.evaluate(checkedChoiceIds);
        }
        if (revealed) {
            for (int i = 0, count = choiceContainer.getChildCount(); i < count; i++) {
                View choice = choiceContainer.getChildAt(i);
                if (choice == null || !(choice instanceof CompoundButton)) {
                    continue;
                }
                CompoundButton button = ((CompoundButton) choice);
                Resources r = getResources();
                boolean checked = button.isChecked();
                // choices are locked once feedback is shown
                button.setEnabled(!showFeedback && (checked || canCheck));
                button.setTextColor(r.getColor(checked
                        ? R.color.video_mcq_selected_choice_text
                        : R.color.video_mcq_choice_text));
                if (showFeedback && checked) {
                    button.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, isCorrect
                                    ? R.drawable.ic_correct_green_24dp
                                    : R.drawable.ic_incorrect_red_24dp, 0);

                    // set alternative content description, then announce the result
                    String resultString = r.getString(isCorrect ? R.string.correct : R.string.incorrect);
                    // Every checked button gets the verdict in its content description and
                    // triggers its own announcement, so with two checked choices the result is
                    // announced twice.
                    button.setContentDescription(r.getString(R.string.a11y_quiz_option_feedback, button.getText().toString(), resultString));
                    String desc = r.getString(R.string.a11y_quiz_feedback_announcement, resultString);
                    AccessibilityAnnouncer.announce(getContext(), desc);
                } else {
                    // remove possibly previously set icons
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

            }
        }
        // A non-empty selection is what makes submit visible here, and it also guarantees that
        // valueAt(0) below has an element.
        boolean enableSubmit = (checkedChoiceIds != null && checkedChoiceIds.size() > 0);
        // This only ever shows the button; its final visibility is decided at the end of this
        // method.
        if (enableSubmit && submitButton.getVisibility() != VISIBLE) {
            submitButton.setVisibility(VISIBLE);
        }
        // show feedback
        if (showFeedback && revealed) {
            int messageResource = R.string.video_mcq_feedback_correct;
            if (!isCorrect) {
                messageResource = R.string.video_mcq_feedback_incorrect;
            }
            List<Content> feedbackContent = null;
            // valueAt(0) takes index 0 of the ArraySet, which orders entries by hash code rather
            // than by the order in which they were checked.
            if (enableSubmit) {
                // fetch feedback content for the first checked choice in the set
                feedbackContent = interaction.getFeedback(checkedChoiceIds.valueAt(0));
            }
            String message = getResources().getString(messageResource);
            QuizFeedbackView.Outcome feedbackResult = (isCorrect ? QuizFeedbackView.Outcome.SUCCESSFUL : QuizFeedbackView.Outcome.UNSUCCESSFUL);
            feedbackView.setFeedback(Content.from(message), Content.from(feedbackContent), null, feedbackResult);
        }
        // hide all before revealing, show all after revealed with/without feedback
        placeholderView.setVisibility(revealed ? GONE : VISIBLE);
        questionView.setVisibility(revealed ? VISIBLE : GONE);
        choiceContainer.setVisibility(revealed ? VISIBLE : GONE);
        // Feedback shows only when revealed and showFeedback are both true. The submit rule below
        // keeps the visibility set earlier, here or by onCheckedChanged, only while the card is
        // revealed without feedback, and hides the button otherwise.
        feedbackView.setVisibility(showFeedback && revealed ? VISIBLE : GONE);
        // submit button cannot be seen after feedback
        submitButton.setVisibility(!showFeedback && revealed ? submitButton.getVisibility() : GONE);
        // next button appears only when revealed with feedback
        nextButton.setVisibility(showFeedback && revealed ? VISIBLE : GONE);
    }

    /**
     * Set question to be "revealed" or "hidden", switching from the placeholder image to the actual question.
     * @param shouldReveal whether question should be revealed
     */
    public void setRevealed(boolean shouldReveal) {
        // Only stores the flag and reruns updateState, which swaps the placeholder for the
        // question and restyles the choices.
        revealed = shouldReveal;
        updateState();
    }

    /**
     * Binds the interaction to this card.
     *
     * @param id id of the interaction represented/bound by this card
     * @param interaction interaction data
     * @param selected IDs of selected choices, used unless a selection was restored
     * @param nextButtonTextId resource ID for string to show on next button
     */
    public void bind(String id, Interaction interaction, ArraySet<String> selected, int nextButtonTextId) {
        interactionId = id;
        this.interaction = interaction;
        // Only an absent set is replaced, so a selection restored by onRestoreInstanceState or
        // kept from an earlier bind wins and selected is ignored. When selected is used, the card
        // adds and removes IDs in that same set.
        if (checkedChoiceIds == null) {
            // a restored selection takes precedence over the one provided from outside
            checkedChoiceIds = selected;
        }
        boolean hasQuestionContent = false;
        boolean hasChoicesContent = false;

        if (interaction != null) {
            List<Content> questionContent = InteractionContentUtil.getPromptContent(interaction);
            choiceContainer.removeAllViews();
            // determine checkbox/radio type
            int maxChoices = interaction.maxChoices();
            List<Content> choices = interaction.choices();
            if (choices != null) {
                for (int i = 0; i < choices.size(); i++) {
                    Content choice = choices.get(i);
                    // Choices that are null, lack an ID or have no content get no button. Their
                    // index is still consumed, so button IDs can have gaps.
                    if (choice == null || TextUtils.isEmpty(choice.id) || choice.size() <= 0) {
                        continue;
                    }
                    CompoundButton button = createChoiceView(choice, maxChoices);
                    // The listener is attached only after the initial checked state is set, so
                    // pre-checking a choice fires neither onCheckedChanged nor the submission
                    // callback.
                    button.setOnCheckedChangeListener(this);
                    // ID by position in the choice list
                    button.setId(i);
                    // The ID is set before adding so the RadioGroup keeps it instead of generating
                    // one. The group uses these IDs to uncheck the previous radio button, and that
                    // uncheck arrives in onCheckedChanged as an unchecked event.
                    choiceContainer.addView(button);
                }
            }
            hasChoicesContent = choiceContainer.getChildCount() > 0;
            hasQuestionContent = questionContent != null;
            questionView.setContent(questionContent);
            // The submit button reads Continue unless the interaction has validation; in that case
            // it reads submit, and onClick then leads to feedback.
            int submitStringResource = R.string.Continue;
            if (interaction.hasValidation()) {
                submitStringResource = R.string.submit;
            }
            submitButton.setText(submitStringResource);
        }
        questionView.setVisibility(hasQuestionContent ? VISIBLE : GONE);
        choiceContainer.setVisibility(hasChoicesContent? VISIBLE : GONE);
        nextButton.setText(nextButtonTextId);
        updateState();
    }

    /**
     * Sets the submit label and enables or disables submit together with every choice button. A
     * later updateState on a revealed card without feedback sets the choices' enabled states again
     * from canCheck.
     */
    public void setSubmitState(int stringResourceId, boolean enabled) {
        submitButton.setEnabled(enabled);
        submitButton.setText(stringResourceId);
        for (int i = 0, count = choiceContainer.getChildCount(); i < count; i++) {
            View choice = choiceContainer.getChildAt(i);
            if (choice == null || !(choice instanceof CompoundButton)) {
                continue;
            }
            choice.setEnabled(enabled);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView != null) {
            String id = null;
            // Only buttons whose tag is a non-empty String count. Any other button returns early,
            // without showing submit or calling updateState.
            Object tag = buttonView.getTag();
            if (tag != null && tag instanceof String) {
                id = (String) tag;
            }
            if (TextUtils.isEmpty(id)) {
                return;
            }
            if (isChecked) {
                // The set is created on the first check when bind was given null and nothing was
                // restored.
                if (checkedChoiceIds == null) {
                    checkedChoiceIds = new ArraySet<>();
                }
                checkedChoiceIds.add(id);
            } else if (checkedChoiceIds != null) {
                checkedChoiceIds.remove(id);
            }
            if (submissionListener != null) {
                submissionListener.onChoiceToggled(buttonView, interactionId, id, isChecked);
            }
        }
        // Submit is shown on every toggle, including the one that unchecks the last choice.
        // updateState then hides it again if the card is unrevealed or showing feedback.
        submitButton.setVisibility(VISIBLE);
        updateState();
    }

    @Override
    public void onClick(View v) {
        boolean reenableButtons;
        if (v == submitButton) {
            submitButton.setEnabled(false);
            // interaction is dereferenced here, so bind must have supplied a non-null one first.
            // The flag is set before updateState, so this same call locks the choices, shows
            // feedback and swaps submit for next. The listener receives the card's live set of
            // checked IDs.
            boolean requiresFeedback = interaction.hasValidation();
            showFeedback = requiresFeedback;
            updateState();
            if (submissionListener != null) {
                submissionListener.onSubmitClicked(interactionId, checkedChoiceIds, requiresFeedback);
            }
            // Without validation no timer is posted, so submit stays disabled.
            reenableButtons = requiresFeedback;
        } else {
            if (v == nextButton) {
                nextButton.setEnabled(false);
                if (submissionListener != null) {
                    submissionListener.onNextClicked(interactionId);
                }
            }
            reenableButtons = true;
        }

        // re-enable the buttons after a short delay
        if (reenableButtons) {
            // The buttons stay disabled for 500 ms, so repeated taps during that time do nothing.
            postDelayed(enableButtonsRunnable, 500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending re-enable so it does not run on a detached card.
        removeCallbacks(enableButtonsRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle was not written by onSaveInstanceState below, so it goes
        // straight to the superclass.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;

        Parcelable parentState = bundle.getParcelable(KEY_PARENT_STATE);
        super.onRestoreInstanceState(parentState == null ? View.BaseSavedState.EMPTY_STATE : parentState);

        String[] choiceIds = bundle.getStringArray(KEY_CHECKED_CHOICE_IDS);

        // An absent array leaves the current selection unchanged.
        if (choiceIds != null) {
            checkedChoiceIds = new ArraySet<>();
            Collections.addAll(checkedChoiceIds, choiceIds);
        }

        // Both flags read false when their keys are absent, which is the case whenever the saved
        // selection was empty. For example, a revealed card with nothing checked comes back
        // unrevealed. The restored values take effect at the next bind or setRevealed.
        revealed = bundle.getBoolean(KEY_REVEAL);
        showFeedback = bundle.getBoolean(KEY_SHOW_FEEDBACK);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PARENT_STATE, super.onSaveInstanceState());
        if (checkedChoiceIds != null && checkedChoiceIds.size() > 0) {
            String[] choiceIds = new String[checkedChoiceIds.size()];
            int i = 0;
            for (String id : checkedChoiceIds) {
                choiceIds[i++] = id;
            }
            bundle.putStringArray(KEY_CHECKED_CHOICE_IDS, choiceIds);
            bundle.putBoolean(KEY_REVEAL, revealed);
            bundle.putBoolean(KEY_SHOW_FEEDBACK, showFeedback);
        }
        return bundle;
    }

    /**
     * Every callback site checks for null, so passing null silences events.
     */
    public void setSubmissionListener(SubmissionListener listener) {
        submissionListener = listener;
    }
}
