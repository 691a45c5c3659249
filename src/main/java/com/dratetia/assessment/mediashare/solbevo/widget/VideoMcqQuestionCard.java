package com.dratetia.assessment.mediashare.solbevo.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.util2.AccessibilityAnnouncer;
import androidx.collection.ArraySet;
import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.QuizPollOption;
import com.dratetia.assessment.mediashare.solbevo.data.Content;
import com.dratetia.assessment.mediashare.solbevo.data.Interaction;
import player2.PlayerCallback;
import app.assessment.ConfirmationDialog;
import app.assessment.SessionSettings;
import app.assessment2.UiUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Receives clicks from its own buttons, check changes from every choice button, the confirmation
 * dialog's result in onChoice, and onMuteChanged, which enables or disables the choice container.
 */
public class VideoMcqQuestionCard extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConfirmationDialog.DialogListener, PlayerCallback {

    /**
     * Zero-based index of the shown question, shared by all cards. setQuestion sets it, a submit
     * or next-arrow click adds one, and the previous arrow subtracts one. A submit on the last
     * question therefore leaves it equal to totalQuestions, which onClick and updateViews treat as
     * past the end.
     */
    private static int currentIndex = -1;
    /**
     * Stays 1 until setQuestion passes the real count; the last-question checks compare
     * currentIndex with totalQuestions - 1.
     */
    private static int totalQuestions = 1;
    private String questionId;
    /**
     * Ids of the checked choices, taken from each button's String tag. It stays null until a
     * choice is checked or setQuestion hands in a set. Once it is non-null, setQuestion keeps it
     * and ignores the set it is given.
     */
    private ArraySet<String> checkedChoiceIds;
    private RadioGroup lastChoiceContainer;
    /**
     * While false the card shows the starting message in place of the question text and choices.
     * setRevealed and onRestoreInstanceState write it.
     */
    private boolean revealed = false;
    /**
     * True once the interaction reports answers on submit, or when showCompletedState runs. It
     * switches the choices to correct and incorrect drawables, disables them, and replaces the
     * submit button with the next-action button.
     */
    private boolean showFeedback = false;
    private TextView feedbackHeading;
    private ScrollView answerScroll;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView questionText;
    private TextView questionNumberView;
    private TextView startingMessageText;
    private TextView numberOfTries;
    private RadioGroup choiceContainer;
    private TextView submitButton;
    private TextView nextActionButton;
    private CardView questionCard;
    /**
     * The Interaction most recently passed to setQuestion. It is static, so every card reads the
     * same choice flags, and a later setQuestion on any card replaces it for all of them.
     */
    private static Interaction currentInteraction;
    /**
     * Updated only when setQuestion is given a starting card. updateViews compares currentIndex
     * with it to decide whether checked choices are drawn bold and whether the next arrow is
     * enabled.
     */
    public static int lastAnsweredIndex = 0;
    private LinearLayout feedbackLayout;
    private TextView feedbackDescription;
    private ImageView feedbackDropdownButton;
    private LinearLayout startingMessageLayout;
    /**
     * Once true it stays true for this card: setQuestion ORs in allowNext, and remainingRequired
     * reaching zero sets it. On a summative submit it makes onClick open the final declaration
     * dialog and end the quiz.
     */
    boolean pendingSubmit = false;
    boolean allowNext = false;
    boolean restoringState = false;
    /**
     * Last isChecked value seen by onCheckedChanged. setQuestion and every submit, previous or
     * next click reset it. On a summative last question a true value takes one more off
     * remainingRequired. On a formative submit a false value makes onClick rebuild
     * checkedChoiceIds from the recorded isHidden flags.
     */
    static boolean lastCheckedState = false;
    /**
     * Set by updateViews when any choice content already carries a recorded selection, and it is
     * not cleared again within this card. While it is true, onCheckedChanged stops taking checks
     * off remainingRequired.
     */
    boolean hasCorrectChoice = false;
    /**
     * Set on the first check; when a formative question has no saved answer, it decides whether
     * the submit button is enabled.
     */
    boolean hasUserAnswered = false;
    /**
     * Highest question index the user has reached. A starting card resets it to lastAnswered,
     * setQuestion raises it to lastAnswered - 1, and updateViews raises it by one per revealed
     * pass. The next arrow is enabled only while it is above currentIndex, or in the last else
     * branch of updateViews.
     */
    static int maxReachedIndex = -1;
    /**
     * Number of required questions still unanswered, set from setQuestion's required argument and
     * lowered in onCheckedChanged and onClick. At zero, the labels change to the quiz submit text
     * and pendingSubmit is set.
     */
    static int remainingRequired = 0;
    /**
     * One listener shared by every card; setSubmissionListener replaces it. onChoice and the
     * summative end-of-quiz paths call it without a null check, so it has to be set before any
     * question can be submitted.
     */
    private static SubmissionListener submissionListener;
    /**
     * Comes from setQuestion's last argument. On a formative question it forces the quiz submit
     * label when remainingRequired is zero. In onClick, before the last question, it posts
     * onAdvanceQuestion after 300 ms in place of reporting the answer.
     */
    boolean autoSubmit = false;
    /**
     * Assigned only for formative questions; updateViews then shows the starting message layout in
     * place of the question.
     */
    boolean isStartingCard = false;
    /**
     * These four constants are compared with the first root content's type and with the retry
     * settings type.
     */
    private static String FORMATIVE_TYPE = "FORMATIVE";
    private static String SUMMATIVE_TYPE = "SUMMATIVE";
    private static String FIXED_RETRY_TYPE = "FIXED";
    private static String UNLIMITED_RETRY_TYPE = "UNLIMITED";
    /**
     * Copied from the first root content's type when that type is non-null, so a question without
     * a type keeps the previous question's value. Most checks test for the formative type; onClick
     * is the only place that tests for the summative type.
     */
    private static String questionType;
    /**
     * Retry settings, with a type and a number of attempts. setQuestion and applySavedQuiz read
     * them from the question's first content. It is static, so a question that does not refresh it
     * uses the settings of an earlier question.
     */
    private static QuizPollOption retrySettingsOption;
    /**
     * Written only by onMuteChanged, so any reader sees the last value passed there.
     */
    public static boolean choicesEnabled;

    /**
     * Only a Context constructor is declared, so the card is built in code, and its child views
     * are inflated and wired before any question is set.
     */
    public VideoMcqQuestionCard(Context context) {
        super(context);
        initViews(context);
    }


    /**
     * Inflates a checkbox when level is above 1 and a radio button otherwise. level is
     * interaction.getIndex(), so 2 gives a checkbox and 1 or 0 a radio. The inflated view must
     * implement MathMlHost, which renders the choice's child contents. The content id becomes the
     * tag that onCheckedChanged reads.
     */
    private CompoundButton createChoiceButton(Content content, int level) {
        List<Content> childContents = content.children;

        int viewId = level > 1 ? R.layout.tdx_view_choice_checkbox : R.layout.tdx_view_choice_radio;
        CompoundButton compoundButton = (CompoundButton) LayoutInflater.from(getContext()).inflate(viewId, choiceContainer, false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) compoundButton.getLayoutParams();
        layoutParams.setMargins(40, 0, 0, 0);
        compoundButton.setLayoutParams(layoutParams);
        compoundButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        ((MathMlHost) compoundButton).setContents(childContents, getContext());
        compoundButton.setTag(content.id);
        // The checked state is restored here, before setQuestion attaches the check listener, so
        // restoring a selection does not call onCheckedChanged.
        if (checkedChoiceIds != null) {
            compoundButton.setChecked(checkedChoiceIds.contains(content.id));
        } else {
            compoundButton.setChecked(false);
        }
        compoundButton.setGravity(4);
        // The submit button becomes visible only once at least one choice has been built;
        // initViews hides it until then.
        submitButton.setVisibility(VISIBLE);
        return (CompoundButton) compoundButton;
    }

