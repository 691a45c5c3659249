/*
 * Renders a learning-objective element (an optional header, a list of text elements in an inner
 * RecyclerView, and optional nested rows) and drives text highlighting across those views.
 * bindElement fills the views and wires the header's touch, click, long-click and cursor callbacks
 * to this holder. onTouch records the last touch coordinates, which onClick and onLongClick turn
 * into character offsets. Highlights go out through the HighlightListener (popups, menus,
 * updateHighlight) and come back through the overridden callbacks such as onHighlightUpdated and
 * onHighlightRemoved, which repaint the matching view. activeTextView and selectionColor carry an
 * in-progress selection from one callback to the next.
 */
package com.dratetia.altair.sdk.view;

import app.puf.link.ViewActionListener;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.content.ContentBase;
import app.content.Element2;
import app.content.ElementGroup;
import app.content.TextElement2;
import app.content.LearningObjective;
import app.content.PageElementRef;

import cursor.CursorStateListener;

import app.highlight.ViewHierarchyInfo;

import highlightbars.VerticalBarRenderer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.markup.parse.CiteConstants;

import app.cite.reader.AppState;

import app.selection.HighlightListener;

/**
 * Acts as the touch, click, long-click and cursor listener for the header text view itself, so
 * every callback below receives views that were wired in bindElement.
 */
public class LearningObjectiveViewHolder extends BaseHolder implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener {

    private RecyclerView recyclerView;
    private SelectableTextView headerText;
    private LearningObjective item;
    private SelectableTextAdapter adapter;
    /**
     * The text view that currently holds or last extended a selection; hasPendingHighlight reads
     * its cursor state, and onHighlightUpdated clears it.
     */
    private SelectableTextView activeTextView;
    /**
     * Set by bindElement once the map already exists, so the next getChildViewMap call rebuilds
     * the map from the freshly bound views.
     */
    private boolean isViewMapStale;
    private Map<String, View> childViewMap;
    private View parentView;
    private Context context;
    /**
     * Color of the selection being built; createHighlightInfoAt, createHighlightView and
     * onLongClick overwrite it, and onBindStarted reactivates the cursor only on views whose
     * default selection color equals it.
     */
    private int selectionColor = CiteConstants.lightBlue;
    private LinearLayout nestedView;
    private HighlightListener selectionListener;
    private float textScale;
    private boolean isRightToLeft;
    private boolean shouldHighlight;
    private float fontSize;
    private boolean canAddHighlight;
    private MathMlTextView pageNumberText;
    /**
     * View-local and screen coordinates of the last touch, captured in onTouch because the click
     * and long-click callbacks receive no coordinates of their own.
     */
    private int touchX, touchY, rawTouchX, rawTouchY;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;
    private HighlightConfig highlightConfig;
    /**
     * Null when built through inflateWithBackground; when set, onLongClick notifies it and
     * onCursorStateChanged reports NO_POSITION instead of the adapter position.
     */
    private ViewActionListener clickListener;

    private LearningObjectiveViewHolder(View itemView, HighlightListener selectionListener, ViewActionListener clickListener) {
        super(itemView);
        // The child view map starts fresh; only a later bind marks it stale.
        isViewMapStale = false;

        this.context = itemView.getContext();
        this.recyclerView = itemView.findViewById(R.id.learningObjectiveRecyler);
        this.nestedView = itemView.findViewById(R.id.learningObjectiveNestedview);
        this.headerText = itemView.findViewById(R.id.headerText);
        this.parentView = itemView.findViewById(R.id.learningObjectiveParent);
        this.flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        this.socialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
        this.selectionListener = selectionListener;
        this.pageNumberText = itemView.findViewById(R.id.tvPageNumber);
        this.clickListener = clickListener;
    }

    /**
     * Builds a holder without a click listener and does not add the view to root. The optional
     * white background is painted on background_layout at creation time, before any bind.
     */
    public static LearningObjectiveViewHolder inflateWithBackground(final ViewGroup root,
                                                                    final HighlightListener selectionListener,
                                                                    final boolean addWhiteBackground) {
        //Inflate the frame layout
        FrameLayout frameLayout = createFrameContainer(root);
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        // With a non-null parent, LayoutInflater.inflate attaches the layout to frameLayout and
        // returns frameLayout, so itemView is the frame container rather than the layout's own
        // root.
        View itemView = inflater.inflate(R.layout.learning_objective_element, frameLayout);

        if (addWhiteBackground) {
            View backgroundLayout = itemView.findViewById(R.id.background_layout);
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        }

        return new LearningObjectiveViewHolder(itemView, selectionListener, null);
    }

