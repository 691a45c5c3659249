/*
 * Renders one aside container element (type code 1032) as a vertical column of rows, and drives
 * text selection and highlighting across those rows. bindElement rebuilds contentLayout from the
 * aside's children, choosing a border, media, list, quote or header row for each child, and tags
 * header rows with their element keys. onTouch records touch coordinates, which onClick and
 * onLongClick then read; when a selection cursor reaches the end of a row, handleNextElement
 * passes the selection to the following row. highlightFromIndex applies highlights by walking the
 * rows by index, and scans in onHighlightRemoved and onBindStarted clear or reset them.
 * selectionColor, selectedTextView and the touch fields are shared by all of these paths.
 */
package com.dratetia.altair.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.assessment2.PlanType;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.content.AsideContainer;
import app.content.AsideElement;
import app.content.AssessmentElement;
import app.content.AudioElement;
import app.content.BlockQuoteElement;
import app.content.BoxElement;
import app.content.CiteTextElement;
import app.content.CompareElement;
import app.content.ContainerElement2;
import app.content.ContentBase;
import app.content.CountedEntries;
import app.content.Element2;
import app.content.ElementGroup;
import app.content.TextElement2;
import app.content.GroupElement;
import app.content.ItemBlock;
import app.content.LabeledElement;
import app.content.ListElement;
import app.content.PageElementRef;
import app.content.PairElement;
import app.content.TimelineElement;
import app.content.TripleElement;
import app.content.VideoElement;

import cursor.CursorStateListener;

import app.highlight.ViewHierarchyInfo;

import highlightbars.VerticalBarRenderer;

import app.puf.link.IndexListener;
import app.puf.link.SelectableTextListener;
import app.puf.link.ViewActionListener;

import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;
import app.markup.parse.ReadAlongSpotlight;

import app.cite.reader.AppState;

import app.selection.HighlightListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The holder registers itself as the click, long-click, touch and cursor listener on every header
 * row it creates, and passes itself to the media views it builds, so all of these callbacks share
 * the fields below; each bind overwrites the aside it serves.
 */
public class AsideWorkedExampleViewHolder extends BaseHolder implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener, SelectableTextListener {
    private IndexListener indexListener;
    private ViewUtils viewUtils;
    private PlanType planType;
    private LinearLayout contentLayout;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;
    private MathMlTextView pageNumberView;
    private View workedExampleParent;
    private LinearLayout backgroundLayout;
    /**
     * The aside from the last bindElement call. findElementForView, getCurrentElement and
     * onResourceBound read it, so they depend on a prior bind with type code 1032.
     */
    private AsideContainer aside;
    private HighlightListener textSelectionListener;
    /**
     * Fixed at construction. handleNextElement only hands a selection to figure, math, survey,
     * graph, UcaView, slide show, timeline, video, dialogue and table rows when it is true, and it
     * is also passed to the figure and video views.
     */
    private boolean isInteractiveMode;
    /**
     * The text view that last took a selection or cursor. The selection paths, handleNextElement
     * and createHighlightView set it, onHighlightUpdated clears it, and hasPendingHighlight reads
     * it.
     */
    private SelectableTextView selectedTextView;
    /**
     * The fontSize argument of bindElement. onContentUnbound reapplies it as the text scale only
     * while it is above -1, and it is 0 before the first bind.
     */
    private float fontSizeValue;
    /**
     * Current selection color, 0 until something sets it. createHighlightInfoAt,
     * createHighlightView and onLongClick overwrite it, ensureSelectionColor replaces only a 0
     * with the design's highlight color, and onBindStarted re-activates cursors whose default
     * color equals it.
     */
    private int selectionColor;
    private HighlightConfig highlightConfig;
    /**
     * Holds the allCapsEnabled argument of bindElement; onLongClick starts a new selection on an
     * unselected spot only when it is true.
     */
    private boolean interactive;

    /**
     * View-local coordinates of the last touch, stored by onTouch; onClick and onLongClick turn
     * them into a character offset.
     */
    private int touchX;
    private int touchY;
    /**
     * Screen coordinates of the last touch, passed with the search result and popup calls.
     */
    private int rawTouchX;
    private int rawTouchY;
    private Context context;
    /**
     * Holds the customTypefaceBold argument of bindElement; onViewRecycled passes it to
     * setAllCapsRecursive.
     */
    private boolean isEditable;
    /**
     * Holds the lineSpacing argument of bindElement, not a font size; onHighlightsUpdated hands it
     * to applyLineSpacing. Inside bindElement, the parameter named fontSize shadows this field.
     */
    private float fontSize;
    /**
     * Holds the customTypeface argument of bindElement and is passed as the bold flag of
     * applyTextScale in onContentUnbound.
     */
    private boolean boldText;

    /**
     * Created on the first getResourceViewMap call and kept across binds; that same instance is
     * cleared and refilled rather than replaced.
     */
    private Map<String, View> resourceViewMap;
    /**
     * bindElement sets this only when the map already exists, so the next getResourceViewMap call
     * discards entries that point at the views the rebind removed.
     */
    private boolean mapDirty = false;

    // Passed to indexed content views; falls back to the current mode while unset (-1).
    private int selectionIndex = -1;

    /**
     * Design type given to the factories. It is handed to the footnote and assessment views, while
     * the other views receive getDesign() instead.
     */
    private String appDesignType;

    /**
     * Only createAndAdd supplies one. When it is set, onLongClick notifies it first, and
     * onCursorStateChanged reports offset index -1 instead of the adapter position.
     */
    private ViewActionListener pageListener;

    /**
     * Private, so holders come only from the two factories. It casts the layout's views to fixed
     * types and keeps them; later code uses pageNumberView and both icon containers without null
     * checks, so the worked_example layout must contain them.
     */
    private AsideWorkedExampleViewHolder(View view, String designType, IndexListener indexListener, PlanType planType,
                                         HighlightListener listener, boolean interactive, ViewActionListener pageListener) {
        super(view);
        context = view.getContext();
        appDesignType = designType;
        this.isInteractiveMode = interactive;

        contentLayout = (LinearLayout) view.findViewById(R.id.worked_example_root_layout);
        flashcardIconContainer = (RelativeLayout) view.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = (RelativeLayout) view.findViewById(R.id.relSocialPostIconContainer);
        pageNumberView = (MathMlTextView) view.findViewById(R.id.tv_page_number);
        workedExampleParent = view.findViewById(R.id.worked_example_parent);
        backgroundLayout = (LinearLayout) view.findViewById(R.id.background_layout);
        // Instance helper used only by addSidebar; every other ViewUtils call in this class is
        // static.
        viewUtils = new ViewUtils();
        this.indexListener = indexListener;
        this.planType = planType;
        textSelectionListener = listener;
        this.pageListener = pageListener;
    }

    /**
     * Inflates into a frame from createFrameContainer but leaves attaching it to the caller, and
     * never supplies a page listener. Inside a tactic box, the background row is painted white.
     */
    public static AsideWorkedExampleViewHolder create(ViewGroup root, String designType, IndexListener indexListener, PlanType planType,
                                                      HighlightListener listener, boolean interactive, boolean isInTacticBox) {
        FrameLayout container = createFrameContainer(root);
        // With a non-null root, inflate attaches the layout to container and returns container, so
        // view is the frame itself and the findViewById calls search inside it.
        View view = LayoutInflater.from(root.getContext()).inflate(R.layout.worked_example, container);
        if (isInTacticBox) {
            view.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        }
        return new AsideWorkedExampleViewHolder(view, designType, indexListener, planType, listener, interactive, null);
    }

    /**
     * Same inflation as create, but it adds the frame to root itself and keeps pageListener; it
     * never applies the tactic-box white background.
     */
    public static AsideWorkedExampleViewHolder createAndAdd(ViewGroup root, String designType, IndexListener indexListener, PlanType planType, HighlightListener listener, boolean interactive, ViewActionListener pageListener) {
        FrameLayout container = createFrameContainer(root);
        View view = LayoutInflater.from(root.getContext()).inflate(R.layout.worked_example, container);
        // view is the frame returned by inflate, so the whole holder appears as one child of root.
        root.addView(view);
        return new AsideWorkedExampleViewHolder(view, designType, indexListener, planType, listener, interactive, pageListener);
    }

    /*
    Adds a header row to the aside layout. The header text can contain item and MathML tags.
     */
    private void addHeaderTextView(LayoutInflater inflater, Element2 item) {
        // Inflated with no parent, so the header stays a standalone row until the addView at the
        // end of this method attaches it.
        View header = inflater.inflate(R.layout.aside_header_textview, null, false);
        MathMlTextView headerRow = (MathMlTextView) header.findViewById(R.id.header_text_row);
        // The row is filled from the element before the element's text is reworked below; the
        // holder's styleConfig and mode drive that first fill.
        headerRow.setItemWithIndex(item, styleConfig, mode);
        headerRow.setThemeMode(mode);
        applyBlockStyle(headerRow, item);
        // The item must be an TextElement2; any other Element2 throws ClassCastException here.
        TextElement2 par = (TextElement2) item;
        // Without text, none of the inline math, image or read-along processing runs, and the row
        // keeps what setItemWithIndex put in it.
        if (par.getText() != null) {
            // Empty lists replace missing ones, so the wrap and apply calls and the size checks
            // below never see null; the element keeps these lists afterwards.
            if (par.getItems() == null) {
                par.setItems(new ArrayList<>());
            }
            if (par.getChoices() == null) {
                par.setChoices(new ArrayList<>());
            }
            // Inline math is wrapped first, then inline images, then footnotes are converted.
            // setText stores the result back into the element itself, so this bind changes the
            // element's text.
            String parText = ViewUtils.wrapMathInline(par.getText(), par.getItems());
            String parWithInTags = ViewUtils.wrapInlineImages(parText, par.getChoices());
            par.setText(ViewUtils.convertFootnotesFor(parWithInTags, ttsConfig));
            setListMarkerText(null, headerRow, par, "TextViewHolder");
            // Snapshot of the row text, taken before applyMathMl and applyInlineImages run on the
            // row; the read-along calls below map against this earlier text, not the final one.
            String textWithReplacedMathMl = headerRow.getText().toString();
            ViewUtils.applyMathMl(context, this, par.getText(), par.optionsById, headerRow, par.getItems(), mode, styleConfig, true, contentConfig);
            ViewUtils.applyInlineImages(context, this, par.getText(), par.choicesById, headerRow, par.getChoices(), mode, styleConfig, true, contentConfig);

            // The read-along mapping is built only when the element has math items or inline
            // choices, or the row text contains a particular marker character, and the element
            // also has a layout with text. A plain header with empty item and choice lists and no
            // marker skips it and gets no offsets.
            if ((par.getItems().size() > 0 || headerRow.getText().toString().contains("\u25f3") || par.getChoices().size() > 0)
                    && par.getLayout() != null && par.getLayout().getText() != null) {
                // Math spans go onto the layout before sentences are mapped; the three setters
                // that follow copy the element's offset data onto the row.
                ReadAlongSpotlight.applyMathSpans(par.getLayout(), textWithReplacedMathMl, par.getItems());
                ReadAlongSpotlight.applySentenceMapping(textWithReplacedMathMl, par.getLayout().getText(), par);
                headerRow.setOffset(par.getSecondaryRef());
                headerRow.setReadAlongWordOffset(par.getAttributes());
                headerRow.setSentenceMathmlOffset(par.getPrimaryRef());
            }
        }
        // The holder is every listener of the row, so onClick and onLongClick read the touch
        // coordinates that onTouch recorded for the same gesture.
        setElementType(headerRow);
        headerRow.setOnCursorStateChangedListener(this);
        headerRow.setOnLongClickListener(this);
        headerRow.setOnClickListener(this);
        headerRow.setOnTouchListener(this);
        // findElementForView, findMatchingElement and highlightFromIndex compare this element-key
        // tag, ignoring case, to link the row back to its element and its highlights.
        headerRow.setTag(R.string.resource_id, item.getElementKey());
        headerRow.setAppDesignType(getDesign());
        headerRow.setHighlightConfig(highlightConfig);
        // Rows are appended in bind order, so child indexes in contentLayout follow the order of
        // the aside's children.
        contentLayout.addView(header);
    }

