/*
 * Binds a group element as a stack of rows inside rootContainer and runs highlight, selection,
 * note and search behaviour over the text in those rows. Each row is a LinearLayout whose second
 * child is a MathMlTextView, and nearly every method finds its text views by walking rootContainer
 * with that shape check. bindElement rebuilds the rows through ViewUtils.bindListItems and marks
 * the cached tag-view map stale. The base holder's highlight callbacks then add, update or remove
 * selection spans on those rows. onTouch stores the pointer coordinates that onClick and
 * onLongClick later read, and activeTextView tracks the text view that holds the current cursor.
 */
package com.dratetia.altair.sdk.view;

import app.puf.link.ViewActionListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.content.ContentBase;
import app.content.Element2;
import app.content.ElementGroup;
import app.content.PageElementRef;
import app.highlight.ViewHierarchyInfo;
import app.selection.HighlightListener;
import app.cite.reader.AppState;
import highlightbars.VerticalBarRenderer;
import cursor.CursorStateListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>View holder for Activities within the chapter</p>
 */

public class AsideActivityViewHolder extends BaseHolder implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener {
    /**
     * Set by the cast in bindElement, which runs before the type-code check, so any item passed in
     * must be an ElementGroup.
     */
    private ElementGroup elementItem;
    /**
     * Set after a rebind when a cache already exists, so that getViewMap clears the cache and
     * collects it again instead of returning views from the rows that were removed.
     */
    private boolean viewsDirty = false;
    /**
     * Created lazily by getViewMap and filled from the tagged views under rootContainer.
     */
    private Map<String, View> viewCache;
    private boolean isDimmed;
    private float textScale;

    /**
     * View-relative coordinates of the last touch, used to find the character offset under the
     * finger.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Screen coordinates of the last touch, passed to the listener to position popups and menus.
     */
    private int touchRawX;
    private int touchRawY;
    private Context context;
    private HighlightListener selectionListener;
    private HighlightConfig highlightConfig;

    private LinearLayout rootContainer;
    private MathMlTextView pageNumberView;
    private LinearLayout backgroundLayout;
    /**
     * Opacity from bindElement; onContentUnbound applies it only when it is greater than -1.
     */
    private float backgroundAlpha;
    private boolean isHighlightDark;
    private boolean selectionEnabled;
    /**
     * Last colour passed to createHighlightInfoAt or createHighlightView, or set by onLongClick;
     * onBindStarted re-activates the cursor only on text views whose default colour equals it.
     */
    private int selectionColor;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;
    /**
     * Non-null only for holders built by createAndAttach; it forces a position of -1 in cursor
     * handling and receives a notification on each long click.
     */
    private ViewActionListener callback;

    /**
     * The casts assume the inflated layout declares these ids with these widget types; a missing
     * id for the casted views leaves a null that fails later, not here.
     */
    private AsideActivityViewHolder(View rowView, HighlightListener listener, ViewActionListener callback) {
        super(rowView);
        context = rowView.getContext();
        rootContainer = (LinearLayout) rowView.findViewById(R.id.root_view_container);
        pageNumberView = (MathMlTextView) rowView.findViewById(R.id.tv_page_number);
        backgroundLayout = (LinearLayout) rowView.findViewById(R.id.background_layout);
        flashcardIconContainer = rowView.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = rowView.findViewById(R.id.relSocialPostIconContainer);
        selectionListener = listener;
        this.callback = callback;
    }

