/*
 * Turns assessment question content (DisplayItem lists, table CellData lists and TextData lists)
 * into styled spannable text: plain and HTML text, LaTeX rendered to inline bitmaps through
 * MathBitmaps, images, web and popup links, and tappable answer slots. Each public build method
 * makes a new SpanTextBuilder, resets spanCounter to -1 and passes every item to an
 * appendXxxWithType dispatcher. The dispatcher lowercases the item type and calls an append
 * method, which picks what to show and attaches a CharacterStyle array from one of the style
 * helpers. Answer state comes from a HashMap of FeedBack keyed by config or cell id and decides
 * between a placeholder, the entered or correct answer, and correct or incorrect styling. One
 * shared instance holds the mutable spanCounter, breakAfterLink, review and answer modes,
 * blueIcons and context, so builds run on it at the same time would share one counter and one set
 * of flags.
 */
package app.assessment2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.di.AssessmentManager;
import app.question.mapping.AssessmentContentRenderer;
import fenvimex.LatexConverter;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.text.HtmlCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.FigureConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.FigureObjects;
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TimeLineConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.WebLinkConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.Inputs;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.utils.QuestionClickableSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static app.question.mapping.AssessmentContentRenderer.getPrimaryTextColor;
import static app.question.mapping.AssessmentContentRenderer.getSecondaryTextColor;

/**
 * Reached only through getInstance(); every caller shares the fields below, and every mode flag or
 * context set here carries over into later builds until it is changed again.
 */
public class QuestionTextBuilder {

    /**
     * Tag passed to AddLogger when a LaTeX conversion throws in convertToLatex or convertLatex.
     */
    public static final String LOG_TAG = "d";
    /**
     * Appended as literal text wherever the code wants a break: before flagged items, around
     * images and after figures. Some paths append it twice in a row.
     */
    private static final String MATH_RENDER = "<br/>";
    /**
     * Set to true by buildDisplayItems and buildCellItems and to false by buildPlainDisplay and
     * buildDisplayWithContext. The display builders pass it on as the selectedId flag, and
     * appendImageText passes it to splitLatexWithFlags. The cell builders with context leave it as
     * the last build set it.
     */
    private boolean breakAfterLink;
    /**
     * Reset to -1 at the start of each build and incremented before most clickable or image spans
     * are made, so the first numbered span gets 0; the value becomes the position stored in
     * QuestionClickableSpan and VocabSpan.
     */
    private int spanCounter;
    /**
     * Passed as the last flag of every splitLatexWithOptions call; set only through setReviewMode
     * and never reset by the build methods.
     */
    private boolean reviewMode = false;
    /**
     * When true, appendAnswerResult and appendEqLabelInputs leave out the correct/incorrect icon,
     * and tablet-style cells show the correct answer instead of the user response.
     */
    private boolean answerMode = false;
    /**
     * Chooses between the enabled and disabled link color in appendTypedText, between blue and
     * grey popup icons, and is copied into setEnabled on every PopupLinkSpan built here.
     */
    private boolean blueIcons = true;
    /**
     * Taken from AssessmentManager when the single instance is created; setContext replaces it.
     * Static helpers and appendTextData ignore this field and read the AssessmentManager context
     * directly.
     */
    private Context context = AssessmentManager.getInstance().getContext();

    /**
     * Private so that the holder's INSTANCE is the only object of this class.
     */
    private QuestionTextBuilder() {
    }

    /**
     * Returns the same object on every call; see InstanceHolder for when it is created.
     */
    public static QuestionTextBuilder getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The JVM initializes this nested class the first time get() runs, so INSTANCE is built once,
     * on the first getInstance() call, and not when QuestionTextBuilder itself loads.
     */
    private static final class InstanceHolder {
        private static final QuestionTextBuilder INSTANCE = new QuestionTextBuilder();

        static QuestionTextBuilder get() {
            return INSTANCE;
        }
    }

    public boolean isReviewMode() {
        return reviewMode;
    }

    public boolean isAnswerMode() {
        return answerMode;
    }

    /**
     * Stays in effect for every later build on the shared instance until set again.
     */
    public void setReviewMode(boolean reviewMode) {
        this.reviewMode = reviewMode;
    }

    /**
     * Persists across builds like the other mode flags; callers that enable it for one screen have
     * to clear it afterwards for later builds to show result icons again.
     */
    public void setAnswerMode(boolean answerMode) {
        this.answerMode = answerMode;
    }

    /**
     * Affects only spans built after the call; spans already placed in text keep the enabled state
     * they were given.
     */
    public void setBlueIcons(boolean blueIcons) {
        this.blueIcons = blueIcons;
    }

    /**
     * Every later resource, color and drawable lookup through the field uses this context.
     * isAlphanumeric, imageStyles, imageSpanStyles, linkStyles and appendTextData still use the
     * AssessmentManager context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns three styles in order: the image span, a black underline and a
     * QuestionClickableSpan. Its color is the secondary text color when isAnswered is true and the
     * primary text color otherwise. The item id is set only when itemId is non-null.
     * appendAnswerText uses it for unanswered formula images in cells.
     */
    private CharacterStyle[] styleClickableSpan(InlineImageSpan span, boolean latex, boolean userAnswerCorrect, String questionState,
                                                String userAnswerString, int spanLength, boolean isAnswered, String itemId, String userAnswerLatex) {
        UnderlineStyle primaryTextGhostColor = new UnderlineStyle(Color.BLACK);
        int color;
        if (isAnswered) {
            color = ContextCompat.getColor(context, getSecondaryTextColor());
        } else {
            color = ContextCompat.getColor(context, getPrimaryTextColor());
        }

        QuestionClickableSpan questionClickableSpan = new QuestionClickableSpan(questionState, userAnswerString, spanLength, userAnswerLatex, color);
        if (itemId != null) {
            questionClickableSpan.setAssessmentItemId(itemId);
        }
        return new CharacterStyle[]{span, primaryTextGhostColor, questionClickableSpan};
    }

    /**
     * Lowercases with Locale.ROOT so the match does not depend on the device language. For
     * example, "TextEntryInteraction" becomes "textentryinteraction" and gets the type-answer
     * prompt. Unknown types give "", and a null type throws NullPointerException.
     */
    private String placeholderFor(String type) {
        String text;
        switch (type.toLowerCase(Locale.ROOT)) {
            case "inlinechoiceinteraction":
            case "inlinechoiceinput":
                text = context.getResources().getString(R.string.tdx_question_tap_select);
                break;
            case "textentryinteraction":
            case "simpletextentryinput":
                text = context.getResources().getString(R.string.tdx_question_type_answer);
                break;
            case "blank":
                text = context.getResources().getString(R.string.vocab_question_blank_select);
                break;
            default:
                text = "";
                break;
        }
        return text;
    }

