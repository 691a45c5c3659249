/*
 * Renders a fill-in-the-blank question as one spannable text in answerText, records the user's
 * picks and shows a correct/incorrect feedback panel. setValues takes a Body, pulls the first
 * part's first content list, measures the widest blank, and renderContent builds plain text,
 * blanks and image placeholders in order, recording each choice blank under a running index in
 * choiceContents. Picks and image loads come back through the SpanCallback methods: bindChoice
 * swaps the chosen text or image into its blank and records the choice and its correctness, while
 * setTextState and setImageState restyle single spans. Tapping the action button turns on feedback
 * mode, re-renders with correctness styling and reports choiceMap and answerCorrectness to the
 * AnswerListener. Those two maps and two visibility flags are carried through saved instance state
 * and applied on the next setValues.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.SpanImageTarget;
import com.dratetia.aquila.quiz.fillinblank.data.Body;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.FibContent;
import com.dratetia.aquila.quiz.fillinblank.data.SpanContent;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fillinblank.view.AnswerSpan;
import fillinblank.view.BitmapUtils;
import fillinblank.view.SpanCallback;

/**
 * Acts as the click listener for its own action button, and is passed as this to every BlankSpan
 * and SpanImageTarget it creates, so span events come back into the methods below.
 */
public class AnswerCardView extends FrameLayout implements View.OnClickListener, SpanCallback {

    private Context context;
    private LinearLayout feedbackContainer;
    private LinearLayout feedbackAnswerContainer;
    private MathMlTextView feedbackDescription;
    private TextView feedbackAnswerTitle;
    private TextView feedbackAnswer;
    private TextView actionButton;
    private TextView answerText;
    private TextView feedbackTitle;
    /**
     * Rebuilt from scratch by each renderContent call; bindChoice, setTextState and setImageState
     * edit it in place and then push its built text back to a TextView.
     */
    private SpannableBuilder spanBuilder;
    /**
     * Accessibility text assembled alongside the spans, each piece followed by one space, and set
     * on answerText by setAnswerText.
     */
    private StringBuilder contentDescription;
    private AnswerListener callback;

    /**
     * Maps the running index counted in renderContent to each inlineChoiceInteraction content;
     * keys can skip numbers because standalone mathML content also advances the counter.
     * showFeedback and hideFeedback compare its size with answerCorrectness.
     */
    private SparseArray<FibContent> choiceContents = new SparseArray<>();
    /**
     * Current choice per content id; renderContent reads it to show picked text or images, and it
     * is replaced wholesale on state restore.
     */
    private HashMap<String, Choices> choiceMap = new HashMap<>();
    /**
     * Picasso holds a Target only weakly, so this list keeps each target reachable until its load
     * finishes.
     */
    private final List<SpanImageTarget> imageTargets = new ArrayList<>();
    /**
     * Content id to whether the picked choice's id matches the content's correct choice id.
     */
    private HashMap<String, Boolean> answerCorrectness = new HashMap<>();
    private List<FibContent> fibContents;
    private Body body;
    /**
     * Set from the flag passed to setTextState; while true, createSpans skips the submit highlight
     * border and the incorrect background.
     */
    private boolean hintEnabled;
    /**
     * Turned on by onClick or restored from state; it switches createSpans and setImageState into
     * correctness styling.
     */
    private boolean feedbackVisible;
    /**
     * Only assigned from saved state; refreshActionState and bindChoice read it.
     */
    private boolean actionSubmitted;
    /**
     * Pixel width of the longest choice text, handed to every AnswerSpan so all text blanks share
     * one width.
     */
    private int answerWidth;

    public AnswerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AnswerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The listener is only called from onClick, which checks it for null, so leaving it unset is
     * allowed.
     */
    public void setCallback(AnswerListener listener) {
        this.callback = listener;
    }

