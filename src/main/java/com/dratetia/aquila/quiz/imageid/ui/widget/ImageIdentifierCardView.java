/*
 * Renders one image-identification question as a card: setContent draws the prompt and one
 * tappable image frame per choice, and taps toggle a single selection. The action button submits
 * the answer and, after a wrong answer, offers a retry that clears the selection. Submission state
 * lives in selectedChoiceId, attemptCount, showFeedback and tryAgain; checkAnswer reads these to
 * colour the chosen frame, show feedback and pick which button appears. The same fields are saved
 * and restored with the view state, and an optional SubmissionListener hears selections, checked
 * answers and next taps.
 */
package com.dratetia.aquila.quiz.imageid.ui.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util2.AccessibilityAnnouncer;

import com.bumptech.glide.Glide;
import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.imageid.data.Choice;
import com.dratetia.aquila.quiz.imageid.data.ImageIdContent;
import com.dratetia.aquila.quiz.widget.QuizFeedbackView;

import java.util.Collections;
import java.util.List;

/**
 * Custom card view for image id question type
 */
public class ImageIdentifierCardView extends FrameLayout implements View.OnClickListener {
    private MathMlTextView questionView;
    private RadioGroup choiceContainer;
    private QuizFeedbackView feedbackView;
    private TextView actionButton;
    private TextView nextButton;
    /**
     * Id of the chosen choice. Null or "" means nothing is selected; tapping the selected choice
     * again sets "".
     */
    private String selectedChoiceId;
    private ImageIdContent currentContent;
    /**
     * True once the current selection has been submitted; it tells checkAnswer to draw feedback
     * instead of the plain selected style.
     */
    private boolean showFeedback;
    /**
     * When true, the action button resets the card for another attempt instead of submitting.
     */
    private boolean tryAgain;
    private SubmissionListener submissionListener;
    /**
     * Counts submitted answers. reset does not clear it, so it accumulates across retries and
     * limits the number of tries.
     */
    private int attemptCount;
    /**
     * Number of choices in the current content, set by setContent; it is 0 when choices is null.
     */
    private int choiceCount;

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both sides must use
     * the same constant for a value to survive.
     */
    private static final String PARENT_STATE = "ImageIdentifierCardView.parentState";
    private static final String CHECKED_CHOICE_ID_KEY = "ImageIdentifierCardView.checkedChoice";
    private static final String NUMBER_OF_ATTEMPTS_KEY = "ImageIdentifierCardView.noOfAttempts";
    private static final String SHOW_FEEDBACK_KEY = "ImageIdentifierCardView.showFeedback";
    private static final String TRY_AGAIN_KEY = "ImageIdentifierCardView.tryAgain";


    public ImageIdentifierCardView(@androidx.annotation.NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);