    public static LearningObjectiveViewHolder inflateAndAdd(
            ViewGroup root,
            final HighlightListener selectionListener,
            final ViewActionListener clickListener) {

        //Inflate the frame layout and add the item view to the root
        FrameLayout frameLayout = createFrameContainer(root);
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        View itemView = inflater.inflate(R.layout.learning_objective_element, frameLayout);
        // Unlike inflateWithBackground, this factory attaches the frame container to root straight
        // away and keeps the click listener.
        root.addView(itemView);

        return new LearningObjectiveViewHolder(itemView, selectionListener, clickListener);
    }

    /**
     * Finds the next nested row's MathMlTextView that a selection should flow into. Each nested
     * row is a LinearLayout whose second child may be that view. For the header the target is row
     * 0. For a view inside row i it is row i + 1. The method returns null when the active view's
     * parent is not a row, when there is no next row, or when that row has fewer than two children
     * or a different second child.
     */
    private MathMlTextView findMathViewFor(SelectableTextView activeTextView) {
        MathMlTextView mathTextView = null;
        if (activeTextView.getId() == R.id.headerText) {
            //Check if the active text view is the header text
            LinearLayout linearLayout = (LinearLayout) nestedView.getChildAt(0);
            if (linearLayout.getChildCount() > 1 && linearLayout.getChildAt(1) instanceof MathMlTextView) {
                mathTextView = (MathMlTextView) linearLayout.getChildAt(1);
            }
        } else {
            //Check if the active text view is a nested view, and fetch the next nested view if it is
            int foundIndex = nestedView.indexOfChild((LinearLayout) activeTextView.getParent());
            LinearLayout linearLayout;

            if (foundIndex != -1 && nestedView.getChildCount() > foundIndex + 1) {
                linearLayout = (LinearLayout) nestedView.getChildAt(foundIndex + 1);
                if (linearLayout.getChildCount() > 1 && linearLayout.getChildAt(1) instanceof MathMlTextView) {
                    mathTextView = (MathMlTextView) linearLayout.getChildAt(1);
                }
            }
        }
        return mathTextView;
    }

    /**
     * Builds the nested rows into nestedView from the group, using this holder's inherited TTS,
     * theme mode and style settings.
     */
    private void renderNestedObjectives(LinearLayout nestedView, LayoutInflater inflater, ElementGroup nestedGroup) {
        new ViewUtils().bindListItems(this, nestedGroup, inflater, nestedView, "divLearningObjectives",
                ttsConfig, mode, styleConfig, null);
    }

    /**
     * Paints one view's share of a highlight that may span several resources. If the resource is
     * both first and last in the list, the exact start..end span is painted. If it is only the
     * last, the span runs from 0 to the end offset. If it is only the first, it runs from the
     * start offset to the text end. Otherwise the whole text is painted. For example, with ids [A,
     * B, C], B is fully painted. Only the first and second cases pass the note flag and return
     * true. The list must be non-empty because element 0 is read.
     */
    private boolean applyHighlightToView(CITHighlight matchingHighlight, List<String> selectedResourceIds, SelectableTextView textView, String resourceId) {
        boolean bExpandedHighlight = false;
        textView.setDefaultSelectionColor(ViewUtils.getHighlightColor(matchingHighlight, getDesign(), mode));
        textView.setThemeMode(mode);
        textView.setCursorActive(false);

        String checkResourceId = selectedResourceIds.get(0);
        String checkLastResourceId = selectedResourceIds.get(selectedResourceIds.size() - 1);

        // Resource ids are compared ignoring case here and in every other lookup in this class.
        if (resourceId.equalsIgnoreCase(checkResourceId) && resourceId.equalsIgnoreCase(checkLastResourceId)) {
            // Each case clears the target span before adding the new one, so repeated updates do
            // not stack selections.
            textView.removeSelection(matchingHighlight.getStartOffsetValue(), matchingHighlight.getEndOffsetValue());
            textView.addSelectionWithDefaultColorAndLength(
                    matchingHighlight.getStartOffsetValue(),
                    matchingHighlight.getEndOffsetValue() - matchingHighlight.getStartOffsetValue(),
                    matchingHighlight.isNoteAdded(), false);

            bExpandedHighlight = true;

        } else if (!resourceId.equalsIgnoreCase(checkResourceId) && resourceId.equalsIgnoreCase(checkLastResourceId)) {
            textView.removeSelection(0, matchingHighlight.getEndOffsetValue());
            textView.addSelectionWithDefaultColorAndLength(0, matchingHighlight.getEndOffsetValue(), matchingHighlight.isNoteAdded(), false);

            bExpandedHighlight = true;

        } else if (resourceId.equalsIgnoreCase(checkResourceId) && !resourceId.equalsIgnoreCase(checkLastResourceId)) {
            textView.removeSelection(matchingHighlight.getStartOffsetValue(), textView.getText().length());
            textView.addSelectionWithDefaultColorAndLength(matchingHighlight.getStartOffsetValue(),
                    textView.getText().length() - matchingHighlight.getStartOffsetValue(), false, false);
        } else {
            textView.removeSelection(0, textView.getText().length());
            textView.addSelectionWithDefaultColorAndLength(0, textView.getText().length(), false, false);
        }

        // Stores the highlight details on the view so that later removal (removeHighlightDetail)
        // and lookup can find them.
        textView.setTag(R.string.highlight_tag, getHighlightDetailsFor(textView, matchingHighlight, getDesign()));

        return bExpandedHighlight;
    }