    /**
     * Chooses the spans for one text blank from three states. With feedback on and a correct
     * answer, only an AnswerSpan with the correct colour and the correct icon is returned, so no
     * BlankSpan is attached. With feedback on and a wrong or missing answer, a BlankSpan in
     * feedback mode is paired with an AnswerSpan using the incorrect colour and incorrect icon.
     * Without feedback, the pair has no icon, a -1 background and a black border, or the submit
     * highlight border when actionSubmitted is true and hints are off.
     */
    private CharacterStyle[] createSpans(
            String id,
            int answerCount,
            boolean undiscriminatedChoice,
            boolean actionSubmitted) {
        BlankSpan blankSpan =
                new BlankSpan(this, context, id, answerCount, choiceContents, choiceMap);
        CharacterStyle[] spans;
        int bgColor = -1;
        int borderColor = Color.BLACK;
        int selectOneColor = Color.BLACK;
        Bitmap drawable = null;

        // Blanks still showing the tap-to-select prompt get a separate text colour; picked answers
        // stay black.
        if (undiscriminatedChoice) {
            selectOneColor =
                    ContextCompat.getColor(context, R.color.fib_select_one_text);
        }

        if (feedbackVisible) {
            // A blank with no entry counts as wrong, so unanswered blanks get the incorrect icon.
            boolean correct =
                    answerCorrectness != null &&
                            answerCorrectness.containsKey(id) && answerCorrectness
                            .get(id);
            drawable =
                    drawableToBitmap(ContextCompat.getDrawable(context, correct ? R.drawable.ic_correct_green_24dp :
                            R.drawable.ic_incorrect_red_24dp));
            if (correct) {
                int correctBgColor =
                        ContextCompat.getColor(context, R.color.fib_correct_bg_color);
                spans =
                        new CharacterStyle[]{new AnswerSpan(context,
                                drawable, answerWidth, selectOneColor,
                                correctBgColor,
                                -1, 0)};
            } else {
                // The incorrect background appears only after a submit without hints; otherwise
                // the default background is used.
                int incorrectBgColor =
                        ContextCompat.getColor(context, actionSubmitted && !hintEnabled ?
                                R.color.fib_incorrect_bg_color : R.color.fib_default_bg_color);
                int feedbackBorderColor =
                        ContextCompat.getColor(context, R.color.fib_feedback_incorrect);
                blankSpan.setFeedbackMode(true);
                spans = new CharacterStyle[]{blankSpan,
                        new AnswerSpan(context, drawable,
                                answerWidth, selectOneColor, feedbackBorderColor,
                                incorrectBgColor, 0)};
            }
        } else {
            if (actionSubmitted && !hintEnabled) {
                borderColor =
                        ContextCompat.getColor(context, R.color.fib_submit_highlight_color);
            }
            spans = new CharacterStyle[]{blankSpan,
                    new AnswerSpan(context, drawable, answerWidth,
                            selectOneColor, borderColor, bgColor, 0)};
        }
        return spans;
    }

    /**
     * Returns a BitmapDrawable's own bitmap; any other drawable is drawn at its intrinsic size
     * onto a new ARGB_8888 bitmap.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int intrinsicWidth = drawable.getIntrinsicWidth();
        // Drawables without an intrinsic size report -1; clamping to 1 keeps Bitmap.createBitmap
        // from rejecting a zero or negative dimension.
        intrinsicWidth = intrinsicWidth <= 0 ? 1 : intrinsicWidth;
        int intrinsicHeight = drawable.getIntrinsicHeight();
        intrinsicHeight = intrinsicHeight <= 0 ? 1 : intrinsicHeight;
        Bitmap bitmap =
                Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Follows body.parts[0].content[0].content and returns null if any link in that chain is null
     * or empty, so only the first part's first content group is ever rendered.
     */
    private List<FibContent> findFibContents(Body body) {
        List<FibContent> content = null;
        if (body != null &&
                (body.parts != null && body.parts.size() > 0) &&
                (body.parts.get(0).content != null && body.parts.get(0).content.size() > 0) &&
                (body.parts.get(0).content.get(0) != null &&
                        body.parts.get(0).content.get(0).content != null)) {
            content = body.parts.get(0).content.get(0).content;
        }
        return content;
    }