    /**
     * Returns the default display's height in pixels, or -1 when no WindowManager service is
     * available.
     */
    public static float getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null)
            return -1;

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float pxHeight = outMetrics.heightPixels;
        return pxHeight;
    }

    /**
     * Returns the default display's width in pixels, or -1 when no WindowManager service is
     * available.
     */
    public static float getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null)
            return -1;

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float pxWidth = outMetrics.widthPixels;
        return pxWidth;
    }


    /**
     * Inflates the card layout into this view, looks up the children, and routes clicks on the
     * dropdown, submit, both arrows and the next-action button to onClick. The submit button
     * starts hidden and is shown by createChoiceButton. The question card is then sized for the
     * current orientation.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.tdx_view_video_mcq_card_question, this);


        previousButton = findViewById(R.id.vqPreviousButton);
        nextButton = findViewById(R.id.vqNextButton);
        answerScroll = findViewById(R.id.default_answer_scroll);
        questionText = findViewById(R.id.question);
        numberOfTries = findViewById(R.id.number_of_tries);
        questionNumberView = findViewById(R.id.question_number_vq);
        startingMessageText = findViewById(R.id.default_quiz_text);
        startingMessageLayout = findViewById(R.id.starting_msg_layout);
        questionCard = findViewById(R.id.question_vq_card);
        choiceContainer = findViewById(R.id.tdx_choice_container);
        submitButton = findViewById(R.id.action_submit);
        nextActionButton = findViewById(R.id.action_next);
        feedbackLayout = findViewById(R.id.vqFeedbackLayout);
        feedbackHeading = findViewById(R.id.feedbackHeading);
        feedbackDescription = findViewById(R.id.feedbackDescription);
        feedbackDropdownButton = findViewById(R.id.feedbackDropdownButton);
        // setupFeedbackToggle later replaces this listener. Until then a dropdown click matches no
        // branch in onClick and only schedules the delayed re-enable of the action buttons.
        feedbackDropdownButton.setOnClickListener(this);


        submitButton.setOnClickListener(this);
        submitButton.setVisibility(GONE);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextActionButton.setOnClickListener(this);
        nextActionButton.setVisibility(VISIBLE);
        submitButton.setEnabled(true);


        Configuration config = getContext().getResources().getConfiguration();
        switch (config.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // In landscape the card height is a fixed share of the screen width: a 2400 px
                // wide screen gives (int)(2400 × 0.4333…) = 1040 px.
                int questionCardHeight = (int) (getScreenWidth(getContext()) * 0.43333333333333335);
                LinearLayout.LayoutParams questionCardParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        questionCardHeight);
                questionCard.setLayoutParams(questionCardParams);
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                // question card height depends on the screen's aspect ratio
                double deviceResolution = (double) Resources.getSystem().getDisplayMetrics().heightPixels / Resources.getSystem().getDisplayMetrics().widthPixels;
                int optionCardHeight = Resources.getSystem().getDisplayMetrics().heightPixels / 5;
                double scaleFactor;

                if (deviceResolution >= 1.85) {
                    // heightPixels / 5 is integer division done before the multiply: 2400 px gives
                    // 480 × 2.5 = 1200 px, and a 1920 × 1080 screen (ratio about 1.78, second
                    // band) gives 384 × 2 = 768 px.
                    scaleFactor = (Resources.getSystem().getDisplayMetrics().heightPixels / 5) * 2.5;
                } else if (deviceResolution >= 1.5) {
                    scaleFactor = (Resources.getSystem().getDisplayMetrics().heightPixels / 5) * 2;
                } else if (deviceResolution >= 1.35) {
                    scaleFactor = (Resources.getSystem().getDisplayMetrics().heightPixels / 5) * 1.8;
                } else if (deviceResolution >= 1.3) {
                    scaleFactor = (Resources.getSystem().getDisplayMetrics().heightPixels / 5) * 1.6;
                } else {
                    scaleFactor = (Resources.getSystem().getDisplayMetrics().heightPixels / 5) * 1.4;
                }

                LinearLayout.LayoutParams questionCardParamsPort = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) scaleFactor);
                questionCard.setLayoutParams(questionCardParamsPort);

                // Only in portrait does the starting message layout get a height: 0.3293… of the
                // screen height, so 2400 px gives 790 px. In landscape it keeps the height from
                // the layout file.
                int startingMsgHeight = (int) (getScreenHeight(getContext()) * 0.3293333333333333);
                LinearLayout.LayoutParams llProgressParamsP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, startingMsgHeight);
                startingMessageLayout.setLayoutParams(llProgressParamsP);
                break;
        }
    }


    /**
     * setRevealed runs this for an interaction titled "Completed". It forces feedback mode and
     * locks each choice, then colours it by its recorded flags: selected and correct green,
     * selected and wrong red, unselected correct green, the rest the plain tick. The card-level
     * visibility and feedback heading are set again for every choice inside the loop, and each
     * choice's evaluation is announced for accessibility.
     */
    private void showCompletedState() {
        showFeedback = true;
        Resources resources = getResources();
        int choiceCount = choiceContainer.getChildCount();
        // Only element 0 of the root contents is read, for its alternateText, so the interaction
        // needs at least one root content.
        List<Content> choiceList = InteractionContentHelper.getRootContents(currentInteraction);

        for (int i = 0; i < choiceCount; i++) {
            View view = choiceContainer.getChildAt(i);
            String choiceEval;
            boolean choiceIsCorrect;
            boolean isSelected;
            if (view instanceof CompoundButton) {
                CompoundButton choiceButton = (CompoundButton) view;
                // On each choice Content, isHidden records whether that choice is selected and
                // isInline whether it is the correct one; applySavedQuiz and updateViews write
                // these flags, and this loop reads them back by the index stored as the button's
                // id.
                isSelected = currentInteraction.contents.get(choiceButton.getId()).isHidden;
                choiceIsCorrect = currentInteraction.contents.get(choiceButton.getId()).isInline;// checking correct ans details
                // Locked buttons are set from the recorded flag rather than from any live check,
                // so the drawn state matches what was stored.
                choiceButton.setChecked(isSelected);
                choiceButton.setEnabled(false);
                choiceButton.setClickable(false);
                choiceButton.setTextSize(15);
                choiceButton.setPadding(0, 5, 20, 35);
                choiceEval = resources.getString(choiceIsCorrect ? R.string.correct : R.string.incorrect);
                if (isSelected) {
                    if (choiceEval.equals("Correct")) {
                        choiceButton.setTypeface(null, Typeface.NORMAL);
                        choiceButton.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                    } else if (choiceEval.equals("Incorrect")) {
                        if (!choiceIsCorrect) {
                            choiceButton.setTypeface(null, Typeface.NORMAL);
                            choiceButton.setButtonDrawable(R.drawable.ic_vq_red_radio);
                        }
                    } else {
                        choiceButton.setTypeface(null, Typeface.NORMAL);
                        choiceButton.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                    }
                } else {
                    if (choiceIsCorrect) {
                        choiceButton.setTypeface(null, Typeface.NORMAL);
                        choiceButton.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                    } else {
                        choiceButton.setTypeface(null, Typeface.NORMAL);
                        choiceButton.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                    }
                }

                choiceButton.setContentDescription(resources.getString(R.string.a11y_quiz_option_feedback, choiceButton.getText().toString(), choiceEval));

                String announcementMessage = resources.getString(R.string.a11y_quiz_feedback_announcement, choiceEval);
                AccessibilityAnnouncer.announce(getContext(), announcementMessage);
                // Before the card is revealed the starting text replaces the question. Index 0
                // sets the beginning text; other indexes keep whatever text it has.
                startingMessageText.setVisibility(revealed ? View.GONE : View.VISIBLE);

                if (startingMessageText.getVisibility() == View.VISIBLE) {
                    if (currentIndex == 0) {
                        startingMessageText.setText(R.string.video_quiz_question_card_beginning);
                    }
                    Configuration config = getContext().getResources().getConfiguration();
                    switch (config.orientation) {
                        // In landscape both the starting layout and the question card are hidden;
                        // in portrait the starting layout is shown and the card hidden.
                        case Configuration.ORIENTATION_LANDSCAPE:

                            if (startingMessageLayout.getVisibility() == View.VISIBLE) {
                                startingMessageLayout.setVisibility(View.GONE);
                            }


                            if (questionCard.getVisibility() == View.VISIBLE) {
                                questionCard.setVisibility(View.GONE);
                            }

                            break;

                        case Configuration.ORIENTATION_PORTRAIT:

                            if (startingMessageLayout.getVisibility() == View.GONE) {
                                startingMessageLayout.setVisibility(View.VISIBLE);
                            }

                            if (questionCard.getVisibility() == View.VISIBLE) {
                                questionCard.setVisibility(View.GONE);
                            }
                            break;
                    }
                } else {
                    if (startingMessageLayout.getVisibility() == View.VISIBLE) {
                        startingMessageLayout.setVisibility(View.GONE);
                    }

                    if (questionCard.getVisibility() == View.GONE) {
                        questionCard.setVisibility(View.VISIBLE);
                    }
                }

                // The question and the choices appear only once revealed, even in the completed
                // state.
                questionText.setVisibility(revealed ? View.VISIBLE : View.GONE);
                choiceContainer.setVisibility(revealed ? View.VISIBLE : View.GONE);

                numberOfTries.setVisibility(GONE);
                feedbackLayout.setVisibility(VISIBLE);
                feedbackHeading.setVisibility(VISIBLE);
                // Only a selected choice changes the heading, so the heading follows the last
                // selected button in container order. Unselected choices leave it as it was.
                if (isSelected && choiceIsCorrect) {
                    feedbackHeading.setText(R.string.good_job_vq);
                    feedbackHeading.setTextColor(resources.getColor(R.color.vq_correct_feedback_heading_color));
                } else if (isSelected) {
                    feedbackHeading.setText(R.string.incorrect_vq);
                    feedbackHeading.setTextColor(resources.getColor(R.color.vq_incorrect_feedback_heading_color));
                }
                // A null alternateText on the first root content hides both the feedback text and
                // its dropdown; otherwise both show that text.
                if (choiceList.get(0).alternateText == null) {
                    feedbackDescription.setVisibility(GONE);
                    feedbackDropdownButton.setVisibility(GONE);
                } else {
                    feedbackDropdownButton.setVisibility(VISIBLE);
                    feedbackDescription.setVisibility(VISIBLE);
                    feedbackDescription.setText(choiceList.get(0).alternateText);

                }

                // showFeedback was set to true at the top of this method, so both conditions hold
                // and the submit and next-action buttons are always hidden here.
                submitButton.setVisibility(showFeedback || !revealed ? GONE : submitButton.getVisibility());
                nextActionButton.setVisibility(showFeedback || !revealed ? GONE : VISIBLE);

            }
        }

        // Installed after the description text is set, so the dropdown starts from its shown
        // state.
        setupFeedbackToggle();

    }

    /**
     * Redraws the card from its fields. When revealed, it styles each choice for the current phase
     * (feedback, the last answered question, state being restored, or a live check) and writes
     * each button's checked state back into its content's isHidden flag. It locks formative
     * choices once retries are used up or a correct answer is recorded, then sets the arrows, the
     * submit label and enabled state, and the visibility of the starting and question areas.
     */
    private void updateViews() {
        int i;
        // getIndex is the same value createChoiceButton uses as the choice level. disabled holds
        // when it is not 1 and the selections have reached it: with 2 and two choices checked, the
        // unchecked choices are disabled. With 0 it holds even when nothing is selected.
        int correctAnswerCount = (currentInteraction != null ? currentInteraction.getIndex() : 0);
        int selectedCount = (checkedChoiceIds != null ? checkedChoiceIds.size() : 0);
        boolean disabled = correctAnswerCount != 1 && correctAnswerCount <= selectedCount;
        boolean correctAnswer = (showFeedback && currentInteraction != null && currentInteraction.matchesAnswers(checkedChoiceIds));
        Resources resources = getResources();
        if (revealed) {
            // maxReachedIndex grows by one per revealed call, not straight to currentIndex: max 1
            // and current 3 gives 2 after this call.
            if (currentIndex > maxReachedIndex) {
                maxReachedIndex++;
            }
            int choiceCount = choiceContainer.getChildCount();
            boolean isSelected;
            boolean choiceIsCorrect;
            String choiceEval;
            boolean formativeType;

            for (i = 0; i < choiceCount; i++) {
                View view = choiceContainer.getChildAt(i);
                TextView feedbackTextView = new TextView(getContext());
                LinearLayout.LayoutParams layout_description = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layout_description.setMargins(5, 0, 10, 0);
                // Each choice's layout params are replaced with wrap-content params and 5 px left
                // and 10 px right margins.
                view.setLayoutParams(layout_description);
                if (view instanceof CompoundButton) {

                    CompoundButton choiceButton = (CompoundButton) view;
                    choiceButton.setTextSize(15);

                    choiceButton.setGravity(4);
                    boolean chkchoiceButton = choiceButton.isChecked();
                    // A choice stays enabled only outside feedback mode, and then only if it is
                    // checked or the selection limit in disabled has not been reached.
                    boolean enablechoiceButton = !showFeedback && (chkchoiceButton || !disabled);

                    choiceButton.setEnabled(enablechoiceButton);
                    // isSelected is the flag recorded before this pass; the branches below may
                    // overwrite it with the button's live checked state.
                    isSelected = currentInteraction.contents.get(choiceButton.getId()).isHidden;
                    if (isSelected) {
                        hasCorrectChoice = true;
                    }
                    choiceIsCorrect = currentInteraction.contents.get(choiceButton.getId()).isInline;// checking correct ans details
                    List<Content> feedList = InteractionContentHelper.getRootContents(currentInteraction);
                    choiceEval = resources.getString(choiceIsCorrect ? R.string.correct : R.string.incorrect);
                    boolean correctAnswerPresent = false;
                    // True when any content is both correct (isInline) and recorded as selected
                    // (isHidden), that is, a correct answer was chosen. The value is the same for
                    // every button in the loop.
                    for (Content contentDetails : currentInteraction.contents) {
                        if (contentDetails.isInline && contentDetails.isHidden) {
                            correctAnswerPresent = true;
                            break;
                        }

                    }
                    formativeType = false;
                    Integer attempts = null;
                    String attempttype = null;
                    // For formative questions, attempts is the configured count minus the first
                    // root content's level, which applySavedQuiz fills with the attempts already
                    // used: 3 configured and 1 used leaves 2. attempttype is read only when
                    // attempts is non-null.
                    if (FORMATIVE_TYPE.equals(feedList.get(0).type)) {
                        formativeType = true;
                        if (retrySettingsOption != null && (retrySettingsOption.getRetrySettings() != null && retrySettingsOption.getRetrySettings().getAttempts() != null)) {
                            attempts = retrySettingsOption.getRetrySettings().getAttempts() - (feedList.get(0).level);
                            attempttype = retrySettingsOption.getRetrySettings().getType();
                        }
                    }

                    // In feedback mode the drawable follows the recorded flags: selected and
                    // correct green, selected and wrong red, unselected correct green, any other
                    // choice the plain tick.
                    if (showFeedback) {
                        if (isSelected) {
                            if (choiceIsCorrect) {
                                choiceButton.setSelected(true);
                                choiceButton.setTypeface(null, Typeface.NORMAL);
                                choiceButton.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                                choiceButton.setContentDescription(getContext().getString(R.string.correct_answer_vq));
                            } else if (!choiceIsCorrect) {
                                choiceButton.setSelected(true);
                                choiceButton.setTypeface(null, Typeface.NORMAL);
                                choiceButton.setButtonDrawable(R.drawable.ic_vq_red_radio);
                                choiceButton.setContentDescription(getContext().getString(R.string.incorrect_answer_vq));
                            } else {
                                choiceButton.setTypeface(null, Typeface.NORMAL);
                                choiceButton.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                            }
                        } else {
                            if (choiceIsCorrect) {
                                choiceButton.setTypeface(null, Typeface.NORMAL);
                                choiceButton.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                                choiceButton.setContentDescription(getContext().getString(R.string.correct_answer_vq));
                            } else {
                                choiceButton.setTypeface(null, Typeface.NORMAL);
                                choiceButton.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                            }
                        }
                    } else if (currentIndex == lastAnsweredIndex) {
                        if (chkchoiceButton) {
                            choiceButton.setTypeface(null, Typeface.BOLD);
                            choiceButton.setButtonDrawable(R.drawable.ic_vq_black_radio);

                            currentInteraction.contents.get(choiceButton.getId()).isHidden = true;
                        } else {
                            choiceButton.setTypeface(null, Typeface.NORMAL);
                            choiceButton.setButtonDrawable(R.drawable.ic_vq_notselected_tick);

                            currentInteraction.contents.get(choiceButton.getId()).isHidden = false;
                        }

                        if (restoringState) {
                            if (isSelected) {
                                choiceButton.setTypeface(null, Typeface.BOLD);
                                choiceButton.setButtonDrawable(R.drawable.ic_vq_black_radio);

                                currentInteraction.contents.get(choiceButton.getId()).isHidden = true;
                            } else {
                                choiceButton.setTypeface(null, Typeface.NORMAL);
                                choiceButton.setButtonDrawable(R.drawable.ic_vq_notselected_tick);

                                currentInteraction.contents.get(choiceButton.getId()).isHidden = false;
                            }
                        }
                    } else {
                        if (restoringState) {
                            if (isSelected) {
                                choiceButton.setTypeface(null, Typeface.BOLD);
                                choiceButton.setButtonDrawable(R.drawable.ic_vq_black_radio);

                                currentInteraction.contents.get(choiceButton.getId()).isHidden = true;
                            } else {
                                choiceButton.setTypeface(null, Typeface.NORMAL);
                                choiceButton.setButtonDrawable(R.drawable.ic_vq_notselected_tick);

                                currentInteraction.contents.get(choiceButton.getId()).isHidden = false;
                            }
                        } else {
                            if (isSelected) {
                                choiceButton.setTypeface(null, Typeface.NORMAL);
                                choiceButton.setButtonDrawable(R.drawable.ic_vq_notselected_tick);

                                currentInteraction.contents.get(choiceButton.getId()).isHidden = false;
                            }
                            if (chkchoiceButton) {
                                choiceButton.setTypeface(null, Typeface.BOLD);
                                choiceButton.setButtonDrawable(R.drawable.ic_vq_black_radio);
                                currentInteraction.contents.get(choiceButton.getId()).isHidden = true;
                            } else {
                                choiceButton.setTypeface(null, Typeface.NORMAL);
                                choiceButton.setButtonDrawable(R.drawable.ic_vq_notselected_tick);

                                currentInteraction.contents.get(choiceButton.getId()).isHidden = false;
                            }
                        }

                    }

                    // Locks the choice when FIXED retries are used up (attempts 0) or a correct
                    // answer is recorded, when the retry type is UNLIMITED and this choice is
                    // correct, or when any correct answer is recorded. A non-null attempttype
                    // implies attempts was set, so comparing attempts with 0 does not unbox null.
                    // Example: FIXED, 3 allowed, level 3 gives 0 and locks every choice.
                    if (formativeType) {
                        if ((attempttype != null && attempttype.equals(FIXED_RETRY_TYPE) && (attempts == 0 || correctAnswerPresent)) || (attempttype != null && attempttype.equals(UNLIMITED_RETRY_TYPE) && choiceIsCorrect) || correctAnswerPresent) {
                            choiceButton.setEnabled(false);
                            choiceButton.setClickable(false);
                            choiceButton.setTextSize(15);
                            choiceButton.setPadding(0, 5, 20, 35);

                            choiceButton.setTypeface(null, Typeface.NORMAL);
                            if (isSelected) {
                                choiceButton.setSelected(true);
                                if (choiceEval.equals("Correct")) {
                                    choiceButton.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                                } else if (choiceEval.equals("Incorrect")) {
                                    choiceButton.setButtonDrawable(R.drawable.ic_vq_red_radio);
                                }
                            } else {
                                if (choiceIsCorrect) {
                                    choiceButton.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                                } else {
                                    choiceButton.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                                }
                            }
                            feedbackLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Clears any compound drawables so that only the button drawable shows the
                    // choice's state.
                    choiceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    chkchoiceButton = choiceButton.isChecked();
                }
            }
        }

        lastChoiceContainer = choiceContainer;

        // The previous arrow is grey and disabled on the first question and enabled everywhere
        // else.
        if (currentIndex == 0) {
            // first question
            if (getContext() != null && UiUtils.isAccessibilityEnabled(getContext())) {
                previousButton.setContentDescription(getContext().getString(R.string.disabled_choice_previous_button));
            }

            if (getContext() != null) previousButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_quizcard_back));
            previousButton.setClickable(false);
            previousButton.setEnabled(false);
        } else {
            if (getContext() != null && UiUtils.isAccessibilityEnabled(getContext())) {
                previousButton.setContentDescription(getContext().getString(R.string.choice_previous_button));
            }

            if (getContext() != null) previousButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_quizcard_previous_back));
            previousButton.setClickable(true);
            previousButton.setEnabled(true);
        }

        // Decides the next arrow in order: disabled on the last question; disabled at the farthest
        // reached question outside feedback; enabled when a later question was already reached; at
        // the last answered question, enabled only past maxReachedIndex; otherwise enabled.
        // Example: 5 questions, current 2, max 4, no feedback gives an enabled arrow.
        if (currentIndex == totalQuestions - 1) {
            // last question
            if (getContext() != null && UiUtils.isAccessibilityEnabled(getContext())) {
                nextButton.setContentDescription(getContext().getString(R.string.disabled_choice_next_button));
            }

            if (getContext() != null) nextButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_questioncard_next_gray));
            nextButton.setClickable(false);
            nextButton.setEnabled(false);
        } else if (maxReachedIndex == currentIndex && !showFeedback) {
            // at max reached and not showing feedback
            if (getContext() != null && UiUtils.isAccessibilityEnabled(getContext())) {
                nextButton.setContentDescription(getContext().getString(R.string.disabled_choice_next_button));
            }

            if (getContext() != null) nextButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_questioncard_next_gray));
            nextButton.setClickable(false);
            nextButton.setEnabled(false);
        } else if (maxReachedIndex > currentIndex && !showFeedback) {
            // a later question has already been reached
            if (getContext() != null && UiUtils.isAccessibilityEnabled(getContext())) {
                nextButton.setContentDescription(getContext().getString(R.string.choice_next_button));
            }
            if (getContext() != null) nextButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_quizcard_forward));
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
        } else if (currentIndex == lastAnsweredIndex && !showFeedback) {
            // at the last answered question
            if (maxReachedIndex > currentIndex) {
                if (getContext() != null && UiUtils.isAccessibilityEnabled(getContext()))
                    nextButton.setContentDescription(getContext().getString(R.string.choice_next_button));
                nextButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_quizcard_forward));
                nextButton.setClickable(true);
                nextButton.setEnabled(true);
            } else {
                if (getContext() != null && UiUtils.isAccessibilityEnabled(getContext())) {
                    nextButton.setContentDescription(getContext().getString(R.string.disabled_choice_next_button));
                }

                if (getContext() != null)
                    nextButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_questioncard_next_gray));
                nextButton.setClickable(false);
                nextButton.setEnabled(false);
            }
        } else {
            nextButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_quizcard_forward));
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
        }

        // tb receives the retry type only when the prompt has children and retry settings exist,
        // and stays empty otherwise. k receives the configured attempts and stays 0 when they are
        // absent.
        boolean hasAnswer = (checkedChoiceIds != null && checkedChoiceIds.size() > 0);
        String tb = "";
        int k = 0;
        if (currentInteraction != null && currentInteraction.prompt.children.size() > 0 && retrySettingsOption != null) {
            if (retrySettingsOption.getRetrySettings() != null) {
                if (retrySettingsOption.getRetrySettings().getType() != null) {
                    tb = retrySettingsOption.getRetrySettings().getType();
                }
            }
        }
        if (retrySettingsOption != null && retrySettingsOption.getRetrySettings() != null) {
            if (retrySettingsOption.getRetrySettings().getAttempts() != null) {
                k = retrySettingsOption.getRetrySettings().getAttempts();
            }
        }


        // With a selection on a formative question: the quiz submit label when remainingRequired
        // is 0 and auto-submit is on. Otherwise, when the prompt records a saved answer
        // (isHidden): for UNLIMITED, a correct answer gives next, or quiz submit on the last
        // question, and a wrong one gives submit. For other types, no tries left (k − level = 0)
        // or a correct answer gives next; example: 3 allowed, 3 used. Without a saved answer,
        // submit is enabled by hasUserAnswered.
        if (hasAnswer) {
            if (questionType != null && questionType.equals(FORMATIVE_TYPE)) {
                if (remainingRequired == 0 && autoSubmit) {
                    submitButton.setText(R.string.video_quiz_card_button_submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                    submitButton.setEnabled(true);
                } else if (currentInteraction.prompt.children.get(0).isHidden) {

                    if (tb.equals(UNLIMITED_RETRY_TYPE)) {
                        if (currentInteraction.prompt.children.get(0).isInline) {
                            if (currentIndex == totalQuestions - 1) {
                                submitButton.setText(R.string.video_quiz_card_button_submit);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                                submitButton.setEnabled(true);
                            } else {
                                submitButton.setText(R.string.next);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_next_button));
                                submitButton.setEnabled(true);
                            }
                        } else {
                            submitButton.setText(R.string.submit);
                            submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                            submitButton.setEnabled(true);
                        }
                    } else {
                        if ((k - currentInteraction.prompt.children.get(0).level == 0) || currentInteraction.prompt.children.get(0).isInline) {

                            if (currentIndex == totalQuestions - 1) {
                                submitButton.setText(R.string.video_quiz_card_button_submit);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                                submitButton.setEnabled(true);
                            } else {
                                submitButton.setText(R.string.next);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_next_button));
                                submitButton.setEnabled(true);

                            }
                        } else {
                            submitButton.setText(R.string.submit);
                            submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                            submitButton.setEnabled(true);
                        }
                    }
                } else {
                    submitButton.setEnabled(hasUserAnswered);
                    submitButton.setText(R.string.submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                }
            } else {
                if (allowNext || currentIndex == totalQuestions - 1) {
                    submitButton.setText(R.string.video_quiz_card_button_submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                } else {
                    submitButton.setText(R.string.video_quiz_card_button_next);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_alertMessage_continue_btn_description));
                }
                if (remainingRequired == 0) {
                    submitButton.setText(R.string.video_quiz_card_button_submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                } else {
                    if (currentIndex == totalQuestions) {
                        submitButton.setText(R.string.video_quiz_card_button_submit);
                        submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                    }
                }
                submitButton.setEnabled(true);
            }
        } else {
            if (questionType != null && questionType.equals(FORMATIVE_TYPE)) {
                if (remainingRequired == 0 && autoSubmit) {
                    submitButton.setText(R.string.video_quiz_card_button_submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                    submitButton.setEnabled(true);
                } else if (currentInteraction.prompt.children.get(0).isHidden) {
                    submitButton.setEnabled(true);
                }else {
                    submitButton.setEnabled(false);
                    submitButton.setText(R.string.submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                }
            }
        }
        hasAnswer = (checkedChoiceIds != null && checkedChoiceIds.size() > 0);
        // Formative cards report the final label to the listener on every redraw, so the listener
        // sees the label that was actually chosen.
        if (questionType != null && questionType.equals(FORMATIVE_TYPE) && submissionListener != null) {
            submissionListener.onSubmitLabelChanged(submitButton.getText().toString());
        }

        if (showFeedback && revealed) {
            int feedbackText = correctAnswer ? R.string.video_mcq_feedback_correct : R.string.video_mcq_feedback_incorrect;

            if (hasAnswer) {
                currentInteraction.getFeedbackFor(checkedChoiceIds.valueAt(0));
            }
            String str = getResources().getString(feedbackText);

        }


        // The question number and both arrows are shown only after the card is revealed.
        questionNumberView.setVisibility(revealed ? View.VISIBLE : View.GONE);
        previousButton.setVisibility(revealed ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(revealed ? View.VISIBLE : View.GONE);
        startingMessageText.setVisibility(revealed ? View.GONE : View.VISIBLE);


        // The starting message area: index 0 sets the beginning text. In landscape the starting
        // layout and the question card are both hidden; in portrait the starting layout shows and
        // the card hides.
        if (startingMessageText.getVisibility() == View.VISIBLE) {
            if (currentIndex == 0) {
                startingMessageLayout.setVisibility(View.VISIBLE);
                startingMessageText.setText(R.string.video_quiz_question_card_beginning);
            }
            Configuration config = getContext().getResources().getConfiguration();
            switch (config.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    startingMessageLayout.setVisibility(View.GONE);
                    questionCard.setVisibility(View.GONE);
                    break;

                case Configuration.ORIENTATION_PORTRAIT:
                    if (startingMessageLayout.getVisibility() == View.GONE) {
                        startingMessageLayout.setVisibility(View.VISIBLE);
                    }
                    if (questionCard.getVisibility() == View.VISIBLE) {
                        questionCard.setVisibility(View.GONE);
                    }


                    break;
            }
        } else {
            // Once revealed, the starting layout is hidden and the question card shown, unless the
            // layout is INVISIBLE rather than VISIBLE or GONE.
            if (startingMessageLayout.getVisibility() == View.VISIBLE) {
                startingMessageLayout.setVisibility(View.GONE);
            }

            if (startingMessageLayout.getVisibility() == View.GONE) {
                questionCard.setVisibility(View.VISIBLE);
            }

        }

        // For formative questions the starting card flag overrides the above: it forces the
        // starting layout and beginning text visible even after the card is revealed, and any
        // other card hides the starting layout.
        if (questionType != null && questionType.equals(FORMATIVE_TYPE)) {
            if (isStartingCard) {
                startingMessageLayout.setVisibility(View.VISIBLE);
                startingMessageText.setText(R.string.video_quiz_question_card_beginning);
                startingMessageText.setVisibility(View.VISIBLE);
            } else {
                startingMessageLayout.setVisibility(View.GONE);
            }

        }

        questionText.setVisibility(revealed ? View.VISIBLE : View.GONE);
        choiceContainer.setVisibility(revealed ? View.VISIBLE : View.GONE);


        // Visibility is changed only while the submit button is GONE: it appears once revealed and
        // outside feedback. A VISIBLE button is not hidden by this method.
        if (submitButton.getVisibility() != View.VISIBLE) {
            if (submitButton.getVisibility() == View.GONE)
                submitButton.setVisibility(showFeedback || !revealed ? GONE : VISIBLE);
        }
        // The next-action button appears only in feedback mode on a revealed card.
        nextActionButton.setVisibility(showFeedback && revealed ? VISIBLE : GONE);

    }

    /**
     * Handles the confirmation dialog's result. showFeedback is recomputed from the interaction
     * first, because onClick may have left a stale value. SUBMIT reports with an empty type and
     * asks the listener to advance 300 ms later; GOBACK and CONTINUE both report with the type
     * "CONTINUE". Progress is refreshed in every case.
     */
    @Override
    public void onChoice(ConfirmationDialog.DialogChoice choice) {

        showFeedback = currentInteraction.hasAnswers();
        if (choice.equals(ConfirmationDialog.DialogChoice.SUBMIT)) {
            submissionListener.onAnswerSubmitted(questionId, checkedChoiceIds, showFeedback, "", showFeedback);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    submissionListener.onAdvanceQuestion();
                }
            }, 300);
        } else if (choice.equals(ConfirmationDialog.DialogChoice.GOBACK)) {
            submissionListener.onAnswerSubmitted(questionId, checkedChoiceIds, showFeedback, "CONTINUE", showFeedback);
        } else if (choice.equals(ConfirmationDialog.DialogChoice.CONTINUE)) {
            submissionListener.onAnswerSubmitted(questionId, checkedChoiceIds, showFeedback, "CONTINUE", showFeedback);
        }

        submissionListener.onProgressUpdated();


    }

    /**
     * Stores the flag for all cards and enables or disables the choice container. Disabling a
     * ViewGroup does not change its children's enabled state, so each choice button keeps its own.
     * setQuestion calls this with false when FIXED tries are used up.
     */
    @Override
    public void onMuteChanged(boolean enabled) {
        choicesEnabled = enabled;
        choiceContainer.setEnabled(enabled);
    }

    /**
     * An interaction titled "Completed", compared without case, gets the locked completed view;
     * any other goes through the normal redraw. Both read the revealed value set here.
     */
    public void setRevealed(boolean reveal) {

        revealed = reveal;
        if (currentInteraction != null && "Completed".equalsIgnoreCase(currentInteraction.title)) {
            showCompletedState();
        } else {
            updateViews();
        }
    }

    /**
     * Only formative questions with a non-null saveQuiz and correctly argument are handled. The
     * first prompt child is marked isHidden and isMarked to show a saved answer exists, and the
     * retry settings are refreshed from it. For the saved answer of this question the method
     * records the attempts used as level, marks the correct choice contents as isInline, chooses
     * the submit label, heading, feedback text and tries count, then locks and colours the
     * choices.
     */
    public void applySavedQuiz(SaveQuiz saveQuiz, String correctly, String questionId) {

        if (questionType != null && questionType.equals(FORMATIVE_TYPE)) {
            if (saveQuiz != null && correctly != null) {
                feedbackLayout.setVisibility(View.VISIBLE);
                String tb = "";
                if (currentInteraction.prompt.children.size() > 0) {
                    currentInteraction.prompt.children.get(0).isHidden = true;
                    currentInteraction.prompt.children.get(0).isMarked = true;
                    retrySettingsOption = currentInteraction.prompt.children.get(0).quizPollOption;
                    if (retrySettingsOption != null && retrySettingsOption.getRetrySettings() != null) {
                        if (retrySettingsOption.getRetrySettings().getType() != null) {
                            tb = retrySettingsOption.getRetrySettings().getType();
                        }
                    }
                }
                // The per-answer work runs only when the current interaction is the one named by
                // questionId. Otherwise only the prompt flags, the retry settings and the locking
                // pass below change.
                if (currentInteraction.interactionId.equals(questionId)) {
                    for (SaveQuiz.VideoQuizAnswer answer : saveQuiz.answers) {
                        if (answer.getQuestionId().equals(questionId)) {
                            if (currentInteraction.prompt.children.size() > 0) {
                                currentInteraction.prompt.children.get(0).level = answer.getAttempts();
                            }
                            // diff is the number of attempts left, and stays 0 when no attempt
                            // count is configured: 3 allowed and 3 used gives 0, which later
                            // selects the incorrect heading and the next label.
                            int diff = 0;
                            if (retrySettingsOption != null && retrySettingsOption.getRetrySettings() != null) {
                                if (retrySettingsOption.getRetrySettings().getAttempts() != null) {
                                    diff = retrySettingsOption.getRetrySettings().getAttempts() - answer.getAttempts();
                                }
                            }

                            if (answer.getCorrectAnswerId() != null) {
                                int index = 0;
                                // Every content whose id equals the correct answer id is marked
                                // isInline, which the choice loops read as correct.
                                for (Content content : currentInteraction.contents) {
                                    if (content.id.equals(answer.getCorrectAnswerId())) {
                                        currentInteraction.contents.get(index).isInline = true;
                                    }
                                    index++;
                                }
                                // The prompt's isInline, read elsewhere as "answered correctly",
                                // is set only when the correct answer id equals the correctly
                                // argument.
                                if (answer.getCorrectAnswerId().equals(correctly)) {
                                    if (currentInteraction.prompt.children.size() > 0) {
                                        currentInteraction.prompt.children.get(0).isInline = true;
                                    }
                                }
                            }


                            // UNLIMITED: a submitted answer equal to the correct id gives next, or
                            // quiz submit on the last question; otherwise submit stays visible for
                            // another try.
                            if (tb.equals(UNLIMITED_RETRY_TYPE) && currentInteraction.prompt.children.size() > 0) {

                                if (answer.getAnswer().equals(answer.getCorrectAnswerId())) {
                                    if (currentIndex == totalQuestions - 1) {
                                        submitButton.setText(R.string.video_quiz_card_button_submit);
                                        submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                                    } else {
                                        submitButton.setText(R.string.next);
                                        submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_next_button));
                                    }
                                } else {
                                    submitButton.setVisibility(View.VISIBLE);
                                    submitButton.setText(R.string.submit);
                                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                                }

                            } else {

                                // Any other type also moves on when no attempts are left, so diff
                                // 0 gives next even after a wrong answer.
                                if (answer.getAnswer().equals(answer.getCorrectAnswerId()) || diff == 0) {
                                    if (currentIndex == totalQuestions - 1) {
                                        submitButton.setText(R.string.video_quiz_card_button_submit);
                                        submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                                    } else {
                                        submitButton.setText(R.string.next);
                                        submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_next_button));
                                    }
                                } else {
                                    submitButton.setVisibility(View.VISIBLE);
                                    submitButton.setText(R.string.submit);
                                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                                }
                            }

                            submitButton.setEnabled(true);

                            if (FORMATIVE_TYPE.equals(questionType) && submissionListener != null) {
                                submissionListener.onSubmitLabelChanged(submitButton.getText().toString());
                            }

                            // Without feedback entries, the heading is set only when the submitted
                            // answer equals correctly: good job when the correct id also equals
                            // it; otherwise try again for UNLIMITED, incorrect when diff is 0, and
                            // try again when tries remain. The description and dropdown are
                            // hidden.
                            if (answer.getFeedbacks() == null || answer.getFeedbacks().size() == 0) {
                                if (answer.getAnswer().equals(correctly)) {
                                    if (answer.getCorrectAnswerId() != null) {
                                        if (answer.getCorrectAnswerId().equals(correctly)) {
                                            feedbackHeading.setVisibility(View.VISIBLE);
                                            feedbackHeading.setText(R.string.good_job_vq);
                                            feedbackHeading.setTextColor(getContext().getResources().getColor(R.color.vq_correct_feedback_heading_color));
                                        } else {
                                            if (tb.equals(UNLIMITED_RETRY_TYPE) && currentInteraction.prompt.children.size() > 0) {
                                                feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                            } else {
                                                if (diff == 0) {
                                                    feedbackHeading.setText(R.string.incorrect_vq);
                                                } else {
                                                    feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                                }
                                            }
                                            feedbackHeading.setVisibility(View.VISIBLE);
                                            feedbackHeading.setTextColor(getContext().getResources().getColor(R.color.vq_incorrect_feedback_heading_color));
                                        }
                                    } else {
                                        if (tb.equals(UNLIMITED_RETRY_TYPE) && currentInteraction.prompt.children.size() > 0) {
                                            feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                        } else {
                                            if (diff == 0) {
                                                feedbackHeading.setText(R.string.incorrect_vq);
                                            } else {
                                                feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                            }
                                        }
                                        feedbackHeading.setVisibility(View.VISIBLE);
                                        feedbackHeading.setTextColor(getContext().getResources().getColor(R.color.vq_incorrect_feedback_heading_color));
                                    }
                                    feedbackDescription.setVisibility(View.GONE);
                                    feedbackDropdownButton.setVisibility(View.GONE);
                                }
                            } else {
                                // Each feedback entry overwrites the prompt's alternateText, so
                                // the last entry is kept for setQuestion to show later. The
                                // heading follows the same rules as the branch above, and a
                                // non-null message is shown expanded with the up arrow.
                                for (SaveQuiz.VideoQuizAnswer.VideoQuizFeedback feeds : answer.getFeedbacks()) {
                                    if (answer.getAnswer().equals(correctly)) {
                                        if (currentInteraction.prompt.children.size() > 0) {
                                            currentInteraction.prompt.children.get(0).alternateText = feeds.getMessage();

                                            if (answer.getCorrectAnswerId() != null) {
                                                if (answer.getCorrectAnswerId().equals(correctly)) {
                                                    feedbackHeading.setVisibility(View.VISIBLE);
                                                    feedbackHeading.setText(R.string.good_job_vq);
                                                    feedbackHeading.setTextColor(getContext().getResources().getColor(R.color.vq_correct_feedback_heading_color));
                                                } else {
                                                    if (tb.equals(UNLIMITED_RETRY_TYPE)) {
                                                        feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                                    }else {
                                                        if (diff == 0) {
                                                            feedbackHeading.setText(R.string.incorrect_vq);
                                                        } else {
                                                            feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                                        }
                                                    }
                                                    feedbackHeading.setVisibility(View.VISIBLE);
                                                    feedbackHeading.setTextColor(getContext().getResources().getColor(R.color.vq_incorrect_feedback_heading_color));
                                                }
                                            } else {
                                                if (tb.equals(UNLIMITED_RETRY_TYPE)) {
                                                    feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                                }else {
                                                    if (diff == 0) {
                                                        feedbackHeading.setText(R.string.incorrect_vq);
                                                    } else {
                                                        feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                                    }
                                                }
                                                feedbackHeading.setVisibility(View.VISIBLE);
                                                feedbackHeading.setTextColor(getContext().getResources().getColor(R.color.vq_incorrect_feedback_heading_color));
                                            }

                                            if (feeds.getMessage() != null) {
                                                feedbackDescription.setVisibility(View.VISIBLE);
                                                feedbackDropdownButton.setVisibility(View.VISIBLE);
                                                feedbackDescription.setText(feeds.getMessage());
                                                feedbackDropdownButton.setImageResource(R.drawable.ic_arrow_up);
                                            }
                                        }
                                    }
                                }
                            }

                            // Moving accessibility focus to the heading makes a screen reader read
                            // the feedback first.
                            if (getContext() != null && UiUtils.isAccessibilityEnabled(getContext())) {
                                feedbackHeading.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                            }
                        }

                        // For FIXED retries the tries left are the configured attempts minus those
                        // used: 3 and 1 give "2 tries left", 3 and 2 give the singular text. A
                        // negative count larger than the configured number shows "0". Any other
                        // type, or a missing type, shows the unlimited text.
                        if (answer.getAnswer().equals(correctly) && retrySettingsOption != null) {
                            if (retrySettingsOption.getRetrySettings() != null
                                    && retrySettingsOption.getRetrySettings().getType() != null
                                    && retrySettingsOption.getRetrySettings().getType().equals(FIXED_RETRY_TYPE)) {
                                if (answer.getAttempts() != null) {
                                    int no = 0;
                                    int level = 0;
                                    if (retrySettingsOption != null && retrySettingsOption.getRetrySettings() != null) {
                                        if (retrySettingsOption.getRetrySettings().getAttempts() != null) {
                                            level = retrySettingsOption.getRetrySettings().getAttempts();
                                            no = level - answer.getAttempts();
                                        }
                                    }

                                    if (no > level) {
                                        setTriesCount("0" + " " + getResources().getString(R.string.tries_left));
                                    } else if (no == 1) {
                                        setTriesCount(String.valueOf(no) + " " + getResources().getString(R.string.try_left));
                                    } else {
                                        setTriesCount(String.valueOf(no) + " " + getResources().getString(R.string.tries_left));
                                    }
                                }
                            } else {
                                setTriesCount(getResources().getString(R.string.unlimited_tries_left));
                            }
                        }
                    }
                }
                // Repeats the formative locking from updateViews on the restored flags. Every
                // child of the choice container is cast to CompoundButton, so only choice buttons
                // may be added to it.
                int ccc = choiceContainer.getChildCount();

                for (int x = 0; x < ccc; x++) {
                    CompoundButton choiceButton = (CompoundButton) choiceContainer.getChildAt(x);
                    choiceButton.setGravity(4);
                    boolean isSelected = currentInteraction.contents.get(choiceButton.getId()).isHidden;

                    boolean choiceIsCorrect = currentInteraction.contents.get(choiceButton.getId()).isInline;// checking correct ans details
                    List<Content> feedList = InteractionContentHelper.getRootContents(currentInteraction);
                    boolean correctAnswerPresent = false;
                    for (Content contentDetails : currentInteraction.contents) {
                        if (contentDetails.isInline && contentDetails.isHidden) {
                            correctAnswerPresent = true;
                            break;
                        }
                    }

                    boolean formativeType = false;
                    Integer attempts = null;
                    String attempttype = null;
                    // The root contents must not be empty; the element 0 null check does not cover
                    // an empty list.
                    if (feedList.get(0) != null && FORMATIVE_TYPE.equals(feedList.get(0).type)) {
                        formativeType = true;
                        if (retrySettingsOption != null && (retrySettingsOption.getRetrySettings() != null && retrySettingsOption.getRetrySettings().getAttempts() != null)) {
                            attempts = retrySettingsOption.getRetrySettings().getAttempts() - (feedList.get(0).level);
                            attempttype = retrySettingsOption.getRetrySettings().getType();
                        }


                    }
                    if (formativeType) {
                        if ((attempttype != null && attempttype.equals(FIXED_RETRY_TYPE) && (attempts == 0 || correctAnswerPresent)) || (attempttype != null && attempttype.equals(UNLIMITED_RETRY_TYPE) && choiceIsCorrect) || correctAnswerPresent) {
                            choiceButton.setEnabled(false);
                            choiceButton.setClickable(false);
                            choiceButton.setTextSize(15);
                            choiceButton.setPadding(0, 5, 20, 35);

                            choiceButton.setTypeface(null, Typeface.NORMAL);
                            if (isSelected) {
                                choiceButton.setSelected(true);
                                if (choiceIsCorrect) {
                                    choiceButton.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                                    choiceButton.setContentDescription(("Correct Answer" + choiceButton.getText()));
                                } else {
                                    choiceButton.setButtonDrawable(R.drawable.ic_vq_red_radio);
                                    choiceButton.setContentDescription("InCorrect Answer" + choiceButton.getText());
                                }
                            } else {
                                if (choiceIsCorrect) {
                                    choiceButton.setSelected(false);
                                    // setChecked(false) calls onCheckedChanged only when the
                                    // button was checked; that removes its id from
                                    // checkedChoiceIds and redraws the card.
                                    choiceButton.setChecked(false);
                                    choiceButton.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                                    choiceButton.setContentDescription("Correct answer" + choiceButton.getText());
                                } else {
                                    choiceButton.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                                }
                            }
                            feedbackLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    choiceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                setupFeedbackToggle();
            }
        }



    }

    /**
     * Loads a question into this card. It resets the restore and check flags, copies the indexes
     * and counts into the shared static fields, rebuilds one button per choice content, and sets
     * the question text. For formative questions it then draws the saved feedback heading and the
     * tries count. It chooses the submit label and ends with updateViews, which applies the flags
     * set here.
     */
    public void setQuestion(String qId, Interaction interaction, ArraySet<String> selectedChoices, int selectedIndex, int index, int numberOfQuestions, int lastAnswered, boolean isStartCard, boolean allowNextText, int required, boolean autoSubmitForLastQuestion) {
        restoringState = true;
        lastCheckedState = false;
        questionId = qId;
        List<Content> contentsList = null;
        currentInteraction = interaction;
        allowNext = allowNextText;
        // A card that already holds a checked set keeps it, so selectedChoices takes effect only
        // on the first call for that card.
        checkedChoiceIds = checkedChoiceIds != null ? checkedChoiceIds : selectedChoices;
        autoSubmit = autoSubmitForLastQuestion;

        // A starting card resets both indexes to lastAnswered; other cards keep the shared values.
        // Either way maxReachedIndex is then raised to lastAnswered − 1: with max 2 and
        // lastAnswered 5 it becomes 4.
        if (isStartCard) {
            lastAnsweredIndex = lastAnswered;
            maxReachedIndex = lastAnswered;
        } else {
            lastAnsweredIndex = lastAnsweredIndex;
        }

        if (lastAnswered - 1 >= maxReachedIndex) {
            maxReachedIndex = lastAnswered - 1;
        }

        remainingRequired = required;
        // The header counts from one: index 2 of 5 shows "QUESTION 3 OF 5".
        questionNumberView.setText("QUESTION " + (index + 1) + " OF " + numberOfQuestions);
        currentIndex = index;

        totalQuestions = numberOfQuestions;

        boolean hasChoices = false;
        if (interaction != null) {
            contentsList = InteractionContentHelper.getRootContents(interaction);
            // The interaction needs at least one root content; element 0 supplies the type, the
            // question text, the level and the retry settings.
            if (contentsList.get(0).type != null) {
                questionType = contentsList.get(0).type;
            }

            if (FORMATIVE_TYPE.equals(questionType)) {
                isStartingCard = isStartCard;
            }

            // Old buttons are removed first. Only contents with a non-empty id and at least one
            // child become buttons, so skipped contents leave gaps in the button ids without
            // breaking the id-to-index lookup.
            choiceContainer.removeAllViews();
            int choiceLevel = interaction.getIndex();
            List<Content> contentList = interaction.getContents();
            if (contentList != null) {
                for (int i = 0; i < contentList.size(); i++) {
                    Content content = contentList.get(i);
                    if (content != null && !TextUtils.isEmpty(content.id) && content.getChildCount() > 0) {
                        CompoundButton choice = createChoiceButton(content, choiceLevel);
                        choice.setPadding(25, 0, 0, 50);
                        choice.setOnCheckedChangeListener(this);
                        choice.setId(i);
                        // Each button's id is its content's index; the loops in
                        // showCompletedState, updateViews and applySavedQuiz read the flags of
                        // interaction.contents through that id.
                        choiceContainer.addView(choice);
                    }
                }
            }

            hasChoices = choiceContainer.getChildCount() > 0;

            questionText.setText(contentsList.get(0).text);
            Resources resources = getResources();
            String tb = "";
            // retrySettingsOption is refreshed from this question before the feedback heading is
            // chosen.
            if (questionType != null && (FORMATIVE_TYPE.equals(questionType) && contentsList.get(0).level != null)) {
                retrySettingsOption = contentsList.get(0).quizPollOption;
            }
            if (interaction.prompt.children.size() > 0 && retrySettingsOption != null) {
                if (retrySettingsOption.getRetrySettings() != null) {
                    if (retrySettingsOption.getRetrySettings().getType() != null) {
                        tb = retrySettingsOption.getRetrySettings().getType();
                    }
                }
            }

            // For formative questions the heading comes from the prompt flags that applySavedQuiz
            // wrote: isHidden means a saved answer, isInline means it was correct, and
            // alternateText is the feedback message. Without a saved answer the feedback area is
            // hidden. For FIXED, attempts minus level equal to 0 gives incorrect and anything else
            // gives try again; when no attempt count is configured only the colour and visibility
            // change.
            if (questionType != null && questionType.equals(FORMATIVE_TYPE)) {
                feedbackLayout.setVisibility(View.VISIBLE);
                if (interaction.prompt.children.get(0).isHidden) {
                    if (interaction.prompt.children.get(0).alternateText != null) {
                        if (interaction.prompt.children.get(0).isInline) {
                            feedbackHeading.setVisibility(View.VISIBLE);
                            feedbackHeading.setText(R.string.good_job_vq);
                            feedbackHeading.setTextColor(resources.getColor(R.color.vq_correct_feedback_heading_color));

                        } else {

                            if (tb.equals(UNLIMITED_RETRY_TYPE)) {
                                feedbackHeading.setText(R.string.incorrect_try_again_vq);
                            } else {
                                if (retrySettingsOption != null && retrySettingsOption.getRetrySettings() != null && retrySettingsOption.getRetrySettings().getAttempts() != null) {
                                    if (retrySettingsOption.getRetrySettings().getAttempts() - interaction.prompt.children.get(0).level == 0) {
                                        feedbackHeading.setText(R.string.incorrect_vq);
                                    } else {
                                        feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                    }
                                }
                            }
                            feedbackHeading.setVisibility(View.VISIBLE);
                            feedbackHeading.setTextColor(resources.getColor(R.color.vq_incorrect_feedback_heading_color));
                        }
                        String get_feedback = interaction.prompt.children.get(0).alternateText;
                        feedbackDescription.setVisibility(View.VISIBLE);
                        feedbackDropdownButton.setVisibility(View.VISIBLE);
                        feedbackHeading.setVisibility(View.VISIBLE);
                        feedbackDescription.setText(get_feedback);

                        setupFeedbackToggle();

                    } else {
                        if (interaction.prompt.children.get(0).isInline) {
                            feedbackHeading.setVisibility(View.VISIBLE);
                            feedbackHeading.setText(R.string.good_job_vq);
                            feedbackHeading.setTextColor(resources.getColor(R.color.vq_correct_feedback_heading_color));

                        } else {
                            if (tb.equals(UNLIMITED_RETRY_TYPE)) {
                                feedbackHeading.setText(R.string.incorrect_try_again_vq);
                            } else {
                                if (retrySettingsOption != null && retrySettingsOption.getRetrySettings() != null && retrySettingsOption.getRetrySettings().getAttempts() != null) {
                                    if (retrySettingsOption.getRetrySettings().getAttempts() - interaction.prompt.children.get(0).level == 0) {
                                        feedbackHeading.setText(R.string.incorrect_vq);
                                    } else {
                                        feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                    }
                                }
                            }
                            feedbackHeading.setVisibility(View.VISIBLE);
                            feedbackHeading.setTextColor(resources.getColor(R.color.vq_incorrect_feedback_heading_color));
                        }
                        feedbackDescription.setVisibility(View.GONE);
                        feedbackDropdownButton.setVisibility(View.GONE);
                    }
                } else {
                    feedbackLayout.setVisibility(View.GONE);
                }

            }

            // FIXED: with k allowed and level used, k > level shows k − level tries: 3 and 1 give
            // "2 tries left", 3 and 2 the singular text. Otherwise "0 tries left" is shown and the
            // choice container is disabled. Any other type shows the unlimited text and leaves
            // triesLeft at 0.
            int k = 0;
            int triesLeft = 0;
            // Retry settings are read only for formative questions whose first root content has a
            // level (retrySettingsOption was refreshed from it above). A null quizPollOption leaves
            // the retry type empty.
            if (questionType != null && (FORMATIVE_TYPE.equals(questionType) && contentsList.get(0).level != null)) {
                if (retrySettingsOption != null && retrySettingsOption.getRetrySettings() != null) {
                    if (retrySettingsOption.getRetrySettings().getType() != null) {
                        tb = retrySettingsOption.getRetrySettings().getType();
                    }
                }
                if (tb.equals(FIXED_RETRY_TYPE)) {
                    if (retrySettingsOption != null && retrySettingsOption.getRetrySettings() != null) {
                        if (retrySettingsOption.getRetrySettings().getAttempts() != null) {
                            k = retrySettingsOption.getRetrySettings().getAttempts();
                        }
                    }
                    int level = interaction.prompt.children.get(0).level;
                    if (k > level) {
                        level = k - level;
                        triesLeft = level;
                        if (level == 1) {
                            setTriesCount(String.valueOf(level) + " " + getResources().getString(R.string.try_left));
                        } else {
                            setTriesCount(String.valueOf(level) + " " + getResources().getString(R.string.tries_left));
                        }
                    } else {
                        setTriesCount("0" + " " + getResources().getString(R.string.tries_left));
                        onMuteChanged(false);
                    }
                } else {
                    setTriesCount(getResources().getString(R.string.unlimited_tries_left));
                }
            }


            Context context = getContext();
            if (context != null && UiUtils.isAccessibilityEnabled(context) && contentsList != null && !contentsList.isEmpty()) {
                questionText.setContentDescription(contentsList.get(0).text);
            }

            interaction.hasAnswers();
            int submitText = R.string.submit;
            // pendingSubmit is only ever ORed here, so once set it stays set for this card.
            pendingSubmit = pendingSubmit || allowNext;
            // The label reported here is the one left from before this call; updateViews reports
            // the final label when setQuestion ends.
            if (questionType != null && questionType.equals(FORMATIVE_TYPE) && submissionListener != null) {
                submissionListener.onSubmitLabelChanged(submitButton.getText().toString());
            }

            // Summative labels: quiz submit when allowNext is set or on the last question,
            // continue otherwise. The submit button's enabled state is left as it was.
            if (questionType != null && !questionType.equals(FORMATIVE_TYPE)) {
                if (allowNextText || currentIndex == totalQuestions - 1) {
                    submitButton.setText(R.string.video_quiz_card_button_submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                } else {
                    submitButton.setText(R.string.continue_button);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_alertMessage_continue_btn_description));
                }
            } else {
                // Formative labels follow the same table as updateViews, using triesLeft computed
                // above in place of k − level. A starting card is disabled first, but the
                // auto-submit and saved-answer branches below re-enable it.
                if (isStartCard) {
                    submitButton.setEnabled(false);
                }
                if (remainingRequired == 0 && autoSubmitForLastQuestion) {
                    submitButton.setText(R.string.video_quiz_card_button_submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                    submitButton.setEnabled(true);
                } else if (interaction.prompt.children.get(0).isHidden) {

                    if (tb.equals(UNLIMITED_RETRY_TYPE)) {
                        if (interaction.prompt.children.get(0).isInline) {
                            if (currentIndex == totalQuestions - 1) {
                                submitButton.setText(R.string.video_quiz_card_button_submit);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                                submitButton.setEnabled(true);
                            } else {
                                submitButton.setText(R.string.next);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_next_button));
                                submitButton.setEnabled(true);
                            }
                        } else {
                            submitButton.setText(submitText);
                            submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                            submitButton.setEnabled(true);
                        }
                    } else {
                        if ((triesLeft == 0) || interaction.prompt.children.get(0).isInline) {

                            if (currentIndex == totalQuestions - 1) {
                                submitButton.setText(R.string.video_quiz_card_button_submit);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                                submitButton.setEnabled(true);
                            } else {
                                submitButton.setText(R.string.next);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_next_button));
                                submitButton.setEnabled(true);

                            }
                        } else {
                            submitButton.setText(submitText);
                            submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                            submitButton.setEnabled(true);

                        }
                    }
                } else {
                    if (hasUserAnswered) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }


            }

        }
        // The question text shows whenever an interaction was given; the choices show only when at
        // least one button was built.
        questionText.setVisibility((interaction != null && (contentsList != null)) ? VISIBLE : GONE);
        choiceContainer.setVisibility(hasChoices ? VISIBLE : GONE);
        updateViews();
    }


    /**
     * Runs for user toggles and for any setChecked call after setQuestion has attached the
     * listener. A check marks the question as answered and adds the tag id; an uncheck removes it.
     * Either one clears restoringState, so updateViews then draws from the live state. A formative
     * card only enables submit and waits for it; a summative card reports the choice and the whole
     * answer at once with the type "CHECK_BUTTONS_CHANGE".
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        if (button != null) {
            Object tag = button.getTag();
            String choiceId = null;

            if (tag != null && tag instanceof String) {
                choiceId = (String) tag;
            }

            // Buttons without a non-empty String tag are ignored, and the card is not redrawn for
            // them.
            if (!TextUtils.isEmpty(choiceId) == false) {
                return;
            }

            if (isChecked) {
                hasUserAnswered = true;
                if (questionType != null && questionType.equals(FORMATIVE_TYPE)) {
                    submitButton.setEnabled(true);
                    // A new check hides the feedback from the previous try until the answer is
                    // submitted again.
                    feedbackLayout.setVisibility(View.GONE);
                } else {
                    // On a summative card each check lowers remainingRequired until
                    // hasCorrectChoice is set: 1 becomes 0, which switches the label to quiz
                    // submit and sets pendingSubmit.
                    if (!hasCorrectChoice) {
                        remainingRequired--;
                        if (remainingRequired == 0) {
                            submitButton.setText(R.string.video_quiz_card_button_submit);
                            pendingSubmit = true;
                        }
                    }

                }
                checkedChoiceIds = (checkedChoiceIds != null) ? checkedChoiceIds : new ArraySet<String>();
                checkedChoiceIds.add(choiceId);
                lastCheckedState = isChecked;
                restoringState = false;
            } else if (checkedChoiceIds != null) {
                checkedChoiceIds.remove(choiceId);
                lastCheckedState = isChecked;
                restoringState = false;
            }

            if (submissionListener != null) {
                if (questionType != null && questionType.equals(FORMATIVE_TYPE)) {
                    choiceContainer.setEnabled(false);
                    submitButton.setEnabled(true);
                } else {
                    submissionListener.onChoiceChecked(button, questionId, choiceId, isChecked);
                    submissionListener.onAnswerSubmitted(questionId, checkedChoiceIds, currentInteraction.hasAnswers(), "CHECK_BUTTONS_CHANGE", showFeedback);
                    choiceContainer.setEnabled(false);
                }
            }


        }
        updateViews();
    }

    /**
     * Handles the submit button, the next-action button and both arrows. Every click except the
     * next arrow on a formative question re-enables the action buttons 500 ms later.
     */
    @Override
    public void onClick(View view) {

        if (view == submitButton) {
            // Submit moves currentIndex on by one unless it is already at totalQuestions.
            // Submitting the last question (index total − 1) therefore makes it equal to
            // totalQuestions, which the branches below treat as the end of the quiz.
            if (remainingRequired == 0) {
                pendingSubmit = true;
            }
            if (currentIndex != totalQuestions) {
                currentIndex++;
            }
            lastCheckedState = false;
            // The submit button is disabled at once so a double tap cannot send twice; the delayed
            // runnable re-enables it.
            submitButton.setEnabled(false);
            showFeedback = currentInteraction.hasAnswers();
            // A null questionType takes the formative path, as in setQuestion.
            if (SUMMATIVE_TYPE.equals(questionType)) {
                ConfirmationDialog dialog;
                // Summative end of quiz: with pendingSubmit the final declaration dialog opens.
                // Otherwise a pending last check takes one more from remainingRequired, and the
                // count picks the dialog: above 1 a skip dialog naming the count, exactly 1 the
                // single-question dialog, otherwise the final declaration. The listener is told
                // the quiz ended while the dialog is still open; its choice arrives later in
                // onChoice.
                if (currentIndex == totalQuestions) {
                    if (pendingSubmit) {
                        dialog = new ConfirmationDialog(getContext(), 0, getContext().getString(R.string.video_quiz_card_alertMessage_alertMessage_finalDeclaration), getContext().getString(R.string.video_quiz_card_alertMessage_finalDeclaration_title));
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setListener(this);
                        dialog.show();
                    } else {
                        if (lastCheckedState) {
                            remainingRequired--;
                        }
                        if (remainingRequired > 1) {
                            dialog = new ConfirmationDialog(getContext(), 1, getContext().getString(R.string.video_quiz_card_alertMessage_alertMessage_forMultipleQuesToAnswer), getContext().getString(R.string.video_quiz_card_button_skipMultipleQues_firstPart) + " " + remainingRequired + " questions");
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.setListener(this);

                        } else if (remainingRequired == 1) {
                            dialog = new ConfirmationDialog(getContext(), 1, getContext().getString(R.string.video_quiz_card_alertMessage_forSingleQues), getContext().getString(R.string.video_quiz_card_button_skipSingleQuestion));
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.setListener(this);

                        } else {
                            dialog = new ConfirmationDialog(getContext(), 0, getContext().getString(R.string.video_quiz_card_alertMessage_alertMessage_finalDeclaration), getContext().getString(R.string.video_quiz_card_alertMessage_finalDeclaration_title));
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.setListener(this);
                            dialog.show();
                        }
                        dialog.show();
                    }
                    submissionListener.onQuizEnd();
                } else if (pendingSubmit) {
                    dialog = new ConfirmationDialog(getContext(), 0, getContext().getString(R.string.video_quiz_card_alertMessage_alertMessage_finalDeclaration), getContext().getString(R.string.video_quiz_card_alertMessage_finalDeclaration_title));
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setListener(this);
                    dialog.show();
                    submissionListener.onQuizEnd();


                } else if (submissionListener != null) {
                    submissionListener.onAnswerSubmitted(questionId, checkedChoiceIds, showFeedback, "", showFeedback);
                    submissionListener.onProgressUpdated();

                }
            } else {
                if (submissionListener != null) {
                    // Without a check since the last navigation, the selection is rebuilt from the
                    // contents' recorded isHidden flags, so a restored answer can still be
                    // submitted. The ids are added to any set already present.
                    if (!lastCheckedState) {
                        for (Content contentDetails : currentInteraction.contents) {
                            if (contentDetails.isHidden) {
                                checkedChoiceIds = (checkedChoiceIds != null) ? checkedChoiceIds : new ArraySet<String>();
                                checkedChoiceIds.add(contentDetails.id);

                            }
                        }
                    }

                    // Not yet past the last question: auto-submit advances after 300 ms without
                    // reporting, otherwise the answer is reported and the listener decides what
                    // comes next.
                    if (currentIndex != totalQuestions) {
                        if (autoSubmit) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submissionListener.onAdvanceQuestion();
                                }
                            }, 300);

                        } else {
                            submissionListener.onAnswerSubmitted(questionId, checkedChoiceIds, showFeedback, "", showFeedback);
                        }
                    } else {
                        // Past the last question, tries left are the configured attempts minus
                        // level. UNLIMITED advances after 300 ms only on a correct answer and
                        // otherwise reports it for another try. Other types report while tries
                        // remain and the answer is wrong, and otherwise advance: 3 allowed and 3
                        // used give 0, so the quiz advances.
                        restoringState = false;
                        Integer k = 0;
                        if (retrySettingsOption != null && (retrySettingsOption.getRetrySettings() != null && retrySettingsOption.getRetrySettings().getAttempts() != null)) {
                            k = retrySettingsOption.getRetrySettings().getAttempts();
                        }
                        Integer level = currentInteraction.prompt.children.get(0).level;
                        int no = k - level;
                        String tb = "";
                        if (currentInteraction.prompt.children.size() > 0 && retrySettingsOption != null) {
                            if (retrySettingsOption.getRetrySettings() != null) {
                                if (retrySettingsOption.getRetrySettings().getType() != null) {
                                    tb = retrySettingsOption.getRetrySettings().getType();
                                }
                            }
                        }

                        if (tb.equals(UNLIMITED_RETRY_TYPE)) {
                            if (currentInteraction.prompt.children.get(0).isInline) {
                                if (currentIndex == totalQuestions) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submissionListener.onAdvanceQuestion();
                                        }
                                    }, 300);

                                }
                            } else {
                                submissionListener.onAnswerSubmitted(questionId, checkedChoiceIds, showFeedback, "", showFeedback);
                            }
                        } else {
                            if ((no != 0) && !currentInteraction.prompt.children.get(0).isInline) {
                                submissionListener.onAnswerSubmitted(questionId, checkedChoiceIds, showFeedback, "", showFeedback);
                            } else {
                                if (currentIndex == totalQuestions) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submissionListener.onAdvanceQuestion();
                                        }
                                    }, 300);

                                }
                            }
                        }
                    }
                }
            }
        } else if (view == nextActionButton) {
            // Asks the listener to move on, passing true for the submitted argument.
            nextActionButton.setEnabled(true);
            if (submissionListener != null) {
                submissionListener.onNextRequested(questionId, true);

            }
        } else if (view == previousButton) {
            // The session hint flag works as a lock: it is cleared while the click is handled and
            // set again afterwards, so a click that arrives while it is false does nothing. Going
            // back to index 0 disables the previous arrow, and the listener gets a "PAST" report.
            submitButton.setEnabled(true);
            if (SessionSettings.INSTANCE.isHintEnabled()) {
                SessionSettings.INSTANCE.setHintEnabled(false);
                if (--currentIndex == 0) {
                    previousButton.setEnabled(false);
                    previousButton.setClickable(false);
                }
                lastCheckedState = false;
                boolean hasAnswers = currentInteraction.hasAnswers();
                if (submissionListener != null) {
                    submissionListener.onAnswerSubmitted(questionId, checkedChoiceIds, hasAnswers, "PAST", showFeedback);
                }
                SessionSettings.INSTANCE.setHintEnabled(true);
            }
        } else if (view == nextButton) {
            // A formative card keeps submit disabled after moving forward until a new answer is
            // chosen; the check at the end of onClick skips the delayed re-enable for that case.
            if (questionType != null && questionType.equals(FORMATIVE_TYPE)) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
            if (SessionSettings.INSTANCE.isHintEnabled()) {
                SessionSettings.INSTANCE.setHintEnabled(false);
                // Reaching totalQuestions disables the next arrow.
                if (++currentIndex == totalQuestions) {
                    nextButton.setEnabled(false);
                    nextButton.setClickable(false);
                }
                lastCheckedState = false;
                boolean hasAnswers = currentInteraction.hasAnswers();
                // A listener exception is printed and swallowed, so the hint flag below is always
                // set again and later arrow clicks still work.
                try {
                    if (submissionListener != null) {
                        submissionListener.onAnswerSubmitted(questionId, checkedChoiceIds, hasAnswers, "NEXT", showFeedback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SessionSettings.INSTANCE.setHintEnabled(true);
            }
        }


        // re-enable the action buttons after a short delay, except after the next arrow on a
        // formative question, which waits for a new answer
        if (view != nextButton || !FORMATIVE_TYPE.equals(questionType)) {
            postDelayed(enableButtonsRunnable, 500);
        }

    }

    /**
     * Re-enables the submit button and the next-action button; getNextButton returns the
     * next-action button, so the next arrow is not touched here.
     */
    private Runnable enableButtonsRunnable = new Runnable() {
        @Override
        public void run() {
            if (getSubmitButton(VideoMcqQuestionCard.this) != null) {
                getSubmitButton(VideoMcqQuestionCard.this).setEnabled(true);
            }
            if (getNextButton(VideoMcqQuestionCard.this) != null) {
                getNextButton(VideoMcqQuestionCard.this).setEnabled(true);
            }
        }
    };

    /**
     * Removes any pending re-enable so that it does not run against a detached card.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(enableButtonsRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Accepts only the Bundle that onSaveInstanceState writes: it restores the parent state, the
     * checked ids, and the revealed and feedback flags, and a missing key reads as false. Nothing
     * is redrawn here; the restored fields take effect on the next setRevealed or setQuestion.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable stateIn) {
        if (stateIn instanceof Bundle) {
            Bundle bundle = (Bundle) stateIn;
            Parcelable superState = bundle.getParcelable(PARENT_STATE);
            super.onRestoreInstanceState((superState != null) ? superState : BaseSavedState.EMPTY_STATE);

            String[] choices = bundle.getStringArray(CHECKED_CHOICE_IDS_KEY);
            if (choices != null) {
                checkedChoiceIds = new ArraySet<String>();
                Collections.addAll(checkedChoiceIds, choices);
            }
            revealed = bundle.getBoolean(REVEAL_KEY);
            showFeedback = bundle.getBoolean(SHOW_FEEDBACK_KEY);
        } else {
            super.onRestoreInstanceState(stateIn);
        }
    }

    /**
     * Wraps the parent state in a Bundle. The revealed and feedback flags are saved only when at
     * least one choice is checked, so with no selection they restore as false.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        bundle.putParcelable(PARENT_STATE, superState);

        if (checkedChoiceIds != null && checkedChoiceIds.size() > 0) {
            int count = 0;
            String[] choices = new String[checkedChoiceIds.size()];
            for (String choiceId : checkedChoiceIds) {
                choices[count] = choiceId;
                count++;
            }
            bundle.putStringArray(CHECKED_CHOICE_IDS_KEY, choices);
            bundle.putBoolean(REVEAL_KEY, revealed);
            bundle.putBoolean(SHOW_FEEDBACK_KEY, showFeedback);
        }

        return bundle;
    }


    /**
     * Bundle keys shared by the save and restore methods; changing one loses the saved values on
     * the next restore.
     */
    private final static String PARENT_STATE = "TelreRaQuestionCard.parentState";
    private final static String REVEAL_KEY = "TelreRaQuestionCard.reveal";
    private final static String SHOW_FEEDBACK_KEY = "TelreRaQuestionCard.showFeedback";
    private final static String CHECKED_CHOICE_IDS_KEY = "TelreRaQuestionCard.checkedChoiceIds";

    /**
     * Callbacks to the screen that hosts the quiz. onAnswerSubmitted's type is "", "CONTINUE",
     * "CHECK_BUTTONS_CHANGE", "PAST" or "NEXT", and its proceedToNext argument receives either
     * showFeedback or the interaction's hasAnswers result.
     */
    public interface SubmissionListener {

        void onChoiceChecked(CompoundButton button, String questionId, String choiceId, boolean isChecked);

        void onAnswerSubmitted(String questionId, Set<String> choiceIds, boolean proceedToNext, String type, boolean showFeedback);

        void onProgressUpdated();

        void onNextRequested(String questionId, boolean submitted);

        void onQuizEnd();

        void onSubmitLabelChanged(String text);

        void onAdvanceQuestion();
    }

    /**
     * Sets the submit button's enabled state, clears its label, and sets the same enabled state on
     * every compound-button child of the choice container.
     */
    public void disableChoices(int choiceCount, boolean enabled) {
        submitButton.setEnabled(enabled);
        submitButton.setText("");

        int cc = choiceContainer.getChildCount();
        for (int i = 0; i < cc; i++) {
            View view = choiceContainer.getChildAt(i);
            if (view != null && view instanceof CompoundButton) {
                view.setEnabled(enabled);
            }
        }
    }

    /**
     * Shows the given tries text; the caller builds the count and its singular or plural wording.
     */
    public void setTriesCount(String tries) {
        numberOfTries.setText(tries);
        numberOfTries.setVisibility(VISIBLE);
    }

    /**
     * These static accessors let the anonymous listener and runnable reach a card's views through
     * an explicit card argument.
     */
    static TextView getFeedbackDescription(VideoMcqQuestionCard videoMcqQuestionCard) {
        return videoMcqQuestionCard.feedbackDescription;
    }

    static ImageView getFeedbackDropdown(VideoMcqQuestionCard videoMcqQuestionCard) {
        return videoMcqQuestionCard.feedbackDropdownButton;
    }

    static TextView getNextButton(VideoMcqQuestionCard app) {
        return app.nextActionButton;
    }

    static TextView getSubmitButton(VideoMcqQuestionCard videoMcqQuestionCard) {
        return videoMcqQuestionCard.submitButton;
    }

    static SubmissionListener getSubmissionListener() {
        return submissionListener;
    }


    /**
     * Replaces the dropdown's click listener with a new one that holds its own state, so each call
     * starts over: the first tap hides the description and shows the down arrow, and the next tap
     * shows it again with the up arrow.
     */
    public void setupFeedbackToggle() {

        final boolean[] isExpanded = {false}; // tracks whether the feedback text is collapsed
        feedbackDropdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isExpanded[0]) {
                    getFeedbackDropdown(VideoMcqQuestionCard.this).setImageResource(R.drawable.ic_arrow_down);
                    getFeedbackDropdown(VideoMcqQuestionCard.this).setContentDescription("show feedback");
                    getFeedbackDescription(VideoMcqQuestionCard.this).setVisibility(View.GONE);
                    isExpanded[0] = true;
                } else {
                    getFeedbackDropdown(VideoMcqQuestionCard.this).setImageResource(R.drawable.ic_arrow_up);
                    getFeedbackDescription(VideoMcqQuestionCard.this).setVisibility(View.VISIBLE);
                    getFeedbackDropdown(VideoMcqQuestionCard.this).setContentDescription("hide feedback");
                    isExpanded[0] = false;
                }
            }
        });

    }

    /**
     * Writes the shared static listener, so the last call on any card decides where every card
     * reports.
     */
    public void setSubmissionListener(VideoMcqQuestionCard.SubmissionListener submissionListener) {
        VideoMcqQuestionCard.submissionListener = submissionListener;
    }

}
