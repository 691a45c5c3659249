/*
 * Displays a blockquote content element, made of quote text and an optional attribution line, as a
 * page row, and turns touch, click, long-click and cursor events on those two text views into
 * highlight, note and popup calls on a HighlightListener. For a blockquote element, bindElement
 * puts its first child into the quote view and its second into the attribution view, tags each
 * view with that child's caption, and registers this holder as the views' listeners. That caption
 * tag is how findItemForView, onHighlightUpdated and getViewsByResourceId map views back to
 * content. onTouch records coordinates that onClick and onLongClick read afterwards. Highlight
 * state is shared through activeTextView and highlightColor, which the highlight callbacks set and
 * onBindStarted and hasPendingHighlight read.
 */
package com.dratetia.altair.sdk.view;

import app.content.BlockQuoteElement;
import app.content.ContentBase;
import app.content.Element2;
import app.content.PageElementRef;
import app.content.TextElement2;
import app.cite.reader.AppState;
import di.AppContext;
import cursor.CursorStateListener;
import app.highlight.ViewHierarchyInfo;
import app.markup.parse.CiteConstants;
import app.puf.link.ViewActionListener;
import app.selection.HighlightListener;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockquoteViewHolder
        extends BaseHolder
        implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener {

    private boolean isRightToLeft;
    /**
     * Applied as a text scale in onContentUnbound only when it is above -1, so -1 turns that step
     * off.
     */
    private float scrollOffset;
    private boolean isSelectable;
    private boolean isSelected;
    private float fontScale;
    private HighlightConfig highlightConfig;
    private BlockQuoteElement blockquoteItem;
    private Context context;

    /**
     * Quote body, bound from child 0 of the blockquote element.
     */
    private MathMlTextView blockquoteText;
    /**
     * Attribution line, bound from child 1 and hidden when the element has fewer than two
     * children.
     */
    private MathMlTextView attributeText;
    /**
     * Hidden on every bind and only filled again through onResourceBound.
     */
    private MathMlTextView pageNumberText;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;
    private LinearLayout blockQuoteParent;
    private LinearLayout parentLayout;

    private HighlightListener highlightListener;
    private ViewActionListener selectionListener;

    /**
     * Coordinates local to the touched view, set in onTouch and later turned into character
     * offsets by onClick and onLongClick.
     */
    private int touchX, touchY;
    /**
     * Screen coordinates from the same touch, used to place popups and search results.
     */
    private int rawTouchX, rawTouchY;

    /**
     * Caption-to-view map built lazily by getViewsByResourceId and rebuilt when needsRefresh is
     * set.
     */
    private Map<String, View> viewsByResourceId;
    /**
     * The text view that last started or received a highlight; hasPendingHighlight reads its
     * cursor state and onHighlightUpdated clears it.
     */
    private SelectableTextView activeTextView;
    /**
     * Collects indexes of views a highlight has been carried into (1 means the attribution view)
     * and is cleared when the selection already matches a highlight.
     */
    private List<Integer> highlightedSegments = new ArrayList<>();
    /**
     * Colour of the highlight currently being made; onBindStarted re-enables the cursor on views
     * whose default selection colour still equals it.
     */
    private int highlightColor = CiteConstants.lightBlue;
    /**
     * Set on rebind when the map already exists, so the next getViewsByResourceId call rebuilds it
     * from the new caption tags.
     */
    private boolean needsRefresh = false;

    private BlockquoteViewHolder(View itemView, HighlightListener highlightListener,
                                 ViewActionListener selectionListener) {

        super(itemView);

        context = itemView.getContext();
        blockQuoteParent = itemView.findViewById(R.id.blockQuoteParent);
        parentLayout = itemView.findViewById(R.id.parentLayout);
        blockquoteText = itemView.findViewById(R.id.blockquote_text);
        // Links stay tappable through LinkMovementMethod but are drawn in a transparent colour, so
        // they look like plain text.
        blockquoteText.setLinkTextColor(Color.TRANSPARENT);
        blockquoteText.setMovementMethod(LinkMovementMethod.getInstance());
        attributeText = itemView.findViewById(R.id.blockquote_attribute);
        attributeText.setLinkTextColor(Color.TRANSPARENT);
        attributeText.setMovementMethod(LinkMovementMethod.getInstance());
        pageNumberText = itemView.findViewById(R.id.tv_page_number);
        flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);

        this.highlightListener = highlightListener;
        this.selectionListener = selectionListener;
    }

    /**
     * Returns a holder whose frame container is not yet attached, so the list adapter adds it; no
     * ViewActionListener is set on this path.
     */
    public static BlockquoteViewHolder create(ViewGroup parent, HighlightListener highlightListener) {
        FrameLayout frameLayout = BaseHolder.createFrameContainer(parent);
        LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_blockquote, frameLayout);
        return new BlockquoteViewHolder(frameLayout, highlightListener, null);
    }

    /**
     * Inflates into a new frame container, adds the result to parent at once, and keeps a
     * ViewActionListener, which later turns cursorPosition into -1 and is notified on every long
     * click.
     */
    public static BlockquoteViewHolder createAndAttach(ViewGroup parent, HighlightListener highlightListener,
                                                       ViewActionListener selectionListener) {
        FrameLayout frameLayout = BaseHolder.createFrameContainer(parent);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_blockquote, frameLayout);
        parent.addView(itemView);
        return new BlockquoteViewHolder(itemView, highlightListener, selectionListener);
    }

    /**
     * Finds the child element whose caption matches the view's resource_id tag, ignoring case;
     * returns null when the blockquote has no children or none matches.
     */
    private ContentBase findItemForView(SelectableTextView textView) {

        List<Element2> items = blockquoteItem.getChildren();
        if (items == null || items.isEmpty()) {
            return null;
        }

        for (Element2 item : items) {
            Object tag = textView.getTag(R.string.resource_id);
            if (tag != null && tag.toString().equalsIgnoreCase(item.getCaption())) {
                return item;
            }
        }

        return null;
    }

    /**
     * Styles the outer container from the element's media and content types; when either is empty,
     * the choice depends on heading and subheading text instead.
     */
    private void bindItemStyle(Element2 element) {

        if (TextUtils.isEmpty(element.getMediaType()) || TextUtils.isEmpty(element.getContentType())
        ) {
            // Without both heading and subheading there is no box style: the background turns
            // transparent and the inner layout keeps only the bottom margin from resources.
            if (TextUtils.isEmpty(element.getSubheadingText()) || TextUtils.isEmpty(element.getHeadingText())) {
                blockQuoteParent.setBackgroundColor(Color.TRANSPARENT);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parentLayout.getLayoutParams();
                layoutParams.bottomMargin = context.getResources().
                        getDimensionPixelSize(R.dimen.margin_bottom_container_block_quote);
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
            } else {
                applyElementStyleOrReset(blockQuoteParent, element);
            }
            return;
        }

        // Any media type other than the two sidebar names falls into OTHER.
        Element2.Placement placement;

        if ("asideSidebar05".equalsIgnoreCase(element.getMediaType())) {
            placement = Element2.Placement.ASIDE5;
        } else {
            if ("asideSidebarFeature".equalsIgnoreCase(element.getMediaType())) {
                placement = Element2.Placement.FEATURE;
            } else {
                placement = Element2.Placement.OTHER;
            }
        }

        // Each suffix is appended only if it is not already present, so binding the same element
        // again leaves it unchanged; for example "aside" with media type asideSidebarFeature
        // becomes "asideFeature" once and stays that way.
        if (placement == Element2.Placement.ASIDE5 && !element.getClassName2().contains("Transparent")) {
            element.setClassName2(element.getClassName2() + "Transparent");
        } else if (placement == Element2.Placement.FEATURE && !element.getClassName2().contains("Feature")) {
            element.setClassName2(element.getClassName2() + "Feature");
        } else if (placement == Element2.Placement.OTHER && !element.getClassName2().contains("Other")) {
            element.setClassName2(element.getClassName2() + "Other");
        }

        applyElementStyleOrReset(blockQuoteParent, element);
    }

    /**
     * Paints one view's share of a highlight that may span several views listed in resourceIds,
     * and returns true only for the view where the highlight ends, which also carries the note
     * flag. Example: offsets 5 to 12 over ids [a, b, c] give a the range 5 to its text end, b its
     * whole text, and c 0 to 12; with ids [a] alone, a gets 5 to 12. The earlier range is removed
     * first so the same span is not added twice.
     */
    private boolean applyHighlightToView(CITHighlight citHighlight,
                                         List<String> resourceIds,
                                         SelectableTextView textView,
                                         String resourceId) {

        // Update view settings.
        textView.setDefaultSelectionColor(ViewUtils.getHighlightColor(citHighlight, getDesign(), mode));
        textView.setThemeMode(mode);
        textView.setCursorActive(false);

        String firstId = resourceIds.get(0);
        String lastId = resourceIds.get(resourceIds.size() - 1);
        boolean headingVisible = false;

        if (resourceId.equalsIgnoreCase(firstId) && resourceId.equalsIgnoreCase(lastId)) {
            textView.removeSelection(citHighlight.getStartOffsetValue(), citHighlight.getEndOffsetValue());
            textView.addSelectionWithDefaultColorAndLength(
                    citHighlight.getStartOffsetValue(),
                    citHighlight.getEndOffsetValue() - citHighlight.getStartOffsetValue(),
                    citHighlight.isNoteAdded(), false);
            headingVisible = true;
        } else {
            // Reached when the view is not both first and last; the condition holds for the first
            // view or a middle view, while the else branch takes the last view.
            if (resourceId.equalsIgnoreCase(firstId) || !resourceId.equalsIgnoreCase(lastId)) {

                // Given the outer test, this is true only for the first view, which is painted
                // from the start offset to its end.
                if (resourceId.equalsIgnoreCase(firstId) || resourceId.equalsIgnoreCase(lastId)) {

                    textView.removeSelection(citHighlight.getStartOffsetValue(), textView.getText().length());
                    textView.addSelectionWithDefaultColorAndLength(
                            citHighlight.getStartOffsetValue(),
                            textView.getText().length() - citHighlight.getStartOffsetValue(),
                            false, false);

                } else {
                    textView.removeSelection(0, textView.getText().length());
                    textView.addSelectionWithDefaultColorAndLength(0, textView.getText().length(), false, false);
                }
            } else {
                textView.removeSelection(0, citHighlight.getEndOffsetValue());
                textView.addSelectionWithDefaultColorAndLength(
                        0, citHighlight.getEndOffsetValue(),
                        citHighlight.isNoteAdded(), false);
                headingVisible = true;
            }
        }

        // The stored details let removeHighlightDetail and getHighlightIdAt find this highlight
        // from the view later.
        textView.setTag(R.string.highlight_tag,
                getHighlightDetailsFor(textView, citHighlight, getDesign()));

        return headingVisible;
    }

    @Override
    public void bindElement(Element2 element, boolean isSelectable, float scrollOffset,
                            boolean isRightToLeft, boolean isSelected, float fontScale,
                            HighlightConfig highlightConfig) {

        Context context = AppContext.getInstance().getContext();

        // Only elements with this type code get content and style bound; any other element skips
        // straight to listener setup and keeps the previous blockquoteItem.
        if (element.getTypeCode() == 1014) {

            bindItemStyle(element);

            this.scrollOffset = scrollOffset;
            this.isSelected = isSelected;
            this.fontScale = fontScale;
            this.isRightToLeft = isRightToLeft;
            this.isSelectable = isSelectable;
            this.highlightConfig = highlightConfig;

            blockquoteItem = (BlockQuoteElement) element;

            String tagName = element.getTagName();

            if (tagName.equalsIgnoreCase("blockquote")) {

                // Marginalia classes run the child text through fixNestedSpans before it is bound;
                // these lines index children 0 and 1 directly, so such elements need enough
                // children.
                if (element.getClassName2().equalsIgnoreCase("marginalia")) {
                    ((TextElement2) blockquoteItem.getChildren().get(0)).setText(ViewUtils.fixNestedSpans(((TextElement2) blockquoteItem.getChildren().get(0)).getText()));
                }

                if (element.getClassName2().
                        equalsIgnoreCase("blockquoteMarginaliaAttr")) {
                    attributeText.setVisibility(View.VISIBLE);
                    ((TextElement2) blockquoteItem.getChildren().get(1)).setText(ViewUtils.fixNestedSpans(((TextElement2) blockquoteItem.getChildren().get(1)).getText()));
                }

                if (blockquoteItem.getChildren().size() > 0) {
                    TextElement2 blockquote = (TextElement2) blockquoteItem.getChildren().get(0);
                    // The caption tag set here is the key that findItemForView and
                    // getViewsByResourceId match against.
                    bindBlockquote(context, element, blockquote, blockquoteText, parentLayout);
                    blockquoteText.setTag(R.string.resource_id,
                            ((TextElement2) blockquoteItem.getChildren().get(0)).getCaption());
                    blockquoteText.setResourceId(blockquote.getCaption());
                } else {
                    blockquoteText.setVisibility(View.GONE);
                }

                if (blockquoteItem.getChildren().size() > 1) {
                    final TextElement2 attribute = (TextElement2) blockquoteItem.getChildren().get(1);
                    setHtmlText(attributeText, attribute);
                    applyBlockStyle(parentLayout, element);
                    attributeText.setTag(R.string.resource_id,
                            ((TextElement2) blockquoteItem.getChildren().get(1)).getCaption());
                    attributeText.setResourceId(attribute.getCaption());
                    attributeText.setVisibility(View.VISIBLE);
                } else {
                    attributeText.setVisibility(View.GONE);
                }
            }

            pageNumberText.setVisibility(View.GONE);
        }

        // Without a highlight listener the row is display-only: no colours, listeners or element
        // types are set on the text views.
        if (highlightListener == null) {
            return;
        }

        // Update blockquoteText.
        blockquoteText.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(getDesign()));
        blockquoteText.setThemeMode(mode);

        // Update attributeText.
        attributeText.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(getDesign()));
        attributeText.setThemeMode(mode);

        blockquoteText.setOnLongClickListener(this);
        blockquoteText.setOnClickListener(this);
        blockquoteText.setOnTouchListener(this);
        blockquoteText.setOnCursorStateChangedListener(this);
        blockquoteText.setAppDesignType(getDesign());
        blockquoteText.setHighlightConfig(highlightConfig);

        attributeText.setOnLongClickListener(this);
        attributeText.setOnClickListener(this);
        attributeText.setOnTouchListener(this);
        attributeText.setOnCursorStateChangedListener(this);
        // Icons from a previous bind are cleared so flashcard and social-post markers do not pile
        // up when the holder is reused.
        flashcardIconContainer.removeAllViews();
        socialPostIconContainer.removeAllViews();

        attributeText.setAppDesignType(getDesign());
        attributeText.setHighlightConfig(highlightConfig);

        // The map already exists, so the captions it holds may belong to the previous element and
        // must be rebuilt on next access.
        if (viewsByResourceId != null) {
            needsRefresh = true;
        }

        applyElementType(blockquoteText);
        applyElementType(attributeText);
    }

    /**
     * Clears a removed highlight from every child of parentLayout, each of which is cast to
     * SelectableTextView, using the offsets stored in that view's highlight details, then resets
     * its selection colour to the design default.
     */
    @Override
    protected void onHighlightRemoved(CITHighlight citHighlight) {

        if (parentLayout != null) {
            for (int i = 0; i < parentLayout.getChildCount(); i++) {
                SelectableTextView textView = (SelectableTextView) parentLayout.getChildAt(i);

                if (textView != null) {

                    final HighlightDetail removedDetail = removeHighlightDetail(textView, citHighlight);

                    if (removedDetail != null) {
                        textView.removeSelection(
                                removedDetail.getStartCharacterOffset(),
                                removedDetail.getEndCharacterOffset());
                    }

                    // Update view settings.
                    textView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(getDesign()));
                    textView.setThemeMode(mode);
                }
            }
        }
    }

    @Override
    public void onContentUnbound() {

        if (scrollOffset > -1) {
            ViewUtils.applyTextScale(itemView, scrollOffset, isRightToLeft);
        }
    }

    /**
     * Reports the quote view's default selection colour when it still equals the design highlight
     * colour, and 0 when a custom colour has been applied.
     */
    @Override
    protected int getContentType() {
        if (this.blockquoteText.getDefaultSelectionColor() == ViewUtils.highlightColorForDesign(getDesign())) {
            return this.blockquoteText.getDefaultSelectionColor();
        }

        return 0;
    }

    /**
     * Runs when a drag cursor moves; once it reaches the end of a text view, it either stops at an
     * existing highlight or carries the selection on from the quote into the attribution view.
     */
    @Override
    public void onCursorStateChanged(SelectableTextView textView, int touchX, int touchY,
                                         int rawTouchX, int rawTouchY) {

        activeTextView = textView;

        // Holders made by createAndAttach have a ViewActionListener and are not adapter rows, so
        // -1 is reported as their position.
        int cursorPosition = getAdapterPosition();
        if (selectionListener != null) {
            cursorPosition = -1;
        }

        if (textView.isCursorAtEnd()) {
            int startOffset = activeTextView.getCursorSelection().getStart();
            int endOffset = activeTextView.getCursorSelection().getEnd();
            // Start and end are put in order because the cursor can be dragged backwards; for
            // example, a selection from 9 back to 4 gives indexes 4 to 9.
            int startIndex = startOffset < endOffset ? startOffset : endOffset;
            int endIndex = endOffset > startOffset ? endOffset : startOffset;

            String selectedText = "";
            String fullText = activeTextView.getText().toString();

            // If the end lies beyond the current text, the selected text stays empty instead of
            // the substring call throwing.
            if (endIndex <= fullText.length()) {
                selectedText = fullText.substring(startIndex, endIndex);
            }

            // An attribution selection that already matches a highlight ends the drag there.
            if (textView.getId() == R.id.blockquote_attribute
                    && highlightListener.hasHighlight(cursorPosition, attributeText.getCursorSelection().getEnd(),
                    selectedText)) {
                highlightedSegments.clear();
                textView.setCursorActive(false);
                return;
            }

            if (textView.getId() == R.id.blockquote_text) {

                // The quote selection reached its end, so the highlight continues into the
                // attribution at offset 0, with the quote's end offset and selected text passed
                // along as the previous segment.
                if (attributeText.getVisibility() == View.VISIBLE) {

                    int viewIndex = 1;
                    highlightedSegments.add(viewIndex);

                    textView.setCursorActive(false);

                    attributeText.setDefaultSelectionColor(highlightColor);
                    textView.setThemeMode(mode);

                    HighlightInfo highlightInfo = createHighlightInfo(0, 0, attributeText);
                    activeTextView = attributeText;
                    highlightInfo.previousEndOffsetValue = endOffset;
                    String previousText = textView.getText().toString()
                            .substring(startIndex, endIndex);
                    highlightInfo.setPreviousHighlightText(previousText);
                    ContentBase item = findItemForView(attributeText);
                    item = ViewUtils.applyTextSelection(item, attributeText);

                    highlightListener.updateHighlight(item, highlightInfo);
                } else if (highlightListener.hasHighlight(cursorPosition, 0, selectedText)) {
                    highlightedSegments.clear();
                    textView.setCursorActive(false);
                }
            }
        }
    }

    /**
     * Applies the colour to the first child of parentLayout with non-blank text, starts a
     * highlight there, and returns its info; returns null when parentLayout is null or every child
     * is blank.
     */
    @Override
    protected HighlightInfo createHighlightInfoAt(int color) {

        HighlightInfo highlightInfo = null;
        highlightColor = color;

        if (parentLayout != null) {
            for (int i = 0, l = parentLayout.getChildCount(); i < l; i++) {
                if(parentLayout.getChildAt(i) != null) {
                    SelectableTextView textView = (SelectableTextView) parentLayout.getChildAt(i);

                    if (textView != null && textView.getText().toString().trim().length() > 0) {
                        // Update view settings.
                        textView.setDefaultSelectionColor(color);
                        textView.setThemeMode(mode);

                        highlightInfo = createHighlightInfo(0, 0, textView);
                        activeTextView = textView;

                        ContentBase item = findItemForView(textView);
                        item = ViewUtils.applyTextSelection(item, textView);
                        highlightListener.updateHighlight(item, highlightInfo);
                        return highlightInfo;
                    }
                }
            }
        }

        return highlightInfo;
    }

    /**
     * Stores the colour for onBindStarted and records the painted view as active when it is a
     * SelectableTextView.
     */
    @Override
    protected View createHighlightView(String resourceId, int color, int start, int end) {
        highlightColor = color;
        View targetView = applyHighlightToView(parentLayout, resourceId, color, start, end);

        if (targetView instanceof SelectableTextView) {
            activeTextView = (SelectableTextView) targetView;
        }

        return targetView;
    }

    /**
     * Puts the selection bounds in order, then passes the selected text and any highlight id
     * already stored on that range to the selection menu.
     */
    @Override
    public void onTextSelectionChanged(SelectableTextView textView, int touchX, int touchY, boolean isMultiSelection) {

        int startOffset = textView.getCursorSelection().getStart();
        int endOffset = textView.getCursorSelection().getEnd();
        int startIndex = startOffset < endOffset ? startOffset : endOffset;
        int endIndex = endOffset > startOffset ? endOffset : startOffset;
        String highlightText = textView.getText().toString().substring(startIndex, endIndex);

        String highlightId = getHighlightIdAt(textView, startIndex, endIndex);

        highlightListener.showSelectionMenu(
                highlightId, startIndex, endIndex, touchX, touchY,
                false, highlightText, isMultiSelection);
    }

    /**
     * For each child view, the first resource id of the highlight that matches the view's caption
     * tag gets the highlight painted, plus a note indicator when vertical bars are on and a note
     * exists; break then moves on to the next child.
     */
    @Override
    protected void onHighlightUpdated(CITHighlight highlight) {

        for (int i = 0; i < parentLayout.getChildCount(); i++) {

            for (String resourceId : highlight.getSelectedResourceIds()) {
                SelectableTextView textView =
                        (SelectableTextView) parentLayout.getChildAt(i);

                if (textView == null) {
                    continue;
                }

                Object tag =
                        textView.getTag(R.string.resource_id);

                if (tag != null && tag.toString().equalsIgnoreCase(resourceId)) {

                    applyHighlightToView(highlight, highlight.getSelectedResourceIds(), textView,
                            tag.toString());

                    if (VerticalBarRenderer.getEnabled() && highlight.isNoteAdded()) {
                        showTextNoteIndicator(highlight, new ViewHierarchyInfo(blockQuoteParent, parentLayout, textView),
                                tag.toString());
                    }

                    break;
                }
            }
        }

        // Clearing the active view makes hasPendingHighlight return false until a new highlight
        // starts.
        activeTextView = null;
    }

    /**
     * Re-enables the cursor on views still painted with the colour of the highlight in progress,
     * so dragging can resume after a rebind.
     */
    @Override
    protected void onBindStarted() {
        if (parentLayout != null) {
            for (int i = 0, l = parentLayout.getChildCount(); i < l; i++) {
                if (parentLayout.getChildAt(i) instanceof SelectableTextView) {
                    if (((SelectableTextView) parentLayout.getChildAt(i)).getDefaultSelectionColor() == highlightColor) {
                        ((SelectableTextView) parentLayout.getChildAt(i)).setCursorActive(true);
                    }
                }
            }
        }
    }

    /**
     * True only while the view that last began a highlight still has its cursor active.
     */
    @Override
    protected boolean hasPendingHighlight() {
        if (activeTextView != null) {
            return activeTextView.isCursorActive();
        }

        return false;
    }

    /**
     * Taps are ignored while the app state is inactive; otherwise a tap on a highlight opens its
     * search result and a tap elsewhere hides highlight UI.
     */
    @Override
    public void onClick(View v) {

        if (!AppState.isActive()) {
            return;
        }

        SelectableTextView textView = (SelectableTextView) v;
        // Sets the TextView's selection highlight colour to 0.
        textView.setHighlightColor(0);

        final int touchedOffset = textView.getOffsetForCoordinates(touchX, touchY);
        SelectionInfo selectionInfo = textView.getSelectionAt(touchedOffset);
        boolean isInSelection = selectionInfo.offsetInSelection(touchedOffset);

        // A tap on a span is left to LinkMovementMethod.
        if (textView.isSpanAt(textView.getText(), touchedOffset)) {
            return;
        }

        if (isInSelection) {

            int selectionStart = selectionInfo.getStart();
            int selectionEnd = selectionInfo.getEnd();
            int selectionStartIndex = selectionStart < selectionEnd ? selectionStart : selectionEnd;
            int selectionEndIndex = selectionEnd > selectionStart ? selectionEnd : selectionStart;

            int selectionColor = textView.getSelectionColor(selectionStartIndex, selectionEndIndex);

            // The boolean tells the listener whether the tapped range carries a custom highlight
            // colour or the design default.
            if (selectionColor != ViewUtils.highlightColorForDesign(getDesign())) {

                highlightListener.showSearchResult(getHighlightIdAt(textView,
                        selectionStartIndex,
                        selectionEndIndex),
                        rawTouchX, rawTouchY,
                        true, textView.getText().toString().substring(selectionStart, selectionEnd));

            } else {

                highlightListener.showSearchResult(getHighlightIdAt(textView,
                        selectionStartIndex,
                        selectionEndIndex),
                        rawTouchX, rawTouchY,
                        false, textView.getText().toString().substring(selectionStart, selectionEnd));

            }

            // With vertical bars on, the comment for that highlight is opened as well.
            if (VerticalBarRenderer.getEnabled()) {
                String highlightId = getHighlightIdAt(textView, selectionStartIndex, selectionEndIndex);
                highlightListener.showComment(getAdapterPosition(), highlightId);
            }

        } else {
            highlightListener.setHighlightsVisible(false);
        }
    }

    /**
     * Long press either adds a note to an existing highlight or starts a new selection with the
     * design colour and opens the popup.
     */
    @Override
    public boolean onLongClick(View v) {

        if (selectionListener != null) {
            selectionListener.onViewAction(this);
        }

        highlightListener.setHighlightsVisible(true);

        SelectableTextView textView = (SelectableTextView) v;

        int touchedOffset = textView.getOffsetForCoordinates(touchX, touchY);
        SelectionInfo selectionInfo = textView.getSelectionAt(touchedOffset);
        boolean isInSelection = selectionInfo.offsetInSelection(touchedOffset);

        // Returning false on a span lets the link handle the long press.
        if (textView.isSpanAt(textView.getText(), touchedOffset)) {
            return false;
        }

        ContentBase item = findItemForView(textView);

        if (isInSelection && isVisible()) {

            int selectionStart = selectionInfo.getStart();
            int selectionEnd = selectionInfo.getEnd();
            int selectionStartIndex = selectionStart < selectionEnd ? selectionStart : selectionEnd;
            int selectionEndIndex = selectionEnd > selectionStart ? selectionEnd : selectionStart;

            HighlightDetail detail = getHighlightDetailAt(textView, selectionStartIndex, selectionEndIndex);

            // Instructor notes are skipped here, so the press falls through and returns true
            // without adding a note.
            if (detail != null && !detail.isInstructorNote()) {
                highlightListener.addNote(getCurrentElement(), detail.getHighlightId());
                return true;
            }

        } else if (item != null && isSelectable) {

            // A new highlight always starts in the design default colour, which onBindStarted
            // later compares against.
            highlightColor = ViewUtils.highlightColorForDesign(getDesign());

            // Update view settings.
            textView.setDefaultSelectionColor(highlightColor);
            textView.setThemeMode(mode);

            createHighlightInfo(touchX, touchY, textView);

            final int startOffset = textView.getCursorSelection().getStart();
            final int endOffset = textView.getCursorSelection().getEnd();
            int startIndex = startOffset < endOffset ? startOffset : endOffset;
            int endIndex = endOffset > startOffset ? endOffset : startOffset;

            // The text view's typeface style is stored on the item before the popup uses it.
            item.setPosition(ViewUtils.getTypefaceStyle(textView));
            highlightListener.showPopup(item, startIndex, endIndex, rawTouchX, rawTouchY,
                    textView.getText().toString().substring(startIndex, endIndex), true, textView.getText());

            activeTextView = textView;

            return true;
        }

        return true;
    }

    /**
     * Only records coordinates and returns false, so the event still reaches click, long-click and
     * link handling, which read these values.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();

        rawTouchX = (int) event.getRawX();
        rawTouchY = (int) event.getRawY();

        return false;
    }

    /**
     * Marks matches of the given data in both text views.
     */
    @Override
    protected void onResourceNotFound(String data) {
        highlightSearchMatches(blockquoteText, data);
        highlightSearchMatches(attributeText, data);
    }

    /**
     * Maps each view's caption to the view, taking the resource_id tag first and the bound
     * element's caption as a fallback; entries with a null caption are skipped.
     */
    public Map<String, View> getViewsByResourceId() {
        if (viewsByResourceId == null) {
            viewsByResourceId = new HashMap<>();
        }

        // Rebuilds when the map is empty or a rebind flagged it stale, then clears the flag so
        // later calls reuse the same map.
        if (needsRefresh || viewsByResourceId.size() == 0) {
            if (viewsByResourceId.size() > 0) {
                viewsByResourceId.clear();
            }

            String blockQuoteSectionResourceId = "";
            if (blockquoteText.getTag(R.string.resource_id) != null) {
                blockQuoteSectionResourceId = (String) blockquoteText.getTag(R.string.resource_id);
            } else if (blockquoteText.getTag(R.string.tag_element) != null) {
                blockQuoteSectionResourceId = ((Element2) blockquoteText.getTag(R.string.tag_element)).getCaption();
            }

            if (blockQuoteSectionResourceId != null) {
                viewsByResourceId.put(blockQuoteSectionResourceId, blockquoteText);
            }

            String blockquoteAttributeResourceId = "";
            if (attributeText.getTag(R.string.resource_id) != null) {
                blockquoteAttributeResourceId = (String) attributeText.getTag(R.string.resource_id);
            } else if (attributeText.getTag(R.string.tag_element) != null) {
                blockquoteAttributeResourceId = ((Element2) attributeText.getTag(R.string.tag_element)).getCaption();
            }

            if (blockquoteAttributeResourceId != null) {
                viewsByResourceId.put(blockquoteAttributeResourceId, attributeText);
            }

            if (needsRefresh) {
                needsRefresh = false;
            }
        }

        return viewsByResourceId;
    }

    /**
     * Passes the holder's element type to the view through setElemetType.
     */
    private void applyElementType(SelectableTextView textView) {
        int elementType = getElementType();
        textView.setElemetType(elementType);
    }

    /**
     * May fill the page number view, hidden during bind, when the bound page reference matches
     * this blockquote's caption and class names.
     */
    @Override
    protected void onResourceBound(PageElementRef pageElementRef) {
        setResourceTextIfMatch(blockquoteItem.getCaption(),
                blockquoteItem.getClassNames(),
                pageElementRef, pageNumberText);
    }

    /**
     * Applies setAllCapsRecursive to the whole row, passing the isSelected value stored at bind.
     */
    @Override
    public void onViewRecycled() {
        ViewUtils.setAllCapsRecursive(itemView, isSelected);
    }

    /**
     * The element given to addNote when a long press lands on an existing highlight.
     */
    @Override
    protected Element2 getCurrentElement() {
        return blockquoteItem;
    }

    /**
     * Reapplies line spacing to the row using the font scale stored at bind.
     */
    @Override
    public void onHighlightsUpdated() {
        ViewUtils.applyLineSpacing(context, itemView, fontScale);
    }

    /**
     * Places a flashcard marker for the highlight in its container, which bindElement empties on
     * each rebind.
     */
    @Override
    protected void onHighlightAdded(CITHighlight citHighlight) {
        if (citHighlight != null) {
            applyFlashcardHighlight(context, parentLayout, (ViewGroup) itemView, flashcardIconContainer,
                    citHighlight, highlightListener);
        }
    }

    /**
     * Places a social-post marker for the highlight in its own container, which is also emptied on
     * rebind.
     */
    @Override
    protected void onHighlightSelected(CITHighlight citHighlight) {
        if (citHighlight != null) {
            applySocialPostHighlight(context, parentLayout, (ViewGroup) itemView, socialPostIconContainer,
                    citHighlight, highlightListener);
        }
    }
}