    /**
     * inflate with a non-null root attaches the layout to that root and returns the root, so
     * rowView is the frame container itself; the holder is not added to parent here.
     */
    public static AsideActivityViewHolder create(ViewGroup parent, HighlightListener listener) {
        FrameLayout frameLayout = createFrameContainer(parent);
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aside_activity, frameLayout);
        return new AsideActivityViewHolder(rowView, listener, null);
    }

    /**
     * Same as create, but also adds the frame container to parent at once and keeps the callback.
     */
    public static AsideActivityViewHolder createAndAttach(ViewGroup parent, HighlightListener listener, ViewActionListener callback) {
        FrameLayout frameLayout = createFrameContainer(parent);
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aside_activity, frameLayout);
        parent.addView(rowView);
        return new AsideActivityViewHolder(rowView, listener, callback);
    }


    /**
     * Only a type code of 1035 binds anything; for other codes the holder keeps all state from its
     * previous bind. Old rows are removed first so rebinding a recycled holder does not stack new
     * rows under stale ones. The flashcard and social-post icon containers are also emptied so
     * icons from an earlier element do not remain.
     */
    @Override
    public void bindElement(Element2 item,
                            boolean isActive,
                            float opacityValue, boolean isABlackTheme, boolean isDimmed, float textScale,
                            HighlightConfig highlightConfig) {

        this.elementItem = (ElementGroup) item;
        if (item.getTypeCode() == 1035) {
            this.backgroundAlpha = opacityValue;
            this.isDimmed = isDimmed;
            this.textScale = textScale;
            this.isHighlightDark = isABlackTheme;
            this.selectionEnabled = isActive;
            this.highlightConfig = highlightConfig;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // populate subitems
            if (rootContainer != null && rootContainer.getChildCount() > 0) {
                rootContainer.removeAllViews();
            }
            new ViewUtils().bindListItems(this, (ElementGroup) item, layoutInflater, rootContainer, "LI", ttsConfig, this.mode, styleConfig, null);
            // When no cache exists yet, getViewMap builds one on first use anyway, so the dirty
            // flag is only needed for an existing cache.
            if (viewCache != null) viewsDirty = true;
            applyElementStyleOrReset(backgroundLayout, item);
            pageNumberView.setVisibility(View.GONE);
            backgroundLayout.setOnClickListener(this::onBackgroundClick);
            flashcardIconContainer.removeAllViews();
            socialPostIconContainer.removeAllViews();
        }
    }

    /**
     * Paints one text view's share of a highlight that may span several resources, choosing the
     * case by whether resourceId is the first or last id (compared ignoring case). Example with
     * ids [A, B, C], start offset 5, end offset 12 and a text length of 40: A gets 5 for 35
     * characters, B gets 0 for 40, and C gets 0 for 12. With ids [A] alone, A gets 5 for 7.
     * Returns true only where the highlight ends; only those views pass the note flag. An empty id
     * list throws on get(0).
     */
    private boolean applyHighlightRange(CITHighlight citHighlight, List<String> resourceIds, MathMlTextView textView, String resourceId) {
        boolean partialSelection = false;
        int selectionColor = ViewUtils.getHighlightColor(citHighlight, getDesign(), mode);
        textView.setDefaultSelectionColor(selectionColor);
        textView.setThemeMode(mode);
        textView.setCursorActive(false);
        String startResourceId = resourceIds.get(0);
        String endResourceId = resourceIds.get(resourceIds.size() - 1);
        if (resourceId.equalsIgnoreCase(startResourceId) && resourceId.equalsIgnoreCase(endResourceId)) {
            // Clearing the range before adding keeps an older span over the same characters from
            // remaining under the new one.
            textView.removeSelection(citHighlight.getStartOffsetValue(), citHighlight.getEndOffsetValue());
            textView.addSelectionWithDefaultColorAndLength(
                    citHighlight.getStartOffsetValue(), citHighlight.getEndOffsetValue() - citHighlight.getStartOffsetValue(),
                    citHighlight.isNoteAdded(), true);
            partialSelection = true;
        } else if (resourceId.equalsIgnoreCase(startResourceId) && !resourceId.equalsIgnoreCase(endResourceId)) {
            textView.removeSelection(citHighlight.getStartOffsetValue(), textView.getText().length());
            textView.addSelectionWithDefaultColorAndLength(
                    citHighlight.getStartOffsetValue(), textView.getText().length() - citHighlight.getStartOffsetValue(),
                    false, false);
        } else if (!resourceId.equalsIgnoreCase(startResourceId) && resourceId.equalsIgnoreCase(endResourceId)) {
            textView.removeSelection(0, citHighlight.getEndOffsetValue());
            textView.addSelectionWithDefaultColorAndLength(
                    0, citHighlight.getEndOffsetValue(), citHighlight.isNoteAdded(), true);
            partialSelection = true;
        } else {
            textView.removeSelection(0, textView.getText().length());
            textView.addSelectionWithDefaultColorAndLength(0,
                    textView.getText().length(),
                    false, false);
        }
        textView.setTag(R.string.highlight_tag, getHighlightDetailsFor(textView, citHighlight, getDesign()));
        return partialSelection;
    }

    /**
     * Rows without a text view as their second child are skipped. The default selection colour is
     * reset to the design colour even when no stored detail matched this highlight.
     */
    @Override
    protected void onHighlightRemoved(CITHighlight citHighlight) {
        if (rootContainer != null) {
            for (int i = 0; i < rootContainer.getChildCount(); i++) {
                MathMlTextView textView = null;
                LinearLayout tagLayout = (LinearLayout) rootContainer.getChildAt(i);
                if (tagLayout != null && tagLayout.getChildCount() > 1 && tagLayout.getChildAt(1) instanceof MathMlTextView) {
                    textView = (MathMlTextView) tagLayout.getChildAt(1);
                }
                if (textView == null) {
                    continue;
                }
                HighlightDetail detail = removeHighlightDetail(textView, citHighlight);
                if (detail != null) {
                    textView.removeSelection(detail.getStartCharacterOffset(), detail.getEndCharacterOffset());
                }
                textView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(getDesign()));
                textView.setThemeMode(mode);
            }
        }
    }

    @Override
    public void onContentUnbound() {
        // A value of -1 or below means no opacity was stored, so the scaling step is skipped.
        if (backgroundAlpha > -1F) {
            ViewUtils.applyTextScale(itemView, backgroundAlpha, isHighlightDark);
        }
    }

    /**
     * Returns the default selection colour of the first row whose colour equals the design
     * highlight colour, or 0 when no row matches or there are no rows.
     */
    @Override
    protected int getContentType() {
        if (rootContainer != null) {
            for (int i = 0; i < rootContainer.getChildCount(); i++) {
                if (rootContainer.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout tagLayout = (LinearLayout) rootContainer.getChildAt(i);
                    if (tagLayout.getChildCount() > 1 && tagLayout.getChildAt(1) instanceof MathMlTextView) {
                        MathMlTextView textView = (MathMlTextView) tagLayout.getChildAt(1);
                        if (textView.getDefaultSelectionColor() == ViewUtils.highlightColorForDesign(getDesign())) {
                            return textView.getDefaultSelectionColor();
                        }
                    }
                }
            }
        }
        return 0;
    }

    private MathMlTextView activeTextView;

    /**
     * When the cursor reaches the end of one row's text, tries to carry the selection into the
     * next row. Example: a selection of 12..5 is normalised to start 5 and end 12, and the
     * substring 5..12 is checked. If the next row is visible and its cursor is not at offset 0,
     * nothing happens. Otherwise the selection is continued there and that view becomes active.
     * With no usable next row, the cursor is turned off when the listener reports an existing
     * highlight at the selection end.
     */
    @Override
    public void onCursorStateChanged(SelectableTextView textView, int cursorOffset, int cursorLine, int totalLines, int totalRejected) {
        activeTextView = (MathMlTextView) textView;
        int modifdIndex = getAdapterPosition();
        if (callback != null) {
            // Holders attached through a callback report no adapter position
            modifdIndex = -1;
        }
        if (activeTextView.isCursorAtEnd()) {
            int startPos = activeTextView.getCursorSelection().getStart();
            int endPos = activeTextView.getCursorSelection().getEnd();
            int start = startPos < endPos ? startPos : endPos;
            int end = endPos > startPos ? endPos : startPos;
            String resourceId = activeTextView.getText().toString();
            String newSelectionIndex = "";
            // An end beyond the text length leaves the selected string empty instead of letting
            // substring throw.
            if (end <= resourceId.length()) {
                newSelectionIndex = resourceId.substring(start, end);
            }
            int index = rootContainer.indexOfChild((LinearLayout) textView.getParent());
            if (index != -1 && rootContainer.getChildCount() > index + 1) {
                LinearLayout tagLayout = (LinearLayout) rootContainer.getChildAt(index + 1);
                if (tagLayout.getChildCount() > 1 && tagLayout.getChildAt(1) instanceof MathMlTextView) {
                    MathMlTextView textChild = (MathMlTextView) tagLayout.getChildAt(1);
                    if (isVisible() && !isCursorAtStart(textChild)) {
                        return;
                    }
                    int selectionColor = textView.getDefaultSelectionColor();
                    beginHighlightSelection(textView, textChild, elementItem, selectionListener, selectionColor);
                    activeTextView = textChild;
                } else if (selectionListener.hasHighlight(modifdIndex, textView.getCursorSelection().getEnd(), newSelectionIndex)) {
                    textView.setCursorActive(false);
                }
            } else if (selectionListener.hasHighlight(modifdIndex, textView.getCursorSelection().getEnd(), newSelectionIndex)) {
                textView.setCursorActive(false);
            }
        }
    }

    /**
     * True only for a collapsed cursor at offset 0; a null cursor selection counts as not at
     * start.
     */
    private boolean isCursorAtStart(MathMlTextView textView) {
        return textView.getCursorSelection() != null && textView.getCursorSelection().getStart() == 0 && textView.getCursorSelection().getEnd() == 0;
    }

    /**
     * Uses only the first row with a text view, starting the highlight at offset 0; returns null
     * when rootContainer is null or has no such row.
     */
    @Override
    protected HighlightInfo createHighlightInfoAt(int selectionColor) {
        this.selectionColor = selectionColor;
        HighlightInfo newInfo;
        if (rootContainer != null) {
            for (int i = 0; i < rootContainer.getChildCount(); i++) {
                if (rootContainer.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout tagLayout = (LinearLayout) rootContainer.getChildAt(i);
                    if (tagLayout.getChildCount() > 1 && tagLayout.getChildAt(1) instanceof MathMlTextView) {
                        MathMlTextView textView = (MathMlTextView) tagLayout.getChildAt(1);
                        textView.setDefaultSelectionColor(selectionColor);
                        textView.setThemeMode(mode);
                        newInfo = createHighlightInfo(0, 0, textView);
                        Element2 elementItem = (Element2) findElementForView(textView, this.elementItem);
                        ViewUtils.applyTextSelection(elementItem, textView);
                        selectionListener.updateHighlight(elementItem, newInfo);
                        activeTextView = textView;
                        return newInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The view found by the base helper becomes active only when it is a SelectableTextView; the
     * cast then assumes it is also a MathMlTextView.
     */
    @Override
    protected View createHighlightView(String resourceId, int selectionColor, int startCharacter, int endCharacter) {
        this.selectionColor = selectionColor;
        View myView = applyHighlightToView(rootContainer, resourceId, selectionColor, startCharacter, endCharacter);
        if (myView instanceof SelectableTextView) {
            activeTextView = (MathMlTextView) myView;
        }
        return myView;
    }

    @Override
    public void onTextSelectionChanged(SelectableTextView textView, int scrollX, int scrollY, boolean hasSelection) {
        // Offsets are ordered so that substring receives start at or below end even when the
        // selection was dragged backwards.
        int startPos = textView.getCursorSelection().getStart();
        int endPos = textView.getCursorSelection().getEnd();
        int start = startPos < endPos ? startPos : endPos;
        int end = endPos > startPos ? endPos : startPos;
        String rootResourceId = getHighlightIdAt(textView, start, end);
        String selectionInfo = textView.getText().toString().substring(start, end);
        selectionListener.showSelectionMenu(rootResourceId, start, end, scrollX, scrollY,
                false, selectionInfo, hasSelection);
    }

    /**
     * Matches each row's resource_id tag, ignoring case, against every resource of the highlight
     * and repaints the matching rows. The break stops after the first matching id, so each row is
     * painted at most once. When vertical bars are enabled and the highlight has a note, the row
     * also gets a note indicator. activeTextView is cleared afterwards because the update ends any
     * selection in progress.
     */
    @Override
    protected void onHighlightUpdated(CITHighlight citHighlight) {
        for (int i = 0; i < rootContainer.getChildCount(); i++) {
            for (String resourceId : citHighlight.getSelectedResourceIds()) {
                LinearLayout tagLayout = (LinearLayout) rootContainer.getChildAt(i);
                if (tagLayout == null) {
                    continue;
                }
                Object tagValue = tagLayout.getTag(R.string.resource_id);
                if (tagValue == null || !tagValue.toString().equalsIgnoreCase(resourceId)) {
                    continue;
                }
                if (tagLayout.getChildCount() > 1 && tagLayout.getChildAt(1) instanceof MathMlTextView) {
                    MathMlTextView textView = (MathMlTextView) tagLayout.getChildAt(1);
                    applyHighlightRange(citHighlight, citHighlight.getSelectedResourceIds(), textView, tagValue.toString());
                    if (VerticalBarRenderer.getEnabled() && citHighlight.isNoteAdded()) {
                        AtomicInteger counter = new AtomicInteger();
                        if (i == rootContainer.getChildCount() - 2 && rootContainer.getChildAt(i + 1).getId() == R.id.background_layout) {
                            View lastView = rootContainer.getChildAt(i + 1);
                            if (lastView != null) {
                                lastView.post(() -> setCounterValue(counter));
                            }
                        }
                        showTextNoteIndicator(citHighlight, new ViewHierarchyInfo(rootContainer, tagLayout, textView), tagValue.toString());
                    }
                    break;
                }
            }
        }
        activeTextView = null;
    }

    /**
     * Restores the active cursor on text views still showing the last stored selection colour, so
     * a selection in progress survives a rebind.
     */
    @Override
    protected void onBindStarted() {
        if (rootContainer != null) {
            for (int i = 0; i < rootContainer.getChildCount(); i++) {
                if (rootContainer.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout tagLayout = (LinearLayout) rootContainer.getChildAt(i);
                    if (tagLayout.getChildCount() > 1 && tagLayout.getChildAt(1) instanceof MathMlTextView) {
                        MathMlTextView textView = (MathMlTextView) tagLayout.getChildAt(1);
                        if (textView.getDefaultSelectionColor() == selectionColor) {
                            textView.setCursorActive(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * A pending highlight exists only while the tracked text view still has an active cursor.
     */
    @Override
    protected boolean hasPendingHighlight() {
        if (activeTextView != null) {
            return activeTextView.isCursorActive();
        } else {
            return false;
        }
    }

    /**
     * Taps do nothing while AppState reports inactive. Setting the highlight colour to 0 hides the
     * widget's own tap highlight. A tap on a span is left to the span's own handling. A tap inside
     * a selection opens the search result; the flag passed is true when the selection's colour
     * differs from the design default. A tap outside a selection hides highlights.
     */
    @Override
    public void onClick(View v) {
        if (!AppState.isActive()) {
            return;
        }
        MathMlTextView scrollableTextView = (MathMlTextView) v;
        scrollableTextView.setHighlightColor(0);
        int selectionIndex = scrollableTextView.getOffsetForCoordinates(touchDownX, touchDownY);
        SelectionInfo selectionAt = scrollableTextView.getSelectionAt(selectionIndex);
        boolean isTouchInRange = selectionAt.offsetInSelection(selectionIndex);
        if (scrollableTextView.isSpanAt(scrollableTextView.getText(), selectionIndex))
            return;
        if (isTouchInRange) {
            int startPos = selectionAt.getStart();
            int endPos = selectionAt.getEnd();
            int start = startPos < endPos ? startPos : endPos;
            int end = endPos > startPos ? endPos : startPos;
            if (scrollableTextView.getSelectionColor(start, end) != ViewUtils.highlightColorForDesign(getDesign())) {
                selectionListener.showSearchResult(getHighlightIdAt(scrollableTextView, start, end), touchRawX, touchRawY,
                        true, ((MathMlTextView) v).getText().toString().substring(start, end));
            } else {
                selectionListener.showSearchResult(getHighlightIdAt(scrollableTextView, start, end), touchRawX, touchRawY,
                        false, ((MathMlTextView) v).getText().toString().substring(start, end));
            }
            if (VerticalBarRenderer.getEnabled()) {
                String highlightId = getHighlightIdAt(scrollableTextView, start, end);
                selectionListener.showComment(getAdapterPosition(), highlightId);
            }
        } else {
            selectionListener.setHighlightsVisible(false);
        }
    }

    /**
     * Highlights are made visible before hit-testing. A long press on an existing highlight adds a
     * note unless it is an instructor note. Elsewhere, if an element is found and selection is
     * enabled, a new selection is started at the touch point with the design colour and the popup
     * is shown. Returning true consumes the press, so no click follows, except on a span, where
     * false lets the span handle it.
     */
    @Override
    public boolean onLongClick(View v) {
        selectionListener.setHighlightsVisible(true);
        MathMlTextView textView = (MathMlTextView) v;
        int selectionIndex = textView.getOffsetForCoordinates(touchDownX, touchDownY);
        SelectionInfo selection = textView.getSelectionAt(selectionIndex);
        boolean isTouchInRange = selection.offsetInSelection(selectionIndex);
        if (textView.isSpanAt(textView.getText(), selectionIndex))
            return false;
        ContentBase elementItem = findElementForView(textView, this.elementItem);
        if (isTouchInRange && isVisible()) {
            int startPos = selection.getStart();
            int endPos = selection.getEnd();
            int start = startPos < endPos ? startPos : endPos;
            int end = endPos > startPos ? endPos : startPos;
            HighlightDetail highlightDetail = getHighlightDetailAt(textView, start, end);
            if (highlightDetail != null && !highlightDetail.isInstructorNote()) {
                selectionListener.addNote(getCurrentElement(), highlightDetail.getHighlightId());
            }
        } else if (elementItem != null && selectionEnabled) {
            selectionColor = ViewUtils.highlightColorForDesign(getDesign());
            textView.setDefaultSelectionColor(selectionColor);
            textView.setThemeMode(mode);
            createHighlightInfo(touchDownX, touchDownY, textView);
            int startPos = textView.getCursorSelection().getStart();
            int endPos = textView.getCursorSelection().getEnd();
            int start = startPos < endPos ? startPos : endPos;
            int end = endPos > startPos ? endPos : startPos;

            elementItem.setPosition(ViewUtils.getTypefaceStyle(textView));
            selectionListener.showPopup(elementItem, start, end, touchRawX, touchRawY,
                    ((MathMlTextView) v).getText().toString().substring(start, end), true, ((MathMlTextView) v).getText());
            activeTextView = (MathMlTextView) v;
        }
        // notify the attached callback of the long click
        if (callback != null) {
            callback.onViewAction(this);
        }
        return true;
    }

    /**
     * Returning false only records the coordinates and leaves the event to the click and
     * long-click handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchDownX = (int) event.getX();
        touchDownY = (int) event.getY();
        touchRawX = (int) event.getRawX();
        touchRawY = (int) event.getRawY();
        return false;
    }


    /**
     * Runs search-match highlighting on every row's text view; each child is cast to LinearLayout,
     * so a child of another type would throw.
     */
    @Override
    protected void onResourceNotFound(String resourceId) {
        if (rootContainer != null) {
            for (int i = 0; i < rootContainer.getChildCount(); i++) {
                LinearLayout childView = (LinearLayout) rootContainer.getChildAt(i);
                if (childView.getChildCount() > 1 && childView.getChildAt(1) instanceof MathMlTextView) {
                    MathMlTextView textView = (MathMlTextView) childView.getChildAt(1);
                    highlightSearchMatches(textView, resourceId);
                }
            }
        }
    }


    /**
     * Three cases: a dirty cache is cleared and refilled, an empty cache is filled, and an
     * unchanged cache is returned as is.
     */
    public Map<String, View> getViewMap() {
        if (viewCache == null) viewCache = new HashMap<>();
        if (viewsDirty) {
            viewCache.clear();
            collectTagViews(rootContainer, viewCache);
            viewsDirty = false;
        } else if (viewCache.size() == 0) {
            collectTagViews(rootContainer, viewCache);
        }
        return viewCache;
    }

    /*Handle Click event for view holder*/
    private void onBackgroundClick(View view) {
        selectionListener.setHighlightsVisible(false);
    }

    private static void setCounterValue(AtomicInteger counter) {
        counter.set(42);
    }

    /**
     * Passes this group's caption and resource id with the hidden page-number view to the base
     * matching helper.
     */
    @Override
    protected void onResourceBound(PageElementRef innovateSpan) {
        setResourceTextIfMatch(elementItem.getCaption(), elementItem.getResourceId(), innovateSpan, pageNumberView);
    }

    @Override
    public void onViewRecycled() {
        ViewUtils.setAllCapsRecursive(itemView, isDimmed);
    }

    @Override
    protected Element2 getCurrentElement() {
        return elementItem;
    }

    /**
     * Applies line spacing for the stored text scale to the whole item view at once.
     */
    @Override
    public void onHighlightsUpdated() {
        ViewUtils.applyLineSpacing(context, itemView, textScale);
    }

    /**
     * Null highlights are ignored; flashcard icons go into the container that bindElement empties
     * on each rebind.
     */
    @Override
    protected void onHighlightAdded(CITHighlight citHighlight) {
        if (citHighlight != null) {
            applyFlashcardHighlight(context, rootContainer, (ViewGroup) itemView, flashcardIconContainer, citHighlight, selectionListener);
        }
    }

    /**
     * Null highlights are ignored; social-post icons go into their own container, also emptied on
     * rebind.
     */
    @Override
    protected void onHighlightSelected(CITHighlight citHighlight) {
        if (citHighlight != null) {
            applySocialPostHighlight(context, rootContainer, (ViewGroup) itemView, socialPostIconContainer, citHighlight, selectionListener);
        }
    }
}