    /**
     * Makes a new LatexConverter for each call and turns on spaced output when the whole value
     * matches the alphanumeric pattern. It reads the output and then clears it. If anything
     * throws, it logs only the message and returns "", unlike convertLatex, which returns the
     * input unchanged.
     */
    static String convertToLatex(String value) {
        String result = "";
        try {
            LatexConverter converter = LatexConverter.newInstance();
            converter.setSpaced(isAlphanumeric(value));
            converter.appendFormula(value);
            result = converter.output.toString();
            converter.output.setLength(0);
        } catch (Exception e) {
            AddLogger.error(LOG_TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Copies an already parsed Spanned into the builder piece by piece. nextSpanTransition finds
     * the next offset where the set of CharacterStyle spans changes, and each piece is appended
     * with the styles covering it. For example, "a<b>bc</b>d" parsed as HTML gives the pieces "a",
     * "bc" (bold) and "d".
     */
    private static void appendSpannedText(Spanned spanned, SpanTextBuilder spanTextBuilder) {
        int segmentEnd;
        for (int segmentStart = 0; segmentStart < spanned.length(); segmentStart = segmentEnd) {
            segmentEnd = spanned.nextSpanTransition(segmentStart, spanned.length(), CharacterStyle.class);
            CharacterStyle[] styles = spanned.getSpans(segmentStart, segmentEnd, CharacterStyle.class);
            for (CharacterStyle style : styles) {
            }
            // The end offset from nextSpanTransition is never before the start, and the loop moves
            // on to that end, so pieces are contiguous and cover the whole text once.
            String segmentText = spanned.toString().substring(segmentStart, segmentEnd);
            if (styles.length > 0) {
                spanTextBuilder.appendText(segmentText, styles);
            } else {
                spanTextBuilder.appendText(segmentText);
            }
        }
    }

    // a bullet entity is rendered as a line break
    private static void appendPlainBlock(String value, SpanTextBuilder builder) {
        // The match is case-insensitive but must be the whole value; any other value appends
        // nothing, and every caller still renders the value itself afterwards, so "&bull;" yields
        // a break followed by the rendered entity.
        if (value.equalsIgnoreCase("&bull;")) {
            builder.appendText(MATH_RENDER);
        }
    }

    /**
     * A "tab" item always gets a break. Other items get one only when their config asks for it and
     * the builder already has text, so content never starts with an empty line. An item with no
     * config gets none.
     */
    private void appendBreakBefore(String type, DisplayItem item, SpanTextBuilder builder) {
        Config cfg = item.getDisplayConfig();
        if ("tab".equalsIgnoreCase(type)) {
            builder.appendText(MATH_RENDER);
        } else if (cfg != null) {
            if (item.getDisplayConfig().isConfigBreak() && !builder.toString().isEmpty()) {
                builder.appendText(MATH_RENDER);
            }
        }
    }

    /**
     * Same rule as appendBreakBefore, read from the cell's own break flag; the cell must be
     * non-null because isBreak is called without a check.
     */
    private void appendBreakBeforeCell(String type, CellData cell, SpanTextBuilder builder) {
        if ("tab".equalsIgnoreCase(type)) {
            builder.appendText(MATH_RENDER);
        } else if (cell.isBreak() && !builder.toString().isEmpty()) {
            builder.appendText(MATH_RENDER);
        }
    }

    /**
     * Compiles the pattern from a string resource on every call and uses matches(), so the whole
     * string must fit, not just a prefix. A null argument throws from matcher().
     */
    public static boolean isAlphanumeric(String str) {
        Pattern alphanumericPattern = Pattern.compile(AssessmentManager.getInstance().getContext().getResources().getString(R.string.reg_alphanumeric));
        Matcher matcher = alphanumericPattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Alphanumeric data is appended as plain text. Other non-empty data is split by MathBitmaps
     * into text nodes and bitmaps, which are turned into image spans and paired by index. If the
     * counts differ, nothing is appended for this data.
     */
    private void appendImageText(String data, SpanTextBuilder builder, int color) {
        if (isAlphanumeric(data)) {
            builder.appendText(data);
        } else if (!TextUtils.isEmpty(data)) {
            ArrayList<Bitmap> bitmapList = new ArrayList<>();
            // The bitmap list starts empty and splitLatexWithFlags fills it as a side effect; the
            // breakAfterLink field is passed as its last flag.
            List<String> nodes = MathBitmaps.splitLatexWithFlags(context, data, color, bitmapList, false, true, false, breakAfterLink);
            List<InlineImageSpan> imageSpans = MathBitmaps.createBitmapItems(context, bitmapList);
            if (imageSpans.size() == nodes.size()) {
                for (int i = 0; i < nodes.size(); i++) {
                    // Each image span advances the shared counter, although the spans added here
                    // carry no position.
                    spanCounter = spanCounter + 1;
                    builder.appendText(nodes.get(i), imageSpans.get(i));
                }
            }
        }
    }

    /**
     * Same flow as appendImageText, except that the caller's isAnswered value, not breakAfterLink,
     * goes to splitLatexWithFlags as its last flag.
     */
    private void appendMathText(String data, SpanTextBuilder builder, int color, boolean isAnswered) {
        if (isAlphanumeric(data)) {
            builder.appendText(data);
        } else if (!TextUtils.isEmpty(data)) {
            ArrayList<Bitmap> bitmapList = new ArrayList<>();
            List<String> nodes = MathBitmaps.splitLatexWithFlags(context, data, color, bitmapList, false, true, false, isAnswered);
            List<InlineImageSpan> imageSpans = MathBitmaps.createBitmapItems(context, bitmapList);
            if (imageSpans.size() == nodes.size()) {
                for (int i = 0; i < nodes.size(); i++) {
                    spanCounter = spanCounter + 1;
                    builder.appendText(nodes.get(i), imageSpans.get(i));
                }
            }
        }
    }

    /**
     * Appends one answer slot in its result state. When a code spannable is given, it is appended
     * with a plain appearance and an underline, followed by a small correct or incorrect icon on
     * the literal "i". Otherwise the data becomes LaTeX, gets a result icon command unless answer
     * mode is on, and is rendered to bitmaps, each styled for correctness or as a tappable slot.
     * If nothing renders, the LaTeX text is appended with text styles.
     */
    private void appendAnswerResult(String data, SpanTextBuilder builder, boolean isCorrect, boolean isAnswered,
                                    boolean isReviewMode, SpannableStringBuilder spannableData, String questionState,
                                    String userAnswerString, boolean isAnswerEmpty, String itemId) {
        if (spannableData != null) {
            // The underline uses the mcq_points_update color for a correct answer and
            // assessment_past_due_color for a wrong one, but only when answered; unanswered slots
            // keep a black underline.
            int underlineColor = isAnswered ? ContextCompat.getColor(context, isCorrect ? R.color.mcq_points_update : R.color.assessment_past_due_color) : Color.BLACK;
            UnderlineStyle underlineSpan = new UnderlineStyle(underlineColor);
            builder.appendSpanned(spannableData, new PlainAppearanceSpan(), underlineSpan);

            int icon = isCorrect ? com.dratetia.aries.R.drawable.ic_correct_small : com.dratetia.aries.R.drawable.ic_incorrect_small;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
            // The icon span is tinted holo green or holo red from the correctness flag, and its
            // base color is the primary text color.
            InlineImageSpan imageSpan = new InlineImageSpan(context, bitmap, ContextCompat.getColor(context, getPrimaryTextColor()), true, isCorrect ? android.R.color.holo_green_dark : android.R.color.holo_red_dark, false);
            builder.appendText("i", imageSpan);
        } else {
            // Spaced conversion is used when the data is purely alphanumeric, so plain words keep
            // their spacing in the rendered formula.
            String latex = convertLatex(data, isAlphanumeric(data));
            // add the result icon unless in answer mode
            if (!isAnswerMode()) {
                // The icon command is joined to the formula with one space and rendered by
                // MathBitmaps with the rest of it, so it becomes one of the bitmaps in bitmapList.
                latex = latex + " " + (isCorrect ? "\\correcticon" : "\\incorrecticon");
            }
            ArrayList<Bitmap> bitmapList = new ArrayList<>();
            List<String> nodes = MathBitmaps.splitLatexWithOptions(context, latex, isReviewMode ? getPrimaryTextColor() : getSecondaryTextColor(), bitmapList, false, true, true, false, reviewMode);

            // The loop below indexes nodes by image span index without comparing counts, so it
            // relies on splitLatexWithOptions returning at least one node per bitmap.
            if (!bitmapList.isEmpty()) {
                // Images are tinted with the primary text color on tablets or when DisplaySettings
                // is enabled. On other devices they use the correct or incorrect color, so a phone
                // shows the result by color as well as by icon.
                List<InlineImageSpan> inlineImageSpans = MathBitmaps.createBitmapItemsWithOptions(context, bitmapList, !isReviewMode,
                        context.getResources().getBoolean(R.bool.isTablet) || DisplaySettings.INSTANCE.isEnabled() ?
                                getPrimaryTextColor() : isCorrect ? R.color.mcq_points_update : R.color.assessment_past_due_color
                        , isReviewMode);
                for (int i = 0; i < inlineImageSpans.size(); i++) {
                    // Each image gets its own counter value, so a formula split into three bitmaps
                    // takes three consecutive positions in its clickable spans.
                    spanCounter = spanCounter + 1;
                    CharacterStyle[] characters;
                if(isAnswered){
                    characters = styleCorrectness(inlineImageSpans.get(i), isCorrect, isAnswered, true, isReviewMode,
                            questionState, userAnswerString, spanCounter, isAnswerEmpty, itemId);
                }else {
                    characters = styleImageSpan(inlineImageSpans.get(i), true, isReviewMode, questionState, userAnswerString,
                            spanCounter, isAnswerEmpty, itemId);
                }
                    builder.appendText(nodes.get(i), characters);
                }
            } else {
                // With no bitmaps the LaTeX source itself is shown: result styles with a colored
                // underline if answered, black text with a black underline otherwise.
                CharacterStyle[] characterStyle = isAnswered ? resultStyles(isCorrect, isAnswered) : defaultTextStyles();
                builder.appendText(latex, characterStyle);
            }
        }
    }

    /**
     * Black text and a black underline, for answer text that could not be rendered and has no
     * result yet.
     */
    private CharacterStyle[] defaultTextStyles() {
        return new CharacterStyle[]{new ForegroundColorSpan(Color.BLACK),new UnderlineStyle(Color.BLACK)};
    }

    /**
     * Cell variant of appendAnswerResult with the same code-spannable path. The differences are
     * these: the icon command is added only when answered, after two spaces; rendering always uses
     * the secondary text color; unanswered images get styleClickableSpan with the full LaTeX
     * string as the answer LaTeX.
     */
    private void appendAnswerText(String data, SpanTextBuilder builder, boolean isCorrect, boolean isAnswered,
                                  boolean isReviewMode, SpannableStringBuilder spannableData, String questionState,
                                  String userAnswerString, boolean isAnswerEmpty, String itemId) {
        if (spannableData != null) {
            int underlineColor = isAnswered ? ContextCompat.getColor(context, isCorrect ? R.color.mcq_points_update : R.color.assessment_past_due_color) : Color.BLACK;
            UnderlineStyle underlineSpan = new UnderlineStyle(underlineColor);
            builder.appendSpanned(spannableData, new PlainAppearanceSpan(), underlineSpan);

            int icon = isCorrect ? com.dratetia.aries.R.drawable.ic_correct_small : com.dratetia.aries.R.drawable.ic_incorrect_small;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
            InlineImageSpan imageSpan = new InlineImageSpan(context, bitmap, ContextCompat.getColor(context, getPrimaryTextColor()), true, isCorrect ? android.R.color.holo_green_dark : android.R.color.holo_red_dark, false);
            builder.appendText("i", imageSpan);
        } else {
            String latex = convertLatex(data, isAlphanumeric(data));
            // add the result icon when the question is answered
            if (isAnswered) {
                latex = latex + "  " + (isCorrect ? "\\correcticon" : "\\incorrecticon");
            }
            ArrayList<Bitmap> bitmapList = new ArrayList<>();
            List<String> nodes = MathBitmaps.splitLatexWithOptions(context, latex, getSecondaryTextColor(), bitmapList, false, true, true, false, reviewMode);

            if (!bitmapList.isEmpty()) {
                // The image tint is the correct or incorrect color when answered and the secondary
                // text color otherwise; the review flag is passed where appendAnswerResult passes
                // its negation.
                List<InlineImageSpan> inlineImageSpans = MathBitmaps.createBitmapItemsWithOptions(context, bitmapList, isReviewMode,
                        isAnswered ? isCorrect ? R.color.mcq_points_update : R.color.assessment_past_due_color : getSecondaryTextColor()
                        , false);
                for (int i = 0; i < inlineImageSpans.size(); i++) {
                    spanCounter = spanCounter + 1;
                    CharacterStyle[] characters;
                    if(isAnswered){
                        characters = styleCorrectness(inlineImageSpans.get(i), isCorrect, isAnswered, true, isReviewMode,
                                questionState, userAnswerString, spanCounter, isAnswerEmpty, itemId);
                    }else {
                        characters = styleClickableSpan(inlineImageSpans.get(i), true, isReviewMode, questionState, userAnswerString,
                                spanCounter, isAnswerEmpty, itemId, latex);
                    }
                    builder.appendText(nodes.get(i), characters);
                }
            } else {
                CharacterStyle[] characterStyle = isAnswered ? resultStyles(isCorrect, isAnswered) : defaultTextStyles();
                builder.appendText(latex, characterStyle);
            }
        }
    }

    /**
     * Renders one DisplayItem by type after any leading break. It first looks up the item's
     * FeedBack by config id, then shows an equation label, an input slot (placeholder or answer),
     * figure objects, a not-supported notice or plain text. An item without a config can only
     * produce the not-supported notice.
     */
    private void appendDisplayItem(DisplayItem displayItem, SpanTextBuilder builder, String type, int position,
                                   HashMap<String, FeedBack> userAnswerHashmap, boolean isAnswered) {
        appendBreakBefore(type, displayItem, builder);
        Config cfg = displayItem.getDisplayConfig();
        if (cfg != null) {
            String id = cfg.getId();
            String userAnswerLatex = "";
            String userAnswerString = "";
            boolean isCorrect = false;
            boolean isReviewMode = false;
            if (userAnswerHashmap != null) {
                // A missing map or a missing entry leaves the answer strings empty and both flags
                // false, which sends input types to the placeholder branch below.
                FeedBack userAnswer = userAnswerHashmap.get(id);
                if (userAnswer != null) {
                    userAnswerString = userAnswer.getCorrectAnswer();
                    userAnswerLatex = userAnswer.getUserResponse();
                    // isReviewMode here holds FeedBack.isAnswered, while the method's own
                    // isAnswered parameter comes from the caller's selected flag; the two are
                    // passed on separately.
                    isCorrect = userAnswer.isCorrect();
                    isReviewMode = userAnswer.isAnswered();
                }
            }

            if ("eqlabel".equalsIgnoreCase(type) && cfg instanceof EqLabelConfig) {
                EqLabelConfig eqLabelConfig = (EqLabelConfig) cfg;
                String markup = eqLabelConfig.getMarkup();
                if (!TextUtils.isEmpty(markup)) {
                    // A bullet markup gets its break first and is then still rendered below like
                    // any other markup.
                    appendPlainBlock(markup, builder);
                    Inputs[] inputs = eqLabelConfig.getInputs();
                    // Markup with inputs is rewritten with the users' answers before rendering;
                    // markup without inputs is rendered as a plain formula.
                    if (inputs != null && inputs.length > 0) {
                        appendEqLabelMarkup(inputs, userAnswerHashmap, markup, builder, type, id, isAnswered);
                    } else {
                        appendMathText(markup, builder, position, isAnswered);
                    }
                }
            } else if ("textentryinteraction".equalsIgnoreCase(type) || "inlinechoiceinteraction".equalsIgnoreCase(type) ||
                    "inlinechoiceinput".equalsIgnoreCase(type) || "simpletextentryinput".equalsIgnoreCase(type)) {
                // The counter advances once for the slot itself, before any extra increments for
                // rendered images.
                spanCounter++;
                if (TextUtils.isEmpty(userAnswerString) && TextUtils.isEmpty(userAnswerLatex)) {
                    // With no answer at all, the type-specific prompt is shown. It has a
                    // background span when isAnswered is true and an underline otherwise, and the
                    // clickable text uses the secondary color because the answer LaTeX is empty.
                    CharacterStyle[] characters = textEntryStyles(type, id, spanCounter, TextUtils.isEmpty(userAnswerLatex), isAnswered);
                    builder.appendText(placeholderFor(type), characters);
                } else {
                    // Prefers the getCorrectAnswer value and falls back to the user response only
                    // when that value is empty.
                    String resultLatex = TextUtils.isEmpty(userAnswerString) ? userAnswerLatex : userAnswerString;
                    appendAnswerResult(resultLatex, builder, isCorrect, isReviewMode, isAnswered, null, type, id, TextUtils.isEmpty(userAnswerLatex), "");
                }
            } else if ("figure".equalsIgnoreCase(type) && cfg instanceof FigureConfig) {
                appendFigureObjects(builder, cfg);
            } else if ("not supported".equalsIgnoreCase(type)) {
                // The localized notice is padded with a space on each side so it does not run into
                // the text next to it.
                String notSupported = " " + context.getResources().getString(R.string.not_supported) + " ";
                builder.appendText(notSupported);
            } else if (cfg instanceof TextConfig) {
                String text = ((TextConfig) cfg).getValue();
                if (!TextUtils.isEmpty(text)) {
                    builder.appendText(text);
                }
            }
        } else if ("not supported".equalsIgnoreCase(type)) {
            String notSupported = " " + context.getResources().getString(R.string.not_supported) + " ";
            builder.appendText(notSupported);
        }
    }

    /**
     * Cell counterpart of appendDisplayItem used by buildCellItems. It reads the config from the
     * cell and feedback by the cell's map id, and renders text cells from HTML. Input slots use
     * the plain text-entry styles, and answers go through appendAnswerText.
     */
    private void appendDisplayItemCell(CellData cellData, SpanTextBuilder builder, String type, int position,
                                       HashMap<String, FeedBack> userAnswerHashmap, boolean isAnswered) {
        if (cellData != null) {
            appendBreakBeforeCell(type, cellData, builder);
            Config cfg = cellData.displayConfig;
            String id = cellData.getMapId();
            String userAnswerLatex = "";
            String userAnswerString = "";
            boolean isCorrect = false;
            boolean isReviewMode = false;
            if (userAnswerHashmap != null) {
                FeedBack userAnswer = userAnswerHashmap.get(id);
                if (userAnswer != null) {
                    userAnswerString = userAnswer.getCorrectAnswer();
                    userAnswerLatex = userAnswer.getUserResponse();
                    isCorrect = userAnswer.isCorrect();
                    isReviewMode = userAnswer.isAnswered();
                }
            }

            // Only the config's presence is checked; a config that is not an EqLabelConfig throws
            // ClassCastException on the cast below.
            if ("eqlabel".equalsIgnoreCase(type) && cfg != null) {
                EqLabelConfig eqLabelConfig = (EqLabelConfig) cfg;
                String markup = eqLabelConfig.getMarkup();
                if (!TextUtils.isEmpty(markup)) {
                    appendPlainBlock(markup, builder);
                    Inputs[] inputs = eqLabelConfig.getInputs();
                    if (inputs != null && inputs.length > 0) {
                        appendEqLabelMarkup(inputs, userAnswerHashmap, markup, builder, type, id, isAnswered);
                    } else {
                        appendMathText(markup, builder, position, isAnswered);
                    }
                }
            } else if ("textentryinteraction".equalsIgnoreCase(type) || "inlinechoiceinteraction".equalsIgnoreCase(type) ||
                    "inlinechoiceinput".equalsIgnoreCase(type) || "simpletextentryinput".equalsIgnoreCase(type)) {
                spanCounter++;
                if (TextUtils.isEmpty(userAnswerString) && TextUtils.isEmpty(userAnswerLatex)) {
                    CharacterStyle[] characters = textEntryStylesPlain(type, id, spanCounter, TextUtils.isEmpty(userAnswerLatex), isAnswered);
                    builder.appendText(placeholderFor(type), characters);
                } else {
                    String resultLatex = TextUtils.isEmpty(userAnswerString) ? userAnswerLatex : userAnswerString;
                    appendAnswerText(resultLatex, builder, isCorrect, isReviewMode, isAnswered, null, type, id, TextUtils.isEmpty(userAnswerLatex), "");
                }
            } else if ("not supported".equalsIgnoreCase(type)) {
                String notSupported = " " + context.getResources().getString(R.string.not_supported) + " ";
                builder.appendText(notSupported);
            } else if ("text".equalsIgnoreCase(type)) {
                String data = cellData.getData();
                if (!TextUtils.isEmpty(data)) {
                    // Text is parsed as HTML. If parsing yields any style span, the styled pieces
                    // are copied after a leading space. Otherwise, cells in the instructions group
                    // are set bold and all other cells get their raw data.
                    Spanned spanned = AppUtils.fromHtml(data);
                    CharacterStyle[] spans = spanned.getSpans(0, spanned.length(), CharacterStyle.class);
                    if (spans != null && spans.length > 0) {
                        builder.appendText(" ");
                        appendSpannedText(spanned, builder);
                    } else if (cellData.getGroupType() != null && cellData.getGroupType().equalsIgnoreCase(context.getResources().getString(R.string.group_type_instructions))) {
                        CharacterStyle[] characterStyle = boldStyles();
                        builder.appendText(data, characterStyle);
                    } else {
                        builder.appendText(data);
                    }
                }
            }
        } else if ("not supported".equalsIgnoreCase(type)) {
            String notSupported = " " + context.getResources().getString(R.string.not_supported) + " ";
            builder.appendText(notSupported);
        }
    }

    /**
     * Main renderer for answer-bearing table cells. It picks the answer string to show from
     * FeedBack, handles equation labels (returning early) and then either non-input types (notice,
     * text, preformatted text, blank) or input slots. Input slots end as a placeholder, a review
     * result or an answered slot with or without an assessment item id.
     */
    private void appendCellWithAnswer(CellData cellData, SpanTextBuilder builder, String type, int position,
                                      HashMap<String, FeedBack> userAnswerHashmap, boolean isAnswered, String currentId) {
        if (cellData != null) {
            appendBreakBeforeCell(type, cellData, builder);
            String id = cellData.getMapId();
            FeedBack userAnswer;
            boolean isCorrect;
            boolean isReviewMode;
            String userAnswerString;
            if (userAnswerHashmap != null) {
                userAnswer = userAnswerHashmap.get(id);
                if (userAnswer != null) {
                    // When FeedBack has a getCorrectAnswer value, phones that are not tablets and
                    // do not have DisplaySettings enabled show it. Tablets in answer mode also
                    // show it, and tablets otherwise show the user response. Without it, the latex
                    // format is used, then the user response converted to LaTeX, then "".
                    if (userAnswer.getCorrectAnswer() != null) {
                        if (!context.getResources().getBoolean(R.bool.isTablet) && !DisplaySettings.INSTANCE.isEnabled()) {
                            userAnswerString = userAnswer.getCorrectAnswer();
                        } else if (isAnswerMode()) {
                            userAnswerString = userAnswer.getCorrectAnswer();
                        } else {
                            userAnswerString = userAnswer.getUserResponse();
                        }
                    } else if (!TextUtils.isEmpty(userAnswer.getLatexFormat())) {
                        userAnswerString = userAnswer.getLatexFormat();
                    } else if (!TextUtils.isEmpty(userAnswer.getUserResponse())) {
                        userAnswerString = convertToLatex(userAnswer.getUserResponse());
                    } else {
                        userAnswerString = "";
                    }
                    isCorrect = userAnswer.isCorrect();
                    isReviewMode = userAnswer.isAnswered();
                } else {
                    userAnswerString = "";
                    isCorrect = false;
                    isReviewMode = false;
                }
            } else {
                userAnswerString = "";
                userAnswer = null;
                isCorrect = false;
                isReviewMode = false;
            }

            // An eqlabel cell without a config falls through to the branches below and matches
            // none of them, so only its break can appear.
            if ("eqlabel".equalsIgnoreCase(type)) {
                Config cfg = cellData.displayConfig;
                if (cfg != null) {
                    String data = cellData.getData();
                    if (!TextUtils.isEmpty(data)) {
                        appendPlainBlock(data, builder);
                        Inputs[] inputs = ((EqLabelConfig) cfg).getInputs();
                        if (inputs != null && inputs.length > 0) {
                            // A null currentId is replaced by "" so the current-slot comparison in
                            // replaceCurrentTextEntry never sees null.
                            appendEqLabelInputs(inputs, userAnswerHashmap, data, builder, type, id, currentId != null ? currentId : "", isAnswered);
                            // Returning here keeps an equation label from also being rendered as
                            // plain math by the line below.
                            return;
                        }
                        appendImageText(data, builder, position);
                    }
                    return;
                }
            }

            if (!"textentryinteraction".equalsIgnoreCase(type) && !"inlinechoiceinteraction".equalsIgnoreCase(type) &&
                    !"inlinechoiceinput".equalsIgnoreCase(type) && !"simpletextentryinput".equalsIgnoreCase(type)) {
                if ("not supported".equalsIgnoreCase(type)) {
                    String notSupported = " " + context.getResources().getString(R.string.not_supported) + " ";
                    builder.appendText(notSupported);
                } else if ("text".equalsIgnoreCase(type)) {
                    String data = cellData.getData();
                    if (!TextUtils.isEmpty(data)) {
                        Spanned spanned = AppUtils.fromHtml(data);
                        CharacterStyle[] spans = spanned.getSpans(0, spanned.length(), CharacterStyle.class);
                        if (spans != null && spans.length > 0) {
                            builder.appendText(" ");
                            appendSpannedText(spanned, builder);
                        } else if (cellData.getGroupType() != null && cellData.getGroupType().equalsIgnoreCase(context.getResources().getString(R.string.group_type_instructions))) {
                            builder.appendText(data, boldStyles());
                        } else {
                            // Unlike the other paths, unstyled text here is still passed through
                            // HtmlCompat, so entities and tags are parsed rather than shown raw.
                            builder.appendSpanned(HtmlCompat.fromHtml(data, 0));
                        }
                    }
                } else if ("preformattedtext".equalsIgnoreCase(type)) {
                    Spanned spannedText = cellData.getSpannedText();
                    if (!TextUtils.isEmpty(spannedText)) {
                        // The preformatted spannable is added whole with a plain appearance span
                        // over it.
                        builder.appendSpanned(spannedText, new PlainAppearanceSpan());
                    }
                } else if ("blank".equalsIgnoreCase(type)) {
                    // isReviewMode is true only after a map hit, so userAnswer below is non-null
                    // whenever this branch runs.
                    if (isReviewMode) {
                        if (isAnswered) {
                            // The hint style is used for the getCorrectAnswer value when the
                            // caller marks the cell as answered.
                            builder.appendText(userAnswer.getCorrectAnswer(), textEntryHintStyles());
                        } else if (isCorrect) {
                            builder.appendText(userAnswerString, blankAnswerStyles(type, id, spanCounter, TextUtils.isEmpty(userAnswerString), currentId, isCorrect));
                        } else {
                            // A wrong reviewed blank shows the user's response, or the literal
                            // "empty response" when there is none.
                            builder.appendText(!TextUtils.isEmpty(userAnswer.getUserResponse()) ? userAnswer.getUserResponse() : "empty response",
                                    blankAnswerStyles(type, id, spanCounter, TextUtils.isEmpty(userAnswerString), currentId, isCorrect));
                        }
                    } else if (TextUtils.isEmpty(userAnswerString)) {
                        // No answer and no review: the blank prompt is shown with the wrong-answer
                        // blank styles.
                        builder.appendText(placeholderFor(type), blankWrongStyles(type, id, spanCounter, TextUtils.isEmpty(userAnswerString), currentId));
                    } else {
                        builder.appendText(userAnswerString, blankCorrectStyles(type, id, spanCounter, TextUtils.isEmpty(userAnswerString), currentId, userAnswerString));
                    }
                }
            } else {
                // All four input types share this one counter step per slot.
                spanCounter++;
                if (("inlinechoiceinteraction".equalsIgnoreCase(type) || "inlinechoiceinput".equalsIgnoreCase(type))
                        && userAnswer != null) {
                    // For inline choice, the stored user index selects an option from the cell's
                    // own text list when not reviewing. The index must satisfy 0 <= index < list
                    // size: index 2 with three options picks the third, and -1 leaves the answer
                    // string as it was. Options whose type is not "text" are converted to LaTeX.
                    int userIndex = userAnswer.getUserIndex();
                    if (userIndex >= 0 && userIndex < cellData.getTextDataList().size() && !isReviewMode) {
                        TextData choice = (TextData) cellData.getTextDataList().get(userIndex);
                        userAnswerString = choice.getData();
                        String choiceType = choice.getType();
                        if (!TextUtils.isEmpty(userAnswerString) && !TextUtils.isEmpty(choiceType)
                                && !"text".equalsIgnoreCase(choiceType)) {
                            userAnswerString = convertToLatex(userAnswerString);
                        }
                    }
                }
                int userIndex;
                SpannableStringBuilder codeSpannable;
                // The same bounds check picks the option's code spannable, this time whether or
                // not the cell is in review; any other case yields null.
                if (("inlinechoiceinteraction".equalsIgnoreCase(type) || "inlinechoiceinput".equalsIgnoreCase(type))
                        && userAnswer != null && (userIndex = userAnswer.getUserIndex()) >= 0
                        && userIndex < cellData.getTextDataList().size()) {
                    codeSpannable = ((TextData) cellData.getTextDataList().get(userIndex)).getCodeSpannableStringBuilder();
                } else {
                    codeSpannable = null;
                }
                // Three outcomes: no answer outside review shows a placeholder, review shows the
                // result, and an answer outside review shows it as a tappable slot.
                if (TextUtils.isEmpty(userAnswerString) && !isReviewMode) {
                    String itemId = cellData.getAssessmentItemId();
                    if (TextUtils.isEmpty(itemId)) {
                        // The item-id variant also stores the cell's assessment item id on the
                        // clickable span.
                        builder.appendText(placeholderFor(type), textEntryStyles(type, id, spanCounter, TextUtils.isEmpty(userAnswerString), isAnswered));
                    } else {
                        builder.appendText(placeholderFor(type), textEntryStylesWithId(type, id, spanCounter, TextUtils.isEmpty(userAnswerString), isAnswered, itemId));
                    }
                } else if (isReviewMode) {
                    // Without an assessment item id the code spannable is ignored, so the answer
                    // always goes through the LaTeX rendering path.
                    if (TextUtils.isEmpty(cellData.getAssessmentItemId())) {
                        appendAnswerResult(userAnswerString, builder, isCorrect, isReviewMode, isAnswered, null, type, id,
                                TextUtils.isEmpty(userAnswerString), cellData.getAssessmentItemId());
                    } else {
                        appendAnswerResult(userAnswerString, builder, isCorrect, isReviewMode, isAnswered, codeSpannable, type, id,
                                TextUtils.isEmpty(userAnswerString), cellData.getAssessmentItemId());
                    }
                } else {
                    String itemId = cellData.getAssessmentItemId();
                    if (TextUtils.isEmpty(itemId)) {
                        // The id argument lands in the userAnswerString parameter of
                        // appendAnswerWithDrawable, and the caller's isAnswered lands in
                        // isAnswerEmpty.
                        appendAnswerWithDrawable(userAnswerString, builder, type, id, spanCounter, "", isAnswered);
                    } else {
                        appendAnswerWithLink(userAnswerString, builder, type, id, spanCounter, "", isAnswered, itemId, codeSpannable);
                    }
                }
            }
        } else if ("not supported".equalsIgnoreCase(type)) {
            String notSupported = " " + context.getResources().getString(R.string.not_supported) + " ";
            builder.appendText(notSupported);
        }
    }

    /**
     * Shows an answered input slot that has an assessment item id. A code spannable is added with
     * a clickable span (color 0) and a black underline. Otherwise the answer is rendered to
     * bitmaps, or, if none result, shown as text with a black clickable underline.
     */
    private void appendAnswerWithLink(String data, SpanTextBuilder builder, String type, String id, int position, String state,
                                      boolean isCorrect, String itemId, SpannableStringBuilder spannableData) {
        if (spannableData != null) {
            QuestionClickableSpan questionClickableSpan = new QuestionClickableSpan(type, id, position, data, 0);
            questionClickableSpan.setAssessmentItemId(itemId);
            UnderlineStyle underlineSpan = new UnderlineStyle(Color.BLACK);
            builder.appendSpanned(spannableData, new PlainAppearanceSpan(), questionClickableSpan, underlineSpan);
        } else {
            ArrayList<Bitmap> bitmapList = new ArrayList<>();
            // The render color is the primary text color when isCorrect is true and the secondary
            // text color otherwise.
            List<String> nodes = MathBitmaps.splitLatexWithOptions(context, data, isCorrect ? getPrimaryTextColor() : getSecondaryTextColor(), bitmapList, false, true, true, false, reviewMode);
            if (!bitmapList.isEmpty()) {
                List<InlineImageSpan> inlineImageSpans = MathBitmaps.createBitmapItemsAligned(context, bitmapList, true, getPrimaryTextColor());
                // Images are appended only when every bitmap has a matching node; a mismatch
                // appends nothing for this answer.
                if (inlineImageSpans.size() == nodes.size()) {
                    for (int i = 0; i < inlineImageSpans.size(); i++) {
                        // This increments the local position copy, not spanCounter, so with
                        // position 4 the images get 5, 6 and so on while the shared counter stays
                        // at 4.
                        position = position + 1;
                        CharacterStyle[] characters;
                        if(isCorrect){
                            // styleBitmapAnswerWithSpan builds a new image span from the raw
                            // bitmap, and returns null unless type is one of the four input types;
                            // this method is reached only from the input-slot branch.
                            characters = styleBitmapAnswerWithSpan(type, id, position, false, bitmapList.get(i), data, true, true, itemId);
                        }else {
                            characters = styleWithSpan(type, id, position, false, inlineImageSpans.get(i), data, itemId);
                        }
                        builder.appendText(nodes.get(i), characters);
                    }
                }
            } else {
                CharacterStyle[] characterStyle = styleQuestionSpan(type, id, position, data, itemId);
                builder.appendText(data, characterStyle);
            }
        }
    }

    /**
     * Answered input slot without an assessment item id. The answer is rendered with the primary
     * color when isAnswerEmpty is true and the secondary color otherwise; each image is styled by
     * styleBitmapAnswer or styleForPlainLink. If nothing renders, the text is appended with
     * styleQuestionLink.
     */
    private void appendAnswerWithDrawable(String data, SpanTextBuilder stringBuilder, String state, String userAnswerString, int position, String userAnswerLatex, boolean isAnswerEmpty) {
        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        List<String> nodes = MathBitmaps.splitLatexWithOptions(context, data, isAnswerEmpty ? getPrimaryTextColor() : getSecondaryTextColor(), bitmapList, false, true, true, false, reviewMode);
        if (!bitmapList.isEmpty()) {
            List<InlineImageSpan> inlineImageSpans = MathBitmaps.createBitmapItemsAligned(context, bitmapList, true, getPrimaryTextColor());
            if (inlineImageSpans.size() == nodes.size()) {
                for (int i = 0; i < inlineImageSpans.size(); i++) {
                    // The local position is advanced per image, as in appendAnswerWithLink,
                    // without touching spanCounter.
                    position = position + 1;
                    CharacterStyle[] characters;
                    if(isAnswerEmpty){
                        characters = styleBitmapAnswer(state, userAnswerString, position, false, bitmapList.get(i), data, true, false);
                    }else {
                        characters = styleForPlainLink(state, userAnswerString, position, false, inlineImageSpans.get(i), data);
                    }
                    stringBuilder.appendText(nodes.get(i), characters);
                }
            }
        } else {
            CharacterStyle[] characterStyle = styleQuestionLink(state, userAnswerString, position, data);
            stringBuilder.appendText(data, characterStyle);
        }
    }

    /**
     * Bold when isAnswered is true and italic otherwise. It adds a black clickable span carrying
     * the item id, and puts the supplied image span last.
     */
    private CharacterStyle[] styleWithSpan(String state, String userAnswerString, int position, boolean isAnswered, InlineImageSpan span, String userAnswerLatex, String itemId) {
        StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
        StyleSpan italicStyle = new StyleSpan(android.graphics.Typeface.ITALIC);
        CharacterStyle style = isAnswered ? boldStyle : italicStyle;
        QuestionClickableSpan clickableSpan = new QuestionClickableSpan(state, userAnswerString, position, userAnswerLatex, Color.BLACK);
        clickableSpan.setAssessmentItemId(itemId);
        return new CharacterStyle[]{style, clickableSpan, span};
    }

    /**
     * Same as styleWithSpan but sets no assessment item id on the clickable span.
     */
    private CharacterStyle[] styleForPlainLink(String state, String userAnswerString, int position, boolean isAnswered, InlineImageSpan inlineImageSpan, String userAnswerLatex) {
        StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
        StyleSpan italicStyle = new StyleSpan(android.graphics.Typeface.ITALIC);
        CharacterStyle style = isAnswered ? boldStyle : italicStyle;
        QuestionClickableSpan clickableSpan = new QuestionClickableSpan(state, userAnswerString, position, userAnswerLatex, Color.BLACK);
        return new CharacterStyle[]{style, clickableSpan, inlineImageSpan};
    }

    /**
     * Makes a new image span from the bitmap. It is tinted with page_indicator_fill_color when
     * isAnswerEmpty is true and with the primary text color otherwise. It returns null unless the
     * latex argument names one of the four input types, so callers must pass a type there, not a
     * formula.
     */
    public CharacterStyle[] styleBitmapAnswer(String latex, String eqLabel, int index, boolean selected, Bitmap bitmap, String itemId, boolean selectionMode, boolean isAnswerEmpty) {
        StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
        StyleSpan italicStyle = new StyleSpan(android.graphics.Typeface.ITALIC);

        CharacterStyle style = selected ? boldStyle : italicStyle;
        InlineImageSpan imageSpan = new InlineImageSpan(context, bitmap, android.R.color.black, selectionMode, isAnswerEmpty ? R.color.page_indicator_fill_color : getPrimaryTextColor(), isAnswerEmpty);
        if (latex.equalsIgnoreCase("textentryinteraction") || latex.equalsIgnoreCase("inlinechoiceinteraction") ||
                latex.equalsIgnoreCase("inlinechoiceinput") || latex.equalsIgnoreCase("simpletextentryinput")) {
            QuestionClickableSpan clickableSpan = new QuestionClickableSpan(latex, eqLabel, index, itemId, Color.BLACK);
            return new CharacterStyle[]{style, clickableSpan, imageSpan};
        }
        return null;
    }


    /**
     * Same as styleBitmapAnswer, but it also stores the last argument as the clickable span's
     * assessment item id.
     */
    public CharacterStyle[] styleBitmapAnswerWithSpan(String latex, String eqLabel, int index, boolean selected, Bitmap bitmap, String itemId, boolean selectionMode, boolean isAnswerEmpty, String userAnswerlatex) {
        StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
        StyleSpan italicStyle = new StyleSpan(android.graphics.Typeface.ITALIC);

        CharacterStyle style = selected ? boldStyle : italicStyle;
        InlineImageSpan imageSpan = new InlineImageSpan(context, bitmap, android.R.color.black, selectionMode, isAnswerEmpty ? R.color.page_indicator_fill_color : getPrimaryTextColor(), isAnswerEmpty);
        if (latex.equalsIgnoreCase("textentryinteraction") || latex.equalsIgnoreCase("inlinechoiceinteraction") ||
                latex.equalsIgnoreCase("inlinechoiceinput") || latex.equalsIgnoreCase("simpletextentryinput")) {
            QuestionClickableSpan clickableSpan = new QuestionClickableSpan(latex, eqLabel, index, itemId, Color.BLACK);
            clickableSpan.setAssessmentItemId(userAnswerlatex);
            return new CharacterStyle[]{style, clickableSpan, imageSpan};
        }
        return null;
    }

    /**
     * Static, so it reads the context from AssessmentManager instead of the instance field.
     */
    private static CharacterStyle[] imageSpanStyles(Bitmap bitmap, int iconColor, boolean tint, int primaryColor) {
        return new CharacterStyle[]{
                new InlineImageSpan(AssessmentManager.getInstance().getContext(),
                        bitmap, iconColor, tint, primaryColor, false)
        };
    }

    /**
     * Dispatches on the exact type string, case-sensitively, and a null type throws. Popups and
     * web links get the enabled or disabled link color from blueIcons. Chart, table and figure
     * types are appended only when isAnswered is false; buildTextDataOrNull passes true, so it
     * drops them.
     */
    private void appendTypedText(Context context, TextData textData, SpanTextBuilder builder, int color, boolean isAnswered) {
        String type = textData.getType();
        switch (type) {
            case "popup":
                appendPopupText(context, textData, builder, blueIcons ? R.color.link_prob_stat_hint_color : R.color.link_prob_stat_hint_disabled_color);
                break;
            case "weblink":
                appendHeader(context, textData, builder, blueIcons ? R.color.link_prob_stat_hint_color : R.color.link_prob_stat_hint_disabled_color);
                break;
            case "barchart":
            case "piechart":
            case "xygraph":
            case "sdgraph":
            case "table":
            case "xycursor":
            case "accountTable":
            case "figure":
                if (!isAnswered) {
                    appendText(textData, builder, color);
                }
                break;
            default:
                appendText(textData, builder, color);
                break;
        }
    }

    /**
     * Display-item dispatcher. A null type appends nothing, and a null context falls back to the
     * field. Input and text types go to appendDisplayItem. Chart-like types become the
     * not-supported notice only when isAnswered is false and are skipped otherwise. Every unlisted
     * type, including inlinechoiceinput and simpletextentryinput, becomes the notice.
     */
    private void appendDisplayWithType(Context context, String type, DisplayItem displayItem, SpanTextBuilder builder, int position,
                                       boolean isAnswered, HashMap<String, FeedBack> userAnswerHashmap, boolean selectedId) {
        if (type == null) return;
        Context ctx = context != null ? context : this.context;
        switch (type.toLowerCase(Locale.ROOT)) {
            case "popup":
                appendPopupDisplay(ctx, displayItem, builder, R.color.link_prob_stat_hint_color, type);
                break;
            case "weblink":
                Config cfg = displayItem.getDisplayConfig();
                if (cfg instanceof WebLinkConfig) {
                    appendWebLink(ctx, (WebLinkConfig) cfg, builder, R.color.link_prob_stat_hint_color);
                }
                break;
            case "tab":
            case "eqlabel":
            case "text":
            case "textentryinteraction":
            case "inlinechoiceinteraction":
                // The selectedId flag becomes appendDisplayItem's isAnswered, which chooses the
                // background span over the underline for empty input slots.
                appendDisplayItem(displayItem, builder, type, position, userAnswerHashmap, selectedId);
                break;
            case "timeline":
            case "piechart":
            case "barchart":
            case "xygraph":
            case "sdgraph":
            case "table":
            case "xycursor":
            case "accounttable":
                if (!isAnswered) {
                    appendDisplayItem(displayItem, builder, "not supported", position, userAnswerHashmap, selectedId);
                }
                break;
            case "not supported":
                appendDisplayItem(displayItem, builder, "not supported", position, userAnswerHashmap, selectedId);
                break;
            case "figure":
                appendDisplayItem(displayItem, builder, type, position, userAnswerHashmap, selectedId);
                break;
            default:
                appendDisplayItem(displayItem, builder, "not supported", position, userAnswerHashmap, selectedId);
                break;
        }
    }

    /**
     * Cell dispatcher for cells that carry answers. Images, pictures and formula images are
     * appended directly. Answer-bearing and text types go to appendCellWithAnswer, where "audio"
     * matches none of the inner branches and only its break can appear. Unlisted types become the
     * not-supported notice.
     */
    private void appendCellWithType(Context context, String type, CellData cellData, SpanTextBuilder builder, int position,
                                    boolean isAnswered, HashMap<String, FeedBack> userAnswerHashmap, boolean selectedId, String itemId) {
        if (type == null) return;
        Context ctx = context != null ? context : this.context;
        switch (type.toLowerCase(Locale.ROOT)) {
            case "popup":
                appendCellPopup(ctx, cellData, builder, R.color.link_prob_stat_hint_color, type);
                break;
            case "weblink":
                appendCellLink(ctx, cellData, builder, R.color.link_prob_stat_hint_color);
                break;
            case "tab":
            case "eqlabel":
            case "text":
            case "textentryinteraction":
            case "inlinechoiceinteraction":
            case "inlinechoiceinput":
            case "simpletextentryinput":
            case "blank":
            case "preformattedtext":
            case "audio":
                appendCellWithAnswer(cellData, builder, type, position, userAnswerHashmap, selectedId, itemId);
                break;
            case "piechart":
            case "barchart":
            case "xygraph":
            case "sdgraph":
            case "table":
            case "xycursor":
            case "accounttable":
            case "timeline":
                if (!isAnswered) {
                    appendCellWithAnswer(cellData, builder, "not supported", position, userAnswerHashmap, selectedId, itemId);
                }
                break;
            case "not supported":
                appendCellWithAnswer(cellData, builder, "not supported", position, userAnswerHashmap, selectedId, itemId);
                break;
            case "picture":
                // Pictures use the cell's ready bitmap with a transparent icon color.
                builder.appendText("image", transparentImageStyles(cellData.imgBitmap));
                break;
            case "mathml":
                appendCellImageOnly(cellData, builder);
                break;
            case "image":
                appendCellImage(cellData, builder);
                break;
            case "figure":
                // A figure shows its bitmap when the cell has one and falls back to the cell's
                // text data otherwise.
                if (cellData.imgBitmap != null) {
                    builder.appendText("image", imageStyles(cellData.imgBitmap));
                } else if (!TextUtils.isEmpty(cellData.getData())) {
                    builder.appendText(cellData.getData());
                }
                break;
            default:
                appendCellWithAnswer(cellData, builder, "not supported", position, userAnswerHashmap, selectedId, itemId);
                break;
        }
    }

    /**
     * Dispatcher for buildCellItems. It supports fewer types than appendCellWithType, and figures
     * are handled with the chart-like types here. Web links, inlinechoiceinput,
     * simpletextentryinput, blanks and images all fall to the default not-supported notice.
     */
    private void appendCellWithTypeOnly(Context context, String type, CellData cellData, SpanTextBuilder builder, int position,
                                        boolean isAnswered, HashMap<String, FeedBack> userAnswerHashmap, boolean selectedId) {
        if (type == null) return;
        Context ctx = context != null ? context : this.context;
        switch (type.toLowerCase(Locale.ROOT)) {
            case "popup":
                appendCellPopup(ctx, cellData, builder, R.color.link_prob_stat_hint_color, type);
                break;
            case "tab":
            case "eqlabel":
            case "text":
            case "textentryinteraction":
            case "inlinechoiceinteraction":
                appendDisplayItemCell(cellData, builder, type, position, userAnswerHashmap, selectedId);
                break;
            case "piechart":
            case "barchart":
            case "xygraph":
            case "sdgraph":
            case "table":
            case "xycursor":
            case "accounttable":
            case "timeline":
            case "figure":
                if (!isAnswered) {
                    appendDisplayItemCell(cellData, builder, "not supported", position, userAnswerHashmap, selectedId);
                }
                break;
            case "not supported":
                appendDisplayItemCell(cellData, builder, "not supported", position, userAnswerHashmap, selectedId);
                break;
            case "picture":
                builder.appendText("image", transparentImageStyles(cellData.imgBitmap));
                break;
            default:
                appendDisplayItemCell(cellData, builder, "not supported", position, userAnswerHashmap, selectedId);
                break;
        }
    }


    /**
     * Uses -1 as the highlight color; appendTextData does not read that argument.
     */
    private void appendText(TextData textData, SpanTextBuilder builder, int primaryColor) {
        appendTextData(textData, builder, -1, primaryColor);
    }

    /**
     * Renders one TextData by type: a LaTeX label, a decoded figure, a fetched image with a
     * magnify link, a formula image, a popup link, a web link, or HTML text. If the value is
     * empty, only a "not supported" type still appends its notice.
     */
    private void appendTextData(TextData textData, SpanTextBuilder builder, int highlightColor, int color) {
        String value = textData.getData();
        String type = textData.getType();
        Context context = AssessmentManager.getInstance().getContext();
        // A flagged item gets two breaks, but only when the builder already has text and the item
        // has a value, so empty items add no blank lines.
        if (textData.isBreak() && builder.hasText() && !TextUtils.isEmpty(value)) {
            builder.appendText(MATH_RENDER);
            builder.appendText(MATH_RENDER);
        }

        if ("eqlabel".equalsIgnoreCase(type) && !TextUtils.isEmpty(value)) {
            if (isAlphanumeric(value)) {
                builder.appendText(value);
            } else {
                appendPlainBlock(value, builder);
                ArrayList<Bitmap> items = new ArrayList<>();
                // The loop below reads nodes by span index, so it relies on at least as many nodes
                // as bitmaps; if nothing renders, the raw value is shown.
                List<String> nodes = MathBitmaps.splitLatexWithOptions(context, value, color, items, false, true, false, false, reviewMode);
                if (!items.isEmpty()) {
                    List<InlineImageSpan> spans = MathBitmaps.createBitmapItems(context, items);
                    for (int i = 0; i < spans.size(); i++) {
                        builder.appendText(nodes.get(i), spans.get(i));
                    }
                } else {
                    builder.appendText(value);
                }
            }
        } else if ("figure".equalsIgnoreCase(type)) {
            // The figure value is base64 image data decoded at the item's width and height. A
            // failed decode appends nothing, not even a break.
            Bitmap bitmap = AssessmentContentRenderer.decodeBase64Bitmap(value, textData.getWidth(), textData.getHeight());
            if (bitmap != null) {
                builder.appendText("image", imageStyles(bitmap));
                builder.appendText(MATH_RENDER);
            }
        } else if ("image".equalsIgnoreCase(type)) {
            // Only a Bitmap result is used. Any other result appends the type word itself, so the
            // text reads "image" where the picture would be.
            Object bmpObj = AssessmentContentRenderer.fetchScaledBitmapBlocking(value, textData.getWidth(), textData.getHeight());
            if (bmpObj instanceof Bitmap) {
                if (builder.toString().length() > 0) {
                    builder.appendText(MATH_RENDER);
                    builder.appendText(MATH_RENDER);
                }
                // The image carries a MediaSpan for its source and caption, and a separate magnify
                // icon below carries a MediaLinkSpan to the same source, each followed by a break.
                builder.appendText("image", imageLinkStyles((Bitmap) bmpObj, value, textData.getCaption()));
                builder.appendText(MATH_RENDER);
                builder.appendText("image", imageMagnifyStyles(value, textData.getCaption()));
                builder.appendText(MATH_RENDER);
            } else {
                builder.appendText(type);
            }
        } else if ("mathml".equalsIgnoreCase(type)) {
            Object bmpObj = AssessmentContentRenderer.fetchBitmapBlocking(textData.getFallbackImageSrc());
            if (bmpObj instanceof Bitmap) {
                CharacterStyle[] styles = imageSpanStyles((Bitmap) bmpObj,
                        ContextCompat.getColor(this.context, getPrimaryTextColor()), false,
                        ContextCompat.getColor(this.context, getPrimaryTextColor()));
                // The fallback image source string is used as the text under the image span.
                builder.appendText(textData.getFallbackImageSrc(), styles);
            } else {
                builder.appendText(type);
            }
        } else if ("popup".equalsIgnoreCase(type)) {
            PopupItem popupItem = textData.getPopupItem();
            if (popupItem != null) {
                String linkType = popupItem.getLinkType();
                String text = popupItem.getLinkText();
                // Only "link" popups are handled here; popup buttons render nothing on this path.
                if ("link".equalsIgnoreCase(linkType)) {
                    if (!TextUtils.isEmpty(text)) {
                        if (textData.isBreak() && builder.toString().length() > 0) {
                            builder.appendText(MATH_RENDER);
                        }
                        String title = popupItem.getTitle();
                        CharacterStyle[] styles = popupLinkStyles(context, R.color.link_prob_stat_hint_color, popupItem, type, title);
                        builder.appendText(text, styles);
                    }
                }
            }
        } else if ("weblink".equalsIgnoreCase(type)) {
            // The URL is both the visible text and, through textLinkStyles, the link target.
            String url = textData.getData();
            if (!TextUtils.isEmpty(url)) {
                if (textData.isBreak() && builder.toString().length() > 0) {
                    builder.appendText(MATH_RENDER);
                }
                CharacterStyle[] styles = textLinkStyles(context, R.color.link_prob_stat_hint_color, textData);
                builder.appendText(url, styles);
            }
        } else if (!TextUtils.isEmpty(value)) {
            // Default path: HTML with any style spans is copied after a leading space, and text
            // without spans is appended unparsed.
            Spanned spanned = AppUtils.fromHtml(value);
            CharacterStyle[] spans = spanned.getSpans(0, spanned.length(), CharacterStyle.class);
            if (spans != null && spans.length > 0) {
                builder.appendText(" ");
                appendSpannedText(spanned, builder);
            } else {
                builder.appendText(value);
            }
        } else if ("not supported".equalsIgnoreCase(type)) {
            String notSupported = " " + context.getResources().getString(R.string.not_supported) + " ";
            builder.appendText(notSupported);
        }
    }

    /**
     * The popup item must be non-null. Non-empty link text becomes a popup link. With no text, a
     * "button" link type becomes an icon on the text "Link:". Anything else appends nothing.
     */
    private void appendPopupText(Context context, TextData textData, SpanTextBuilder builder, int linkColor) {
        PopupItem popupItem = textData.getPopupItem();
        String text = popupItem.getLinkText();
        if (!TextUtils.isEmpty(text)) {
            if (textData.isBreak() && builder.hasText()) {
                builder.appendText(MATH_RENDER);
            }
            CharacterStyle[] styles = popupTextStyles(context, linkColor, textData);
            builder.appendText(text, styles);
        } else if ("button".equalsIgnoreCase(popupItem.getLinkType())) {
            if (textData.isBreak() && builder.hasText()) {
                builder.appendText(MATH_RENDER);
            }
            CharacterStyle[] styles = popupButtonStyles(context, popupItem);
            builder.appendText("Link:", styles);
        }
    }

    /**
     * The cell data is the visible text, while cellLinkStyles reads the target from the cell's url
     * field.
     */
    private void appendCellLink(Context context, CellData cellData, SpanTextBuilder builder, int linkColor) {
        String url = cellData.getData();
        if (!TextUtils.isEmpty(url)) {
            if (cellData.isBreak() && builder.hasText()) {
                builder.appendText(MATH_RENDER);
            }
            CharacterStyle[] styles = cellLinkStyles(context, linkColor, cellData);
            builder.appendText(url, styles);
        }
    }

    /**
     * The counter advances for every non-empty link text, although the styles built here take no
     * position.
     */
    private void appendWebLink(Context context, WebLinkConfig webLinkConfig, SpanTextBuilder builder, int linkColor) {
        if (webLinkConfig != null) {
            String text = webLinkConfig.getText();
            if (!TextUtils.isEmpty(text)) {
                spanCounter = spanCounter + 1;
                if (webLinkConfig.isConfigBreak() && builder.hasText()) {
                    builder.appendText(MATH_RENDER);
                }
                CharacterStyle[] styles = webLinkStyles(context, linkColor, webLinkConfig);
                builder.appendText(text, styles);
            }
        }
    }

    /**
     * Advances the counter before any check, so even a popup cell that renders nothing takes a
     * number. Link-type cells show their link text over the first popup item in the cell's list.
     * Button cells show an icon on "Link:" instead.
     */
    private void appendCellPopup(Context context, CellData cellData, SpanTextBuilder builder, int linkColor, String type) {
        spanCounter = spanCounter + 1;
        if ("link".equalsIgnoreCase(cellData.getLinkType()) || "contentLink".equalsIgnoreCase(cellData.getLinkType()) &&
                !TextUtils.isEmpty(cellData.getLinkText())) {
            if (cellData.isBreak() && builder.toString().length() > 0) {
                builder.appendText(MATH_RENDER);
            }

            List<PopupItem> popItem = cellData.popupItemList;
            if (popItem != null && !popItem.isEmpty()) {
                String title = cellData.title;
                CharacterStyle[] styles = popupLinkStyles(context, linkColor, popItem.get(0), type, title);
                builder.appendText(cellData.getLinkText(), styles);
            }
        } else if ("button".equalsIgnoreCase(cellData.getLinkType())) {
            if (cellData.isBreak() && builder.toString().length() > 0) {
                builder.appendText(MATH_RENDER);
            }

            List<PopupItem> popItem = cellData.popupItemList;
            if (popItem != null && !popItem.isEmpty()) {
                CharacterStyle[] styles = popupButtonStyles(context, popItem.get(0));
                builder.appendText("Link:", styles);
            }
        }
    }


    /**
     * Display-item popup: the counter advances for any popup config. The popup content is parsed
     * from the item through PopupParser, and only the first item is used. An empty or null result
     * appends nothing, though a break may already have been added.
     */
    private void appendPopupDisplay(Context context, DisplayItem displayItem, SpanTextBuilder builder, int linkColor, String type) {
        Config cfg = displayItem.getDisplayConfig();
        if (cfg instanceof PopUpConfig) {
            PopUpConfig popUpConfig = (PopUpConfig) cfg;
            spanCounter = spanCounter + 1;
            String text = popUpConfig.getLinkText();
            if ("link".equalsIgnoreCase(popUpConfig.getLinkType())) {
                if (!TextUtils.isEmpty(text)) {
                    if (cfg.isConfigBreak() && builder.toString().length() > 0) {
                        builder.appendText(MATH_RENDER);
                    }

                    List<PopupItem> popItem = PopupParser.extractPopupItems(new DisplayItem[]{displayItem});
                    if (popItem != null && !popItem.isEmpty()) {
                        String title = popUpConfig.getTitle();
                        CharacterStyle[] styles = popupLinkStyles(context, linkColor, popItem.get(0), type, title);
                        builder.appendText(text, styles);
                    }
                }
            } else if ("button".equalsIgnoreCase(popUpConfig.getLinkType())) {
                if (cfg.isConfigBreak() && builder.toString().length() > 0) {
                    builder.appendText(MATH_RENDER);
                }

                List<PopupItem> popItem = PopupParser.extractPopupItems(new DisplayItem[]{displayItem});
                if (popItem != null && !popItem.isEmpty()) {
                    CharacterStyle[] styles = popupButtonStyles(context, popItem.get(0));
                    builder.appendText("Link:", styles);
                }
            }
        }
    }

    /**
     * With a popup item: popup link span, link color and a matching underline. Without one: color
     * only, so the text is not tappable.
     */
    private static CharacterStyle[] popupLinkStyles(Context context, int linkColor, PopupItem popupItem, String type, String title) {
        int color = ContextCompat.getColor(context, linkColor);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        UnderlineStyle underlineStyle = new UnderlineStyle(color);
        if (popupItem != null) {
            return new CharacterStyle[]{new PopupLinkSpan(title, popupItem, type), colorSpan, underlineStyle};
        }
        return new CharacterStyle[]{colorSpan};
    }

    /**
     * Public instance form of popupLinkStyles with the same output.
     */
    public CharacterStyle[] buildPopupLinkStyles(Context context, int linkColor, PopupItem popupItem, String type, String title) {
        int color = ContextCompat.getColor(context, linkColor);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        UnderlineStyle underlineStyle = new UnderlineStyle(color);
        if (popupItem != null) {
            return new CharacterStyle[]{new PopupLinkSpan(title, popupItem, type), colorSpan, underlineStyle};
        }
        return new CharacterStyle[]{colorSpan};
    }

    /**
     * The icon's bounds are set to its intrinsic size because a drawable with empty bounds draws
     * nothing inside a span. The link span is enabled only while blueIcons is set.
     */
    public CharacterStyle[] popupButtonStyles(Context context, PopupItem popupItem) {
        Drawable icon = popupIconDrawable(context, popupItem);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        InlineImageSpan span = new InlineImageSpan(context, icon, Color.WHITE, false, Color.WHITE, false);
        PopupLinkSpan linkSpan = new PopupLinkSpan(popupItem, "button");
        linkSpan.setEnabled(blueIcons);
        return new CharacterStyle[]{span, linkSpan};
    }

    /**
     * Builds the popup body as its own spannable from the popup's text list, colored with the
     * primary text color. The link span is made only when both a title and a body exist; otherwise
     * the text only gets the link color.
     */
    private CharacterStyle[] popupTextStyles(Context context, int linkColor, TextData textData) {
        PopupItem popupItem = textData.getPopupItem();
        List<TextData> popupTextData = popupItem.getTextDataList();
        int color = ContextCompat.getColor(context, linkColor);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        UnderlineStyle underlineStyle = new UnderlineStyle(color);
        String title = popupItem.getTitle();
        SpannableStringBuilder popup = popupTextData != null && !popupTextData.isEmpty()
                ? buildSpannable(popupTextData, ContextCompat.getColor(this.context, getPrimaryTextColor()))
                : null;
        if (!TextUtils.isEmpty(title) && popup != null) {
            PopupLinkSpan linkSpan = new PopupLinkSpan(title, popup, "popup");
            linkSpan.setEnabled(blueIcons);
            return new CharacterStyle[]{linkSpan, colorSpan, underlineStyle};
        }
        return new CharacterStyle[]{colorSpan};
    }

    /**
     * Icon types match case-insensitively: GRAPHORCHART, DATATABLE and REFERENCE get their own
     * icons, and any other or missing type gets the info icon. blueIcons picks blue or grey.
     */
    private Drawable popupIconDrawable(Context context, PopupItem popupItem) {
        if(popupItem != null && popupItem.getIconType() != null){
            String iconType = popupItem.getIconType();
            if ("GRAPHORCHART".equalsIgnoreCase(iconType)) {
                return ContextCompat.getDrawable(context, blueIcons ? R.drawable.ic_graph_blue : R.drawable.ic_graph_grey);
            } else if ("DATATABLE".equalsIgnoreCase(iconType)) {
                return ContextCompat.getDrawable(context, blueIcons ? R.drawable.ic_table_blue : R.drawable.ic_table_grey);
            } else if ("REFERENCE".equalsIgnoreCase(iconType)) {
                return ContextCompat.getDrawable(context, blueIcons ? R.drawable.ic_reference_blue : R.drawable.ic_reference_grey);
            } else {
                return ContextCompat.getDrawable(context, blueIcons ? R.drawable.ic_info_blue : R.drawable.ic_info_grey);
            }
        }else {
            return ContextCompat.getDrawable(context, blueIcons ? R.drawable.ic_info_blue : R.drawable.ic_info_grey);
        }

    }

    /**
     * With a bitmap: a tappable image, a space, a magnify icon for the same source with no
     * caption, then a break. Without one: the alt text, or the word "image" when there is no alt
     * text.
     */
    private void appendCellImage(CellData cellData, SpanTextBuilder builder) {
        String imgSrc = cellData.getImgSrc();
        String imgAlt = cellData.getImgAlt();
        Bitmap imgBitmap = cellData.getImgBitmap();

        if (imgBitmap != null) {
            CharacterStyle[] styles = imageLinkStyles(imgBitmap, imgSrc, null);
            builder.appendText("image", styles);
            builder.appendText(" ");
            builder.appendText("image", imageMagnifyStyles(imgSrc, null));
            builder.appendText(MATH_RENDER);
        } else {
            if(!TextUtils.isEmpty(imgAlt)){
                builder.appendText(imgAlt);
            } else {
                builder.appendText("image");
            }

        }
    }

    /**
     * Like appendCellImage but with a tinted image and no link or magnify icon; the trailing space
     * replaces the break.
     */
    private void appendCellImageOnly(CellData cellData, SpanTextBuilder builder) {
        Bitmap imgBitmap = cellData.getImgBitmap();
        String imgAlt = cellData.getImgAlt();

        if (imgBitmap != null) {
            CharacterStyle[] styles = imageOnlyStyles(imgBitmap);
            builder.appendText("image", styles);
            builder.appendText(" ");
        } else {
            if(!TextUtils.isEmpty(imgAlt)){
                builder.appendText(imgAlt);
            } else {
                builder.appendText("image");
            }
        }
    }

    /**
     * The config must be a FigureConfig. Picture objects must carry image data, or requireNonNull
     * throws, and are decoded at their own size; text objects append their content; other object
     * types are skipped.
     */
    private void appendFigureObjects(SpanTextBuilder builder, Config cfg) {
        List<FigureObjects> figureObjects = ((FigureConfig) cfg).getObjects();
        if (figureObjects != null) {
            for (FigureObjects figureObject : figureObjects) {
                if ("picture".equalsIgnoreCase(figureObject.getType())) {
                    String base64 = figureObject.getImageData();
                    Objects.requireNonNull(base64);
                    Bitmap bitmap = AssessmentContentRenderer.decodeBase64Bitmap(base64, figureObject.getWidth(), figureObject.getHeight());
                    if (bitmap != null) {
                        builder.appendText("image", imageStyles(bitmap));
                    }
                } else if ("text".equalsIgnoreCase(figureObject.getType())) {
                    builder.appendText(figureObject.getContent());
                }
            }
        }
    }

    /**
     * The MediaSpan gets the type "Image", the caption, which may be null, and an empty transcript
     * list.
     */
    public CharacterStyle[] imageLinkStyles(Bitmap bitmap, String src, String caption) {
        Drawable d = new BitmapDrawable(context.getResources(), bitmap);
        return new CharacterStyle[]{
                new InlineImageSpan(context, d,
                        android.R.color.black, false, android.R.color.black, false),
                new MediaSpan(src, "Image", caption, context, new ArrayList<>())
        };
    }

    /**
     * Like the other link helpers: a link span, color and underline when the data is non-empty,
     * and color alone otherwise. The link type comes from the TextData.
     */
    private CharacterStyle[] textLinkStyles(Context context, int linkColor, TextData textData) {
        int color = ContextCompat.getColor(context, linkColor);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        UnderlineStyle underlineStyle = new UnderlineStyle(color);
        String data = textData.getData();
        if (!TextUtils.isEmpty(data)) {
            PopupLinkSpan linkSpan = new PopupLinkSpan(data, textData.getType());
            linkSpan.setEnabled(blueIcons);
            return new CharacterStyle[]{linkSpan, colorSpan, underlineStyle};
        }
        return new CharacterStyle[]{colorSpan};
    }

    private CharacterStyle[] cellLinkStyles(Context context, int linkColor, CellData cellData) {
        int color = ContextCompat.getColor(context, linkColor);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        UnderlineStyle underlineStyle = new UnderlineStyle(color);
        String url = cellData.url;
        if (!TextUtils.isEmpty(url)) {
            PopupLinkSpan linkSpan = new PopupLinkSpan(url, cellData.getType());
            linkSpan.setEnabled(blueIcons);
            return new CharacterStyle[]{linkSpan, colorSpan, underlineStyle};
        }
        return new CharacterStyle[]{colorSpan};
    }

    /**
     * The target is the config's URL with type "weblink"; the visible text is set by the caller
     * from the config's text.
     */
    private CharacterStyle[] webLinkStyles(Context context, int linkColor, WebLinkConfig webLinkConfig) {
        int color = ContextCompat.getColor(context, linkColor);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        UnderlineStyle underlineStyle = new UnderlineStyle(color);
        String url = webLinkConfig.getUrl();

        if (!TextUtils.isEmpty(url)) {
            PopupLinkSpan linkSpan = new PopupLinkSpan(url, "weblink");
            linkSpan.setEnabled(blueIcons);
            return new CharacterStyle[]{linkSpan, colorSpan, underlineStyle};
        }
        return new CharacterStyle[]{colorSpan};
    }

    /**
     * Public variant that takes the URL and type directly and reads its color through the
     * AssessmentManager context.
     */
    public CharacterStyle[] linkStyles(int linkColor, String url, String type) {
        int color = ContextCompat.getColor(AssessmentManager.getInstance().getContext(), linkColor);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        UnderlineStyle underlineStyle = new UnderlineStyle(color);
        if (!TextUtils.isEmpty(url)) {
            PopupLinkSpan linkSpan = new PopupLinkSpan(url, type);
            linkSpan.setEnabled(blueIcons);
            return new CharacterStyle[]{linkSpan, colorSpan, underlineStyle};
        }
        return new CharacterStyle[]{colorSpan};
    }

    /**
     * Puts the separator only between items: ["a","b","c"] with "," gives "a,b,c", a single item
     * gives that item, and an empty array gives "". Null items are appended as "null".
     */
    public String joinWithSeparator(String[] cases, String separator) {
        StringBuilder valueString = new StringBuilder();
        boolean isFirst = true;
        for (String result : cases) {
            if (isFirst) {
                isFirst = false;
            } else {
                valueString.append(separator);
            }
            valueString.append(result);
        }
        return valueString.toString();
    }

    /**
     * Draws the bitmap with a transparent icon color and no tinting.
     */
    public CharacterStyle[] transparentImageStyles(Bitmap bitmap) {
        return new CharacterStyle[]{new InlineImageSpan(context, bitmap,
                android.R.color.transparent, false, android.R.color.black, false)};
    }

    public CharacterStyle[] boldStyles() {
        return new CharacterStyle[]{new StyleSpan(android.graphics.Typeface.BOLD)};
    }

    /**
     * Static, so it builds the drawable with resources from the AssessmentManager context.
     */
    public static CharacterStyle[] imageStyles(Bitmap bitmap) {
        Drawable d = new BitmapDrawable(AssessmentManager.getInstance().getContext().getResources(), bitmap);

        return new CharacterStyle[]{
                new InlineImageSpan(AssessmentManager.getInstance().getContext(),
                        d, android.R.color.black, false, android.R.color.black, false)
        };
    }

    /**
     * Tints the drawable with the primary text color before placing it in the span.
     */
    public CharacterStyle[] imageOnlyStyles(Bitmap bitmap) {
        Drawable d = new BitmapDrawable(context.getResources(), bitmap);
        DrawableCompat.setTint(DrawableCompat.wrap(d), ContextCompat.getColor(context, getPrimaryTextColor()));
        return new CharacterStyle[]{new InlineImageSpan(context, d, android.R.color.black, false, android.R.color.black, false)};
    }

    public CharacterStyle[] bitmapStyles(Bitmap bitmap, String value) {
        Drawable d = new BitmapDrawable(context.getResources(), bitmap);
        return new CharacterStyle[]{new InlineImageSpan(context, d, android.R.color.black, false, android.R.color.black, false)};
    }

    /**
     * The image span here is built without a drawable. The MediaSpan is typed "Video" and carries
     * the transcripts for the given source.
     */
    public CharacterStyle[] videoStyles(String value, ArrayList<VideoTranscript> videoTranscripts) {
        return new CharacterStyle[]{new InlineImageSpan(context, android.R.color.black, false,
                android.R.color.black, false, true, true),
                new MediaSpan(value, "Video", null, context, videoTranscripts)};
    }

    public CharacterStyle[] videoBitmapStyles(Bitmap bitmap, String value, ArrayList<VideoTranscript> videoTranscripts) {
        Drawable d = new BitmapDrawable(context.getResources(), bitmap);

        return new CharacterStyle[]{
                new InlineImageSpan(context, d,
                        android.R.color.black, false, android.R.color.black, false, true),
                new MediaSpan(value, "Video", null, context, videoTranscripts)};
    }

    /**
     * The magnify icon opens the same source through a MediaLinkSpan of type "Image".
     */
    public CharacterStyle[] imageMagnifyStyles(String value, String caption) {
        Drawable magnifyIcon = ContextCompat.getDrawable(context, R.drawable.ic_magnify);
        return new CharacterStyle[]{
                new InlineImageSpan(context, magnifyIcon,
                        android.R.color.black, false, android.R.color.black, false),
                new MediaLinkSpan(value, "Image", caption, context)
        };
    }

    /**
     * The bitmap is tinted with the primary text color. The clickable span gets -1 and the answer
     * LaTeX. It returns null unless latex names one of the four input types; both equation-label
     * renderers pass "textentryinteraction".
     */
    public CharacterStyle[] styleBitmapEntry(String latex, boolean selected, Bitmap bitmap, String eqLabel, String userAnswerLatex, int spanCounter) {
        StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
        StyleSpan italicStyle = new StyleSpan(android.graphics.Typeface.ITALIC);
        CharacterStyle style = selected ? boldStyle : italicStyle;

        Drawable d = new BitmapDrawable(context.getResources(), bitmap);
        DrawableCompat.setTint(DrawableCompat.wrap(d), ContextCompat.getColor(context, getPrimaryTextColor()));

        InlineImageSpan imageSpan = new InlineImageSpan(context, d, android.R.color.black,
                false, android.R.color.black, false);
        if (latex.equalsIgnoreCase("textentryinteraction") || latex.equalsIgnoreCase("inlinechoiceinteraction") ||
                latex.equalsIgnoreCase("inlinechoiceinput") || latex.equalsIgnoreCase("simpletextentryinput")) {
            QuestionClickableSpan clickableSpan = new QuestionClickableSpan(latex, eqLabel, spanCounter, -1, userAnswerLatex);
            return new CharacterStyle[]{style, clickableSpan, imageSpan};
        }
        return null;
    }

    /**
     * The clickable span takes the current spanCounter value and gets the plain image span with no
     * tint options.
     */
    private CharacterStyle[] answeredImageStyles(Bitmap bitmap, String type, String id, String userAnswerLatex, int position) {
        return new CharacterStyle[]{new InlineImageSpan(context, bitmap),
                new QuestionClickableSpan(type, id, spanCounter, -1, userAnswerLatex)};
    }


    /**
     * Converts the markup to LaTeX once and then rewrites each text-entry placeholder with its
     * answer before rendering. correctAnswer and isReviewMode keep the values from the last input
     * found in the map. isAnswerEmpty becomes true if any text-entry input has no answer. Together
     * these decide the image color and whether images are styled as answered.
     */
    private void appendEqLabelMarkup(Inputs[] inputs, HashMap<String, FeedBack> userAnswerMap, String markup, SpanTextBuilder builder,
                                     String type, String id, boolean selectedId) {
        String mathml = convertLatex(markup, isAlphanumeric(markup));
        boolean correctAnswer = false;
        boolean isReviewMode = false;
        boolean isAnswerEmpty = false;

        for (Inputs inputElement : inputs) {
            String inputType = inputElement.getType();
            Config inputCfg = inputElement.getConfig();
            String cfgId = inputCfg != null ? inputCfg.getId() : "";
            String userAnswerString;
            String userAnswerLatex;
            FeedBack userAnswer;
            if (userAnswerMap != null && (userAnswer = userAnswerMap.get(cfgId)) != null) {
                userAnswerString = userAnswer.getCorrectAnswer();
                userAnswerLatex = userAnswer.getLatexFormat();
                correctAnswer = userAnswer.isCorrect();
                isReviewMode = userAnswer.isAnswered();
            } else {
                userAnswerString = "";
                userAnswerLatex = "";
            }
            if ("textentryinteraction".equalsIgnoreCase(inputType)) {
                if (TextUtils.isEmpty(userAnswerString) && TextUtils.isEmpty(userAnswerLatex)) {
                    // An empty input keeps its placeholder, with the id replaced by empty braces.
                    mathml = replaceTextEntry(mathml, "", cfgId);
                    isAnswerEmpty = true;
                } else {
                    String updateData = null;
                    if (!TextUtils.isEmpty(userAnswerString)) {
                        // A non-empty getCorrectAnswer value replaces the latex format, after
                        // conversion to LaTeX.
                        userAnswerLatex = convertLatex(userAnswerString, isAlphanumeric(userAnswerString));
                    }
                    if (!TextUtils.isEmpty(userAnswerLatex)) {
                        // In review, two spaces and the result icon command follow the answer. For
                        // example, answer "5" judged correct becomes "5  \correcticon" inside the
                        // placeholder.
                        updateData = isReviewMode ? userAnswerLatex + "  " + (correctAnswer ? "\\correcticon" : "\\incorrecticon") : userAnswerLatex;
                    }
                    if (!TextUtils.isEmpty(mathml)) {
                        mathml = replaceTextEntryByResult(mathml, updateData, cfgId, correctAnswer, isReviewMode);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(mathml)) {
            ArrayList<Bitmap> items = new ArrayList<>();
            List<String> nodes = MathBitmaps.splitLatexWithFlags(context, mathml, selectedId ? getPrimaryTextColor() : getPrimaryTextColor(), items, false, true, true, false);
            if (!items.isEmpty()) {
                // All images share one color, chosen from the last input's correctness, with
                // alignment turned off.
                List<InlineImageSpan> spans = MathBitmaps.createBitmapItemsAligned(context, items, false,
                        correctAnswer ? R.color.mcq_points_update : R.color.assessment_past_due_color);
                if (spans.size() == nodes.size()) {
                    for (int i = 0; i < spans.size(); i++) {
                        spanCounter = spanCounter + 1;
                        CharacterStyle[] characters;
                        // Images count as answered only when every input has an answer and the
                        // last one is in review; otherwise each becomes a tappable entry image.
                        if(!isAnswerEmpty && isReviewMode){
                            characters = answeredImageStyles(items.get(i), "textentryinteraction", "", markup, spanCounter);
                        }else {
                            characters = styleBitmapEntry("textentryinteraction", false, items.get(i), "", markup, spanCounter);
                        }
                        builder.appendText(nodes.get(i), characters);
                    }
                }
            } else {
                // If nothing renders, the original markup is shown with result styles in review
                // and as a tappable link otherwise.
                builder.appendText(markup, isReviewMode ? resultStyles(correctAnswer, isReviewMode) : styleQuestionLink(type, id, spanCounter, mathml));
            }
        }
    }

    /**
     * Cell version of appendEqLabelMarkup. An empty input that matches the current id is marked as
     * the current slot, and the answer text depends on device and answer mode. The result icon is
     * left out in answer mode.
     */
    private void appendEqLabelInputs(Inputs[] inputs, HashMap<String, FeedBack> userAnswerMap, String markup, SpanTextBuilder builder,
                                     String type, String id, String state, boolean isAnswered) {
        String mathml = convertLatex(markup, isAlphanumeric(markup));
        boolean correctAnswer = false;
        boolean isReviewMode = false;
        boolean isAnswerEmpty = false;

        for (Inputs inputElement : inputs) {
            String inputType = inputElement.getType();
            Config inputCfg = inputElement.getConfig();
            String cfgId = inputCfg != null ? inputCfg.getId() : "";
            String userAnswerString;
            String userAnswerLatex;
            FeedBack userAnswer;
            if (userAnswerMap != null && (userAnswer = userAnswerMap.get(cfgId)) != null) {
                userAnswerString = userAnswer.getCorrectAnswer();
                userAnswerLatex = userAnswer.getLatexFormat();
                correctAnswer = userAnswer.isCorrect();
                isReviewMode = userAnswer.isAnswered();
            } else {
                userAnswerString = "";
                userAnswerLatex = "";
            }
            if ("textentryinteraction".equalsIgnoreCase(inputType)) {
                if (TextUtils.isEmpty(userAnswerString) && TextUtils.isEmpty(userAnswerLatex)) {
                    mathml = replaceCurrentTextEntry(mathml, "", cfgId, state);
                    isAnswerEmpty = true;
                } else {
                    // The answer LaTeX is the converted getCorrectAnswer value, or the latex
                    // format when that value is empty. Phones without DisplaySettings, or inputs
                    // with no correct answer, use it. Tablets in answer mode use the converted
                    // correct answer. Other tablets keep the latex format.
                    String latex = TextUtils.isEmpty(userAnswerString) ? userAnswerLatex : convertLatex(userAnswerString, isAlphanumeric(userAnswerString));
                    if (!context.getResources().getBoolean(R.bool.isTablet) && !DisplaySettings.INSTANCE.isEnabled()
                            || TextUtils.isEmpty(userAnswerString)) {
                        userAnswerLatex = latex;
                    } else if (isAnswerMode()) {
                        userAnswerLatex = convertLatex(userAnswerString, isAlphanumeric(userAnswerString));
                    }
                    String updateData = !TextUtils.isEmpty(userAnswerLatex)
                            ? isReviewMode && !isAnswerMode() ? userAnswerLatex + "  " + (correctAnswer ? "\\correcticon" : "\\incorrecticon") : userAnswerLatex
                            : null;
                    if (!TextUtils.isEmpty(mathml)) {
                        mathml = replaceTextEntryByResult(mathml, updateData, cfgId, correctAnswer, isReviewMode);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(mathml)) {
            ArrayList<Bitmap> items = new ArrayList<>();
            List<String> nodes = MathBitmaps.splitLatexWithFlags(context, mathml, isAnswered ? getPrimaryTextColor() : getPrimaryTextColor(), items, false, true, true, false);
            if (!items.isEmpty()) {
                // Unlike the markup variant, alignment is turned on for these images.
                List<InlineImageSpan> spans = MathBitmaps.createBitmapItemsAligned(context, items, true,
                        correctAnswer ? R.color.mcq_points_update : R.color.assessment_past_due_color);
                if (spans.size() == nodes.size()) {
                    for (int i = 0; i < spans.size(); i++) {
                        spanCounter = spanCounter + 1;
                        String node = nodes.get(i);
                        CharacterStyle[] characters;
                        if(!isAnswerEmpty && isReviewMode){
                            characters = answeredImageStyles(items.get(i), "textentryinteraction", "", markup, spanCounter);
                        }else {
                            characters = styleBitmapEntry("textentryinteraction", false, items.get(i), "", markup, spanCounter);
                        }
                        builder.appendText(node, characters);
                    }
                }
            } else {
                builder.appendText(markup, isReviewMode ? resultStyles(correctAnswer, isReviewMode) : styleQuestionLink(type, id, spanCounter, mathml));
            }
        }
    }

    /**
     * Replaces every occurrence of the exact text \textentryinteraction{id}. For example,
     * "x+\textentryinteraction{id7}" with latex "" becomes "x+\textentryinteraction{}". A null
     * latex is treated as "".
     */
    private String replaceTextEntry(String data, String latex, String interactionId) {
        String oldInteraction = "\\textentryinteraction" + "{" + interactionId + "}";
        if (data.contains(oldInteraction)) {
            String newInteraction = "\\textentryinteraction" + "{" + (latex == null ? "" : latex) + "}";
            data = data.replace(oldInteraction, newInteraction);
        }
        return data;
    }

    /**
     * The id is cut down before matching. "gs_12" splits into "" and "12" and gives "12". An id
     * with another underscore keeps the part after the last one, so "q_7_3" gives "3". Answered
     * slots become \correcttextentryinteraction or \incorrecttextentryinteraction, and others
     * become \outputtextentryinteraction.
     */
    private String replaceTextEntryByResult(String data, String latex, String interactionId, boolean isCorrect, boolean isAnswered) {
        if (interactionId.startsWith("gs_")) {
            String[] split = interactionId.split("gs_");
            if (split.length > 0) {
                interactionId = split[1];
            }
        } else if (interactionId.contains("_")) {
            int lastIndex = interactionId.lastIndexOf("_");
            interactionId = interactionId.substring(lastIndex + 1);
        }
        String oldInteraction = "\\textentryinteraction" + "{" + interactionId + "}";
        if (data.contains(oldInteraction)) {
            if (isAnswered) {
                String interactionType = isCorrect ? "correct" : "incorrect";
                String newInteraction = "\\" + interactionType + "textentryinteraction" + "{" + (latex == null ? "" : latex) + "}";
                data = data.replace(oldInteraction, newInteraction);
            } else {
                String newInteraction = "\\outputtextentryinteraction" + "{" + (latex == null ? "" : latex) + "}";
                data = data.replace(oldInteraction, newInteraction);
            }
        }
        return data;
    }

    private String replaceCurrentTextEntry(String data, String latex, String interactionId, String state) {
        // The state is compared case-insensitively; a match marks the slot as the current one, and
        // any other slot keeps the plain placeholder command.
        if (state.equalsIgnoreCase(interactionId)) {
            String oldInteraction = "\\textentryinteraction" + "{" + interactionId + "}";
            if (data.contains(oldInteraction)) {
                String newInteraction = "\\currenttextentryinteraction" + "{" + (latex == null ? "" : latex) + "}";
                data = data.replace(oldInteraction, newInteraction);
            }
        } else {
            String oldInteraction = "\\textentryinteraction" + "{" + interactionId + "}";
            if (data.contains(oldInteraction)) {
                String newInteraction = "\\textentryinteraction" + "{" + (latex == null ? "" : latex) + "}";
                data = data.replace(oldInteraction, newInteraction);
            }
        }
        return data;
    }

    /**
     * Three outcomes: the slot named by state becomes the current slot, an answered slot gets the
     * correct or incorrect command, and any other slot keeps the plain command with the latex in
     * its braces. A null latex becomes "".
     */
    public String replaceAnswerPlaceholder(String data, String latex, String interactionId, String state,
                                           boolean isAnswered, boolean isCorrect) {
        if (state.equalsIgnoreCase(interactionId)) {
            String oldInteraction = "\\textentryinteraction" + "{" + interactionId + "}";
            if (data.contains(oldInteraction)) {
                String newInteraction = "\\currenttextentryinteraction" + "{" + (latex == null ? "" : latex) + "}";
                data = data.replace(oldInteraction, newInteraction);
            }
        } else {
            if (isAnswered) {
                String oldInteraction = "\\textentryinteraction" + "{" + interactionId + "}";
                String interactionType = isCorrect ? "correct" : "incorrect";
                String newInteraction = "\\" + interactionType + "textentryinteraction" + "{" + (latex == null ? "" : latex) + "}";
                data = data.replace(oldInteraction, newInteraction);
            } else {
                String oldInteraction = "\\textentryinteraction" + "{" + interactionId + "}";
                String newInteraction = "\\textentryinteraction" + "{" + (latex == null ? "" : latex) + "}";
                data = data.replace(oldInteraction, newInteraction);
            }
        }
        return data;
    }


    /**
     * Clickable text is the secondary color when empty and the primary color otherwise, always
     * with a primary-color underline and no background span.
     */
    public CharacterStyle[] textEntryStylesPlain(String type, String id, int spanCounter, boolean isEmpty, boolean isSelected) {
        int color = isEmpty ? ContextCompat.getColor(context, getSecondaryTextColor()) :
                ContextCompat.getColor(context, getPrimaryTextColor());
        CharacterStyle bottomLine = new UnderlineStyle(ContextCompat.getColor(context, getPrimaryTextColor()));
        QuestionClickableSpan clickableSpan = new QuestionClickableSpan(type, id, spanCounter, color);
        return new CharacterStyle[]{clickableSpan, bottomLine};
    }

    /**
     * Text is always black. The underline is colored by success only when isEntry is true and
     * stays black otherwise.
     */
    private CharacterStyle[] resultStyles(boolean success, boolean isEntry) {
        CharacterStyle textColor = new ForegroundColorSpan(Color.BLACK);
        int color = Color.BLACK;
        if (isEntry) {
            color = ContextCompat.getColor(context, success ? R.color.mcq_points_update : R.color.assessment_past_due_color);
        }
        CharacterStyle underlineStyle = new UnderlineStyle(color);
        return new CharacterStyle[]{textColor, underlineStyle};
    }

    /**
     * Returns the image span, a black underline and a clickable span colored secondary when the
     * answer is empty, with the item id when non-null.
     */
    private CharacterStyle[] styleImageSpan(InlineImageSpan span, boolean highlight, boolean isAnswered,
                                            String state, String userAnswerString, int spanCounter, boolean isAnswerEmpty, String itemId) {
        CharacterStyle textColor = new UnderlineStyle(Color.BLACK);
        int color;
        if (isAnswerEmpty) {
            color = ContextCompat.getColor(context, getSecondaryTextColor());
        } else {
            color = ContextCompat.getColor(context, getPrimaryTextColor());
        }
        QuestionClickableSpan clickableSpan = new QuestionClickableSpan(state, userAnswerString, spanCounter, color);
        if(itemId != null){
            clickableSpan.setAssessmentItemId(itemId);
        }
        return new CharacterStyle[]{span, textColor, clickableSpan};
    }

    /**
     * The underline takes the correct or incorrect color only when isSuccess is true and stays
     * black otherwise. The clickable span is colored like styleImageSpan's.
     */
    private CharacterStyle[] styleCorrectness(InlineImageSpan span, boolean isCorrect, boolean isSuccess,
                                              boolean selectionmode, boolean isAnswered, String state,
                                              String userAnswerString, int spanCounter, boolean isAnswerEmpty, String itemId) {
        int underlineColor = isSuccess ? ContextCompat.getColor(context, isCorrect ? R.color.mcq_points_update :
                R.color.assessment_past_due_color) : Color.BLACK;
        CharacterStyle underlineStyle = new UnderlineStyle(underlineColor);
        int color;
        if (isAnswerEmpty) {
            color = ContextCompat.getColor(context, getSecondaryTextColor());
        } else {
            color = ContextCompat.getColor(context, getPrimaryTextColor());
        }
        QuestionClickableSpan clickableSpan = new QuestionClickableSpan(state, userAnswerString, spanCounter, color);
        if(itemId != null){
            clickableSpan.setAssessmentItemId(itemId);
        }
        return new CharacterStyle[]{span, underlineStyle, clickableSpan};
    }

    /**
     * Both the underline and the clickable span use the primary text color.
     */
    private CharacterStyle[] styleQuestionLink(String type, String id, int spanCounter, String userAnswerLatex) {
        CharacterStyle underlineStyle = new UnderlineStyle(ContextCompat.getColor(context, getPrimaryTextColor()));
        QuestionClickableSpan clickableSpan = new QuestionClickableSpan(type, id, spanCounter, userAnswerLatex,
                ContextCompat.getColor(context, getPrimaryTextColor()));
        return new CharacterStyle[]{clickableSpan, underlineStyle};
    }

    /**
     * Black underline and black clickable span, with the assessment item id set even when it is
     * null.
     */
    private CharacterStyle[] styleQuestionSpan(String type, String id, int spanCounter, String userAnswerLatex, String itemId) {
        CharacterStyle underlineStyle = new UnderlineStyle(Color.BLACK);
        QuestionClickableSpan clickableSpan = new QuestionClickableSpan(type, id, spanCounter, userAnswerLatex, Color.BLACK);
        clickableSpan.setAssessmentItemId(itemId);
        return new CharacterStyle[]{clickableSpan, underlineStyle};
    }

    public CharacterStyle[] textEntryHintStyles() {
        return new CharacterStyle[]{new VocabBlankSpan(context, false, true, true, true)};
    }

    /**
     * The clickable span is secondary-colored when selectionmode is true, and primary-colored
     * otherwise. A selected slot gets the text-entry background drawable, sized to its intrinsic
     * bounds, and an unselected slot gets a primary-color underline.
     */
    public CharacterStyle[] textEntryStyles(String type, String id, int spanCounter, boolean selectionmode, boolean isSelected) {

        int color = selectionmode ? ContextCompat.getColor(context, getSecondaryTextColor()) :
                ContextCompat.getColor(context, getPrimaryTextColor());

        CharacterStyle bottomLine = new UnderlineStyle(ContextCompat.getColor(context, getPrimaryTextColor()));
        Drawable textEntryBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.text_entry_bg);
        textEntryBackgroundDrawable.setBounds(0, 0, textEntryBackgroundDrawable.getIntrinsicWidth(),
                textEntryBackgroundDrawable.getIntrinsicHeight());

        InlineImageSpan textEntrySpan = new InlineImageSpan(context, textEntryBackgroundDrawable, ContextCompat.getColor(context, getSecondaryTextColor()), true,
                ContextCompat.getColor(context, getPrimaryTextColor()), false);

        QuestionClickableSpan clickableSpan = new QuestionClickableSpan(type, id, spanCounter, color);
        return new CharacterStyle[]{clickableSpan, isSelected ? textEntrySpan : bottomLine};
    }

    /**
     * Same as textEntryStyles, with the assessment item id stored on the clickable span.
     */
    public CharacterStyle[] textEntryStylesWithId(String type, String id, int spanCounter, boolean selectionmode, boolean isSelected, String itemId) {

        int color = selectionmode ? ContextCompat.getColor(context, getSecondaryTextColor()) :
                ContextCompat.getColor(context, getPrimaryTextColor());

        CharacterStyle bottomLine = new UnderlineStyle(ContextCompat.getColor(context, getPrimaryTextColor()));
        Drawable textEntryBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.text_entry_bg);
        textEntryBackgroundDrawable.setBounds(0, 0, textEntryBackgroundDrawable.getIntrinsicWidth(),
                textEntryBackgroundDrawable.getIntrinsicHeight());

        InlineImageSpan textEntrySpan = new InlineImageSpan(context, textEntryBackgroundDrawable, ContextCompat.getColor(context, getSecondaryTextColor()), true,
                ContextCompat.getColor(context, getPrimaryTextColor()), false);

        QuestionClickableSpan clickableSpan = new QuestionClickableSpan(type, id, spanCounter, color);
        clickableSpan.setAssessmentItemId(itemId);
        return new CharacterStyle[]{clickableSpan, isSelected ? textEntrySpan : bottomLine};
    }

    /**
     * The blank is selected when userAnswerLatex equals id, ignoring case. With isAnswerEmpty set,
     * only the blank span is returned, so the text is not tappable.
     */
    public CharacterStyle[] blankAnswerStyles(String type, String id, int spanCounter, boolean selectionmode, String userAnswerLatex, boolean isAnswerEmpty) {
        int color = ContextCompat.getColor(context, getSecondaryTextColor());
        boolean selected = !TextUtils.isEmpty(userAnswerLatex) && id.equalsIgnoreCase(userAnswerLatex);
        VocabBlankSpan vocabSpan = new VocabBlankSpan(context, selected, true, isAnswerEmpty, false);
        if (isAnswerEmpty) {
            return new CharacterStyle[]{vocabSpan};
        } else {
            VocabSpan clickableSpan = new VocabSpan(type, id, spanCounter, color);
            return new CharacterStyle[]{clickableSpan, vocabSpan};
        }
    }

    /**
     * Unselected-style blank plus a VocabSpan that also carries the answer string.
     */
    public CharacterStyle[] blankCorrectStyles(String type, String id, int spanCounter, boolean selectionmode, String userAnswerLatex, String userAnswerString) {
        int color = ContextCompat.getColor(context, getSecondaryTextColor());
        boolean selected = !TextUtils.isEmpty(userAnswerLatex) && id.equalsIgnoreCase(userAnswerLatex);
        VocabBlankSpan vocabSpan = new VocabBlankSpan(context, selected, false, false, false);
        VocabSpan clickableSpan = new VocabSpan(type, id, spanCounter, color, userAnswerString);
        return new CharacterStyle[]{clickableSpan, vocabSpan};
    }

    public CharacterStyle[] blankWrongStyles(String type, String id, int spanCounter, boolean selectionmode, String userAnswerLatex) {
        int color = ContextCompat.getColor(context, getSecondaryTextColor());
        boolean selected = !TextUtils.isEmpty(userAnswerLatex) && id.equalsIgnoreCase(userAnswerLatex);
        VocabBlankSpan vocabSpan = new VocabBlankSpan(context, selected, false, false, false);
        VocabSpan clickableSpan = new VocabSpan(type, id, spanCounter, color);
        return new CharacterStyle[]{clickableSpan, vocabSpan};
    }

    /**
     * Same conversion as convertToLatex, but any exception is logged in full and the input is
     * returned unchanged, so callers still get something to render.
     */
    public String convertLatex(String value, boolean alphanumeric) {
        try {
            LatexConverter converter = LatexConverter.newInstance();
            converter.setSpaced(alphanumeric);
            converter.appendFormula(value);
            String result = converter.output.toString();
            converter.output.setLength(0);
            value = result;
        } catch (Exception e) {
            AddLogger.error(LOG_TAG, e.toString());
        }
        return value;
    }

    /**
     * Delegates with a null context, so the instance field is used. It returns null when nothing
     * was appended, and a null list throws.
     */
    public SpannableStringBuilder buildSpannableText(List<TextData> spannableData, int primaryColor) {
        return buildTextDataOrNull(null, spannableData, primaryColor);
    }

    public SpannableStringBuilder buildTextSpannable(List<TextData> spannableData, int primaryColor) {
        return buildTextDataSpannable(spannableData, -1, primaryColor);
    }

    /**
     * Used for popup bodies; the highlight color argument becomes appendText's primary color.
     */
    private SpannableStringBuilder buildSpannable(List<TextData> textdata, int highlightColor) {
        SpanTextBuilder builder = new SpanTextBuilder();
        if (textdata != null && !textdata.isEmpty()) {
            for (TextData spannableData : textdata) {
                appendText(spannableData, builder, highlightColor);
            }
        }
        return builder.build();
    }


    private SpannableStringBuilder buildTextDataSpannable(List<TextData> textdata, int highlightColor, int primaryColor) {
        SpanTextBuilder builder = new SpanTextBuilder();
        if (textdata != null && !textdata.isEmpty()) {
            for (TextData spannableData : textdata) {
                appendTextData(spannableData, builder, highlightColor, primaryColor);
            }
        }
        return builder.build();
    }

    /**
     * Chart and table entries are dropped because isAnswered is passed as true; a null list throws
     * in the loop.
     */
    public SpannableStringBuilder buildTextDataOrNull(Context context, List<TextData> textData, int color) {
        SpanTextBuilder builder = new SpanTextBuilder();
        for (TextData spannableData : textData) {
            appendTypedText(context != null ? context : this.context, spannableData, builder, color, true);
        }
        return builder.hasText() ? builder.build() : null;
    }

    /**
     * Converts display items into TextData. Null items, items without a type and items without a
     * config are skipped. Each kept item copies type, break flag and id, then gets type-specific
     * data; unknown types become "not supported". Figure, graph, table and timeline data are
     * filled only when isAnswered is false. The result is null instead of an empty list.
     */
    public List<TextData> toTextData(List<DisplayItem> displayItems, boolean isAnswered) {
        List<TextData> textData = new ArrayList<>();
        for (DisplayItem item : displayItems) {
            if (item != null) {
                String type = item.getType();
                if (!TextUtils.isEmpty(type)) {
                    TextData data = null;
                    Config cfg = item.getDisplayConfig();
                    if (cfg != null) {
                        data = new TextData();
                        data.setType(type);
                        data.setBreak(cfg.isConfigBreak());
                        data.setId(cfg.getId());
                        if ("text".equalsIgnoreCase(type) && cfg instanceof TextConfig) {
                            TextConfig textConfig = (TextConfig) cfg;
                            String value = textConfig.getValue();
                            data.setData(value);
                        } else if ("eqlabel".equalsIgnoreCase(type) && cfg instanceof EqLabelConfig) {
                            EqLabelConfig eqLabelConfig = (EqLabelConfig) cfg;
                            String markup = eqLabelConfig.getMarkup();
                            data.setData(markup);
                        } else if ("weblink".equalsIgnoreCase(type) && cfg instanceof WebLinkConfig) {
                            WebLinkConfig webLinkConfig = (WebLinkConfig) cfg;
                            data.setHeader(webLinkConfig.getText());
                            data.setData(webLinkConfig.getUrl());
                        } else if ("popup".equalsIgnoreCase(type)) {
                            data.setPopupItem(PopupParser.extractPopupItem(item));
                        } else if ("figure".equalsIgnoreCase(type) || "xygraph".equalsIgnoreCase(type)) {
                            /*
                             * For figures and XY graphs, keep the graph JSON.
                             * */
                            if (!isAnswered) {
                                data.setData(item.getGraphJson());
                            }
                        } else if ("sdgraph".equalsIgnoreCase(type) || "xycursor".equalsIgnoreCase(type)) {
                            /*
                             * SD graphs and xycursor are marked "not supported"
                             * */
                            if (!isAnswered) {
                                // When answered, these items keep their original type and no data.
                                data.setType("not supported");
                            }
                        } else if ("accountTable".equalsIgnoreCase(type)) {
                            /*
                             * Support for account table
                             * */
                            if (!isAnswered) {
                                TableData tableData = TableDataParser.getInstance().parseAccountTable(item);
                                if (tableData != null) {
                                    data.setTableData(tableData);
                                }
                            }
                        } else if ("table".equalsIgnoreCase(type)) {
                            /*
                             * Support for dynamic table
                             * */
                            if (!isAnswered) {
                                TableData tableData = TableDataParser.getInstance().parseTableData(item);
                                if (tableData != null) {
                                    data.setTableData(tableData);
                                }
                            }
                        } else if ("timeline".equalsIgnoreCase(type) && cfg instanceof TimeLineConfig) {
                            /*
                             * Support for TimeLine
                             * */
                            if (!isAnswered) {
                                TimeLineConfig timeLineConfig = (TimeLineConfig) cfg;
                                String[][] timelineData = timeLineConfig.getTimelineData();
                                if (timelineData != null) {
                                    data.setTimelineData(timelineData, timeLineConfig.getRowCount(), timeLineConfig.getColCount());
                                }
                            }
                        } else {
                            data.setType("not supported");
                        }
                    }
                    if (data != null) {
                        textData.add(data);
                    }
                }
            }
        }
        return textData.isEmpty() ? null : textData;
    }

    /**
     * Text at 80% of the normal size in gray.
     */
    public CharacterStyle[] smallGrayStyles() {
        CharacterStyle smallStyle = new RelativeSizeSpan(0.8f);
        CharacterStyle grayStyle = new ForegroundColorSpan(Color.GRAY);
        return new CharacterStyle[]{smallStyle, grayStyle};
    }

    /**
     * Renders LaTeX into the TextView. The raw string is shown when nothing renders, and the
     * sticker color filter is applied to the result before it is set as SPANNABLE.
     */
    public void setFormattedText(TextView tv, String latex, int color) {
        SpanTextBuilder builder = new SpanTextBuilder();
        ArrayList<Bitmap> items = new ArrayList<>();
        List<String> nodes = MathBitmaps.splitLatexDefault(context, latex, color, items);
        if (!items.isEmpty()) {
            List<InlineImageSpan> spans = MathBitmaps.createBitmapItems(context, items);
            for (int i = 0; i < spans.size(); i++) {
                builder.appendText(nodes.get(i), spans.get(i));
            }
        } else {
            builder.appendText(latex);
        }
        SpannableStringBuilder spannable = builder.build();
        AssessmentContentRenderer.applyStickerColorFilter(spannable, AssessmentManager.getInstance().getContext(), color);
        tv.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Shows the header as link text, while textLinkStyles takes the link target from the
     * TextData's data.
     */
    private void appendHeader(Context context, TextData textData, SpanTextBuilder builder, int color) {
        String header = textData.getHeader();
        if (!TextUtils.isEmpty(header)) {
            if (textData.isBreak() && builder.hasText()) {
                builder.appendText(MATH_RENDER);
            }
            CharacterStyle[] styles = textLinkStyles(context, color, textData);
            builder.appendText(header, styles);
        }
    }

    /**
     * Display build for questions, with an optional icon prefix. The prefix is followed by two
     * spaces, and the first item's break flag is cleared in place, so that item must have a
     * config. breakAfterLink is true here, which gives empty input slots the background span.
     * isAnswered false turns chart-like items into notices.
     */
    public SpanTextBuilder buildDisplayItems(List<DisplayItem> displayItems, int highlightColor, HashMap<String, FeedBack> userAnswerHashmap, String mIconOrNull) {
        SpanTextBuilder builder = new SpanTextBuilder();
        if (displayItems != null && !displayItems.isEmpty()) {
            spanCounter = -1;
            breakAfterLink = true;
            if (!TextUtils.isEmpty(mIconOrNull)) {
                builder.appendText(mIconOrNull + "  ");
                displayItems.get(0).getDisplayConfig().setConfigBreak(false);
            }

            for (DisplayItem item : displayItems) {
                appendDisplayWithType(null, item.getType(), item, builder, highlightColor, false, userAnswerHashmap, breakAfterLink);
            }
        }
        return builder;
    }

    /**
     * No feedback map, so every input slot shows its placeholder; the false break flag gives those
     * slots an underline instead of a background.
     */
    public SpannableStringBuilder buildPlainDisplay(List<DisplayItem> displayItems, int highlightColor) {
        SpanTextBuilder builder = new SpanTextBuilder();
        if (displayItems != null && !displayItems.isEmpty()) {
            spanCounter = -1;
            breakAfterLink = false;
            for (DisplayItem item : displayItems) {
                appendDisplayWithType(null, item.getType(), item, builder, highlightColor, false, null, breakAfterLink);
            }
        }
        return builder.build();
    }

    /**
     * Cell build with an optional prefix. Unlike buildDisplayItems, it does not clear the first
     * cell's break flag.
     */
    public SpanTextBuilder buildCellItems(List<CellData> cellData, int highlightColor, HashMap<String, FeedBack> userAnswerHashmap, String mIconOrNull) {
        SpanTextBuilder builder = new SpanTextBuilder();
        if (cellData != null && !cellData.isEmpty()) {
            spanCounter = -1;
            breakAfterLink = true;
            if (!TextUtils.isEmpty(mIconOrNull)) {
                builder.appendText(mIconOrNull + "  ");
            }

            for (CellData cell : cellData) {
                appendCellWithTypeOnly(null, cell.getType(), cell, builder, highlightColor, false, userAnswerHashmap, breakAfterLink);
            }
        }
        return builder;
    }

    public SpanTextBuilder buildDisplayItemsWithMap(List<DisplayItem> displayItems, int highlightColor, HashMap<String, FeedBack> userAnswerHashmap) {
        return buildDisplayWithContext(this.context, displayItems, highlightColor, userAnswerHashmap);
    }

    /**
     * Passes isAnswered as true, so chart-like items are skipped instead of shown as notices, and
     * empty slots are underlined because breakAfterLink is false.
     */
    public SpanTextBuilder buildDisplayWithContext(Context context, List<DisplayItem> displayItems, int highlightColor, HashMap<String, FeedBack> userAnswerHashmap) {
        SpanTextBuilder builder = new SpanTextBuilder();
        if (displayItems != null && !displayItems.isEmpty()) {
            spanCounter = -1;
            breakAfterLink = false;
            for (DisplayItem item : displayItems) {
                appendDisplayWithType(context, item.getType(), item, builder, highlightColor, true, userAnswerHashmap, breakAfterLink);
            }
        }
        return builder;
    }


    /**
     * Does not touch breakAfterLink, so equation cells rendered through appendImageText use
     * whatever value the last display or cell build left. The answered flag reaches
     * appendCellWithAnswer as isAnswered.
     */
    public SpanTextBuilder buildCellsWithContext(Context context, List<CellData> cellData, int highlightColor, HashMap<String, FeedBack> userAnswerHashmap, boolean answered, String itemId) {
        SpanTextBuilder builder = new SpanTextBuilder();
        if (cellData != null && !cellData.isEmpty()) {
            spanCounter = -1;
            for (CellData data : cellData) {
                appendCellWithType(context, data.getType(), data, builder, highlightColor, true, userAnswerHashmap, answered, itemId);
            }
        }
        return builder;
    }

    public SpanTextBuilder buildCellsWithPrefix(Context context, List<CellData> cellData, int highlightColor, HashMap<String, FeedBack> userAnswerHashmap,
                                                boolean answered, String itemId, String prefix) {
        SpanTextBuilder builder = new SpanTextBuilder();
        // The prefix and one space are added before the counter reset and are kept even when the
        // cell list is null or empty.
        if(!TextUtils.isEmpty(prefix)){
            builder.appendText(prefix + " ");
        }
        if (cellData != null && !cellData.isEmpty()) {
            spanCounter = -1;
            for (CellData data : cellData) {
                appendCellWithType(context, data.getType(), data, builder, highlightColor, true, userAnswerHashmap, answered, itemId);
            }
        }
        return builder;
    }


}
