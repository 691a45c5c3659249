/*
 * Renders one text element of a reader page inside a recycled row and connects that row to
 * highlighting, notes and selection menus through a HighlightListener. The factory methods inflate
 * the row layout and the private constructor caches its subviews. setupListeners may install
 * delegate listeners from another holder, and bindElement then builds styled text (only for type
 * code 1001) before wiring touch, click, long-click and cursor callbacks, preferring those
 * delegates over the holder itself. When this holder is the touch listener, onTouch stores
 * coordinates that onClick and onLongClick later turn into text offsets, so a touch must arrive
 * before the click it belongs to. The highlight hooks map highlight offsets onto selection ranges
 * of the shared text view.
 */
package com.dratetia.altair.sdk.view;

import app.puf.link.ViewActionListener;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.content.Element2;
import app.content.InlineImageParams;
import app.content.MathParam;
import app.content.PageElementRef;
import app.content.TextElement2;
import app.content.TextRange;

import app.cite.reader.AppState;
import app.highlight.ViewHierarchyInfo;
import app.markup.parse.ParseUtils;
import app.markup.parse.ReadAlongSpotlight;
import app.markup.parse.StrikeCodeTagHandler;
import app.reader.DesignVariant;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import highlightbars.VerticalBarRenderer;

import cursor.CursorStateListener;

import java.util.ArrayList;

/**
 * Implements the four listener interfaces so that bindElement can fall back to this holder
 * whenever setupListeners supplied no delegate of that kind.
 */