    /**
     * True only for a view that has a cursor selection collapsed at offset 0;
     * createHighlightInfoAt uses this to pick the first untouched nested row.
     */
    private boolean hasEmptySelection(SelectableTextView textView) {
        return textView.getCursorSelection() != null &&
                textView.getCursorSelection().getStart() == 0 &&
                textView.getCursorSelection().getEnd() == 0;
    }

    @Override
    public void bindElement(Element2 item,
                            boolean allowHighlight,
                            float textScale,
                            boolean isRightToLeft,
                            boolean shouldHighlight,
                            float fontSize,
                            HighlightConfig highlightConfig) {
        // Only elements with the learning-objective type code are bound; any other element leaves
        // the holder's previous state untouched.
        if (item != null) {
            // 1039 is the type code of a learning objective element
            if (item.getTypeCode() == 1039) {
                // These settings are kept because later callbacks (onContentUnbound,
                // onViewRecycled, onHighlightsUpdated, onLongClick) reuse them after the bind
                // returns.
                this.textScale = textScale;
                this.shouldHighlight = shouldHighlight;
                this.fontSize = fontSize;
                this.isRightToLeft = isRightToLeft;
                this.canAddHighlight = allowHighlight;
                this.highlightConfig = highlightConfig;
                this.item = (LearningObjective) item;

                LayoutInflater inflater = LayoutInflater.from(context);

                View backgroundLayout = itemView.findViewById(R.id.background_layout);

                // Apply any styles for this content element...
                applyElementStyleOrReset(backgroundLayout, this.item);
                applyBlockStyle(parentView, this.item);

                // Old rows are cleared before a new adapter is attached, so a recycled holder does
                // not briefly show the previous element's text.
                if (this.recyclerView != null && this.recyclerView.getChildCount() > 0) {
                    this.recyclerView.removeAllViews();
                }

                if (this.item != null && this.item.getHeaderElement() != null) {
                    headerText.setVisibility(View.VISIBLE);
                    // Plain text is set first and then replaced by setHtmlText; the resource id is
                    // stored both on the view and in its tag, because highlight lookups read the
                    // tag.
                    headerText.setText(this.item.getHeaderElement().getText());
                    headerText.setResourceId(this.item.getHeaderElement().getResourceid());

                    setHtmlText(headerText, this.item.getHeaderElement());

                    headerText.setTag(R.string.resource_id, this.item.getHeaderElement().getResourceid());
                } else {
                    headerText.setVisibility(View.GONE);
                }

                // A new adapter is created on every bind, so highlights and search text set on the
                // previous adapter do not carry over.
                this.adapter = new SelectableTextAdapter(this, this.item.getTextElements(),
                        this.selectionListener, allowHighlight, isRightToLeft, styleConfig,
                        ttsConfig, null, highlightConfig);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                adapter.setTextScale(textScale);
                adapter.setColorIndex(mode);
                adapter.setShowNotes(shouldHighlight);
                adapter.setLineSpacing(fontSize);
                adapter.setDesignType(getDesign());
                recyclerView.setAdapter(adapter);

                headerText.setOnClickListener(this);
                headerText.setOnLongClickListener(this);
                headerText.setOnTouchListener(this);
                headerText.setOnCursorStateChangedListener(this);
                headerText.setAppDesignType(getDesign());
                headerText.setHighlightConfig(highlightConfig);
                headerText.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(getDesign()));
                headerText.setThemeMode(mode);
                // A link color of 0 is fully transparent, and LinkMovementMethod keeps the
                // header's links clickable.
                headerText.setLinkTextColor(0);
                headerText.setMovementMethod(LinkMovementMethod.getInstance());
                pageNumberText.setVisibility(View.GONE);
                // Nested rows are cleared on every bind and rebuilt whenever the element has a
                // nested group.
                if (this.nestedView.getChildCount() > 0) {
                    this.nestedView.removeAllViews();
                }
                if (this.item.getNestedGroup() != null) {
                    renderNestedObjectives(this.nestedView, inflater, this.item.getNestedGroup());
                }

                // The map is only marked stale if it was already built; a map that has never been
                // built is filled lazily on first access anyway.
                if (this.childViewMap != null) {
                    this.isViewMapStale = true;
                }

                // Flashcard and social-post icons belong to the previous element's highlights, so
                // they are removed; the highlight callbacks add them again.
                flashcardIconContainer.removeAllViews();
                socialPostIconContainer.removeAllViews();
            }
        }
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
        // Clears the highlight from the header and then from either the text elements or, when
        // there are none, the nested rows; the two lists are never both processed.
        if (this.item != null) {
            if (this.item.getHeaderElement() != null) {
                HighlightDetail details = removeHighlightDetail(this.headerText, highlight);
                if (details != null) {
                    this.headerText.removeSelection(details.getStartCharacterOffset(),
                            details.getEndCharacterOffset());
                }
                this.headerText.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(getDesign()));
                this.headerText.setThemeMode(mode);
            }