    /**
     * Maps a view to the index of the contentLayout child that holds it. A view tagged with parent
     * type "List" (compared ignoring case) sits directly in that child, the listed composite views
     * are children themselves, and any other view is taken to sit two levels down. A view not
     * under contentLayout gives -1, and a parent that is not a LinearLayout throws
     * ClassCastException.
     */
    private int indexOfElement(View view) {
        Object selectableObj = view.getTag(R.string.parent_type);
        if (selectableObj != null && selectableObj.toString().equalsIgnoreCase("List")) {
            return contentLayout.indexOfChild((LinearLayout) view.getParent());
        } else if (view instanceof FigureView || view instanceof MathMlContentView || view instanceof VideoView
                || view instanceof TimelineView || view instanceof SurveyView || view instanceof GraphView
                || view instanceof SlideShowView || view instanceof UcaView || view instanceof HtmlTableView) {
            // These composite views are added straight into contentLayout, so their own index is
            // the answer.
            return contentLayout.indexOfChild(view);
        } else {
            // Any other view, such as a text view inside a row's inner layout, is resolved through
            // its grandparent.
            return contentLayout.indexOfChild((LinearLayout) view.getParent().getParent());
        }
    }

    /**
     * Searches every block of the group for a text element whose key equals the view's resource
     * tag, ignoring case, and returns the first hit. It returns null when the view has no tag,
     * when no element matches, or when every block is empty.
     */
    private Element2 findMatchingElement(View viewObj, ElementGroup headParItem) {
        TextElement2 headerElement = null;
        Object markerText = viewObj.getTag(R.string.resource_id);
        if (markerText != null) {
            String itemMarker = markerText.toString();
            List<ItemBlock> blocks = headParItem.getChildren();
            // The flag lets the outer loop stop once the inner loop breaks on a match, so an
            // earlier block wins over later blocks that hold the same key.
            boolean elemFound = false;
            for (ItemBlock itemBlock : blocks) {
                for (TextElement2 elem : itemBlock.getElements()) {
                    if (elem != null && itemMarker.equalsIgnoreCase(elem.getElementKey())) {
                        headerElement = elem;
                        elemFound = true;
                        break;
                    }
                }
                if (elemFound) {
                    break;
                }
            }
        }
        return headerElement;
    }

    /**
     * Finds the element behind a text row by walking the aside's AsideElement entries and their
     * children; other top-level elements are skipped. A group child is first narrowed to its
     * matching text element, and a block quote is searched one level down when its own key does
     * not match. Returns the first match in document order, or null.
     */
    private ContentBase findElementForView(SelectableTextView textView) {
        // Requires a prior bind, since aside is read without a check.
        List<Element2> elems = aside.getElements();
        for (Element2 headParItem : elems) {
            if (headParItem instanceof AsideElement) {
                AsideElement parentElement = (AsideElement) headParItem;
                if (parentElement != null && parentElement.getChildren().size() > 0) {
                    List<Element2> children = parentElement.getChildren();
                    for (Element2 childElm : children) {
                        if (childElm instanceof ElementGroup) {
                            // The loop variable is replaced by the group's matching text element,
                            // or by null when nothing matches, in which case the checks below skip
                            // this child.
                            childElm = findMatchingElement(textView, (ElementGroup) childElm);
                        }

                        // The view's tag is compared to the child's key ignoring case; a view with
                        // a null tag never matches.
                        if (childElm != null && textView.getTag(R.string.resource_id) != null && textView.getTag(R.string.resource_id).toString().equalsIgnoreCase(childElm.getElementKey())) {
                            return childElm;
                        } else if (childElm instanceof BlockQuoteElement) {
                            List<Element2> blockQuoteChildren = ((BlockQuoteElement) childElm).getChildren();
                            if (blockQuoteChildren != null && !blockQuoteChildren.isEmpty()) {
                                for (Element2 blockQuoteChild : blockQuoteChildren) {
                                    Object tag = textView.getTag(R.string.resource_id);
                                    if (tag != null && tag.toString().equalsIgnoreCase(blockQuoteChild.getElementKey())) {
                                        childElm = blockQuoteChild;
                                        break;
                                    }
                                }
                            }
                            // The same key test as above, now against the quote child that was
                            // found, if any.
                            if (childElm != null && textView.getTag(R.string.resource_id) != null && textView.getTag(R.string.resource_id).toString().equalsIgnoreCase(childElm.getElementKey())) {
                                return childElm;
                            }
                        }
                    }
                }
            }
        }
        // Callers that check for null skip their listener update or popup when no element is
        // found.
        return null;
    }