public class TextViewHolder extends BaseHolder implements CursorStateListener, View.OnLongClickListener,
        View.OnClickListener, View.OnTouchListener {

    /**
     * When null, bindElement returns before any listener is attached, so the row shows text but
     * does not react to taps or selection.
     */
    private HighlightListener highlightCallback;
    /**
     * Delegates recorded by setupListeners; each is null until set, and a null one makes
     * bindElement install this holder instead.
     */
    private CursorStateListener cursorListener;
    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    private MathMlTextView textView;

    private FrameLayout superContainer;
    private FrameLayout noteIndicatorContainer;
    private TextView loNumberView;
    private MathMlTextView pageNumberView;
    private LinearLayout backgroundLayout;
    private View textElementParent;
    private RelativeLayout socialPostIconContainer;
    private RelativeLayout flashcardIconContainer;

    /**
     * View-local tap position, later converted by getOffsetForCoordinates into a character offset
     * of the text view.
     */
    private int touchX;
    private int touchY;
    /**
     * Screen-absolute tap position, passed to the callback to place search results and popups.
     */
    private int rawTouchX;
    private int rawTouchY;

    /**
     * Only when set does a long press outside an existing selection create a new selection and
     * open the popup.
     */
    private boolean hasLearningFlag;

    private TextElement2 element;
    /**
     * -1 means no bind has stored a value yet; onContentUnbound applies text scale only once this
     * is greater than -1.
     */
    private float lineSpacing = -1;

    private Context context;
    private View rootView;

    private float textScale;
    private boolean isRtl;
    private HighlightConfig highlightConfig;
    /**
     * The lists are filled by the ViewUtils wrap calls while the HTML is rewritten, and the
     * offset-keyed sparse arrays by the apply calls. All of them are recreated on every bind and
     * then handed to the element.
     */
    private ArrayList<MathParam> linkSpans;
    private SparseArray<MathParam> linkSpansByOffset;
    private ArrayList<InlineImageParams> highlightList;
    private ArrayList<Integer> numberList;
    private SparseArray<InlineImageParams> highlightListByOffset;

    private boolean isSelectable;

    /**
     * When present, a long press notifies it, and onCursorStateChanged reports adapter position -1
     * instead of the real one.
     */
    private ViewActionListener rowListener = null;

    /**
     * inflate with a non-null root attaches the layout to the frame container and returns that
     * container, so view is the container and findViewById searches inside it.
     */
    public static TextViewHolder createHolder(final ViewGroup parent,
                                              HighlightListener highlightCallback,
                                              boolean whiteBackground) {
        FrameLayout frameLayout = createFrameContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_text, frameLayout);

        // Only this factory can repaint the background white; otherwise the layout's own
        // background is kept.
        if (whiteBackground) {
            LinearLayout backgroundLayout = view.findViewById(R.id.background_layout);
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        }

        return new TextViewHolder(view, highlightCallback, null);
    }

    /**
     * Unlike createHolder, this adds the returned container straight to the parent, keeps the
     * layout's background and attaches a row listener.
     */
    public static TextViewHolder createHolderWithListener(final ViewGroup parent, HighlightListener highlightCallback, boolean isWhiteTheme, ViewActionListener listener) {
        FrameLayout frameLayout = createFrameContainer(parent);
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_text, frameLayout);
        parent.addView(mView);

        return new TextViewHolder(mView, highlightCallback, listener);
    }

    /**
     * Caches every subview once so that each bind only updates them; no listeners are attached
     * here.
     */
    private TextViewHolder(View view, HighlightListener highlightCallback, ViewActionListener listener) {
        super(view);
        this.rootView = view;
        this.context = view.getContext();

        textElementParent = view.findViewById(R.id.text_element_parent);

        this.textView = view.findViewById(R.id.text_row);
        this.loNumberView = view.findViewById(R.id.tv_lo_number);
        this.pageNumberView = view.findViewById(R.id.tv_page_number);
        this.superContainer = view.findViewById(R.id.super_container);
        this.backgroundLayout = view.findViewById(R.id.background_layout);
        this.noteIndicatorContainer = view.findViewById(R.id.note_indicator_container);
        // rootView is the same view as view, so both lookups search the same container.
        this.flashcardIconContainer = rootView.findViewById(R.id.frameFlashcardIconContainer);
        this.socialPostIconContainer = rootView.findViewById(R.id.relSocialPostIconContainer);

        this.highlightCallback = highlightCallback;
        this.rowListener = listener;
    }

    /**
     * Cursor changes take the explicit clickListener argument over the holder; the other three
     * listeners come only from the holder, and only if it implements that interface. None take
     * effect until the next bindElement installs them.
     */
    void setupListeners(BaseHolder holder, int viewPosition, CursorStateListener clickListener) {
        if (holder instanceof View.OnTouchListener) {
            this.touchListener = (View.OnTouchListener) holder;
        }

        if (clickListener != null) {
            this.cursorListener = clickListener;
        } else if (holder instanceof CursorStateListener) {
            this.cursorListener = (CursorStateListener) holder;
        }

        if (holder instanceof View.OnClickListener) {
            this.clickListener = (View.OnClickListener) holder;
        }

        if (holder instanceof View.OnLongClickListener) {
            this.longClickListener = (View.OnLongClickListener) holder;
        }
        // The position is stored as a tag on the text view, so code holding only the view can
        // recover which sub-view row it belongs to.
        textView.setTag(R.string.sub_view_position, viewPosition);
    }

    /**
     * The styled box is used only when both media and content types are set, or both heading and
     * subheading texts are set. Otherwise background and padding are reset, because a recycled
     * parent would keep the previous element's styling.
     */
    private void applyParentStyle(final Element2 element) {

        if ((!TextUtils.isEmpty(element.getMediaType()) && !TextUtils.isEmpty(element.getContentType()))
                || (!TextUtils.isEmpty(element.getSubheadingText()) && !TextUtils.isEmpty(element.getHeadingText()))) {
            applyElementStyleOrReset(textElementParent, element);
        } else {
            textElementParent.setBackgroundColor(Color.TRANSPARENT);
            textElementParent.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Only grows the parent: if the visible social-post icon column has children and is taller
     * than the text parent, that height becomes the minimum height. It never shrinks it, and it
     * reads measured heights, so it must run after layout.
     */
    private void adjustParentMinHeight() {
        if (socialPostIconContainer.getVisibility() == View.VISIBLE) {
            if (socialPostIconContainer.getChildCount() <= 0) return;
            if (socialPostIconContainer.getHeight() > textElementParent.getHeight()) {
                textElementParent.setMinimumHeight(socialPostIconContainer.getHeight());
            }
        }
    }

    @Override
    public void bindElement(final Element2 element, final boolean hasLearningFlag, final float lineSpacing, final boolean rtl, final boolean isSelectable, final float textScale, final HighlightConfig highlightConfig) {
        // Text is rebuilt only for type code 1001; for any other code, the text, element and lists
        // from the previous bind stay in place and only the listener wiring below runs.
        if (element.getTypeCode() == 1001) {
            this.lineSpacing = lineSpacing;
            this.isSelectable = isSelectable;
            this.textScale = textScale;
            this.isRtl = rtl;
            this.hasLearningFlag = hasLearningFlag;
            this.highlightConfig = highlightConfig;
            this.element = (TextElement2) element;

            linkSpans = new ArrayList<>();
            linkSpansByOffset = new SparseArray<>();
            highlightList = new ArrayList<>();
            numberList = new ArrayList<>();
            highlightListByOffset = new SparseArray<>();

            //1. Ready text.
            String html = this.element.getText();
            html = ViewUtils.wrapMathInline(html, linkSpans);
            html = ViewUtils.wrapInlineImages(html, highlightList);
            html = ViewUtils.wrapAnswerLines(html, numberList);
            html = ViewUtils.convertFootnotesFor(html, ttsConfig);

            ParseUtils.prefixAsideName(this.element, this.element.getMediaType());
            //2. Apply text and style.
            if (isSelectable) {
                textView.setAllCaps(false);
            }

            Spanned spannedText;
            // && binds tighter than ||, so any HTML containing "<a" takes this branch whatever the
            // tag name; the dfn and component checks only matter for P elements.
            if (this.element.getTagName().equalsIgnoreCase("P") && (html.contains("<dfn") || html.contains("<a class=\"pearson-component ewl\"")) || html.contains("<a")) {
                spannedText = ViewUtils.buildSpannableFromHtml(context, html, null, styleConfig, mode, getDesign());
            } else if (this.element.getTagName().equalsIgnoreCase("DIV") && "pearson-component ewl".equalsIgnoreCase(this.element.getClassName()) ||
                    "pearson-component pdf".equalsIgnoreCase(this.element.getClassName()) ||
                    "pearson-component 3pi".equalsIgnoreCase(this.element.getClassName()) ||
                    "pearson-component mdi".equalsIgnoreCase(this.element.getClassName())) {
                spannedText = ViewUtils.buildSpannableFromHtml(context, html, this.element.getClassName(), styleConfig, mode, getDesign());
            } else {
                // API 24 and later need the flags overload; older versions use the overload
                // without flags, and both apply the custom strike and code tag handler.
                if (Build.VERSION.SDK_INT >= 24) {
                    spannedText = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, new StrikeCodeTagHandler());
                } else {
                    spannedText = Html.fromHtml(html, null, new StrikeCodeTagHandler());
                }
            }
            // A transparent link colour hides link styling, while LinkMovementMethod still lets
            // clickable spans react to taps.
            textView.setLinkTextColor(Color.TRANSPARENT);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setAppDesignType(getDesign());
            textView.setHighlightConfig(highlightConfig);

            // Ranges are taken as offsets into the parsed text, so start and end must lie within
            // its length or setSpan throws; trailing whitespace is trimmed only after the spans
            // are set.
            if (this.element.children != null) {
                SpannableStringBuilder style = new SpannableStringBuilder(spannedText);
                for (TextRange textRange : (this.element.children)) {
                    if (textRange.getName().equals(("emphasis"))) {
                        style.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), textRange.getStart(), textRange.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (textRange.getName().equals(("strong"))) {
                        style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), textRange.getStart(), textRange.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                textView.setText(ViewUtils.trimTrailingWhitespace(style));
            } else if (("P".equalsIgnoreCase(this.element.getTagName()) &&
                    "paragraphLearningObjective".equalsIgnoreCase(this.element.getClassName())) ||
                    ("H2".equalsIgnoreCase(this.element.getTagName()) &&
                            "heading2learningObjectiveItem".equalsIgnoreCase(this.element.getClassName())) ||
                    ("P".equalsIgnoreCase(this.element.getTagName()) && "learningObjectiveItem".equalsIgnoreCase(this.element.getClassName()))) {

                // Learning-objective paragraphs and headings get the hint as a prefix. Except for
                // H2, the prefix is bold and coloured by mode and design: for example, mode 3 with
                // DESIGN_2 picks cite_mojo_night_glossary, and mode 5 with DESIGN_1 falls to the
                // last branch and picks audiotext.
                loNumberView.setVisibility(View.GONE);
                CharSequence hintBoldString = this.element.getHint() != null ? ViewUtils.trimTrailingWhitespace(this.element.getHint()) : "";
                Spannable hintBold = new SpannableString(hintBoldString);
                if (!"H2".equalsIgnoreCase(this.element.getTagName())) {
                    hintBold.setSpan(new StyleSpan(Typeface.BOLD), 0, hintBoldString.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Resources res = context.getResources();

                    if (mode == 2) {
                        if (getDesign() == DesignVariant.DESIGN_1) {
                            hintBold.setSpan(new ForegroundColorSpan(res.getColor(R.color.cite_rp_sepia_header_font_color)), 0, hintBoldString.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            int resId = (getDesign() == DesignVariant.DESIGN_2) ? R.color.cite_mojo_sepia_glossary : R.color.cite_global_light_teal;
                            hintBold.setSpan(new ForegroundColorSpan(res.getColor(resId)), 0, hintBoldString.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else if (mode == 3) {
                        if (getDesign() == DesignVariant.DESIGN_1) {
                            hintBold.setSpan(new ForegroundColorSpan(res.getColor(R.color.cite_rp_night_header_font_color)), 0, hintBoldString.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            int resId = (getDesign() == DesignVariant.DESIGN_2) ? R.color.cite_mojo_night_glossary : R.color.cite_global_dark_teal;
                            hintBold.setSpan(new ForegroundColorSpan(res.getColor(resId)), 0, hintBoldString.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        if (getDesign() == DesignVariant.DESIGN_1) {
                            hintBold.setSpan(new ForegroundColorSpan(res.getColor(R.color.audiotext)), 0, hintBoldString.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            int resId = (getDesign() == DesignVariant.DESIGN_2) ? R.color.cite_mojo_sepia_glossary : R.color.cite_global_light_teal;
                            hintBold.setSpan(new ForegroundColorSpan(res.getColor(resId)), 0, hintBoldString.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                SpannableStringBuilder style = new SpannableStringBuilder(hintBold);
                // The separating space is added only when a hint exists; with a null hint the
                // prefix is an empty string and the body starts at offset 0.
                if (this.element.getHint() != null) style.append(" ");
                style.append(ViewUtils.trimTrailingWhitespace(spannedText));
                textView.setText(style, TextView.BufferType.SPANNABLE);
            } else if ("P".equalsIgnoreCase(this.element.getTagName()) && ("paragraphNummerEinsCitation".equalsIgnoreCase(this.element.getClassName())
                    || "paragraphNumeroUnoCitation".equalsIgnoreCase(this.element.getClassName()))) {
                // LeadingMarginSpan.Standard(0, rest) leaves the first line unindented and indents
                // every following line by 24 dp, giving a hanging indent over the whole text.
                Spannable text = new SpannableString(spannedText);
                text.setSpan(new LeadingMarginSpan.Standard(0, ViewUtils.dpToPx(24)), //indent below first line
                        0, spannedText.length(), 0); // text from start to end
                textView.setText(text, TextView.BufferType.SPANNABLE);
            } else {
                loNumberView.setVisibility(View.GONE);
                textView.setText(ViewUtils.trimTrailingWhitespace(spannedText));
            }


            // Runs after setText so that the parent style and list marker reflect the element just
            // bound.
            applyParentStyle(element);
            setListMarkerText(null, textView, this.element, "TextViewHolder");

            textView.setTag(R.string.resource_id, this.element.getResourceid());
            textView.setResourceId(this.element.getResourceid());


            // Snapshot of the displayed text, including any hint prefix and trimming, so the
            // offsets used by the apply calls match what is on screen.
            String text = textView.getText().toString();
            ViewUtils.applyMathMl(context, this, text, linkSpansByOffset, textView, linkSpans, mode, styleConfig, true, contentConfig);
            ViewUtils.applyInlineImages(context, this, text, highlightListByOffset, textView, highlightList, mode, styleConfig, true, contentConfig);
            ViewUtils.applyAnswerLineSpans(context, this, text, numberList, mode, textView);
            // The collected math, inline-image and offset maps are stored on the element, and the
            // read-along step below reads them back through getItems and getChoices.
            this.element.setItems(linkSpans);
            this.element.setChoices(highlightList);
            this.element.optionsById = linkSpansByOffset;
            this.element.choicesById = highlightListByOffset;
            // Sentence and math mapping runs only when the text has math items, inline images or
            // the marker character, and only if the element carries a layout whose text is
            // non-null.
            if ((this.element.getItems().size() > 0 || textView.getText().toString().contains("◳") || this.element.getChoices().size() > 0) && this.element.getLayout() != null && this.element.getLayout().getText() != null) {
                ReadAlongSpotlight.applyMathSpans(this.element.getLayout(), text, this.element.getItems());
                ReadAlongSpotlight.applySentenceMapping(text, this.element.getLayout().getText(), this.element);
                textView.setOffset(this.element.getSecondaryRef());
                textView.setReadAlongWordOffset(this.element.getAttributes());
                textView.setSentenceMathmlOffset(this.element.getPrimaryRef());
            }

            // Reset on every bind: the page number stays hidden unless onResourceBound fills it,
            // and icons are re-added only by the highlight hooks.
            pageNumberView.setVisibility(View.GONE);

            flashcardIconContainer.removeAllViews();
            socialPostIconContainer.removeAllViews();
        }
        if (highlightCallback == null) {
            return;
        }

        textView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(getDesign()));
        textView.setThemeMode(getMode());
        textView.setOnLongClickListener(longClickListener == null ? this : longClickListener);
        textView.setOnTouchListener(touchListener == null ? this : touchListener);
        textView.setOnClickListener(clickListener == null ? this : clickListener);
        textView.setOnCursorStateChangedListener(cursorListener == null ? this : cursorListener);

        // The top margin is always rewritten, to 0 for elements that are not skipped, so a
        // recycled parent does not keep an earlier margin.
        ViewGroup.MarginLayoutParams parentParams = (ViewGroup.MarginLayoutParams) textElementParent.getLayoutParams();
        int topMargin = 0;
        if (element.isSkipped()) {
            topMargin = context.getResources().getDimensionPixelSize(R.dimen.cite_parent_element_top_margin);
        }
        parentParams.topMargin = topMargin;

        // Tapping the row background outside the text hides highlights through onRowClick.
        backgroundLayout.setOnClickListener(v -> onRowClick(v));

        // Posted so the icon-height check runs after this bind has been laid out.
        postAdjustParentHeight();
        applyElementType(getTextView());
    }

    /**
     * Ignores its arguments and reads the selection from this row's text view, ordering the ends
     * so that start 10 and end 4 become 4 to 10. If the cursor sits at the end and the callback
     * reports an existing highlight there, the cursor is switched off.
     */
    @Override
    public void onCursorStateChanged(SelectableTextView selectedTextView, int currentSelectionStart, int currentSelectionEnd,
                                int characterLength, int characterWidth) {
        int start = textView.getCursorSelection().getStart();
        int end = textView.getCursorSelection().getEnd();
        int selectionStart = start < end ? start : end;
        int selectionEnd = end > start ? end : start;
        String text = textView.getText().toString();
        int adapterPosition = getAdapterPosition();
        if (rowListener != null) {
            adapterPosition = -1;
        }
        if (textView.isCursorAtEnd()) {
            if (highlightCallback.hasHighlight(adapterPosition, selectionEnd, text.substring(selectionStart, selectionEnd))) {
                textView.setCursorActive(false);
            }
        }
    }

    /**
     * Text that is empty or only whitespace reports offset 0 with an empty string and returns
     * null. Otherwise the colour is applied, a selection is created at coordinates 0,0 and copied
     * onto the element, and the callback is updated with it.
     */
    @Override
    protected HighlightInfo createHighlightInfoAt(final int highlightColor) {
        if (textView.getText().toString().trim().length() == 0) {
            highlightCallback.hasHighlight(getAdapterPosition(), 0, "");
            return null;
        }

        textView.setDefaultSelectionColor(highlightColor);
        textView.setThemeMode(getMode());
        HighlightInfo info = createHighlightInfo(0, 0, textView);
        ViewUtils.applyTextSelection(element, textView);
        highlightCallback.updateHighlight(element, info);
        return info;
    }

    /**
     * Adds the social-post icon for the highlight, then re-posts the height check, since the new
     * icon can make the column taller than the text.
     */
    @Override
    protected void onHighlightSelected(CITHighlight highlightInfo) {
        if (highlightInfo != null) {
            applySocialPostHighlight(context, (ViewGroup) textElementParent, (ViewGroup) rootView,
                    socialPostIconContainer, highlightInfo, highlightCallback);
            postAdjustParentHeight();
        }
    }

    /**
     * Chooses the part of this element's text to mark from whether it is the first and/or last
     * resource of the highlight. For a highlight over three elements, the middle one gets its full
     * text without a note flag, the first from the start offset to the end, and the last from 0 to
     * the end offset.
     */
    @Override
    protected void onHighlightUpdated(CITHighlight highlightInfo) {
        if (VerticalBarRenderer.getEnabled() && highlightInfo.isNoteAdded()) {
            showTextNoteIndicator(highlightInfo, new ViewHierarchyInfo(superContainer, (ViewGroup) textElementParent,
                    textView), getCurrentElement().getResourceid());
        }

        int highlightColor = ViewUtils.getHighlightColor(highlightInfo, getDesign(), mode);
        textView.setDefaultSelectionColor(highlightColor);
        textView.setThemeMode(getMode());

        textView.setCursorActive(false);
        // Assumes at least one selected resource id; the first and last entries decide which case
        // below applies.
        String startElementId = highlightInfo.getSelectedResourceIds().get(0);
        String endElementId = highlightInfo.getSelectedResourceIds().get(highlightInfo.getSelectedResourceIds().size() - 1);

        if (element.getResourceid().equalsIgnoreCase(startElementId) && element.getResourceid().equalsIgnoreCase(endElementId)) {
            textView.removeSelection(highlightInfo.getStartOffsetValue(), highlightInfo.getEndOffsetValue());
            textView.addSelectionWithDefaultColorAndLength(highlightInfo.getStartOffsetValue(),
                    highlightInfo.getEndOffsetValue() - highlightInfo.getStartOffsetValue(),
                    highlightInfo.isNoteAdded(), false);
        } else if (!element.getResourceid().equalsIgnoreCase(startElementId) && element.getResourceid().equalsIgnoreCase(endElementId)) {
            textView.removeSelection(0, highlightInfo.getEndOffsetValue());
            textView.addSelectionWithDefaultColorAndLength(0, highlightInfo.getEndOffsetValue(), highlightInfo.isNoteAdded(), false);
        } else if (!element.getResourceid().equalsIgnoreCase(startElementId) && !element.getResourceid().equalsIgnoreCase(endElementId)) {
            textView.removeSelection(0, textView.getText().length());
            textView.addSelectionWithDefaultColorAndLength(0, textView.getText().length(), false, false);
        } else {
            textView.removeSelection(highlightInfo.getStartOffsetValue(), textView.getText().length());
            textView.addSelectionWithDefaultColorAndLength(highlightInfo.getStartOffsetValue(), (textView.getText().length() - highlightInfo.getStartOffsetValue()), false,
                    false);
        }
        // Stores the resulting highlight details on the view, so later lookups by offset work from
        // the view alone.
        textView.setTag(R.string.highlight_tag, getHighlightDetailsFor(textView, highlightInfo, getDesign()));
    }

    /**
     * Only adds the flashcard icon; unlike onHighlightSelected it does not re-post the height
     * check.
     */
    @Override
    protected void onHighlightAdded(CITHighlight highlightInfo) {
        if (highlightInfo != null) {
            applyFlashcardHighlight(context, (ViewGroup) textElementParent, (ViewGroup) rootView,
                    flashcardIconContainer, highlightInfo, highlightCallback);
        }
    }

    /**
     * Clears any selection in the range, then makes it the cursor selection in the given colour.
     * The returned view is always this row's single text view.
     */
    @Override
    protected View createHighlightView(String highlightID, int highlightColor, final int fromOffset, final int toOffset) {
        textView.removeSelection(fromOffset, toOffset);
        textView.setDefaultSelectionColor(highlightColor);
        textView.setThemeMode(getMode());
        textView.setCursorSelection(fromOffset, toOffset);
        return textView;
    }

    @Override
    protected void onBindStarted() {
        textView.setCursorActive(true);
    }

    @Override
    protected boolean hasPendingHighlight() {
        return textView.isCursorActive();
    }

    /**
     * Reapplies all-caps across the whole row according to the last isSelectable, since
     * bindElement only turns caps off.
     */
    @Override
    public void onViewRecycled() {
        ViewUtils.setAllCapsRecursive(rootView, isSelectable);
    }

    /**
     * Skipped until a bind has stored a real line spacing, so an unused holder is left untouched.
     */
    @Override
    public void onContentUnbound() {
        if (this.lineSpacing > -1) {
            ViewUtils.applyTextScale(this.rootView, lineSpacing, isRtl);
        }
    }

    /**
     * Only a highlight that still has stored details is removed; its stored character offsets, not
     * the argument's, bound the selection that is cleared.
     */
    @Override
    public void onHighlightRemoved(CITHighlight highlightInfo) {
        HighlightDetail detail = removeHighlightDetail(textView, highlightInfo);
        if (detail != null) {
            textView.removeSelection(detail.getStartCharacterOffset(), detail.getEndCharacterOffset());
        }
    }

    /**
     * Offsets come from the view that reported the change, but the quoted text comes from this
     * row's text view, so both must hold the same text for the substring to match.
     */
    @Override
    public void onTextSelectionChanged(SelectableTextView selectedTextView, int top, int bottom, boolean mathSelection) {
        int start = selectedTextView.getCursorSelection().getStart();
        int end = selectedTextView.getCursorSelection().getEnd();
        int selectionStart = start < end ? start : end;
        int selectionEnd = end > start ? end : start;
        String highlightID = getHighlightIdAt(selectedTextView, selectionStart, selectionEnd);
        String text = textView.getText().toString();
        highlightCallback.showSelectionMenu(highlightID, selectionStart, selectionEnd, top, bottom,
                false, text.substring(selectionStart, selectionEnd), mathSelection);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while the app state is inactive.
        if (!AppState.isActive()) {
            return;
        }
        textView.setHighlightColor(Color.TRANSPARENT);
        int offset = textView.getOffsetForCoordinates(touchX, touchY);
        final SelectionInfo selectionInfo = textView.getSelectionAt(offset);
        boolean tapInSelection = selectionInfo.offsetInSelection(offset);
        // A tap on a span returns early so that LinkMovementMethod handles the link or inline item
        // instead.
        if (textView.isSpanAt(textView.getText(), offset)) {
            return;
        }
        if (tapInSelection) {
            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();
            int selectionStart = start < end ? start : end;
            int selectionEnd = end > start ? end : start;
            String text = textView.getText().toString();
            // The text is quoted only if the selection still fits the current text. The boolean is
            // true when the selection's colour differs from the design's default selection colour,
            // so an unsaved default-coloured selection reports false.
            if (selectionEnd <= text.length()) {
                if (textView.getSelectionColor(selectionStart, selectionEnd) != ViewUtils.highlightColorForDesign(getDesign())) {
                    highlightCallback.showSearchResult(getHighlightIdAt(textView, selectionStart, selectionEnd), rawTouchX, rawTouchY, true,
                            text.substring(selectionStart, selectionEnd));
                } else {
                    highlightCallback.showSearchResult(getHighlightIdAt(textView, selectionStart, selectionEnd), rawTouchX, rawTouchY, false,
                            text.substring(selectionStart, selectionEnd));
                }
            }
            if (VerticalBarRenderer.getEnabled()) {
                String getHighlightIdAt = getHighlightIdAt(textView, selectionStart, selectionEnd);
                highlightCallback.showComment(getAdapterPosition(), getHighlightIdAt);
            }
        } else {
            // A tap outside any selection hides highlights.
            highlightCallback.setHighlightsVisible(false);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The row listener is told before anything else, even when the press lands on a span.
        if (rowListener != null) {
            rowListener.onViewAction(this);
        }
        int offset = textView.getOffsetForCoordinates(touchX, touchY);
        highlightCallback.setHighlightsVisible(true);
        SelectionInfo selectionInfo = textView.getSelectionAt(offset);
        boolean tapInSelection = selectionInfo.offsetInSelection(offset);

        // Returning false on a span leaves the long press unconsumed; note that highlights were
        // already made visible above.
        if (textView.isSpanAt(textView.getText(), offset)) {
            return false;
        }
        if (tapInSelection && isVisible()) {
            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();
            int selectionStart = start < end ? start : end;
            int selectionEnd = end > start ? end : start;

            HighlightDetail detail = getHighlightDetailAt(textView, selectionStart, selectionEnd);
            // A note can be added only for a highlight found under the press that is not an
            // instructor note.
            if (detail != null && !detail.isInstructorNote()) {
                highlightCallback.addNote(element, detail.getHighlightId());
            }
        } else if (element != null && hasLearningFlag) {
            textView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(getDesign()));
            textView.setThemeMode(getMode());
            // With no selection under the press, a selection is created at the stored touch point,
            // its ordered bounds are read back, and the popup is shown with the quoted text.
            createHighlightInfo(touchX, touchY, textView);
            int start = textView.getCursorSelection().getStart();
            int end = textView.getCursorSelection().getEnd();
            int selectionStart = start < end ? start : end;
            int selectionEnd = end > start ? end : start;
            element.setPosition(ViewUtils.getTypefaceStyle(textView));
            String text = textView.getText().toString();
            highlightCallback.showPopup(element, selectionStart, selectionEnd, rawTouchX, rawTouchY, text.substring(
                    selectionStart, selectionEnd), true, textView.getText());
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        rawTouchX = (int) event.getRawX();
        rawTouchY = (int) event.getRawY();
        // Returns false so the event continues to the click handlers and to the text view's own
        // handling.
        return false;
    }

    /**
     * Same colour and selection setup as createHighlightInfoAt, but with no blank-text check and
     * without touching the element or the callback.
     */
    protected HighlightInfo createDefaultHighlight(int highlightColor) {
        textView.setDefaultSelectionColor(highlightColor);
        textView.setThemeMode(getMode());
        return createHighlightInfo(0, 0, textView);
    }

    private void applyElementType(SelectableTextView textView) {
        textView.setElemetType(getElementType());
    }

    /**
     * Posting queues the check until after layout, when measured heights are available.
     */
    private void postAdjustParentHeight() {
        textElementParent.post(() -> adjustParentMinHeight());
    }

    /**
     * The row-background click ignores the view and only hides highlights.
     */
    private void onRowClick(View v) {
        highlightCallback.setHighlightsVisible(false);
    }

    /**
     * Passes the element's resource id and class names so that the page-number view, hidden during
     * bind, can be filled when they match.
     */
    @Override
    protected void onResourceBound(final PageElementRef pageElementRef) {
        setResourceTextIfMatch(element.getResourceid(),
                element.getClassNames(), pageElementRef, pageNumberView);
    }

    /**
     * Returns the text view's current default selection colour, which every
     * setDefaultSelectionColor call in this holder changes.
     */
    @Override
    protected int getContentType() {
        return textView.getDefaultSelectionColor();
    }

    /**
     * Search matches are marked on this row's single text view.
     */
    @Override
    protected void onResourceNotFound(String searchResultResourceID) {
        highlightSearchMatches(textView, searchResultResourceID);
    }

    /**
     * Reapplies line spacing to the whole row with the text scale saved at bind.
     */
    @Override
    public void onHighlightsUpdated() {
        ViewUtils.applyLineSpacing(context, rootView, textScale);
    }

    /**
     * Returns the last element bound with type code 1001, or null before any such bind.
     */
    @Override
    protected Element2 getCurrentElement() {
        return element;
    }

    public SelectableTextView getTextView() {
        return textView;
    }
}