    /**
     * Starts from the tap-to-select prompt and takes each inlineChoiceInteraction's longest choice
     * text whenever it has at least as many characters, so ties go to the later text. Only the
     * final pick is measured in pixels with answerText's paint, so answerText must already be
     * inflated by initViews.
     */
    private int measureLongestChoice(List<FibContent> contents) {
        String choice = context.getResources().getString(R.string.fib_question_tap_select);
        if (contents != null && !contents.isEmpty()) {
            for (FibContent content : contents) {
                if (content != null && "inlineChoiceInteraction".equalsIgnoreCase(content.type)) {
                    String longestChoiceText = content.getLongestChoiceText();
                    if (choice.length() <= longestChoiceText.length()) {
                        choice = longestChoiceText;
                    }
                }
            }
        }
        return (int) answerText.getPaint().measureText(choice);
    }

    /**
     * Runs from the constructor; measureLongestChoice and every later method rely on the views and
     * context cached here.
     */
    private void initViews(Context context) {
        FrameLayout.inflate(context, R.layout.view_fib_card_answer, this);
        answerText = findViewById(R.id.answerText);
        actionButton = findViewById(R.id.action);
        feedbackContainer = findViewById(R.id.feedbackContainer);
        feedbackAnswerContainer = findViewById(R.id.feedback_answer_container);
        feedbackTitle = findViewById(R.id.feedback_title);
        feedbackDescription = findViewById(R.id.feedback_description);
        feedbackAnswerTitle = findViewById(R.id.feedback_answer_title);
        feedbackAnswer = findViewById(R.id.feedback_answer);
        this.context = getContext();
        actionButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the whole question text from fibContents in order, resetting spanBuilder and
     * contentDescription but not imageTargets, which keeps growing, or choiceContents, whose
     * entries are overwritten under the same indices. Plain content becomes text, a choice blank
     * becomes its picked text, the prompt, or an image placeholder for a mathML choice, and
     * standalone mathML becomes an image placeholder. questionCount numbers blanks and images
     * together, e.g. text, blank, mathML, blank gives the blanks keys 0 and 2 and the image index
     * 1.
     */
    private void renderContent() {
        if (fibContents != null && !fibContents.isEmpty()) {
            this.spanBuilder = new SpannableBuilder();
            contentDescription = new StringBuilder();

            int questionCount = 0;
            for (FibContent content : fibContents) {
                if (content != null && content.type != null) {
                    String contentType = content.type;
                    // Contents without an id all use the empty string, so they share one choiceMap
                    // and answerCorrectness key.
                    String contentId = !TextUtils.isEmpty(content.id) ? content.id : "";
                    if ("inlineChoiceInteraction".equalsIgnoreCase(contentType)) {
                        String choiceType = "";
                        if (choiceMap != null && choiceMap.containsKey(contentId)) {
                            choiceType = choiceMap.get(contentId).getType();
                        }

                        String choiceText = "";
                        if (choiceMap != null && choiceMap.containsKey(contentId)) {
                            choiceText = choiceMap.get(contentId).getText();
                        }

                        // A stored choice of type mathML is shown as an image; any other stored
                        // choice, or none, is shown as text.
                        if (!"mathML".equalsIgnoreCase(choiceType)) {
                            boolean noChoiceText = TextUtils.isEmpty(choiceText);
                            // With no stored choice the prompt is shown, and noChoiceText tells
                            // createSpans to give it the prompt colour.
                            if (noChoiceText) {
                                choiceText =
                                        context.getResources().getString(R.string.fib_question_tap_select);
                            }
                            this.spanBuilder.append(choiceText,
                                    createSpans(contentId, questionCount,
                                            noChoiceText, false));
                            this.contentDescription.append(choiceText).append(" ");
                        } else {

                            String choiceImageUrl = "";
                            if (choiceMap != null && choiceMap.containsKey(contentId)) {
                                choiceImageUrl = choiceMap.get(contentId).getMediaItem().src();
                            }

                            SimpleMediaItem mediaItem = null;
                            if (choiceMap != null && choiceMap.containsKey(contentId)) {
                                mediaItem = choiceMap.get(contentId).getMediaItem();
                            }

                            // The placeholder starts at the builder's current length, and the -1
                            // end tells setImageState that the span has not been placed yet.
                            int startIndex = this.spanBuilder.toString().length();
                            // One non-breaking space gives the image span a character to sit on.
                            String placeHolder = "\u00A0";
                            this.spanBuilder.append(placeHolder);
                            SpanContent spanContent =
                                    new SpanContent(content.id, placeHolder, startIndex, -1,
                                            questionCount, 1, content.type, true, mediaItem);
                            SpanImageTarget imageTarget = new SpanImageTarget(this, context, spanContent,
                                    choiceImageUrl, true);
                            imageTargets.add(imageTarget);
                            // NetworkPolicy.OFFLINE makes Picasso serve the image only from its
                            // caches, never from the network.
                            Picasso.with(context).load(choiceImageUrl).networkPolicy(NetworkPolicy.OFFLINE).into(imageTarget);
                            // The fallback image's alt text stands in for the image in the
                            // accessibility text.
                            choiceText =
                                    content.fallbackImage != null && !TextUtils.isEmpty(
                                            content.fallbackImage.alt) ? content.fallbackImage.alt :
                                            "";
                            this.contentDescription.append(choiceText).append(" ");
                        }
                        // Only choice blanks are stored, under the same index bindChoice later
                        // receives as fillInBlankCount.
                        this.choiceContents.put(questionCount, content);
                        questionCount++;
                    } else if ("mathML".equalsIgnoreCase(contentType)) {
                        // Standalone mathML is drawn from its fallback image; with no fallback the
                        // URL stays null and the alt text empty.
                        String choiceImageUrl =
                                content.fallbackImage != null ? content.fallbackImage.src() : null;
                        String altText =
                                content.fallbackImage != null && !TextUtils.isEmpty(
                                        content.fallbackImage.alt) ? content.fallbackImage.alt : "";
                        int startIndex = this.spanBuilder.toString().length();
                        String placeHolder = "\u00A0";
                        this.spanBuilder.append(placeHolder);
                        SpanContent spanContent =
                                new SpanContent(content.id, placeHolder, startIndex, -1,
                                        questionCount, 1, content.type, false,
                                        content.fallbackImage);
                        SpanImageTarget imageTarget = new SpanImageTarget(this, context, spanContent,
                                choiceImageUrl, false);
                        imageTargets.add(imageTarget);
                        Picasso.with(context).load(choiceImageUrl).networkPolicy(NetworkPolicy.OFFLINE).into(imageTarget);
                        ++questionCount;
                        this.contentDescription.append(altText).append(" ");
                    } else {
                        // Any other content type is appended as plain text, with a null or empty
                        // text adding nothing.
                        String text = !TextUtils.isEmpty(content.text) ? content.text : "";
                        this.spanBuilder.append(text);
                        this.contentDescription.append(text).append(" ");
                    }
                }
            }
            this.setAnswerText(this.spanBuilder.build());
        }
    }

    /**
     * Applies the restored flags after setValues renders: a restored actionSubmitted hides the
     * panel and brings back the action button, otherwise a restored feedbackVisible reopens it.
     * Both helpers act only once every choice blank has a recorded answer.
     */
    private void refreshActionState() {
        if (actionSubmitted) {
            hideFeedback();
        } else if (feedbackVisible) {
            showFeedback();
        }
    }

    /**
     * LinkMovementMethod lets clickable spans in the text receive taps, and a highlight colour of
     * 0 stops the tapped range from being tinted.
     */
    private void setAnswerText(SpannableStringBuilder answerText) {
        this.answerText.setText(answerText, TextView.BufferType.SPANNABLE);
        this.answerText.setMovementMethod(LinkMovementMethod.getInstance());
        this.answerText.setHighlightColor(0);
        this.answerText.setContentDescription(contentDescription.toString());
    }

    /**
     * Does nothing until every choice blank has an entry in answerCorrectness, so 2 of 3 answered
     * leaves the card unchanged. It then swaps the action button for the panel, titles and colours
     * it by whether any answer is false, fills the description from the first part's feedback
     * under the tag correct or do_not_know_it, and, only when something is wrong, lists the
     * correct text of every stored blank, answered right or not.
     */
    private void showFeedback() {
        if (!answerCorrectness.isEmpty() &&
                answerCorrectness.size() == choiceContents.size()) {
            String feedbackTag = null;
            String correctAnswers = "";
            int correctAnswerCount = 0;
            actionButton.setVisibility(GONE);
            boolean atLeastOneWrongAnswer = answerCorrectness.containsValue(Boolean.FALSE);
            feedbackContainer.setVisibility(VISIBLE);
            feedbackTitle.setText(
                    atLeastOneWrongAnswer ? context.getResources().getString(R.string.fib_feedback_incorrect_title) :
                            context.getResources().getString(R.string.fib_feedback_correct_title));
            feedbackTitle.setTextColor(atLeastOneWrongAnswer ?
                    ContextCompat.getColor(context, R.color.fib_feedback_incorrect)
                    : ContextCompat.getColor(context, R.color.fib_feedback_correct));
            feedbackTag = atLeastOneWrongAnswer ? "do_not_know_it" : "correct";
            if (body.parts.get(0).feedback != null) {
                feedbackDescription.setContent(body.parts.get(0).getFeedback(feedbackTag));
            } else {
                feedbackDescription.setVisibility(GONE);
            }
            String addSeperator = " , ";

            // The last blank is joined with and, earlier ones with a comma; for A, B, C this
            // yields A , B and C, and a single blank gives just A.
            for (int i = 0; i < choiceContents.size(); i++) {
                addSeperator = choiceContents.size() - 1 == i ? " and " : " , ";
                FibContent content = choiceContents.valueAt(i);
                // Entries without a type are left out of the list and the count.
                if (content != null && !TextUtils.isEmpty(content.type) && !"mathML".equalsIgnoreCase(
                        content.type)) {
                    String correctAnswerText = content.getCorrectAnswer(content.getCorrectChoiceId());
                    correctAnswerCount++;
                    if (!TextUtils.isEmpty(correctAnswers)) {
                        correctAnswers = correctAnswers + addSeperator + correctAnswerText;
                    } else {
                        correctAnswers = correctAnswers + correctAnswerText;
                    }
                }
            }

            if (atLeastOneWrongAnswer && !TextUtils.isEmpty(correctAnswers)) {
                feedbackAnswerContainer.setVisibility(VISIBLE);
                // The plural title is picked whenever more than one correct answer is joined.
                feedbackAnswerTitle.setText(correctAnswerCount > 1 ? context.getResources().getString(
                        R.string.fib_feedback_answer_title_are) :
                        context.getResources().getString(R.string.fib_feedback_answer_title_is));
                feedbackAnswer.setText(correctAnswers);
            }
        }
    }

    /**
     * Uses the same all-answered guard as showFeedback and swaps the panel back for the action
     * button.
     */
    private void hideFeedback() {
        if (!answerCorrectness.isEmpty() &&
                answerCorrectness.size() == choiceContents.size()) {
            feedbackContainer.setVisibility(GONE);
            actionButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Handles a pick for one blank and is ignored unless the TextView holds Spannable text. A text
     * choice replaces the blank's range, with delta the new length minus the old span length: a
     * 13-character prompt at 10..23 replaced by cat gives delta -10, passed to replaceAndShift
     * with fresh non-feedback spans. A mathML choice starts an image load whose SpanContent
     * carries 1 minus the old length, for the single placeholder character. Either way the pick
     * and its correctness are recorded.
     */
    @Override
    public void bindChoice(Choices choices, TextView textView, SpanContent spanContent) {
        if (textView.getText() instanceof Spannable) {
            if (!"mathML".equalsIgnoreCase(choices.getType())) {
                String choiceText = choices.getText();
                int length = choiceText.length();
                int spanSequence =
                        spanContent.endIndex - spanContent.startIndex;
                int delta = length - spanSequence;
                spanBuilder.replaceAndShift(choiceText, spanContent.startIndex, spanContent.endIndex,
                        spanContent.fillInBlankCount, delta,
                        createSpans(spanContent.id, spanContent.fillInBlankCount, false, false));
                textView.setText(spanBuilder.build());
            } else {
                String placeHolder = "\u00A0";
                int spanSequence =
                        spanContent.endIndex - spanContent.startIndex;
                int delta = 1 - spanSequence;
                SpanContent content =
                        new SpanContent(spanContent.id, placeHolder, spanContent.startIndex,
                                spanContent.endIndex, spanContent.fillInBlankCount, delta,
                                spanContent.type, true, choices.getMediaItem());
                SpanImageTarget imageTarget = new SpanImageTarget(this, context, content,
                        choices.getMediaItem().src(), true);
                imageTargets.add(imageTarget);
                Picasso.with(context).load(choices.getMediaItem().src()).networkPolicy(NetworkPolicy.OFFLINE).into(imageTarget);
            }

            // fillInBlankCount is the same index renderContent used as the choiceContents key,
            // which leads back to the content id.
            FibContent fibContent = choiceContents.get(spanContent.fillInBlankCount);
            choiceMap.put(fibContent.id, choices);
            // The comparison with the correct choice id ignores case.
            answerCorrectness.put(fibContent.id,
                    fibContent.getCorrectChoiceId().equalsIgnoreCase(choices.id));
            // A new pick while not submitted takes the feedback panel away until the action button
            // is tapped again.
            if (!actionSubmitted) {
                hideFeedback();
            }
        }
    }

    @Override
    public void setTextState(TextView textView, SpanContent content, boolean actionSubmitted) {
        // Stores the incoming flag as hintEnabled, then rewrites the text blank with
        // content.textInput using spans built with actionSubmitted true. Since createSpans tests
        // actionSubmitted && !hintEnabled, the submit highlight border, or the incorrect
        // background in feedback mode, appears only when the flag passed here is false.
        // hintEnabled keeps this value for later createSpans calls, and mathML content is left
        // unchanged.
        hintEnabled = actionSubmitted;
        if (textView.getText() instanceof Spannable &&
                !"mathML".equalsIgnoreCase(content.type)) {
            String tapSelectText = content.textInput;
            int length = tapSelectText.length();
            int spanSequence =
                    content.endIndex - content.startIndex;
            int delta = length - spanSequence;
            spanBuilder.replaceAndShift(tapSelectText, content.startIndex,
                    content.endIndex, content.fillInBlankCount, delta,
                    createSpans(content.id, content.fillInBlankCount, tapSelectText.contains(
                            context.getResources().getString(R.string.fib_question_tap_select)),
                            true));
            textView.setText(spanBuilder.build());
        }
    }

    /**
     * Puts a loaded image onto its placeholder, tinted through BitmapUtils and sized from the
     * fallback image width when one exists. Content with a type other than inlineChoiceInteraction
     * gets a plain BorderedImageSpan with both underline flags passed on. A choice image is styled
     * only in feedback mode: a correct answer gets a bordered span with the correct icon on white,
     * a wrong one also gets a feedback-mode BlankSpan and the incorrect icon. Otherwise spans
     * stays null.
     */
    @Override
    public void setImageState(Bitmap image, SpanContent content, boolean isUnderLine) {
        CharacterStyle[] spans = null;
        int dw = 0;

        if (content != null && content.fallbackImage != null) {
            dw = content.fallbackImage.width;
        }
        Drawable drawable =
                BitmapUtils.createTintedDrawable(this.getContext(), image, dw,
                        R.color.fib_default_image_color);
        boolean correctAnswer = this.answerCorrectness != null &&
                this.answerCorrectness.containsKey(content.id) &&
                this.answerCorrectness.get(content.id);
        if (!TextUtils.isEmpty(content.type) &&
                !"inlineChoiceInteraction".equalsIgnoreCase(content.type)) {
            spans =
                    new CharacterStyle[]{new BorderedImageSpan(context, drawable,
                            1, content.isUnderLine,
                            isUnderLine)};
        } else if (feedbackVisible) {
            Bitmap bitmap =
                    drawableToBitmap(ContextCompat.getDrawable(context,
                            correctAnswer ? R.drawable.ic_correct_green_24dp :
                                    R.drawable.ic_incorrect_red_24dp));
            int feedbackColor =
                    ContextCompat.getColor(context, correctAnswer ?
                            R.color.fib_feedback_correct : R.color.fib_feedback_incorrect);
            int feedbackBgColor =
                    ContextCompat.getColor(context, correctAnswer ? android.R.color.white : R.color.fib_default_bg_color);
            BlankSpan blankSpan =
                    new BlankSpan(this, context, content.id, content.fillInBlankCount,
                            choiceContents, choiceMap);
            BorderedImageSpan span =
                    new BorderedImageSpan(context, drawable, bitmap, 1, feedbackColor,
                            feedbackBgColor, true);
            if (correctAnswer) {
                spans = new CharacterStyle[]{span};
            } else {
                blankSpan.setFeedbackMode(true);
                spans = new CharacterStyle[]{blankSpan, span};
            }
        }

        // A positive endIndex means the range was placed before, as from bindChoice, so its end
        // and spanDifference are used; the -1 from renderContent instead replaces one character at
        // startIndex with a difference of 1.
        if (content.endIndex > 0) {
            spanBuilder.replaceAt("\u00A0", content.startIndex, content.endIndex,
                    content.fillInBlankCount, content.spanDifference, false, spans);
        } else {
            spanBuilder.replaceAt("\u00A0", content.startIndex, content.startIndex + 1,
                    content.fillInBlankCount, 1, true, spans);
        }

        // Writes to answerText directly, whereas bindChoice and setTextState write to the TextView
        // they are given.
        answerText.setText(spanBuilder.build());
    }

    /**
     * Only the action button is handled. Feedback mode is turned on before re-rendering so
     * createSpans applies correctness styling, then the panel is shown and the listener receives
     * the same map objects this view keeps editing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action) {
            feedbackVisible = true;
            renderContent();
            showFeedback();
            if (callback != null) {
                callback.onAnswersChanged(choiceMap, answerCorrectness);
            }
        }
    }

    /**
     * Reads back what onSaveInstanceState wrote; nothing is re-rendered here, so the flags take
     * effect through refreshActionState on the next setValues. A state that is not a Bundle, or a
     * Bundle without the parent entry, hands EMPTY_STATE to the superclass.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            choiceMap = (HashMap) bundle.getSerializable(
                    "AnswerCardView.contentState");
            answerCorrectness =
                    (HashMap) bundle.getSerializable("AnswerCardView.answerState");
            actionSubmitted = bundle.getBoolean("AnswerCardView.actionState");
            feedbackVisible = bundle.getBoolean(
                    "AnswerCardView.feedbackState");
            Parcelable parcelable =
                    bundle.getParcelable("AnswerCardView.parentState");
            super.onRestoreInstanceState(
                    parcelable == null ? BaseSavedState.EMPTY_STATE :
                            parcelable);
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    /**
     * The two flags are saved from the visibility of the action button and the feedback panel, not
     * from the fields themselves.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("AnswerCardView.parentState",
                super.onSaveInstanceState());
        bundle.putSerializable("AnswerCardView.contentState",
                choiceMap);
        bundle.putSerializable("AnswerCardView.answerState",
                answerCorrectness);
        bundle.putBoolean("AnswerCardView.actionState",
                actionButton.getVisibility() == VISIBLE);
        bundle.putBoolean("AnswerCardView.feedbackState",
                feedbackContainer.getVisibility() == VISIBLE);
        return bundle;
    }

    /**
     * A null body changes nothing except answerText's visibility, which still follows the previous
     * fibContents. answerWidth must be measured before renderContent because createSpans reads it
     * for every text blank.
     */
    public void setValues(Body body) {
        if (body != null) {
            this.body = body;
            fibContents = findFibContents(body);
            answerWidth = measureLongestChoice(fibContents);
            renderContent();
            refreshActionState();
        }
        answerText.setVisibility(fibContents == null ? GONE : VISIBLE);
    }

    /**
     * Receives the choice and correctness maps, both keyed by content id, each time the action
     * button is tapped.
     */
    public interface AnswerListener {

        void onAnswersChanged(HashMap<String, Choices> answers, HashMap<String, Boolean> answerCorrectness);
    }
}