    /**
     * Rebuilds the whole row list for one aside; anything but a non-null element with type code
     * 1032 is ignored and leaves the old rows in place. Each top-level element is cast to
     * AsideElement and its children are dispatched. DIV children become border, figure, math,
     * timeline, footnote, assessment, audio, video, table, graph, UcaView, slide show, survey or
     * poetry rows. Other children become dialogue, quote, audio, sidebar or header rows. A child
     * matching no case adds nothing.
     */
    @SuppressLint("InflateParams")
    @Override
    public void bindElement(Element2 dataItem, boolean allCapsEnabled, float fontSize, boolean customTypeface,
                            boolean customTypefaceBold, float lineSpacing, HighlightConfig highlightConfig) {
        if (dataItem == null || dataItem.getTypeCode() != 1032) return;
        // Several arguments are kept under different field names: fontSize in fontSizeValue,
        // customTypefaceBold in isEditable, lineSpacing in fontSize, customTypeface in boldText,
        // and allCapsEnabled in interactive.
        fontSizeValue = fontSize;
        this.isEditable = customTypefaceBold;
        this.fontSize = lineSpacing;
        this.boldText = customTypeface;
        interactive = allCapsEnabled;
        this.highlightConfig = highlightConfig;
        aside = (AsideContainer) dataItem;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The block style comes from the aside itself and is set on the parent before any rows are
        // built.
        applyBlockStyle(workedExampleParent, aside);
        // Rows from the previous bind are dropped, so every bind creates fresh views and any
        // per-row selection state held by the old views is lost.
        if (contentLayout != null && contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
        // Position of each top-level element in the aside's list. It is incremented before the
        // cast, so an element that fails the cast still uses up its position: for elements [A, X,
        // B] where X is not an aside, updateBreakFlag sees positions 0, 1 and 2.
        int breakPosition = 0;
        for (Element2 hElm : aside.getElements()) {
            try {
                // The flag is updated from the full list and the element's position before the
                // element is cast.
                ParseUtils.updateBreakFlag(aside.getElements(), hElm, breakPosition);

                breakPosition++;
                // Top-level elements that are not asides fail this cast and are logged below.
                AsideElement parentElement = (AsideElement) hElm;
                // An aside with no children adds no rows.
                if (parentElement != null && parentElement.getChildren().size() > 0) {
                    List<Element2> children = parentElement.getChildren();
                    for (Element2 childElm : children) {
                        // TextUtils.isEmpty treats a null tag and an empty tag alike, so children
                        // without a tag go to the non-DIV chain further down.
                        if (!TextUtils.isEmpty(childElm.getTagName()) && childElm.getTagName().equalsIgnoreCase("DIV")) {
                            // Inside a DIV, an aside child becomes a border row only when its
                            // class name is one of the listed border names; any other aside child
                            // is skipped by the continue below.
                            if (childElm instanceof AsideElement) {
                                AsideElement asideElementObj = (AsideElement) childElm;
                                View borderView = null;
                                int layoutId = 0;
                                // Names are compared ignoring case. Top-border names pick the top
                                // layout, the TransBG names pick the transparent-background
                                // layout, and bottom-border names pick the bottom layout; all
                                // three look up their inner layout by root_aside_border.
                                if ("asideWorkedExample1BorderTop".equalsIgnoreCase(asideElementObj.getClassName2()) ||
                                        "asideWorkedExample2BorderTop".equalsIgnoreCase(asideElementObj.getClassName2()) ||
                                        "asideTacticBoxBorderTop".equalsIgnoreCase(asideElementObj.getClassName2()) ||
                                        "asideSidebar01BorderTop".equalsIgnoreCase(asideElementObj.getClassName2()) ||
                                        "asideSidebar02BorderTop".equalsIgnoreCase(asideElementObj.getClassName2()) ||
                                        "asideSidebar03BorderTop".equalsIgnoreCase(asideElementObj.getClassName2())) {
                                    // Border layouts are inflated without a parent and attached by
                                    // the addView below.
                                    borderView = inflater.inflate(R.layout.worked_example_top_border, null, false);
                                    layoutId = R.id.root_aside_border;
                                } else if ("divWorkedExample1TransBGborderTop".equalsIgnoreCase(asideElementObj.getClassName2()) ||
                                        "divWorkedExample2TransBGborderTop".equalsIgnoreCase(asideElementObj.getClassName2()) ||
                                        "divTacticBoxTransBGborderTop".equalsIgnoreCase(asideElementObj.getClassName2())) {
                                    borderView = inflater.inflate(R.layout.worked_example_transbg_border, null, false);
                                    layoutId = R.id.root_aside_border;
                                } else if ("asideWorkedExample1BorderBottom".equalsIgnoreCase(asideElementObj.getClassName2()) ||
                                        "asideWorkedExample2BorderBottom".equalsIgnoreCase(asideElementObj.getClassName2()) ||
                                        "asideSidebar01BorderBottom".equalsIgnoreCase(asideElementObj.getClassName2()) ||
                                        "asideSidebar02BorderBottom".equalsIgnoreCase(asideElementObj.getClassName2()) ||
                                        "asideSidebar03BorderBottom".equalsIgnoreCase(asideElementObj.getClassName2()) ||
                                        "asideTacticBoxBorderBottom".equalsIgnoreCase(asideElementObj.getClassName2())) {
                                    borderView = inflater.inflate(R.layout.worked_example_border_bottom, null, false);
                                    layoutId = R.id.root_aside_border;
                                }
                                // continue skips only this child; the remaining children of the
                                // aside are still processed.
                                if (borderView == null) continue;
                                View colorView = borderView.findViewById(R.id.border_view);
                                LinearLayout asideLayout = (LinearLayout) borderView.findViewById(layoutId);
                                // Style keys are built from the upper-cased tag and the class
                                // name. For tag "div" and class "asideTacticBoxBorderTop", the
                                // list style key is "Parent.DIV.asideTacticBoxBorderTop" and the
                                // background key on the next line is
                                // "DIV.asideTacticBoxBorderTop".
                                applyListStyle(childElm, asideLayout, "Parent." + childElm.getTagName().toUpperCase(Locale.ROOT) + "." + childElm.getClassName2());
                                // The color view gets the background style, and the inner layout
                                // gets the list style.
                                applyBackgroundStyle(colorView, childElm.getTagName().toUpperCase(Locale.ROOT) + "." + childElm.getClassName2());
                                contentLayout.addView(borderView);
                            } else if (childElm instanceof ContainerElement2) {
                                // fontSize here is the bindElement parameter, not the field of the
                                // same name, which holds the line spacing.
                                FigureView fView = ViewUtils.createFigureView(context, this, (ContainerElement2) childElm, isInteractiveMode, ttsConfig, textSelectionListener, this, fontSize, highlightConfig);
                                contentLayout.addView(fView);
                            } else if (childElm instanceof PairElement) {
                                // Listeners, theme and highlight config are set before bind is
                                // called.
                                MathMlContentView mathMlContentView = new MathMlContentView(context, this);
                                mathMlContentView.setAppDesignType(getDesign());
                                mathMlContentView.setCustomViewHighlightListener(this);
                                mathMlContentView.setTextSelectionListerner(textSelectionListener);
                                mathMlContentView.setThemeMode(mode);
                                mathMlContentView.setHighlightConfig(highlightConfig);
                                mathMlContentView.bind(childElm, allCapsEnabled, fontSize, customTypeface);
                                contentLayout.addView(mathMlContentView);
                                // The block style is applied after the view is already in
                                // contentLayout.
                                applyBlockStyle(mathMlContentView, childElm);
                            } else if (childElm instanceof TimelineElement) {
                                ViewUtils.addTimelineView(context, this, allCapsEnabled, customTypeface, childElm, ttsConfig, styleConfig, mode, contentLayout, textSelectionListener, highlightConfig, this);
                            } else if (childElm instanceof GroupElement) {
                                // The fallback runs only while selectionIndex is still -1. After
                                // the first footnote child it keeps that mode value for later
                                // binds unless setSelectionIndex changes it.
                                if (selectionIndex == -1) selectionIndex = mode;
                                ViewUtils.addFootnoteView(this, customTypeface, childElm, styleConfig, selectionIndex, contentLayout, indexListener, planType, appDesignType, textSelectionListener, false, fontSize, lineSpacing, customTypefaceBold, highlightConfig);
                            } else if (childElm instanceof AssessmentElement) {
                                // Unlike other rows, the assessment view receives appDesignType
                                // from the factory as well as getDesign(), and it is bound with
                                // the adapter position.
                                CiteAssessmentView view = new CiteAssessmentView(context, appDesignType, this, indexListener, textSelectionListener, planType);
                                view.setTheme(mode);
                                view.setAppDesignType(getDesign());
                                view.setHighlightConfig(highlightConfig);
                                view.bindElement(childElm, getAdapterPosition());
                                contentLayout.addView(view);
                            } else if (childElm instanceof AudioElement) {
                                // Audio rows are built the same way inside and outside a DIV.
                                ViewUtils.addAudioRow(context, inflater, childElm, this, contentLayout, workedExampleParent, styleConfig);
                            } else if (childElm instanceof VideoElement) {
                                ViewUtils.addVideoView(context, this, allCapsEnabled, customTypeface, childElm, ttsConfig, styleConfig, mode, contentLayout, this, isInteractiveMode, textSelectionListener, highlightConfig);
                            } else if (childElm instanceof LabeledElement) {
                                ViewUtils.addHtmlTableView(context, this, (LabeledElement) childElm, contentLayout, customTypeface, textSelectionListener, this, mode, allCapsEnabled, highlightConfig);
                            } else if (childElm instanceof ListElement) {
                                ViewUtils.addGraphView(context, this, (ListElement) childElm, contentLayout, textSelectionListener, this, mode, allCapsEnabled, highlightConfig);
                            } else if (childElm instanceof CiteTextElement) {
                                ViewUtils.addUcaView(context, this, (CiteTextElement) childElm, contentLayout, textSelectionListener, this, mode, allCapsEnabled, highlightConfig);
                            } else if (childElm instanceof BoxElement) {
                                ViewUtils.createSlideShowView(context, this, (BoxElement) childElm, contentLayout, textSelectionListener, fontSize, customTypeface, customTypefaceBold, this, mode, allCapsEnabled, highlightConfig);
                            } else if (childElm instanceof CompareElement) {
                                ViewUtils.addSurveyView(context, this, (CompareElement) childElm, contentLayout, textSelectionListener, this, mode, allCapsEnabled, highlightConfig);
                            } else if (childElm instanceof TripleElement) {
                                ViewUtils.createPoetryView(context, this, (TripleElement) childElm, contentLayout, textSelectionListener, ttsConfig, styleConfig, mode, highlightConfig);
                            }
                        } else if (childElm instanceof CountedEntries) {
                            // Children outside a DIV are dispatched by type first, so a
                            // counted-entries, quote, audio or group child never becomes a header
                            // row, even when it carries an H or P tag.
                            ViewUtils.createDialogueView(context, this, (CountedEntries) childElm, contentLayout, textSelectionListener, ttsConfig, styleConfig, mode, allCapsEnabled, highlightConfig);
                        } else if (childElm instanceof BlockQuoteElement) {
                            ViewUtils.addBlockquoteRow(context, inflater, childElm, this, contentLayout, workedExampleParent, textSelectionListener, allCapsEnabled, Element2.Placement.OTHER);
                        } else if (childElm instanceof AudioElement) {
                            ViewUtils.addAudioRow(context, inflater, childElm, this, contentLayout, workedExampleParent, styleConfig);
                        } else if (childElm instanceof ElementGroup) {
                            // addSidebar casts to ElementGroup, which holds here because of the
                            // instanceof check.
                            addSidebar(contentLayout, inflater, childElm);
                        } else if (childElm.getTagName() != null && childElm.getTagName().startsWith("H") && childElm.getTagName().length() == 2 || "P".equalsIgnoreCase(childElm.getTagName())) {
                            // Heading and paragraph class names get a prefix chosen by the aside's
                            // class name: an H4 with class heading4NummerEins in an aside of class
                            // asideWorkedExample1 becomes "WORKED_EXAMPLE1.heading4NummerEins".
                            // The element is changed in place, and its new name no longer equals
                            // the bare name, so a later bind of the same element adds no second
                            // prefix.
                            if ("H4".equalsIgnoreCase(childElm.getTagName()) && "heading4NummerEins".equalsIgnoreCase(childElm.getClassName2())) {
                                if (aside.getClassName2().equalsIgnoreCase("asideWorkedExample1")) {
                                    childElm.setClassName2("WORKED_EXAMPLE1." + childElm.getClassName2());
                                } else if (aside.getClassName2().equalsIgnoreCase("asideWorkedExample2")) {
                                    childElm.setClassName2("WORKED_EXAMPLE2." + childElm.getClassName2());
                                } else if (aside.getClassName2().equalsIgnoreCase("asideTacticBox")) {
                                    childElm.setClassName2("TACTIC." + childElm.getClassName2());
                                } else if (aside.getClassName2().equalsIgnoreCase("asideSidebar01") || aside.getClassName2().equalsIgnoreCase("asideSidebar02") || aside.getClassName2().equalsIgnoreCase("asideSidebar03")) {
                                    childElm.setClassName2("SIDEBAR." + childElm.getClassName2());
                                }
                            } else if (childElm.getClassName2().equalsIgnoreCase("heading1NummerEins")) {
                                // The sidebar-and-tactic check and the worked-example check below
                                // are separate ifs, but the aside has only one class name, so at
                                // most one prefix is added; asideSidebar02 gives
                                // "SIDEBAR.heading1NummerEins".
                                if (aside.getClassName2().equalsIgnoreCase("asideSidebar01") || aside.getClassName2().equalsIgnoreCase("asideSidebar02") || aside.getClassName2().equalsIgnoreCase("asideSidebar03")) {
                                    childElm.setClassName2("SIDEBAR." + childElm.getClassName2());
                                } else if (aside.getClassName2().equalsIgnoreCase("asideTacticBox")) {
                                    childElm.setClassName2("TACTIC." + childElm.getClassName2());
                                }
                                if (aside.getClassName2().equalsIgnoreCase("asideWorkedExample1")) {
                                    childElm.setClassName2("WORKED_EXAMPLE1." + childElm.getClassName2());
                                } else if (aside.getClassName2().equalsIgnoreCase("asideWorkedExample2")) {
                                    childElm.setClassName2("WORKED_EXAMPLE2." + childElm.getClassName2());
                                }
                            } else if (childElm.getClassName2().equalsIgnoreCase("heading2NummerEins")) {
                                // Only sidebar asides rename heading2 rows; in other asides the
                                // class name stays unchanged.
                                if (aside.getClassName2().equalsIgnoreCase("asideSidebar01") || aside.getClassName2().equalsIgnoreCase("asideSidebar02") || aside.getClassName2().equalsIgnoreCase("asideSidebar03")) {
                                    childElm.setClassName2("SIDEBAR." + childElm.getClassName2());
                                }
                            } else if (childElm.getClassName2().equalsIgnoreCase("paragraphNummerEins")) {
                                // Paragraphs in both worked-example kinds share the unnumbered
                                // "WORKED_EXAMPLE." prefix, while heading1 and heading4 use
                                // WORKED_EXAMPLE1 or WORKED_EXAMPLE2.
                                if (aside.getClassName2().equalsIgnoreCase("asideSidebar01") || aside.getClassName2().equalsIgnoreCase("asideSidebar02") || aside.getClassName2().equalsIgnoreCase("asideSidebar03")) {
                                    childElm.setClassName2("SIDEBAR." + childElm.getClassName2());
                                } else if (aside.getClassName2().equalsIgnoreCase("asideTacticBox")) {
                                    childElm.setClassName2("TACTIC." + childElm.getClassName2());
                                } else if (aside.getClassName2().equalsIgnoreCase("asideWorkedExample1") || aside.getClassName2().equalsIgnoreCase("asideWorkedExample2")) {
                                    childElm.setClassName2("WORKED_EXAMPLE." + childElm.getClassName2());
                                }
                            } else if (childElm.getClassName2().equalsIgnoreCase("paragraphImageTextWidthTableImageCredit")) {
                                // Image-credit paragraphs get the same prefixes as the paragraph
                                // case above.
                                if (aside.getClassName2().equalsIgnoreCase("asideSidebar01") || aside.getClassName2().equalsIgnoreCase("asideSidebar02") || aside.getClassName2().equalsIgnoreCase("asideSidebar03")) {
                                    childElm.setClassName2("SIDEBAR." + childElm.getClassName2());
                                } else if (aside.getClassName2().equalsIgnoreCase("asideTacticBox")) {
                                    childElm.setClassName2("TACTIC." + childElm.getClassName2());
                                } else if (aside.getClassName2().equalsIgnoreCase("asideWorkedExample1") || aside.getClassName2().equalsIgnoreCase("asideWorkedExample2")) {
                                    childElm.setClassName2("WORKED_EXAMPLE." + childElm.getClassName2());
                                }
                            } else if (childElm.getClassName2().equalsIgnoreCase("heading3NummerEins")) {
                                // As with heading2, only sidebar asides rename heading3 rows.
                                if (aside.getClassName2().equalsIgnoreCase("asideSidebar01") || aside.getClassName2().equalsIgnoreCase("asideSidebar02") || aside.getClassName2().equalsIgnoreCase("asideSidebar03")) {
                                    childElm.setClassName2("SIDEBAR." + childElm.getClassName2());
                                }
                            } else if (childElm.getClassName2().equalsIgnoreCase("heading5NummerEins")) {
                                // heading5 rows are renamed in tactic boxes and worked examples,
                                // but not in sidebars.
                                if (aside.getClassName2().equalsIgnoreCase("asideTacticBox")) {
                                    childElm.setClassName2("TACTIC." + childElm.getClassName2());
                                } else if (aside.getClassName2().equalsIgnoreCase("asideWorkedExample1") || aside.getClassName2().equalsIgnoreCase("asideWorkedExample2")) {
                                    childElm.setClassName2("WORKED_EXAMPLE." + childElm.getClassName2());
                                }
                            }
                            // Every header or paragraph child gets a header row, whether renamed
                            // or not.
                            addHeaderTextView(inflater, childElm);
                        }
                    }
                }
            } catch (ClassCastException ex) {
                // Only ClassCastException is caught, once per top-level element. A failing cast in
                // addHeaderTextView or addSidebar therefore stops only the rest of that entry's
                // children, and the loop moves on to the next entry.
                CiteLogger.errorWithCause("AsideWorkedExampleViewHolder", "Exception", ex);
            }
        }
        // The page number is hidden and both icon containers are emptied on every bind, including
        // the first.
        pageNumberView.setVisibility(View.GONE);
        flashcardIconContainer.removeAllViews();
        socialPostIconContainer.removeAllViews();
        // With no map yet there is nothing stale; getResourceViewMap builds one on first use.
        if (resourceViewMap != null) {
            mapDirty = true;
        }
    }

    /**
     * The caller passes only ElementGroup children, so the cast holds; the shared list binder
     * builds the rows into the given layout with the string "SIDEBAR".
     */
    private void addSidebar(LinearLayout fullViewLayout, LayoutInflater inflater, Element2 childElm) {
        viewUtils.bindListItems(this, (ElementGroup) childElm, inflater, fullViewLayout, "SIDEBAR", ttsConfig, mode, styleConfig, null);
    }

    /**
     * fontSizeValue starts at 0, so even before any bind the check passes and the scale is applied
     * with a size of 0; only a size of -1 or less skips it.
     */
    @Override
    public void onContentUnbound() {
        if (this.fontSizeValue > -1) {
            ViewUtils.applyTextScale(itemView, fontSizeValue, boldText);
        }
    }

    /**
     * Returns the aside from the last bind, or null before one.
     */
    @Override
    protected Element2 getCurrentElement() {
        return aside;
    }

    /**
     * Scans rows in order and returns the design's highlight color as soon as a text row's default
     * selection color equals it, or at the first composite or poetry row, whatever that row's
     * color. Returns 0 when no row qualifies. For rows [border, text row with another color,
     * FigureView], the result is the highlight color, found at the FigureView.
     */
    @Override
    protected int getContentType() {
        // Without a layout there are no rows, and the result is 0.
        if (contentLayout == null)
            return 0;
        int pCount = contentLayout.getChildCount();
        for (int pIndex = 0; pIndex < pCount; pIndex++) {
            if (contentLayout.getChildAt(pIndex) instanceof LinearLayout) {
                LinearLayout listItem = (LinearLayout) contentLayout.getChildAt(pIndex);
                // A root_aside row whose color does not match is not skipped; it goes on to the
                // checks below, which test the same row's id and type.
                if (listItem.getId() == R.id.root_aside) {
                    if (listItem.getChildCount() > 0 && listItem.getChildAt(0) instanceof LinearLayout) {
                        LinearLayout fullView = (LinearLayout) listItem.getChildAt(0);
                        if (fullView.getChildCount() > 0 && fullView.getChildAt(0) instanceof SelectableTextView) {
                            SelectableTextView textView = (SelectableTextView) fullView.getChildAt(0);
                            int highlightColor = ViewUtils.highlightColorForDesign(getDesign());
                            if (textView.getDefaultSelectionColor() == highlightColor)
                                return textView.getDefaultSelectionColor();
                        }
                    }
                }

                if (listItem.getId() == R.id.list_item) {
                    if (listItem.getChildCount() > 1 && listItem.getChildAt(1) instanceof SelectableTextView) {
                        SelectableTextView markerTextView = (SelectableTextView) listItem.getChildAt(1);
                        int highlightColor = ViewUtils.highlightColorForDesign(getDesign());
                        if (markerTextView.getDefaultSelectionColor() == highlightColor)
                            return markerTextView.getDefaultSelectionColor();
                    }
                }

                // Child 0 is cast to SelectableTextView without a type check, so a parentLayout
                // row must begin with a text view.
                if (listItem.getId() == R.id.parentLayout && listItem.getChildCount() > 1) {
                    if (listItem.getChildAt(0) != null) {
                        SelectableTextView markerTextView = (SelectableTextView) listItem.getChildAt(0);
                        int highlightColor = ViewUtils.highlightColorForDesign(getDesign());
                        if (markerTextView.getDefaultSelectionColor() == highlightColor)
                            return markerTextView.getDefaultSelectionColor();
                    }
                } else if (listItem instanceof FigureView || listItem instanceof MathMlContentView ||
                        listItem instanceof TimelineView || listItem instanceof VideoView ||
                        listItem instanceof SurveyView ||
                        listItem instanceof GraphView || listItem instanceof SlideShowView
                        || listItem instanceof UcaView || listItem instanceof DialogueView
                        || listItem instanceof HtmlTableView) {
                    int highlightColor = ViewUtils.highlightColorForDesign(getDesign());
                    return highlightColor;
                }
            } else if (contentLayout.getChildAt(pIndex) instanceof PoetryView) {
                int highlightColor = ViewUtils.highlightColorForDesign(getDesign());
                return highlightColor;
            }
        }
        return 0;
    }

    /**
     * Acts only once the cursor reaches the end of the row. The selection is then handed to the
     * next row, if there is one. If the hand-over does not happen, or this row is the last one or
     * cannot be placed, the listener is asked whether a highlight already ends at the range end,
     * and a yes switches the cursor off.
     */
    @Override
    public void onCursorStateChanged(SelectableTextView textView, int paragraphRawOffset, int start, int end, int resultsBoxHeight) {
        if (textView.isCursorAtEnd()) {
            int selectionStart = textView.getCursorSelection().getStart();
            int selectionEnd = textView.getCursorSelection().getEnd();
            // Start and end are ordered because a backward drag puts start after end: start 12 and
            // end 5 give the range 5 to 12, and the substring below is taken from that range.
            int rangeStart = selectionStart < selectionEnd ? selectionStart : selectionEnd;
            int rangeEnd = selectionEnd > selectionStart ? selectionEnd : selectionStart;
            // Set before handleNextElement, which switches off the cursor of selectedTextView when
            // the next row is a composite view.
            selectedTextView = textView;
            // With a page listener the offset index is -1; otherwise it is the adapter position.
            int offsetIndex = pageListener == null ? getAdapterPosition() : -1;
            // The index of the contentLayout row that contains this text view.
            int index = indexOfElement(textView);
            // indexOfElement gives -1 for a row it cannot place, and the count check requires a
            // row after this one; both cases fall to the else branch.
            if (index != -1 && contentLayout.getChildCount() > index + 1) {
                if (!handleNextElement(index, textView)) {
                    if (textSelectionListener.hasHighlight(offsetIndex, rangeEnd, textView.getText().toString().substring(rangeStart, rangeEnd))) {
                        textView.setCursorActive(false);
                    }
                }
            } else {
                if (textSelectionListener.hasHighlight(offsetIndex, rangeEnd, textView.getText().toString().substring(rangeStart, rangeEnd))) {
                    textView.setCursorActive(false);
                }
            }
        }
    }

    /**
     * Always opens the selection menu with the ordered range, the highlight id found for that
     * range, and the selected text; the start and end from the callback are passed through
     * unchanged.
     */
    @Override
    public void onTextSelectionChanged(SelectableTextView textView, int start, int end, boolean canBeNote) {
        // The range is ordered the same way as in onCursorStateChanged.
        int selectionStart = textView.getCursorSelection().getStart();
        int selectionEnd = textView.getCursorSelection().getEnd();
        int rangeStart = selectionStart < selectionEnd ? selectionStart : selectionEnd;
        int rangeEnd = selectionEnd > selectionStart ? selectionEnd : selectionStart;
        textSelectionListener.showSelectionMenu(getHighlightIdAt(textView, rangeStart, rangeEnd), rangeStart, rangeEnd, start, end, false, textView.getText().toString().substring(rangeStart, rangeEnd), canBeNote);
    }

    // Carries the selection on to the child that follows currentIndex; returns true when that child took it.
    private boolean handleNextElement(int currentIndex, SelectableTextView selectableTextView) {
        // A missing child gives null, which fails both instanceof tests, so the method returns
        // false. LinearLayout rows are tested first by id and then by view type in a fixed order;
        // a poetry row is handled in the else branch.
        if (contentLayout.getChildAt(currentIndex + 1) instanceof LinearLayout) {
            LinearLayout list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            // A text row takes the selection when its inner layout's first child is a text view.
            // That view gets the current color and theme, a HighlightInfo, and the previous row's
            // selected text and end offset, and the listener's highlight is then updated. If the
            // first child is not a text view, the result is false; an empty inner layout falls
            // through to the checks below.
            if (list.getId() == R.id.root_aside && list.getChildCount() > 0 && list.getChildAt(0) instanceof LinearLayout) {
                LinearLayout fullView = (LinearLayout) list.getChildAt(0);
                if (fullView.getChildCount() > 0) {
                    if (fullView.getChildAt(0) instanceof SelectableTextView) {
                        SelectableTextView textView = (SelectableTextView) fullView.getChildAt(0);
                        textView.setDefaultSelectionColor(selectionColor);
                        textView.setThemeMode(mode);
                        // The new row's info is built from offset 0 rather than from a touch
                        // point.
                        final HighlightInfo highlightInfo = createHighlightInfo(0, 0, textView);
                        if (selectableTextView != null && highlightInfo != null) {
                            selectableTextView.setCursorActive(false);
                            // The previous row's selected text is cut from the ordered range,
                            // while previousEndOffsetValue keeps the raw end, which is the smaller
                            // offset after a backward drag.
                            highlightInfo.setPreviousHighlightText(selectableTextView.getText().toString().substring(Math.min(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd()), Math.max(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd())));
                            highlightInfo.previousEndOffsetValue = selectableTextView.getCursorSelection().getEnd();
                        }
                        // The listener is updated only when both the element and the info exist,
                        // but true is returned either way, so the caller does not fall back to
                        // hasHighlight.
                        ContentBase highlightDetail = findElementForView(textView);
                        selectedTextView = textView;
                        if (highlightDetail != null && highlightInfo != null) {
                            ViewUtils.applyTextSelection(highlightDetail, textView);
                            textSelectionListener.updateHighlight(highlightDetail, highlightInfo);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            // Each check re-reads the same child currentIndex + 1; the casts hold because the
            // first test already showed that it is a LinearLayout.
            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            // Border and interactive rows never take the selection; the search moves past them
            // while a row exists beyond. For rows [text 0, border 1, text 2], a call with index 0
            // recurses with index 1 and hands the selection to row 2.
            if (list.getId() == R.id.root_aside_border || list.getId() == R.id.interactive_root_layout) {
                int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                    return handleNextElement(currentIndex + 1, selectableTextView);
                }
                // A border or interactive row at the end leaves nothing to take the selection.
                return false;
            }
            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            // In a list item, child 1 must be a text view to take the selection. Otherwise the
            // source row is checked for an existing highlight using the adapter position, and true
            // is still returned, so the caller skips its own check.
            if (list.getId() == R.id.list_item) {
                if (list.getChildCount() > 1 && list.getChildAt(1) instanceof SelectableTextView) {
                    SelectableTextView highlightTextView = (SelectableTextView) list.getChildAt(1);
                    highlightTextView.setDefaultSelectionColor(selectionColor);
                    highlightTextView.setThemeMode(mode);
                    final HighlightInfo highlightInfo = createHighlightInfo(0, 0, highlightTextView);
                    if (selectableTextView != null && highlightInfo != null) {
                        selectableTextView.setCursorActive(false);
                        highlightInfo.setPreviousHighlightText(selectableTextView.getText().toString().substring(Math.min(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd()), Math.max(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd())));
                        highlightInfo.previousEndOffsetValue = selectableTextView.getCursorSelection().getEnd();
                    }
                    ContentBase highlightDetail = findElementForView(highlightTextView);
                    if (highlightDetail != null && highlightInfo != null) {
                        ViewUtils.applyTextSelection(highlightDetail, highlightTextView);
                        textSelectionListener.updateHighlight(highlightDetail, highlightInfo);
                    }
                    selectedTextView = highlightTextView;
                    return true;
                } else {
                    if (selectableTextView != null) {
                        if (textSelectionListener.hasHighlight(getAdapterPosition(), selectableTextView.getCursorSelection().getEnd(), selectableTextView.getText().toString().substring(Math.min(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd()), Math.max(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd())))) {
                            selectableTextView.setCursorActive(false);
                        }
                    }
                    return true;
                }
            }

            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            // parentLayout rows follow the list-item pattern: a qualifying row takes the
            // selection, and any other parentLayout row gets the highlight check and a true
            // result.
            if (list.getId() == R.id.parentLayout) {
                if (list.getChildCount() > 1 && list.getChildAt(1) instanceof SelectableTextView) {
                    SelectableTextView highlightTextView = (SelectableTextView) list.getChildAt(0);
                    highlightTextView.setDefaultSelectionColor(selectionColor);
                    highlightTextView.setThemeMode(mode);
                    final HighlightInfo highlightInfo = createHighlightInfo(0, 0, highlightTextView);
                    if (selectableTextView != null && highlightInfo != null) {
                        selectableTextView.setCursorActive(false);
                        highlightInfo.setPreviousHighlightText(selectableTextView.getText().toString().substring(Math.min(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd()), Math.max(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd())));
                        highlightInfo.previousEndOffsetValue = selectableTextView.getCursorSelection().getEnd();
                    }
                    ContentBase highlightDetail = findElementForView(highlightTextView);
                    if (highlightDetail != null && highlightInfo != null) {
                        ViewUtils.applyTextSelection(highlightDetail, highlightTextView);
                        textSelectionListener.updateHighlight(highlightDetail, highlightInfo);
                    }
                    selectedTextView = highlightTextView;
                    return true;
                } else {
                    if (selectableTextView != null) {
                        if (textSelectionListener.hasHighlight(getAdapterPosition(), selectableTextView.getCursorSelection().getEnd(), selectableTextView.getText().toString().substring(Math.min(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd()), Math.max(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd())))) {
                            selectableTextView.setCursorActive(false);
                        }
                    }
                    return true;
                }
            }

            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            if (list instanceof FigureView) {
                // Outside interactive mode, a figure row does not stop the search; the remaining
                // type checks run, fail, and lead to false.
                if (isInteractiveMode) {
                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);
                    ((FigureView) list).handleSelectionColorChange(selectableTextView, selectionColor);
                    return true;
                }
            }

            // Math, survey, graph, UcaView, slide show, timeline, video, dialogue and table rows
            // follow the figure pattern, each through its own color method, with the design's
            // highlight color used when no color was chosen yet.
            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            if (list instanceof MathMlContentView) {
                if (isInteractiveMode) {
                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);
                    ((MathMlContentView) list).applyHighlightColor(selectableTextView, selectionColor);
                    return true;
                }
            }

            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            if (list instanceof SurveyView) {
                if (isInteractiveMode) {
                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);
                    ((SurveyView) list).selectWithColor(selectableTextView, selectionColor);
                    return true;
                }
            }

            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            if (list instanceof GraphView) {
                if (isInteractiveMode) {
                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);
                    ((GraphView) list).applyHighlightColor(selectableTextView, selectionColor);
                    return true;
                }
            }

            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            if (list instanceof UcaView) {
                if (isInteractiveMode) {
                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);
                    ((UcaView) list).highlightSelection(selectableTextView, selectionColor);
                    return true;
                }
            }

            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            if (list instanceof SlideShowView) {
                if (isInteractiveMode) {
                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);
                    ((SlideShowView) list).applyHighlightColor(selectableTextView, selectionColor);
                    return true;
                }
            }

            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            if (list instanceof TimelineView) {
                if (isInteractiveMode) {
                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);
                    ((TimelineView) list).applyHighlightColor(selectableTextView, selectionColor);
                    return true;
                }
            }

            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            if (list instanceof VideoView) {
                if (isInteractiveMode) {
                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);
                    ((VideoView) list).setHighlightColor(selectableTextView, selectionColor);
                    return true;
                }
            }

            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            if (list instanceof DialogueView) {
                if (isInteractiveMode) {
                    ensureSelectionColor();

                    // The dialogue row receives only the color, not the source view.
                    selectedTextView.setCursorActive(false);
                    ((DialogueView) list).highlightRow(selectionColor);
                    return true;
                }
            }

            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            if (list instanceof HtmlTableView) {
                if (isInteractiveMode) {
                    ensureSelectionColor();

                    selectedTextView.setCursorActive(false);
                    ((HtmlTableView) list).setHighlightColorAndApply(selectableTextView, selectionColor);
                    return true;
                }
            }
        } else if (contentLayout.getChildAt(currentIndex + 1) instanceof PoetryView) {
            // Poetry rows take the selection without the interactive-mode check, using whatever
            // selectionColor holds, even 0.
            selectedTextView.setCursorActive(false);
            ((PoetryView) contentLayout.getChildAt(currentIndex + 1)).setSelectionColor(selectionColor);
            return true;
        }
        // false means the next row cannot take the selection, and the caller falls back to a
        // hasHighlight call.
        return false;
    }

    /**
     * Keeps a color chosen earlier and only replaces an unset color of 0 with the design's
     * highlight color.
     */
    private void ensureSelectionColor() {
        if (selectionColor == 0)
            selectionColor = ViewUtils.highlightColorForDesign(getDesign());
    }

    /**
     * Applies a newly chosen color to this aside. Rows are scanned in order, and the first
     * composite, poetry or dialogue row receives the color with no source view and ends the scan
     * with null, so rows after it are never reached. A root_aside text row yields a HighlightInfo
     * only while its cursor selection is empty; a row with a selection is passed over.
     */
    @Override
    protected HighlightInfo createHighlightInfoAt(int selectedColor) {
        // The color is stored even when the method returns null, so later calls to
        // onBindStarted compare against it.
        selectionColor = selectedColor;
        if (contentLayout == null)
            return null;
        // For rows [border, FigureView, text row], the FigureView ends the scan and the text row
        // is never checked; for [text row with an empty selection, FigureView], the text row
        // returns the info.
        int pCount = contentLayout.getChildCount();
        for (int pIndex = 0; pIndex < pCount; pIndex++) {
            if (contentLayout.getChildAt(pIndex) instanceof FigureView) {
                FigureView figureView = (FigureView) contentLayout.getChildAt(pIndex);
                figureView.handleSelectionColorChange(null, selectedColor);
                return null;
            }
            if (contentLayout.getChildAt(pIndex) instanceof MathMlContentView) {
                MathMlContentView mathMlContentView = (MathMlContentView) contentLayout.getChildAt(pIndex);
                mathMlContentView.applyHighlightColor(null, selectedColor);
                return null;
            }
            if (contentLayout.getChildAt(pIndex) instanceof SurveyView) {
                SurveyView svView = (SurveyView) contentLayout.getChildAt(pIndex);
                svView.selectWithColor(null, selectedColor);
                return null;
            }
            if (contentLayout.getChildAt(pIndex) instanceof GraphView) {
                GraphView graphView = (GraphView) contentLayout.getChildAt(pIndex);
                graphView.applyHighlightColor(null, selectedColor);
                return null;
            }
            if (contentLayout.getChildAt(pIndex) instanceof UcaView) {
                UcaView ucaView = (UcaView) contentLayout.getChildAt(pIndex);
                ucaView.highlightSelection(null, selectedColor);
                return null;
            }
            if (contentLayout.getChildAt(pIndex) instanceof SlideShowView) {
                SlideShowView slideShowView = (SlideShowView) contentLayout.getChildAt(pIndex);
                slideShowView.applyHighlightColor(null, selectedColor);
                return null;
            }
            if (contentLayout.getChildAt(pIndex) instanceof TimelineView) {
                TimelineView timelineView = (TimelineView) contentLayout.getChildAt(pIndex);
                timelineView.applyHighlightColor(null, selectedColor);
                return null;
            }

            if (contentLayout.getChildAt(pIndex) instanceof VideoView) {
                VideoView videoView = (VideoView) contentLayout.getChildAt(pIndex);
                videoView.setHighlightColor(null, selectedColor);
                return null;
            }

            if (contentLayout.getChildAt(pIndex) instanceof HtmlTableView) {
                HtmlTableView t = (HtmlTableView) contentLayout.getChildAt(pIndex);
                t.setHighlightColorAndApply(null, selectedColor);
                return null;
            }
            if (contentLayout.getChildAt(pIndex) instanceof PoetryView) {
                PoetryView v = (PoetryView) contentLayout.getChildAt(pIndex);
                v.setSelectionColor(selectedColor);
                return null;
            }
            if (contentLayout.getChildAt(pIndex) instanceof DialogueView) {
                DialogueView dv = (DialogueView) contentLayout.getChildAt(pIndex);
                dv.highlightRow(selectedColor);
                return null;
            }

            // Only root_aside rows are considered here; list items and quote rows never produce a
            // HighlightInfo in this method.
            if (contentLayout.getChildAt(pIndex) instanceof LinearLayout) {
                LinearLayout listItem = (LinearLayout) contentLayout.getChildAt(pIndex);
                if (listItem.getId() == R.id.root_aside) {
                    if (listItem.getChildCount() > 0 && listItem.getChildAt(0) instanceof LinearLayout) {
                        LinearLayout fullView = (LinearLayout) listItem.getChildAt(0);
                        if (fullView.getChildCount() > 0 && fullView.getChildAt(0) instanceof SelectableTextView) {
                            SelectableTextView textView = (SelectableTextView) fullView.getChildAt(0);
                            if (isSelectionEmpty(textView)) {
                                textView.setDefaultSelectionColor(selectedColor);
                                textView.setThemeMode(mode);
                                // The info is created after the color is set, and the element
                                // found for the row goes through applyTextSelection, whose result
                                // is what the listener receives.
                                final HighlightInfo highlightInfo = createHighlightInfo(0, 0, textView);
                                selectedTextView = textView;
                                ContentBase highlightDetail = findElementForView(textView);
                                highlightDetail = ViewUtils.applyTextSelection(highlightDetail, textView);
                                textSelectionListener.updateHighlight(highlightDetail, highlightInfo);
                                return highlightInfo;
                            }
                        }
                    }
                }
            }
        }
        // null also when no text row has an empty selection.
        return null;
    }

    /**
     * True only for a non-null selection from 0 to 0; a collapsed cursor at 5 (5 to 5) or a
     * missing selection counts as not empty.
     */
    private boolean isSelectionEmpty(SelectableTextView textView) {
        if (textView.getCursorSelection() != null && textView.getCursorSelection().getStart() == 0 && textView.getCursorSelection().getEnd() == 0)
            return true;
        else
            return false;
    }

    /**
     * Stores the color, lets the five-argument applyHighlightToView (not the private one below)
     * mark the resource inside the parent, and remembers the result as the selected view when it
     * is a text view; other results leave selectedTextView unchanged.
     */
    @Override
    protected View createHighlightView(String resourceId, int color, int index, int mode) {
        selectionColor = color;
        // mode here is the method parameter, which shadows the holder's mode field for this call.
        View view = applyHighlightToView((ViewGroup) workedExampleParent, resourceId, color, index, mode);
        if (view instanceof SelectableTextView)
            selectedTextView = (SelectableTextView) view;
        return view;
    }

    // Re-activates the cursor on child views whose selection color matches the current one.
    @Override
    protected void onBindStarted() {
        // Besides the color-matched text rows, composite rows are reset through their own methods
        // and poetry rows re-enable their selected views on every call, whatever their color. With
        // a selectionColor of 0, only text views whose default color is also 0 are reactivated.
        if (contentLayout != null) {
            int pCount = contentLayout.getChildCount();
            for (int pIndex = 0; pIndex < pCount; pIndex++) {
                if (contentLayout.getChildAt(pIndex) instanceof LinearLayout) {
                    LinearLayout listItem = (LinearLayout) contentLayout.getChildAt(pIndex);
                    // A matched root_aside row skips the remaining checks through continue; an
                    // unmatched one still reaches the id and type checks below.
                    if (listItem.getId() == R.id.root_aside && listItem.getChildCount() > 0
                            && listItem.getChildAt(0) instanceof LinearLayout) {
                        LinearLayout fullView = (LinearLayout) listItem.getChildAt(0);
                        if (fullView.getChildCount() > 0 && fullView.getChildAt(0) instanceof SelectableTextView
                                && ((SelectableTextView) fullView.getChildAt(0)).getDefaultSelectionColor() == selectionColor) {
                            ((SelectableTextView) fullView.getChildAt(0)).setCursorActive(true);
                            continue;
                        }
                    }
                    if (listItem.getId() == R.id.list_item) {
                        if (listItem.getChildCount() > 1 && listItem.getChildAt(1) instanceof MathMlTextView
                                && ((MathMlTextView) listItem.getChildAt(1)).getDefaultSelectionColor() == selectionColor) {
                            ((MathMlTextView) listItem.getChildAt(1)).setCursorActive(true);
                        }
                    } else if (listItem.getId() == R.id.parentLayout && listItem.getChildCount() > 1) {
                        // Every text child of a parentLayout row with at least two children is
                        // checked, not only the first.
                        for (int i = 0; i < listItem.getChildCount(); i++) {
                            if (listItem.getChildAt(i) instanceof SelectableTextView
                                    && ((SelectableTextView) listItem.getChildAt(i)).getDefaultSelectionColor() == selectionColor) {
                                ((SelectableTextView) listItem.getChildAt(i)).setCursorActive(true);
                            }
                        }
                    } else if (listItem.getId() == R.id.blockQuoteParent && listItem.getChildCount() > 1) {
                        // A quote row's text sits in a parentLayout row at child 1; rows of any
                        // other shape are left alone.
                        View quoteChild = listItem.getChildAt(1);
                        if (quoteChild instanceof LinearLayout && quoteChild.getId() == R.id.parentLayout) {
                            LinearLayout childList = (LinearLayout) quoteChild;
                            for (int i = 0; i < childList.getChildCount(); i++) {
                                if (childList.getChildAt(i) instanceof SelectableTextView
                                        && ((SelectableTextView) childList.getChildAt(i)).getDefaultSelectionColor() == selectionColor) {
                                    ((SelectableTextView) childList.getChildAt(i)).setCursorActive(true);
                                }
                            }
                        }
                    } else if (listItem instanceof FigureView) {
                        ((FigureView) listItem).enableSelectableChildren();
                    } else if (listItem instanceof MathMlContentView) {
                        ((MathMlContentView) listItem).clearSelectionHighlights();
                    } else if (listItem instanceof SurveyView) {
                        ((SurveyView) listItem).clearSelections();
                    } else if (listItem instanceof GraphView) {
                        ((GraphView) listItem).resetSelectionStates();
                    } else if (listItem instanceof UcaView) {
                        ((UcaView) listItem).clearHighlights();
                    } else if (listItem instanceof SlideShowView) {
                        ((SlideShowView) listItem).resetSelectionState();
                    } else if (listItem instanceof TimelineView) {
                        ((TimelineView) listItem).clearSelections();
                    } else if (listItem instanceof VideoView) {
                        ((VideoView) listItem).resetHighlightVisibility();
                    } else if (listItem instanceof DialogueView) {
                        ((DialogueView) listItem).restoreSelections();
                    } else if (listItem instanceof HtmlTableView) {
                        ((HtmlTableView) listItem).clearSelections();
                    }
                } else if (contentLayout.getChildAt(pIndex) instanceof PoetryView) {
                    ((PoetryView) contentLayout.getChildAt(pIndex)).enableSelectedViews();
                }
            }
        }
    }

    /**
     * Ignored while the app state is inactive. A tap inside an existing selection reports it as a
     * search result and, when vertical bars are enabled, also opens its comment; a tap elsewhere
     * hides the highlights.
     */
    @Override
    public void onClick(View viewObj) {
        // While the app state is inactive, taps do nothing at all, not even hide highlights.
        if (!AppState.isActive()) {
            return;
        }
        // Clicks are expected from SelectableTextView rows; the cast throws ClassCastException for
        // any other view.
        SelectableTextView textView = (SelectableTextView) viewObj;
        textView.setHighlightColor(Color.TRANSPARENT);
        // touchX and touchY come from onTouch, which runs for the same gesture before the click.
        int index = textView.getOffsetForCoordinates(touchX, touchY);
        SelectionInfo selection = textView.getSelectionAt(index);
        // The selection found at the tapped offset decides the branch; a tap outside every
        // selection takes the else branch.
        if (selection.offsetInSelection(index)) {

            int selectionStart = selection.getStart();
            int selectionEnd = selection.getEnd();
            int rangeStart = selectionStart < selectionEnd ? selectionStart : selectionEnd;
            int rangeEnd = selectionEnd > selectionStart ? selectionEnd : selectionStart;

            int selectedColorObj = textView.getSelectionColor(rangeStart, rangeEnd);
            // With design color C, a selection drawn in C reports false, and a selection in any
            // other color reports true.
            if (selectedColorObj != ViewUtils.highlightColorForDesign(getDesign())) {
                textSelectionListener.showSearchResult(getHighlightIdAt(textView, rangeStart, rangeEnd), rawTouchX, rawTouchY, true, textView.getText().toString().substring(selectionStart, selectionEnd));

            } else {
                textSelectionListener.showSearchResult(getHighlightIdAt(textView, rangeStart, rangeEnd), rawTouchX, rawTouchY, false, textView.getText().toString().substring(selectionStart, selectionEnd));
            }
            // With vertical bars enabled, the tap also opens the comment for the same highlight
            // id.
            if (VerticalBarRenderer.getEnabled()) {
                String highlightId = getHighlightIdAt(textView, rangeStart, rangeEnd);
                textSelectionListener.showComment(getAdapterPosition(), highlightId);
            }
        } else {
            // Tapping plain text hides the highlights.
            textSelectionListener.setHighlightsVisible(false);
        }

    }

    /**
     * Always returns true, which consumes the long press so that no click follows. On an existing
     * selection in a visible holder, it adds a note for that selection unless it is an instructor
     * note. Elsewhere, when the row maps to an element and interactive is set, it starts a new
     * selection at the touch point in the design's highlight color and opens the popup.
     */
    @Override
    public boolean onLongClick(View viewObj) {
        // The page listener is told before anything else, even if the press then does nothing.
        if (pageListener != null) {
            pageListener.onViewAction(this);
        }
        // Highlights are made visible on every long press, before either branch runs.
        textSelectionListener.setHighlightsVisible(true);
        SelectableTextView textView = (SelectableTextView) viewObj;
        int index = textView.getOffsetForCoordinates(touchX, touchY);
        SelectionInfo selection = textView.getSelectionAt(index);
        boolean isOnSelection = selection.offsetInSelection(index);
        ContentBase element = findElementForView(textView);
        // The element is looked up before the branch but is only used in the else branch.
        if (isOnSelection && this.isVisible()) {
            int selectionStart = selection.getStart();
            int selectionEnd = selection.getEnd();
            int rangeStart = selectionStart < selectionEnd ? selectionStart : selectionEnd;
            int rangeEnd = selectionEnd > selectionStart ? selectionEnd : selectionStart;
            // When no detail exists for the range, no note is added.
            HighlightDetail detail = getHighlightDetailAt(textView, rangeStart, rangeEnd);

            if (detail != null) {
                // A long press does not add a new note to an instructor note.
                if (!detail.isInstructorNote()) {
                    textSelectionListener.addNote(getCurrentElement(), detail.getHighlightId());
                }
            }
        } else if (element != null && interactive) {
            // A new selection always uses the design's highlight color and stores it as the
            // current color.
            selectionColor = ViewUtils.highlightColorForDesign(getDesign());
            textView.setDefaultSelectionColor(selectionColor);
            textView.setThemeMode(mode);
            // The selection starts at the touch coordinates; its ordered range is then read back
            // from the view to fill the popup.
            HighlightInfo highlightInfo = createHighlightInfo(touchX, touchY, textView);
            int selectionStart = textView.getCursorSelection().getStart();
            int selectionEnd = textView.getCursorSelection().getEnd();
            int rangeStart = selectionStart < selectionEnd ? selectionStart : selectionEnd;
            int rangeEnd = selectionEnd > selectionStart ? selectionEnd : selectionStart;
            // The element's position is set to the row's typeface style before the popup receives
            // the element.
            int style = ViewUtils.getTypefaceStyle(textView);
            element.setPosition(style);
            // The popup receives the ordered range, the selected text and the row's full text.
            textSelectionListener.showPopup(element, rangeStart, rangeEnd, rawTouchX, rawTouchY, textView.getText().toString().substring(selectionStart, selectionEnd), true, textView.getText());
            selectedTextView = textView;
        }
        return true;
    }

    /**
     * Stores both coordinate pairs for the click handlers and returns false, so the touch still
     * reaches the view's own handling, which raises click and long-click.
     */
    @Override
    public boolean onTouch(View viewObj, MotionEvent motionEvent) {
        // Coordinates are truncated to whole pixels.
        touchX = (int) motionEvent.getX();
        touchY = (int) motionEvent.getY();
        rawTouchX = (int) motionEvent.getRawX();
        rawTouchY = (int) motionEvent.getRawY();
        return false;
    }

    /**
     * When vertical bars are on and the highlight carries a note, the existing note indicators are
     * removed before the walks below call showTextNoteIndicator. Each selected resource id gets
     * its own walk from the first row, and selectedTextView is cleared at the end, so
     * hasPendingHighlight returns false afterwards.
     */
    @Override
    protected void onHighlightUpdated(CITHighlight highlight) {
        if (VerticalBarRenderer.getEnabled() && highlight.isNoteAdded() && getNoteIndicatorContainer() != null) {
            // remove vertical bar if exist
            getNoteIndicatorContainer().removeAllViews();
        }
        // The same list is passed to every walk, so applyHighlightToView can tell whether a row
        // holds the first, the last or a middle id.
        List<String> resourceIds = highlight.getSelectedResourceIds();
        for (String id : resourceIds) {
            // The walk examines child currentIndex + 1, so passing -1 makes it begin with child 0.
            highlightFromIndex(highlight, id, -1, highlight.getSelectedResourceIds());
        }

        selectedTextView = null;
    }

    /**
     * resourceIds must not be empty. The range applied depends on where resourceId stands in the
     * list, compared ignoring case. For ids [a, b, c], start 4, end 9 and a text length of 20: a
     * gets 4 to 20 (length 16), b gets 0 to 20, and c gets 0 to 9; a single id [a] gets 4 to 9.
     * The note flag is passed only in the single and last cases.
     */
    private void applyHighlightToView(CITHighlight highlight, List<String> resourceIds, SelectableTextView textView, String resourceId) {
        // The color depends on the highlight, the design and the current mode.
        textView.setDefaultSelectionColor(ViewUtils.getHighlightColor(highlight, getDesign(), mode));
        textView.setThemeMode(mode);
        textView.setCursorActive(false);
        // A resource id that is neither first nor last falls into the middle case and gets the
        // row's whole text.
        String firstId = resourceIds.get(0);
        String lastId = resourceIds.get(resourceIds.size() - 1);
        if (resourceId.equalsIgnoreCase(firstId) && resourceId.equalsIgnoreCase(lastId)) {
            // Each case clears the same range before adding the new selection.
            textView.removeSelection(highlight.getStartOffsetValue(), highlight.getEndOffsetValue());
            textView.addSelectionWithDefaultColorAndLength(highlight.getStartOffsetValue(), highlight.getEndOffsetValue() - highlight.getStartOffsetValue(), highlight.isNoteAdded(), false);
        } else if (!resourceId.equalsIgnoreCase(firstId) && resourceId.equalsIgnoreCase(lastId)) {
            textView.removeSelection(0, highlight.getEndOffsetValue());
            textView.addSelectionWithDefaultColorAndLength(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(), false);
        } else if (!resourceId.equalsIgnoreCase(firstId) && !resourceId.equalsIgnoreCase(lastId)) {
            textView.removeSelection(0, textView.getText().length());
            textView.addSelectionWithDefaultColorAndLength(0, textView.getText().length(), false, false);
        } else {
            textView.removeSelection(highlight.getStartOffsetValue(), textView.getText().length());
            textView.addSelectionWithDefaultColorAndLength(highlight.getStartOffsetValue(), textView.getText().length() - highlight.getStartOffsetValue(), false, false);
        }
        textView.setTag(R.string.highlight_tag, getHighlightDetailsFor(textView, highlight, getDesign()));
    }

    // Applies the highlight to the child after currentIndex and walks on through the following children.
    private void highlightFromIndex(CITHighlight highlight, String resourceId, int currentIndex, List<String> resourceIds) {
        // Each call handles one row and recurses for the next, so the depth grows with the number
        // of rows passed. Text rows and list rows end the walk at the first row whose tag matches
        // resourceId. Quote, parentLayout, composite and poetry rows are given the highlight, and
        // the walk goes on; border, interactive and other rows are stepped over. A missing row
        // gives null and ends the walk.
        if (contentLayout.getChildAt(currentIndex + 1) instanceof LinearLayout) {
            LinearLayout list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            // A text row with a different tag passes the walk to the next row, if one exists. A
            // text row whose inner layout starts with another view ends the walk, and an empty
            // inner layout falls through to the checks below.
            if (list.getId() == R.id.root_aside && list.getChildCount() > 0 && list.getChildAt(0) instanceof LinearLayout) {
                LinearLayout fullView = (LinearLayout) list.getChildAt(0);
                if (fullView.getChildCount() > 0) {
                    if (fullView.getChildAt(0) instanceof SelectableTextView) {
                        SelectableTextView textView = (SelectableTextView) fullView.getChildAt(0);
                        // resourceId is compared with the row's tag ignoring case; the highlight's
                        // full id list then decides the range inside the row.
                        if (textView.getTag(R.string.resource_id) != null && resourceId != null && resourceId.equalsIgnoreCase(textView.getTag(R.string.resource_id).toString())) {
                            applyHighlightToView(highlight, resourceIds, textView, resourceId);
                            if (VerticalBarRenderer.getEnabled() && highlight.isNoteAdded()) {
                                // Without a parent, the indicator info gets a null group; in both
                                // cases it is tied to the super container.
                                ViewHierarchyInfo viewHierarchyInfo = textView.getParent() != null ? new ViewHierarchyInfo(getSuperContainer(), (ViewGroup) textView.getParent(), textView) : new ViewHierarchyInfo(getSuperContainer(), null, textView);
                                showTextNoteIndicator(highlight, viewHierarchyInfo, resourceId);
                            }
                            return;
                        }
                        // list.getChildAt(0).getParent() is list itself, a direct child of
                        // contentLayout, so the index check passes and only the row count decides.
                        int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                        if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                            highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                            return;
                        }
                    }
                    // A row whose inner layout starts with something other than a text view ends
                    // the walk here.
                    return;
                }
            }
            list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
            // Everything up to the final return in this block covers rows that are neither border
            // rows nor interactive rows; those two kinds go to the step-over at the end.
            if (list.getId() != R.id.root_aside_border && list.getId() != R.id.interactive_root_layout) {
                if (contentLayout.getChildAt(currentIndex + 1) instanceof LinearLayout) {
                    LinearLayout list1 = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
                    // A nested background-layout row is stepped over.
                    if (list1.getId() == R.id.background_layout && list1.getChildCount() > 0 && list1.getChildAt(0) instanceof LinearLayout) {
                        if (contentLayout.getChildCount() > currentIndex + 2) {
                            highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                        }
                        return;
                    }
                }
                list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
                // A list item with a matching tag colors its child-1 text view and ends the walk,
                // with the note indicator tied to the list row itself. A list item without a tag
                // also ends the walk, while a different tag passes it on.
                if (list.getId() == R.id.list_item) {
                    Object tagObj = list.getTag(R.string.resource_id);
                    if (tagObj != null) {
                        String tag = tagObj.toString();
                        if (tag.equalsIgnoreCase(resourceId)) {
                            if (list.getChildCount() > 1 && list.getChildAt(1) instanceof SelectableTextView) {
                                SelectableTextView markerTextView = (SelectableTextView) list.getChildAt(1);
                                applyHighlightToView(highlight, highlight.getSelectedResourceIds(), markerTextView, tag);
                                if (VerticalBarRenderer.getEnabled() && highlight.isNoteAdded()) {
                                    // For List view
                                    ViewHierarchyInfo viewHierarchyInfo = new ViewHierarchyInfo(getSuperContainer(), list, markerTextView);
                                    showTextNoteIndicator(highlight, viewHierarchyInfo, resourceId);
                                    return;
                                }
                            }
                            return;
                        }
                        int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                        if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                            highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                            return;
                        }
                    }
                    return;
                }

                if (contentLayout.getChildAt(currentIndex + 1) instanceof LinearLayout) {
                    list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
                    // Quote rows compare every text child against every selected id, not only
                    // resourceId, so with several ids each walk reapplies all of the matches; the
                    // walk then continues.
                    if (list.getId() == R.id.blockQuoteParent && list.getChildCount() > 1) {
                        LinearLayout childList = (LinearLayout) list.getChildAt(1);
                        if (childList.getId() == R.id.parentLayout) {
                            for (int i = 0; i < childList.getChildCount(); i++) {
                                for (String resource_id : highlight.getSelectedResourceIds()) {
                                    // Each child of the inner layout is cast to
                                    // SelectableTextView, so the inner layout must hold only text
                                    // views.
                                    SelectableTextView markerTextView = (SelectableTextView) childList.getChildAt(i);
                                    if (markerTextView != null) {
                                        Object tagObj = markerTextView.getTag(R.string.resource_id);
                                        if (tagObj != null) {
                                            String tag = tagObj.toString();
                                            if (tag.equalsIgnoreCase(resource_id)) {
                                                applyHighlightToView(highlight, highlight.getSelectedResourceIds(), markerTextView, tag);
                                                if (VerticalBarRenderer.getEnabled() && highlight.isNoteAdded()) {
                                                    ViewHierarchyInfo viewHierarchyInfo = markerTextView.getParent() != null ? new ViewHierarchyInfo(getSuperContainer(), (ViewGroup) markerTextView.getParent(), markerTextView) : new ViewHierarchyInfo(getSuperContainer(), null, markerTextView);
                                                    showTextNoteIndicator(highlight, viewHierarchyInfo, resource_id);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The walk continues past a quote row when a row exists beyond it.
                            int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                            if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                                highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                            }
                            return;
                        }
                    }
                }

                list = (LinearLayout) contentLayout.getChildAt(currentIndex + 1);
                // parentLayout rows are handled like the inner layout of a quote row, including
                // the cast of every child to SelectableTextView.
                if (list.getId() == R.id.parentLayout) {
                    for (int i = 0; i < list.getChildCount(); i++) {
                        for (String resource_id : highlight.getSelectedResourceIds()) {
                            SelectableTextView markerTextView = (SelectableTextView) list.getChildAt(i);
                            if (markerTextView != null) {
                                Object tagObj = markerTextView.getTag(R.string.resource_id);
                                if (tagObj != null) {
                                    String tag = tagObj.toString();
                                    if (tag.equalsIgnoreCase(resource_id)) {
                                        applyHighlightToView(highlight, highlight.getSelectedResourceIds(), markerTextView, tag);
                                        if (VerticalBarRenderer.getEnabled() && highlight.isNoteAdded()) {
                                            ViewHierarchyInfo viewHierarchyInfo = markerTextView.getParent() != null ? new ViewHierarchyInfo(getSuperContainer(), (ViewGroup) markerTextView.getParent(), markerTextView) : new ViewHierarchyInfo(getSuperContainer(), null, markerTextView);
                                            showTextNoteIndicator(highlight, viewHierarchyInfo, resource_id);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                    if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                        highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                    }
                    return;
                }
                // Composite rows receive the whole highlight through their own methods, and the
                // walk then continues past them.
                if (contentLayout.getChildAt(currentIndex + 1) instanceof FigureView) {
                    FigureView view = (FigureView) contentLayout.getChildAt(currentIndex + 1);
                    view.applyHighlights(highlight);
                    int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                    if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                        highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                    }
                } else if (contentLayout.getChildAt(currentIndex + 1) instanceof MathMlContentView) {
                    MathMlContentView mathView = (MathMlContentView) contentLayout.getChildAt(currentIndex + 1);
                    mathView.applyHighlights(highlight);
                    int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                    if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                        highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                    }
                } else if (contentLayout.getChildAt(currentIndex + 1) instanceof SurveyView) {
                    SurveyView svView = (SurveyView) contentLayout.getChildAt(currentIndex + 1);
                    svView.applyHighlight(highlight);
                    int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                    if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                        highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                    }
                } else if (contentLayout.getChildAt(currentIndex + 1) instanceof GraphView) {
                    GraphView graphView = (GraphView) contentLayout.getChildAt(currentIndex + 1);
                    graphView.applyHighlight(highlight);
                    int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                    if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                        highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                    }
                } else if (contentLayout.getChildAt(currentIndex + 1) instanceof UcaView) {
                    UcaView ucaView = (UcaView) contentLayout.getChildAt(currentIndex + 1);
                    ucaView.applyHighlight(highlight);
                    int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                    if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                        highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                    }
                } else if (contentLayout.getChildAt(currentIndex + 1) instanceof SlideShowView) {
                    SlideShowView slideShowView = (SlideShowView) contentLayout.getChildAt(currentIndex + 1);
                    slideShowView.applyHighlight(highlight);
                    int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                    if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                        highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                    }
                } else if (contentLayout.getChildAt(currentIndex + 1) instanceof TimelineView) {
                    TimelineView timelineView = (TimelineView) contentLayout.getChildAt(currentIndex + 1);
                    timelineView.refreshHighlight(highlight);
                    int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                    if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                        highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                    }
                } else if (contentLayout.getChildAt(currentIndex + 1) instanceof VideoView) {
                    VideoView videoView = (VideoView) contentLayout.getChildAt(currentIndex + 1);
                    videoView.applyHighlight(highlight);
                    int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                    if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                        highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                    }
                } else if (contentLayout.getChildAt(currentIndex + 1) instanceof DialogueView) {
                    DialogueView dialogueView = (DialogueView) contentLayout.getChildAt(currentIndex + 1);
                    dialogueView.applyHighlights(highlight);
                    int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                    if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                        highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                    }
                } else if (contentLayout.getChildAt(currentIndex + 1) instanceof HtmlTableView) {
                    HtmlTableView t = (HtmlTableView) contentLayout.getChildAt(currentIndex + 1);
                    t.applyHighlight(highlight);
                    int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
                    if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                        highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
                    }
                }
                // Rows that match none of the cases above end the walk here.
                return;
            }
            // Border and interactive rows are stepped over.
            int index = contentLayout.indexOfChild((LinearLayout) list.getChildAt(0).getParent());
            if (index != -1 && contentLayout.getChildCount() > currentIndex + 2) {
                highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
            }
        } else if (contentLayout.getChildAt(currentIndex + 1) instanceof PoetryView) {
            // Poetry rows receive the highlight through applyHighlight2, and the walk continues.
            PoetryView v = (PoetryView) contentLayout.getChildAt(currentIndex + 1);
            v.applyHighlight2(highlight);
            if (contentLayout.getChildCount() > currentIndex + 2) {
                highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
            }
        } else if (contentLayout.getChildCount() > currentIndex + 2) {
            // Any other row is stepped over while a row exists beyond it.
            try {
                highlightFromIndex(highlight, resourceId, currentIndex + 1, resourceIds);
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
    }

    /**
     * Passes a non-null highlight to applyFlashcardHighlight together with the rows, the
     * background layout found in the item view, and the flashcard icon container, which
     * bindElement empties on each bind.
     */
    @Override
    protected void onHighlightAdded(CITHighlight object) {
        if (object != null)
            applyFlashcardHighlight(context, contentLayout, (ViewGroup) itemView.findViewById(R.id.background_layout), flashcardIconContainer, object, textSelectionListener);
    }

    /**
     * Same pattern as onHighlightAdded, but through applySocialPostHighlight and the social post
     * icon container.
     */
    @Override
    protected void onHighlightSelected(CITHighlight object) {
        if (object != null)
            applySocialPostHighlight(context, contentLayout, (ViewGroup) itemView.findViewById(R.id.background_layout), socialPostIconContainer, object, textSelectionListener);
    }

    /**
     * Only root_aside text rows and list-item rows have a selection range cleared here, using the
     * removed detail's character offsets. Composite and poetry rows receive the highlight through
     * the same methods used to apply one, and row kinds not listed are left as they are.
     */
    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
        if (contentLayout != null) {
            for (int pIndex = 0; pIndex < contentLayout.getChildCount(); pIndex++) {
                //handle text from aside
                if (contentLayout.getChildAt(pIndex) instanceof LinearLayout) {
                    LinearLayout listItem = (LinearLayout) contentLayout.getChildAt(pIndex);
                    // Each matching root_aside text row is handled once, and continue skips it
                    // past the list-item check.
                    if (listItem.getId() == R.id.root_aside) {
                        if (listItem.getChildCount() > 0 && listItem.getChildAt(0) instanceof LinearLayout) {
                            LinearLayout fullView = (LinearLayout) listItem.getChildAt(0);
                            if (fullView.getChildCount() > 0 && fullView.getChildAt(0) instanceof SelectableTextView) {
                                SelectableTextView textView = (SelectableTextView) fullView.getChildAt(0);
                                // When no detail comes back, the row's selections are left
                                // unchanged.
                                HighlightDetail detail = removeHighlightDetail(textView, highlight);
                                if (detail != null) {
                                    textView.removeSelection(detail.getStartCharacterOffset(), detail.getEndCharacterOffset());
                                }
                                continue;
                            }
                        }
                    }
                    if (listItem.getId() == R.id.list_item && listItem.getChildCount() > 1 && listItem.getChildAt(1) instanceof SelectableTextView) {
                        SelectableTextView markerTextView = (SelectableTextView) listItem.getChildAt(1);
                        HighlightDetail detail = removeHighlightDetail(markerTextView, highlight);
                        if (detail != null) {
                            markerTextView.removeSelection(detail.getStartCharacterOffset(), detail.getEndCharacterOffset());
                        }
                    } else if (listItem instanceof FigureView) {
                        FigureView figureView = (FigureView) listItem;
                        figureView.applyHighlightDetails(highlight);
                    } else if (listItem instanceof MathMlContentView) {
                        MathMlContentView mathMlContentView = (MathMlContentView) listItem;
                        mathMlContentView.applyHighlights(highlight);
                    } else if (listItem instanceof SurveyView) {
                        ((SurveyView) listItem).applyHighlight(highlight);
                    } else if (listItem instanceof GraphView) {
                        ((GraphView) listItem).applyHighlight(highlight);
                    } else if (listItem instanceof UcaView) {
                        ((UcaView) listItem).applyHighlight(highlight);
                    } else if (listItem instanceof SlideShowView) {
                        ((SlideShowView) listItem).applyHighlight(highlight);
                    } else if (listItem instanceof TimelineView) {
                        ((TimelineView) listItem).updateHighlights(highlight);
                    } else if (listItem instanceof VideoView) {
                        ((VideoView) listItem).applyHighlight(highlight);
                    } else if (listItem instanceof DialogueView) {
                        ((DialogueView) listItem).applyHighlightDetails(highlight);
                    } else if (listItem instanceof HtmlTableView) {
                        ((HtmlTableView) listItem).applyHighlight(highlight);
                    }
                } else {
                    // Rows that are not LinearLayouts are handled here only when they are poetry
                    // rows.
                    if (contentLayout.getChildAt(pIndex) instanceof PoetryView) {
                        PoetryView v = (PoetryView) contentLayout.getChildAt(pIndex);
                        v.applyHighlight(highlight);
                    }
                }

            }

        }
    }

    /**
     * Relies on a prior bind, since aside is read directly; the page number view is the target for
     * the aside's resource key and ids.
     */
    @Override
    protected void onResourceBound(PageElementRef reference) {
        setResourceTextIfMatch(aside.getResourceKey(), aside.getResourceIds(), reference, pageNumberView);
    }

    /**
     * Only root_aside text rows and list-item rows are passed to highlightSearchMatches; composite
     * and poetry rows are not.
     */
    @Override
    protected void onResourceNotFound(String resourceId) {
        // Without a layout there is nothing to search.
        if (contentLayout == null)
            return;
        int pCount = contentLayout.getChildCount();
        for (int pIndex = 0; pIndex < pCount; pIndex++) {
            //handle text from aside
            if (contentLayout.getChildAt(pIndex) instanceof LinearLayout) {
                LinearLayout listItem = (LinearLayout) contentLayout.getChildAt(pIndex);
                if (listItem.getId() == R.id.root_aside) {
                    if (listItem.getChildCount() > 0 && listItem.getChildAt(0) instanceof LinearLayout) {
                        LinearLayout fullView = (LinearLayout) listItem.getChildAt(0);
                        if (fullView.getChildCount() > 0 && fullView.getChildAt(0) instanceof SelectableTextView) {
                            highlightSearchMatches((SelectableTextView) fullView.getChildAt(0), resourceId);
                            continue;
                        }
                    }
                }
                if (listItem.getId() == R.id.list_item) {
                    if (listItem.getChildCount() > 1 && listItem.getChildAt(1) instanceof SelectableTextView) {
                        SelectableTextView markerTextView = (SelectableTextView) listItem.getChildAt(1);
                        highlightSearchMatches(markerTextView, resourceId);
                    }
                }
            }
        }
    }


    /**
     * Copies the holder's element type onto a header row.
     */
    private void setElementType(SelectableTextView markerTextView) {
        int type = getElementType();
        markerTextView.setElemetType(type);
    }

    /**
     * The fontSize field holds the lineSpacing argument from bindElement, so this reapplies line
     * spacing, which is 0 before any bind.
     */
    @Override
    public void onHighlightsUpdated() {
        ViewUtils.applyLineSpacing(context, itemView, fontSize);
    }

    /**
     * Places pageView among the rows and, if a row follows it, offers that row the selection. When
     * the offer is not taken, the listener gets hasHighlight with offset 0 and empty text, and its
     * result is ignored. Nothing happens for the last row or a view that cannot be placed.
     */
    @Override
    public void onTextBound(View pageView, SelectableTextView textView) {
        int index = indexOfElement(pageView);
        if (index != -1 && contentLayout.getChildCount() > index + 1) {
            if (!handleNextElement(index, textView)) {
                textSelectionListener.hasHighlight(getAdapterPosition(), 0, "");
            }
        }
    }

    /**
     * Overrides the footnote index fallback; it only affects rows built by later binds.
     */
    public void setSelectionIndex(int index) {
        selectionIndex = index;
    }

    /**
     * Returns the live map, not a copy. After a rebind the map is cleared and refilled, and an
     * empty map is refilled on every call, so a layout with no tagged views is walked each time.
     */
    public Map<String, View> getResourceViewMap() {
        if (resourceViewMap == null) {
            resourceViewMap = new HashMap<>();
        }

        // A stale map is emptied before collecting, so entries for removed views disappear.
        if (mapDirty) {
            resourceViewMap.clear();
            collectTagViews(contentLayout, resourceViewMap);
            mapDirty = false;
        } else if (resourceViewMap.size() == 0) {
            // An empty map is filled on first use; if collectTagViews adds nothing, the next call
            // tries again.
            collectTagViews(contentLayout, resourceViewMap);
        }
        return resourceViewMap;
    }

    /**
     * Records the row that reported a selection; hasPendingHighlight then reads its cursor.
     */
    @Override
    public void onTextSelected(SelectableTextView textView) {
        this.selectedTextView = textView;
    }

    /**
     * True only while a selected row exists and its cursor is active; onHighlightUpdated clears
     * the row, so the result is false right after a highlight update.
     */
    @Override
    protected boolean hasPendingHighlight() {
        if (selectedTextView != null) {
            return selectedTextView.isCursorActive();
        }
        return false;
    }

    /**
     * isEditable holds bindElement's customTypefaceBold argument, and that is the flag passed to
     * setAllCapsRecursive here.
     */
    @Override
    public void onViewRecycled() {
        ViewUtils.setAllCapsRecursive(itemView, isEditable);
    }
}