        // init must run before setContent, because setContent uses the child views that init looks
        // up.
        init(context);
    }

    /**
     * Inflates one choice frame without attaching it, since setContent adds it at its index, and
     * starts the thumbnail load only when the choice has a source URL. Both the frame and its zoom
     * icon are tagged with the choice id, so the click handlers can map a view back to its Choice.
     */
    private View createChoiceView(final Choice choice) {

        final View choiceView = LayoutInflater.from(getContext()).inflate(R.layout.view_image_id_card_choice, choiceContainer, false);
        ImageButton zoomIcon = choiceView.findViewById(R.id.component_zoom_icon);
        ImageView choiceImage = choiceView.findViewById(R.id.choice_image);
        String imageUrl = choice.getSrc();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadThumbnail(imageUrl, choiceImage, true, true);
        }
        zoomIcon.setTag(choice.id);
        choiceView.setTag(choice.id);
        choiceView.setOnClickListener(this);
        choiceView.setSelected(false);
        zoomIcon.setOnClickListener(this);
        return choiceView;
    }

    /**
     * Returns every choice frame to the unselected look: hides the correctness icon, restores the
     * default frame, and clears any feedback description and the selected state.
     */
    private void resetChoiceStyles() {
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            View choiceView = choiceContainer.getChildAt(i);
            if (choiceView != null) {
                ImageButton indicator = choiceView.findViewById(R.id.correctness_icon);
                View bgView = choiceView.findViewById(R.id.choice_bg_view);
                indicator.setVisibility(View.GONE);
                bgView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_image_id_default_choice_frame));
                choiceView.setContentDescription(null);
                choiceView.setSelected(false);

            }
        }
    }

    /**
     * Locks or unlocks every frame together with its zoom icon; checkAnswer locks them while
     * feedback is shown.
     */
    private void setChoicesEnabled(boolean isEnabled) {
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            View choiceView = choiceContainer.getChildAt(i);
            if (choiceView != null) {
                ImageButton zoomIcon = choiceView.findViewById(R.id.component_zoom_icon);
                choiceView.setEnabled(isEnabled);
                zoomIcon.setEnabled(isEnabled);
            }
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_image_id_card_question, this, true);
        questionView = findViewById(R.id.question);
        feedbackView = findViewById(R.id.feedback);
        choiceContainer = findViewById(R.id.choice_container);
        actionButton = findViewById(R.id.action);
        nextButton = findViewById(R.id.action_next);
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(View.GONE);

        LinearLayout container = findViewById(R.id.container);
        // Layout changes animate over 200 ms, except views that appear, which show at once.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(200);
        layoutTransition.setDuration(LayoutTransition.APPEARING, 0);
        container.setLayoutTransition(layoutTransition);

    }

    /**
     * Toggles the selection. Tapping the selected choice again clears it to "" and hides the
     * action button; tapping another choice selects it and shows Submit. Example: with "b"
     * selected, tapping "B" deselects it because case is ignored, and tapping "c" selects "c".
     */
    private void onChoiceClicked(View choice) {
        boolean isAlreadySelected = !TextUtils.isEmpty(selectedChoiceId) && selectedChoiceId.equalsIgnoreCase((String) choice.getTag());
        selectedChoiceId = isAlreadySelected ? "" : (String) choice.getTag();

        actionButton.setVisibility(isAlreadySelected ? View.GONE : View.VISIBLE);
        // All frames are reset first, so at most one frame looks selected.
        resetChoiceStyles();
        View bgView = choice.findViewById(R.id.choice_bg_view);
        bgView.setBackground(ContextCompat.getDrawable(getContext(),
                isAlreadySelected ? R.drawable.bg_image_id_default_choice_frame : R.drawable.bg_image_id_selected_choice_frame));

        actionButton.setText(R.string.submit);

        if (submissionListener != null) {
            // The listener gets the new id ("" on deselect) and whether the choice is now
            // selected.
            submissionListener.onChoiceSelected(currentContent.id(), selectedChoiceId, !isAlreadySelected);
        }
        // The selected state is set last, because resetChoiceStyles cleared it on every frame
        // including this one; the accessibility delegate reports it as checked.
        choice.setSelected(!isAlreadySelected);

    }

    /**
     * Prepares a retry: clears the styles, feedback, buttons, selection and both flags, and
     * unlocks the choices. attemptCount is kept, so earlier attempts still count toward the limit.
     */
    private void reset() {
        resetChoiceStyles();
        feedbackView.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        setChoicesEnabled(true);
        showFeedback = false;
        selectedChoiceId = null;
        tryAgain = false;

    }

    /**
     * Finds the choice by the zoom icon's tag and opens the lightbox with that choice's first
     * content entry as the only image. Nothing opens when the choice or that entry is missing.
     */
    private void showZoomImage(View zoomWidget) {
        Choice choice = currentContent.getChoice((String) zoomWidget.getTag());
        ImageItem imageItem = choice != null && choice.content != null && choice.content.get(0) != null ? choice.content.get(0) : null;
        if (imageItem != null) {
            getContext().startActivity(ImageLightboxActivity.createIntentWithTheme(getContext(), Collections.singletonList(imageItem), 0, ImageLightboxActivity.class, null, null, null, false));
        }
    }

    /**
     * Gives the frame whose tag matches the correct choice id (ignoring case) the correct frame,
     * icon and descriptions, and leaves the other frames unchanged. It runs after the last allowed
     * wrong attempt.
     */
    private void highlightCorrectAnswer() {
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            View choiceView = choiceContainer.getChildAt(i);
            if (choiceView != null) {
                ImageButton indicator = choiceView.findViewById(R.id.correctness_icon);
                View bgView = choiceView.findViewById(R.id.choice_bg_view);
                if (currentContent.getCorrectAnswer().equalsIgnoreCase((String) choiceView.getTag())) {
                    bgView.setBackground(ContextCompat.getDrawable(getContext(),
                            R.drawable.bg_image_id_correct_choice_frame));
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setImageResource(R.drawable.ic_correct_circle_32dp);
                    indicator.setContentDescription(getResources().getString(R.string.correct));
                    Choice choice = currentContent.getChoice((String) choiceView.getTag());
                    String questionTitle = choice.getTitle();
                    choiceView.setContentDescription(getResources()
                            .getString(R.string.image_id_a11y_feedback_correct_answer, questionTitle));
                }

            }
        }

    }

    /**
     * Draws only the selected frame and does nothing when no choice is selected. With
     * checkForAnswer true (the Submit tap) it counts an attempt and turns feedback on. With false
     * (from setContent) it only redraws from the current fields, which lets restored state show
     * again.
     */
    private void checkAnswer(boolean checkForAnswer) {
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            View choiceView = choiceContainer.getChildAt(i);
            if (choiceView != null) {
                ImageButton indicator = choiceView.findViewById(R.id.correctness_icon);
                View bgView = choiceView.findViewById(R.id.choice_bg_view);
                if (!TextUtils.isEmpty(selectedChoiceId) && selectedChoiceId.equalsIgnoreCase((String) choiceView.getTag())) {
                    if (checkForAnswer) {
                        attemptCount++;
                        showFeedback = true;
                    }
                    Context context = getContext();
                    Resources resources = getResources();

                    if (showFeedback) {

                        boolean isCorrect = currentContent.getCorrectAnswer().equalsIgnoreCase(selectedChoiceId);
                        if(submissionListener != null){
                            // This runs whenever feedback is drawn, so a redraw from setContent
                            // reports the same answer to the listener again.
                            submissionListener.onAnswerChecked(currentContent.id(), selectedChoiceId, isCorrect);
                        }
                        bgView.setBackground(ContextCompat.getDrawable(context,
                                isCorrect ? R.drawable.bg_image_id_correct_choice_frame : R.drawable.bg_image_id_incorrect_choice_frame));
                        indicator.setVisibility(View.VISIBLE);
                        indicator.setImageResource(isCorrect ? R.drawable.ic_correct_circle_32dp : R.drawable.ic_incorrect_circle_32dp);
                        int answerStatus = isCorrect ? R.string.image_id_feedback_correct : R.string.image_id_feedback_incorrect;
                        // Uses the child count, which equals choiceCount after setContent.
                        int remainingAttempts = choiceContainer.getChildCount() - 1 - attemptCount;
                        // The tries-left text is built only for a wrong answer; a correct answer
                        // passes null to the feedback view.
                        String numberOfTries = !isCorrect ? resources.getQuantityString(R.plurals.quiz_numberOfTriesLeft, remainingAttempts, remainingAttempts) : null;

                        // Show the feedback
                        feedbackView.setVisibility(View.VISIBLE);
                        feedbackView.setFeedback(
                                Content.from(resources.getString(answerStatus)),
                                Content.from(currentContent.getFeedback(selectedChoiceId)),
                                TextUtils.isEmpty(numberOfTries) ? null : Content.from(numberOfTries),
                                isCorrect ? QuizFeedbackView.Outcome.SUCCESSFUL : QuizFeedbackView.Outcome.UNSUCCESSFUL);

                        String correctnessAnnouncement = resources.getString(isCorrect ? R.string.correct : R.string.incorrect);
                        String feedbackAnnouncement = resources.getString(R.string.a11y_quiz_feedback_announcement, correctnessAnnouncement);
                        AccessibilityAnnouncer.announce(context, feedbackAnnouncement);
                        Choice choice = currentContent.getChoice((String) choiceView.getTag());
                        String questionTitle = choice == null ? "" : choice.getAltText();
                        String choiceFeedback = resources.getString(R.string.a11y_quiz_option_feedback, questionTitle, correctnessAnnouncement);
                        choiceView.setContentDescription(choiceFeedback);
                        indicator.setContentDescription(correctnessAnnouncement);
                        if (isCorrect) {
                            actionButton.setVisibility(View.GONE);
                            nextButton.setVisibility(View.VISIBLE);
                        } else {
                            // A wrong answer may be retried while attemptCount < choiceCount - 1.
                            // Example with 4 choices: after the first wrong submit 4 - 1 - 1 = 2
                            // tries are left and the button reads Try again. After the third, the
                            // correct choice is revealed and only the next button shows.
                            if (attemptCount < (choiceCount - 1)) {
                                actionButton.setVisibility(View.VISIBLE);
                                actionButton.setText(R.string.try_again);
                                tryAgain = true;
                            } else {
                                actionButton.setVisibility(View.GONE);
                                nextButton.setVisibility(View.VISIBLE);
                                highlightCorrectAnswer();

                            }
                        }
                        // Choices stay locked until Try again calls reset, so a submitted answer
                        // cannot be changed.
                        setChoicesEnabled(false);

                    } else {
                        // The choice is selected but not yet submitted: show the selected frame
                        // with Submit and hide any feedback.
                        bgView.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.bg_image_id_selected_choice_frame));
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText(R.string.submit);
                        feedbackView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Set the image identifier item content and set to the view
     *
     * @param content
     * @param nextTextButton
     */
    public void setContent(ImageIdContent content, int nextTextButton) {
        currentContent = content;
        choiceCount = content.choices() == null ? 0 : content.choices().size();
        questionView.setContent(content.getQuestion());
        // Old frames are removed, so a repeated setContent call does not stack choices.
        choiceContainer.removeAllViews();
        List<Choice> choices = content.choices();
        if (choices != null) {
            for (int i = 0; i < choices.size(); i++) {
                final Choice choice = choices.get(i);
                final View choiceView = createChoiceView(choice);
                // Exposes each frame as a checkable item whose checked state follows isSelected.
                // Its spoken text is the choice's alt text, or a default name when that is empty.
                choiceView.setAccessibilityDelegate(new AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                        super.onInitializeAccessibilityEvent(host, event);
                        event.setChecked(host.isSelected());
                    }

                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setCheckable(true);
                        info.setChecked(host.isSelected());
                        String questionTitle = TextUtils.isEmpty(choice.getAltText()) ?
                                getResources().getString(R.string.image_id_a11y_default_name) : choice.getAltText();
                        info.setText(questionTitle);
                    }

                    @Override
                    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                        super.onPopulateAccessibilityEvent(host, event);
                        String questionTitle = TextUtils.isEmpty(choice.getAltText()) ?
                                getResources().getString(R.string.image_id_a11y_default_name) : choice.getAltText();
                        event.getText().add(questionTitle);
                    }

                });
                choiceContainer.addView(choiceView, i);
            }
        }
        nextButton.setText(nextTextButton);
        // Redraws any selection or feedback already held in the fields, for example after
        // onRestoreInstanceState; with no selection nothing changes.
        checkAnswer(false);

    }

    @Override
    public void onClick(View v) {

        // Choice frames are matched by the id component_clickable_frame, so the root of the choice
        // layout must carry that id for taps to reach onChoiceClicked.
        if (v == actionButton) {
            if (!tryAgain) {
                checkAnswer(true);
            } else {
                reset();
            }
        } else if (v == nextButton) {
            if (submissionListener != null) {
                submissionListener.onNextClicked(currentContent.id());
            }
        } else if (v.getId() == R.id.component_clickable_frame) {
            onChoiceClicked(v);

        } else if (v.getId() == R.id.component_zoom_icon) {
            showZoomImage(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears any Glide load tied to the choice container when the card leaves the window.
        Glide.with(this).clear(choiceContainer);
    }

    @androidx.annotation.Nullable
    @Override
    protected Parcelable onSaveInstanceState() {

        // Saves the parent state and the four submission fields. The content and choiceCount are
        // not saved; they come back only through setContent.
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARENT_STATE, super.onSaveInstanceState());
        bundle.putString(CHECKED_CHOICE_ID_KEY, selectedChoiceId);
        bundle.putInt(NUMBER_OF_ATTEMPTS_KEY, attemptCount);
        bundle.putBoolean(SHOW_FEEDBACK_KEY, showFeedback);
        bundle.putBoolean(TRY_AGAIN_KEY, tryAgain);
        return bundle;

    }

    @Override
    protected void onRestoreInstanceState(@androidx.annotation.Nullable Parcelable state) {
        // Only a Bundle is read, and any other state object is ignored entirely. The parent gets
        // EMPTY_STATE when none was saved. Nothing is redrawn here; checkAnswer(false) in
        // setContent draws the restored fields.
        if (state instanceof Bundle) {
            Bundle data = (Bundle) state;
            Parcelable parentState = data.getParcelable(PARENT_STATE);
            super.onRestoreInstanceState(parentState == null ? BaseSavedState.EMPTY_STATE : parentState);
            selectedChoiceId = data.getString(CHECKED_CHOICE_ID_KEY);
            attemptCount = data.getInt(NUMBER_OF_ATTEMPTS_KEY);
            showFeedback = data.getBoolean(SHOW_FEEDBACK_KEY);
            tryAgain = data.getBoolean(TRY_AGAIN_KEY);
        }

    }

    /**
     * Host callbacks: onChoiceSelected on every choice tap (interactionId is "" on deselect),
     * onAnswerChecked each time feedback is drawn, and onNextClicked from the next button.
     * questionId is the current content's id.
     */
    public interface SubmissionListener {
        void onNextClicked(String id);

        void onChoiceSelected(String questionId, String interactionId, boolean isSelected);

        void onAnswerChecked(String questionId, String interactionId, boolean isCorrect);


    }

    /**
     * Optional; each callback is skipped while the listener is null.
     */
    public void setSubmissionListener(SubmissionListener submissionListener) {
        this.submissionListener = submissionListener;
    }
}