            if (this.item.getTextElements() != null && this.item.getTextElements().size() > 0) {
                for (int i = 0; i < this.item.getTextElements().size(); i++) {
                    // Only laid-out rows have a view holder; off-screen rows return null and are
                    // skipped here.
                    TextViewHolder holder = (TextViewHolder) this.recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        SelectableTextView textView = holder.getTextView();
                        HighlightDetail details = removeHighlightDetail(textView, highlight);
                        if (details != null) {
                            textView.removeSelection(details.getStartCharacterOffset(),
                                    details.getEndCharacterOffset());
                            textView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(getDesign()));
                            textView.setThemeMode(mode);
                        }
                    }
                }

            } else if (this.item.getNestedGroup() != null && this.nestedView != null) {
                // The view variable is declared outside the loop, so a row without a
                // MathMlTextView reuses the view found in an earlier row.
                SelectableTextView textView = null;
                for (int i = 0; i < this.nestedView.getChildCount(); i++) {
                    LinearLayout parent = (LinearLayout) this.nestedView.getChildAt(i);
                    if (parent != null && parent.getChildCount() > 1 &&
                            parent.getChildAt(1) instanceof MathMlTextView) {
                        textView = (MathMlTextView) parent.getChildAt(1);
                    }
                    HighlightDetail details = removeHighlightDetail(textView, highlight);
                    if (details != null) {
                        textView.removeSelection(details.getStartCharacterOffset(),
                                details.getEndCharacterOffset());
                    }
                    textView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(getDesign()));
                    textView.setThemeMode(mode);
                }
            }
        }
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        if (highlight != null) {
            // A newly added highlight gets a flashcard icon placed relative to the parent and
            // background layouts.
            this.applyFlashcardHighlight(context, (ViewGroup) this.parentView, (ViewGroup) this.itemView.findViewById(R.id.background_layout), this.flashcardIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        if (highlight != null) {
            // Selecting a highlight places a social-post icon in its own container, separate from
            // the flashcard icons.
            this.applySocialPostHighlight(context, (ViewGroup) this.parentView, (ViewGroup) this.itemView.findViewById(R.id.background_layout), this.socialPostIconContainer, highlight, selectionListener);
        }
    }

    @Override
    public void onContentUnbound() {
        // The scale is re-applied to the header, page number and nested rows only when it is above
        // -1.
        if (textScale > -1) {
            ViewUtils.applyTextScale(this.headerText, this.textScale, isRightToLeft);
            ViewUtils.applyTextScale(this.pageNumberText, this.textScale, isRightToLeft);
            ViewUtils.applyTextScale(this.nestedView, this.textScale, isRightToLeft);
        }
    }

    @Override
    public void onViewRecycled() {
        // The all-caps setting follows the shouldHighlight flag stored at the last bind.
        ViewUtils.setAllCapsRecursive(this.headerText, shouldHighlight);
        ViewUtils.setAllCapsRecursive(this.pageNumberText, shouldHighlight);
        ViewUtils.setAllCapsRecursive(this.nestedView, shouldHighlight);
    }

    @Override
    protected int getContentType() {
        // Despite its name, this method returns a color: the header's selection color if it equals
        // the design default, otherwise the first visible text-element view whose color equals
        // that default, otherwise 0.
        int selectionColor = 0;
        if (item != null && item.getHeaderElement() != null &&
                this.headerText.getDefaultSelectionColor() == ViewUtils.highlightColorForDesign(getDesign())) {
            selectionColor = this.headerText.getDefaultSelectionColor();
        } else if (item.getTextElements() != null && item.getTextElements().size() > 0) {
            for (int i = 0; i < item.getTextElements().size(); i++) {
                TextViewHolder holder = (TextViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    SelectableTextView textView = holder.getTextView();
                    if (textView.getDefaultSelectionColor() == ViewUtils.highlightColorForDesign(getDesign())) {
                        selectionColor = textView.getDefaultSelectionColor();
                        break;
                    }
                }
            }
        }

        return selectionColor;
    }

    @Override
    public void onHighlightsUpdated() {
        // fontSize is passed as the line-spacing value here, in the same way bindElement passes it
        // to the adapter.
        ViewUtils.applyLineSpacing(context, this.headerText, this.fontSize);
        ViewUtils.applyLineSpacing(context, this.nestedView, this.fontSize);
    }

    @Override
    protected void onResourceBound(PageElementRef pageElementRef) {
        // The page number label is filled only when the bound reference matches this element's
        // resource.
        setResourceTextIfMatch(this.item.getResourceId(), this.item.getTexts(), pageElementRef, this.pageNumberText);
    }

    @Override
    protected Element2 getCurrentElement() {
        return this.item;
    }

    @Override
    public void onCursorStateChanged(SelectableTextView updatedTextView, int visibility, int xCor, int yCor, int caretWidth) {
        // Extends a selection across view boundaries. When the cursor reaches the end of one view,
        // the highlight continues into the next text element or nested row. The method stops if
        // that view is the last one and the listener already holds a highlight at that spot.
        int position = getAdapterPosition();
        if (clickListener != null) {
            // Holders built with a click listener report NO_POSITION to the listener.
            position = RecyclerView.NO_POSITION;
        }
        int selectionStart;
        int selectionEnd;

        int start = updatedTextView.getCursorSelection().getStart();
        int end = updatedTextView.getCursorSelection().getEnd();
        // The anchor and focus can arrive in either order; for a drag from 12 back to 5, start
        // becomes 5 and end becomes 12, which keeps substring valid.
        selectionStart = start < end ? start : end;
        selectionEnd = end > start ? end : start;
        activeTextView = updatedTextView;

        if (updatedTextView.isCursorAtEnd() && (this.item.getTextElements().size() > 0 || this.item.getNestedGroup() != null)) {
            int selectedSubViewPos = -1;
            updatedTextView.setCursorActive(false);

            // The header carries no sub-view tag, so it keeps -1 and the increment below moves the
            // selection into text element 0.
            if (updatedTextView.getTag(R.string.sub_view_position) != null) {
                selectedSubViewPos = Integer.parseInt(updatedTextView.getTag(R.string.sub_view_position).toString());
            }

            // With 3 text elements and position 2, isLastSubView is true, so the method returns
            // when a highlight already covers the selection.
            if (this.isLastSubView(selectedSubViewPos) && this.selectionListener.hasHighlight(position, selectionEnd,
                    updatedTextView.getText().toString().substring(selectionStart, selectionEnd))) {
                return;
            }

            selectedSubViewPos++;
            if (this.item.getTextElements().size() > selectedSubViewPos) {

                TextViewHolder holder = (TextViewHolder) recyclerView.
                        findViewHolderForAdapterPosition(selectedSubViewPos);
                // The next row may not be laid out yet; in that case the selection is not
                // extended.
                if (holder == null) {
                    return;
                }

                HighlightInfo info = ((TextViewHolder) holder).
                        createDefaultHighlight(updatedTextView.getDefaultSelectionColor());

                // The new highlight records the text and end offset already selected in the
                // previous view, so the listener can join the two parts.
                info.setPreviousHighlightText(updatedTextView.getText().toString().substring(selectionStart, selectionEnd));
                info.previousEndOffsetValue = selectionEnd;

                ContentBase sectionItem = this.item.getTextElements().get(selectedSubViewPos);
                // Apply this new state of the selection to the element BEFORE we update
                // the highlight...
                ViewUtils.applyTextSelection(sectionItem, holder.getTextView());

                // Update this existing highlight
                this.selectionListener.updateHighlight(sectionItem, info);

                // The new row now owns the cursor, so the next cursor-at-end event continues from
                // there.
                activeTextView = holder.getTextView();

            } else if (this.item.getNestedGroup() != null) {
                //We need to identify and show the nested child views
                MathMlTextView nestedTextView = findMathViewFor(updatedTextView);

                if (nestedTextView != null) {
                    // With no text elements left, the selection continues into the next nested
                    // row's math view, using the current view's color.
                    beginHighlightSelection(updatedTextView, nestedTextView, this.item.getNestedGroup(), selectionListener, activeTextView.getDefaultSelectionColor());
                    activeTextView = nestedTextView;

                } else if (this.selectionListener.hasHighlight(position, updatedTextView.getCursorSelection().getEnd(), "")) {
                    updatedTextView.setCursorActive(false);
                }
            }
        }
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int selectionColor) {

        this.selectionColor = selectionColor;
        if (this.item != null && this.item.getHeaderElement() != null) {
            this.headerText.setDefaultSelectionColor(selectionColor);
            this.headerText.setThemeMode(mode);

            //Add an empty selection and expand it
            HighlightInfo info = createHighlightInfo(0, 0, headerText);

            // Create an empty default selection and also add this as a highlight...
            TextElement2 sectionItem = this.item.getHeaderElement();

            // Apply this new state of the selection to the element BEFORE we add
            // the highlight...
            ViewUtils.applyTextSelection(sectionItem, this.headerText);

            // Add a new highlight
            this.selectionListener.updateHighlight(sectionItem, info);

            activeTextView = headerText;
            return info;

        } else if (this.item.getTextElements() != null && this.item.getTextElements().size() > 0) {
            //Get the text view of the first item, if available
            TextViewHolder holder = (TextViewHolder) this.recyclerView.
                    findViewHolderForAdapterPosition(0);

            // Row 0 may not be laid out; the method then returns null instead of trying later
            // rows.
            SelectableTextView textView = holder != null ? holder.getTextView() : null;

            if (textView != null) {
                // Add an empty selection and expand it
                textView.setDefaultSelectionColor(selectionColor);
                textView.setThemeMode(mode);
                HighlightInfo info = createHighlightInfo(0, 0, textView);

                // Create an empty default selection and also add this as a highlight...
                ContentBase sectionItem = this.item.getTextElements().get(0);

                // Apply this new state of the selection to the element BEFORE we add
                // the highlight...
                ViewUtils.applyTextSelection(sectionItem, textView);

                // Add a new highlight
                this.selectionListener.updateHighlight(sectionItem, info);

                activeTextView = textView;

                return info;
            }

        } else if (this.item.getNestedGroup() != null && this.nestedView != null) {
            LinearLayout linearLayout;
            SelectableTextView nestedTextView;
            MathMlTextView mathTextView;

            //Get the nested item for the first item, if available
            for (int index = 0; index < this.nestedView.getChildCount(); index++) {
                //Check for the first Linear layout
                if (nestedView.getChildAt(index) instanceof LinearLayout) {
                    linearLayout = (LinearLayout) nestedView.getChildAt(index);

                    //Check if at index 1 we have a MathTextView
                    if (linearLayout.getChildCount() > 1 && linearLayout.getChildAt(1) instanceof MathMlTextView) {
                        //Typecast first
                        mathTextView = (MathMlTextView) linearLayout.getChildAt(1);

                        //Use the first view that has nothing selected
                        if (hasEmptySelection(mathTextView)) {
                            // Create a new selection for the first item
                            nestedTextView = mathTextView;
                            nestedTextView.setDefaultSelectionColor(selectionColor);
                            nestedTextView.setThemeMode(mode);
                            HighlightInfo info = createHighlightInfo(0, 0, nestedTextView);

                            // Find the element for this view
                            Element2 element = (Element2) findElementForView(mathTextView, this.item.getNestedGroup());
                            // Apply this new state of the selection to the element BEFORE we add
                            // the highlight...
                            ViewUtils.applyTextSelection(element, nestedTextView);

                            // Add a new highlight
                            this.selectionListener.updateHighlight(element, info);

                            activeTextView = nestedTextView;
                            return info;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Delegates to the inherited overload that searches parentView for the href's view; only a
     * SelectableTextView result becomes the active view.
     */
    @Override
    protected View createHighlightView(String href, int color, int startOffset, int endOffset) {

        this.selectionColor = color;
        View view = applyHighlightToView((ViewGroup) this.parentView, href, color, startOffset, endOffset);
        if (view instanceof SelectableTextView) {
            activeTextView = (SelectableTextView) view;
        }

        return view;
    }

    @Override
    public void onTextSelectionChanged(SelectableTextView updatedTextView, int xCor, int yCor, boolean doubleTap) {
        int selectionStart;
        int selectionEnd;
        int start = updatedTextView.getCursorSelection().getStart();
        int end = updatedTextView.getCursorSelection().getEnd();
        selectionStart = start < end ? start : end;
        selectionEnd = end > start ? end : start;
        this.selectionListener.showSelectionMenu(getHighlightIdAt(updatedTextView, selectionStart, selectionEnd),
                selectionStart, selectionEnd, xCor, yCor, false, updatedTextView.getText().toString().substring(selectionStart, selectionEnd), doubleTap);
    }

    @Override
    protected void onHighlightUpdated(CITHighlight matchingHighlight) {
        for (String resourceId : matchingHighlight.getSelectedResourceIds()) {
            if (this.item != null) {
                if (this.item.getHeaderElement() != null &&
                        this.item.getHeaderElement().getResourceid().equalsIgnoreCase(resourceId)) {

                    applyHighlightToView(matchingHighlight, matchingHighlight.getSelectedResourceIds(),
                            this.headerText, this.item.getHeaderElement().getResourceid());

                    if (VerticalBarRenderer.getEnabled() && matchingHighlight.isNoteAdded()) {
                        ViewHierarchyInfo hierarchyInfo = new ViewHierarchyInfo(getSuperContainer(), this.headerText);
                        this.showTextNoteIndicator(matchingHighlight, hierarchyInfo, this.item.getHeaderElement().getResourceid());
                    }

                } else if (this.item.getTextElements() != null && this.item.getTextElements().size() > 0) {
                    // The adapter is given the highlight once for each resource id that reaches
                    // this branch, so rows bound later can apply it too.
                    adapter.addHighlight(matchingHighlight);

                    for (int i = 0; i < this.item.getTextElements().size(); i++) {
                        TextViewHolder holder = (TextViewHolder) this.recyclerView.
                                findViewHolderForAdapterPosition(i);

                        if (holder != null) {
                            SelectableTextView textView = holder.getTextView();
                            if (textView.getTag(R.string.resource_id) != null &&
                                    resourceId.equalsIgnoreCase(textView.getTag(R.string.resource_id).toString())) {

                                this.applyHighlightToView(matchingHighlight, matchingHighlight.getSelectedResourceIds(),
                                        textView, this.item.getTextElements().get(i).getResourceid());

                                if (VerticalBarRenderer.getEnabled() && matchingHighlight.isNoteAdded()) {
                                    ViewGroup superView = (ViewGroup) textView.getParent();
                                    ViewHierarchyInfo hierarchyInfo = new ViewHierarchyInfo(getSuperContainer(), superView, textView);
                                    this.showTextNoteIndicator(matchingHighlight, hierarchyInfo, item.getTextElements().get(i).getResourceid());
                                }

                                // Only the first matching row is painted for a given resource id.
                                break;
                            }
                        }
                    }

                } else if (this.item.getNestedGroup() != null && this.nestedView != null) {
                    LinearLayout parentLayout;
                    MathMlTextView nestedTextView = null;
                    Object tag;

                    for (int i = 0; i < this.nestedView.getChildCount(); i++) {
                        parentLayout = (LinearLayout) this.nestedView.getChildAt(i);
                        if (parentLayout != null) {
                            // Nested rows are matched by the resource id stored on the row layout,
                            // not on the math view inside it.
                            tag = parentLayout.getTag(R.string.resource_id);
                            if (tag != null && tag.toString().equalsIgnoreCase(resourceId)) {
                                if (parentLayout.getChildCount() > 1 && parentLayout.getChildAt(1) instanceof MathMlTextView) {
                                    nestedTextView = (MathMlTextView) parentLayout.getChildAt(1);
                                    //Now apply the highlight on the Math Text view
                                    this.applyHighlightToView(matchingHighlight, matchingHighlight.getSelectedResourceIds(),
                                            nestedTextView, tag.toString());

                                    if (VerticalBarRenderer.getEnabled() && matchingHighlight.isNoteAdded()) {
                                        ViewGroup superView = (ViewGroup) nestedTextView.getParent();
                                        ViewHierarchyInfo hierarchyInfo = new ViewHierarchyInfo(getSuperContainer(), superView, nestedTextView);
                                        this.showTextNoteIndicator(matchingHighlight, hierarchyInfo, resourceId);
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Clearing the active view ends any pending highlight, so hasPendingHighlight returns
        // false afterward.
        activeTextView = null;
    }

    @Override
    protected void onBindStarted() {
        if (item != null && item.getHeaderElement() != null &&
                this.headerText.getDefaultSelectionColor() == selectionColor) {
            this.headerText.setCursorActive(true);
        }

        if (item != null && item.getTextElements() != null && item.getTextElements().size() > 0) {
            for (int i = 0; i < item.getTextElements().size(); i++) {
                TextViewHolder holder = (TextViewHolder) recyclerView.
                        findViewHolderForAdapterPosition(i);

                if (holder != null && holder.getTextView().getDefaultSelectionColor() == selectionColor) {
                    holder.getTextView().setCursorActive(true);
                }
            }

        } else if (this.item.getNestedGroup() != null && this.nestedView != null) {

            for (int i = 0; i < this.nestedView.getChildCount(); i++) {
                //Check for the first Linear layout
                if (nestedView.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) nestedView.getChildAt(i);

                    //Check if at index 1 we have a MathTextView
                    if (linearLayout.getChildCount() > 1 && linearLayout.getChildAt(1) instanceof MathMlTextView) {

                        //Reactivate the cursor if the view uses the current selection color
                        MathMlTextView mathTextView = (MathMlTextView) linearLayout.getChildAt(1);
                        if (mathTextView.getDefaultSelectionColor() == selectionColor) {
                            mathTextView.setCursorActive(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean hasPendingHighlight() {
        // A highlight is pending only while the active view's cursor is still active.
        return activeTextView != null ? activeTextView.isCursorActive() : false;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while AppState reports inactive.
        if (!AppState.isActive()) {
            return;
        }

        SelectableTextView selectedTextView = (SelectableTextView) v;
        // A highlight color of 0 is transparent, which hides the platform's own tap tint.
        selectedTextView.setHighlightColor(0);
        int startOffset = selectedTextView.getOffsetForCoordinates(touchX, touchY);
        SelectionInfo selectionInfo = selectedTextView.getSelectionAt(startOffset);

        if (selectionInfo.offsetInSelection(startOffset)) {
            int selectionStart;
            int selectionEnd;

            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();

            selectionStart = start < end ? start : end;
            selectionEnd = end > start ? end : start;

            // The flag passed to the listener is true when the span's color differs from the
            // design default and false when it matches.
            if (selectedTextView.getSelectionColor(selectionStart, selectionEnd) != ViewUtils.highlightColorForDesign(getDesign())) {
                selectionListener.showSearchResult(getHighlightIdAt(selectedTextView, selectionStart, selectionEnd), rawTouchX,
                        rawTouchY, true, selectedTextView.getText().toString().substring(selectionStart, selectionEnd));
            } else {
                this.selectionListener.showSearchResult(getHighlightIdAt(selectedTextView, selectionStart, selectionEnd), rawTouchX,
                        rawTouchY, false, selectedTextView.getText().toString().substring(selectionStart, selectionEnd));
            }

            if (VerticalBarRenderer.getEnabled()) {
                String resourceId = getHighlightIdAt(selectedTextView, selectionStart, selectionEnd);
                this.selectionListener.showComment(getAdapterPosition(), resourceId);
            }
        } else {
            this.selectionListener.setHighlightsVisible(false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ContentBase element;

        if (clickListener != null) {
            clickListener.onViewAction(this);
        }

        this.selectionListener.setHighlightsVisible(true);

        SelectableTextView selectedTextView = (SelectableTextView) v;
        int startChar;
        int endChar;
        int startOffset = selectedTextView.getOffsetForCoordinates(touchX, touchY);
        SelectionInfo selectionInfo = selectedTextView.getSelectionAt(startOffset);

        // The pressed view's element is resolved the same way as elsewhere: the header by id, text
        // rows by their sub-view tag (defaulting to 0), or nested rows through the group.
        if (v.getId() == R.id.headerText) {
            element = this.item.getHeaderElement();
        } else if (this.item.getTextElements().size() > 0) {
            int subPosition = 0;
            if (selectedTextView.getTag(R.string.sub_view_position) != null) {
                subPosition = Integer.parseInt(selectedTextView.getTag(R.string.sub_view_position).toString());
            }

            element = this.item.getTextElements().get(subPosition);

        } else if (item.getNestedGroup() != null) {
            element = findElementForView(selectedTextView, item.getNestedGroup());
        } else {
            element = null;
        }

        if (selectionInfo.offsetInSelection(startOffset) && this.isVisible()) {
            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();

            startChar = start < end ? start : end;
            endChar = end > start ? end : start;

            HighlightDetail details = getHighlightDetailAt(selectedTextView, startChar, endChar);
            if (details != null && !details.isInstructorNote()) {
                this.selectionListener.addNote(element, details.getHighlightId());
            }

        } else if (element != null && canAddHighlight) {
            // A new selection always starts in the design's default color, which also becomes the
            // stored selectionColor that onBindStarted compares against.
            selectionColor = ViewUtils.highlightColorForDesign(getDesign());
            // Use the default selection color for the new selection
            selectedTextView.setDefaultSelectionColor(this.selectionColor);
            selectedTextView.setThemeMode(mode);

            // Add an empty selection and expand it
            createHighlightInfo(touchX, touchY, selectedTextView);
            int start = selectedTextView.getCursorSelection().getStart();
            int end = selectedTextView.getCursorSelection().getEnd();
            // Normalize the selection bounds
            startChar = start < end ? start : end;
            endChar = end > start ? end : start;

            // The element's position field is set from the view's typeface style before it is
            // handed to the popup.
            element.setPosition(ViewUtils.getTypefaceStyle(selectedTextView));
            // Now display the popup options...
            this.selectionListener.showPopup(element, startChar, endChar, rawTouchX, rawTouchY,
                    selectedTextView.getText().toString().substring(startChar, endChar), true, selectedTextView.getText());

            activeTextView = selectedTextView;
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.touchX = (int) event.getX();
        this.touchY = (int) event.getY();
        this.rawTouchX = (int) event.getRawX();
        this.rawTouchY = (int) event.getRawY();

        return false;
    }

    @Override
    protected void onResourceNotFound(String resource) {
        // Search matches are painted directly on the header, while the adapter paints them on the
        // text rows.
        highlightSearchMatches(this.headerText, resource);
        this.adapter.setSearchText(resource);
    }

    /**
     * Returns a map of tagged child views under parentView, built lazily. The map is rebuilt after
     * a rebind has marked it stale, or filled when it is empty. Otherwise the same map instance is
     * returned unchanged.
     */
    public Map<String, View> getChildViewMap() {
        if (this.childViewMap == null) {
            this.childViewMap = new HashMap<>();
        }
        if (this.isViewMapStale) {
            this.childViewMap.clear();
            collectTagViews((ViewGroup) this.parentView, this.childViewMap);
            this.isViewMapStale = false;
        } else if (this.childViewMap.size() == 0) {
            collectTagViews((ViewGroup) this.parentView, this.childViewMap);
        }

        return this.childViewMap;
    }

    private boolean isLastSubView(int subPosition) {
        // Position -1 (the header) is never last; for example, with 3 text elements, positions 2
        // and above count as last.
        return subPosition != -1 && this.item.getTextElements().size() <= subPosition + 1;
    }

}
