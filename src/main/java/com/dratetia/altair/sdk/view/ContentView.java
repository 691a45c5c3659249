/*
 * Shows one page's elements as a vertical RecyclerView list with a header container laid over its
 * top, and turns the rows' selection and highlight callbacks into calls on the page's listeners.
 * Settings and listeners pushed through the setters are kept in fields, and initAdapter copies all
 * of them into a new ContentAdapter. Only some setters also forward to an adapter that already
 * exists, so the page needs to push its settings before the adapter is created. bindElements
 * creates the adapter if needed, lets it filter the elements and caches the filtered list, so urn
 * lookups, scrolling and hasHighlight all work in the adapter's row positions. The page's
 * highlights are kept in a list owned here, while the selected and read-along highlights are
 * handed straight to the adapter.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.assessment2.PlanType;
import app.callbacks2.AccountTableListener;
import app.callbacks2.HighlightEventListener;
import app.callbacks2.NavigationListener;
import app.callbacks2.PageChangeListener;
import app.cite.reader.AppState;
import app.content.BaseModel;
import app.content.ContentBase;
import app.content.Element2;
import app.content.PageElementRef;
import app.content.SearchInfo;
import app.content.SocialPostLocationData;
import app.puf.link.BookDataSource;
import app.puf.link.BookPathProvider;
import app.puf.link.IndexListener;
import app.puf.link.ItemSelectionListener;
import app.puf.link.PageSink;
import app.puf.link.ReaderActions;
import app.puf.link.TextListener;
import app.puf.link.ViewController;
import app.reader.ContentLinkField;
import app.reader.DesignVariant;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The page's list view: a RecyclerView of content rows (one {@link ContentAdapter} row an
 * element) and the header container the chapter opener draws into. It hands the page's listeners
 * to the adapter, keeps the page's highlights, and reports selection and highlight taps of the
 * rows to the page's highlight listener.
 */
public class ContentView extends FrameLayout implements HighlightListener, TextListener, IndexListener,
        BookPathProvider {

    private final RecyclerView recyclerView;
    private final LinearLayout headerContainer;
    private ContentAdapter adapter;
    /**
     * Holds the adapter's filtered rows after bindElements or updateElements, not the list the
     * caller passed, so an index found here is an adapter position.
     */
    private List<Element2> elements = new ArrayList<>();
    /**
     * The page's own highlights; findHighlight, removeHighlight, updateHighlight and hasHighlight
     * all search this list, and updateHighlights replaces it with a copy.
     */
    private List<CITHighlight> highlights = new ArrayList<>();
    private CITBookPage bookPage;
    private String bookId;

    private PageSink toolbarBackgroundListener;
    private ReaderActions interactiveTapListener;
    private ItemSelectionListener stateChangeListener;
    private AccountTableListener embeddedAssessmentListener;
    private ViewController recyclerTouchListener;
    private BookDataSource footnoteParseListener;
    private HighlightEventListener highlightListener;
    private app.callbacks2.HighlightListener flashcardHandler;
    private NavigationListener socialPostHandler;
    private PageChangeListener pageHandler;

    private HashMap<String, BaseModel> viewStates;
    private DesignVariant designType = DesignVariant.DESIGN_1;
    private HighlightConfig highlightConfig;
    private boolean canEditBounds = true;
    private boolean noteIndicatorsEnabled = true;
    private boolean mathEnabled;
    private boolean textSelectionEnabled;
    private boolean embeddedVisible;
    private boolean selectionEnabled;
    private boolean canScrollTop = true;
    private boolean readAlongEnabled = true;
    private boolean darkToolbarIcons;
    private int topMarginForFirstItem;
    private int bottomEmptySpaceHeight;
    private float fontSize = 1f;
    private float lineSpacing;
    private boolean allCaps;
    /**
     * A colour resource id, not a colour value; setThemeMode resolves it, and initAdapter hands
     * the id to a new adapter.
     */
    private int themeColor = R.color.cite_reading_preferences_white_color;
    /**
     * The id of the first highlight last passed to setHightlightObject, or null;
     * removeSelectedHighlight clears the selection only when the ids match.
     */
    private String selectedHighlightId;

    public ContentView(Context context) {
        this(context, null);
    }

    public ContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The header container is added after the list, so it is drawn over the top of the list
        // rather than scrolling with it.
        addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A single tap on the list hands the tap to the page (it shows or hides the reader bars).
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (recyclerTouchListener != null) {
                    // onSingleTapConfirmed fires only once the double-tap timeout has passed, so a
                    // double tap does not dismiss.
                    recyclerTouchListener.dismiss();
                }
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The detector only watches the stream; returning false lets the RecyclerView keep
                // scrolling and lets the rows receive their own touches.
                detector.onTouchEvent(e);
                return false;
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Creates the adapter with the options set so far. Called once the page has pushed its
     * settings; bindElements creates it too when it has not been called.
     */
    public void initAdapter() {
        // Every call to this method builds a fresh adapter with no rows, so the page's elements
        // must be bound again afterwards. The view itself serves as the listener for several of
        // the adapter's roles, and the header container is handed over for the chapter opener.
        adapter = new ContentAdapter(getContext(), this, this, this, headerContainer, this);
        adapter.setDesignType(designType);
        adapter.setHighlightConfig(highlightConfig);
        adapter.setWidgetMap(viewStates);
        adapter.setTopMargin(topMarginForFirstItem);
        adapter.setShowBorders(noteIndicatorsEnabled);
        adapter.setHighlightMode(mathEnabled);
        adapter.setWideMode(textSelectionEnabled);
        adapter.setCompact(embeddedVisible);
        adapter.setAutoScroll(selectionEnabled);
        adapter.setFullBleed(canEditBounds);
        adapter.setTextScale(fontSize);
        adapter.setFontScale(lineSpacing);
        adapter.setShowDivider(allCaps);
        adapter.setSelectedItem(themeColor);
        adapter.setEventListener(interactiveTapListener);
        adapter.setInteractionListener(footnoteParseListener);
        adapter.setDataSource(stateChangeListener);
        adapter.setActionHandler(embeddedAssessmentListener);
        adapter.setStateHandler(pageHandler);
        // The adapter receives the same list object this view keeps, not a copy.
        adapter.setOpenHighlights(highlights);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the elements of one page. Only the visible, editable elements become rows (see
     * ContentAdapter.setItemsWithSelection); pageLabel titles the chapter opener.
     */
    public void bindElements(List<Element2> elements, boolean textSelectable, boolean showHeaders, String bookId,
                             String pageLabel, PlanType platformType, HighlightConfig highlightConfig) {
        // Lazily creates the adapter, so a page that never called initAdapter still gets one with
        // the settings stored so far.
        if (adapter == null) {
            initAdapter();
        }
        this.bookId = bookId;
        // A null config keeps the one already set instead of clearing it.
        if (highlightConfig != null) {
            this.highlightConfig = highlightConfig;
            adapter.setHighlightConfig(highlightConfig);
        }
        adapter.setWideMode(textSelectable);
        adapter.setVisibleHeaders(showHeaders);
        adapter.setWebListener(platformType);
        adapter.setItemsWithSelection(elements, pageLabel);
        // The adapter may drop elements, so the cache is read back from the adapter rather than
        // taken from the argument; otherwise lookups would return indices that point at the wrong
        // rows.
        this.elements = adapter.getItems();
        adapter.notifyDataSetChanged();
    }

    public List<Element2> getFilteredElements() {
        return elements;
    }

    public void updateElements(List<Element2> elements) {
        if (adapter != null) {
            // Unlike bindElements, this does nothing before the adapter exists, and it titles the
            // opener with the bound page's label.
            adapter.setItemsWithSelection(elements, bookPage != null ? bookPage.getLabel() : null);
            this.elements = adapter.getItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds the row of the given element (an element equal to it in the list).
     */
    public void setUpdatedElement(Element2 element) {
        if (adapter != null && element != null) {
            adapter.replaceItem(element);
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called for the page the reader pages to (CiteReaderView.notifyPageChanged, posted after the
     * selection, so it may come after the page bound its rows): the page keeps its rows and drops
     * the highlights of the page it was left with.
     */
    public void reset() {
        // Clears the selection and the read-along highlights, but leaves the page highlight list
        // untouched.
        removeHighlights(false, true);
    }

    /**
     * The element whose content urn (caption), content URN or one of whose class names is id.
     */
    public Element2 findElementByUrn(String id) {
        // Returns null for a null id, and also when nothing has been bound yet.
        if (id == null || elements == null) {
            return null;
        }
        // The first match in row order wins, tested by caption, then content URN, then class name.
        for (Element2 element : elements) {
            if (id.equals(element.getCaption()) || id.equals(element.getContentUrn())
                    || (element.getClassNames() != null && element.getClassNames().contains(id))) {
                return element;
            }
        }
        return null;
    }

    private int indexOfResource(String id) {
        Element2 element = findElementByUrn(id);
        // Returns -1 when no row matches, which scrollToIndex treats as a request to do nothing.
        return element != null ? elements.indexOf(element) : -1;
    }

    private void scrollToIndex(int index, int offset) {
        // Offset 0 puts the row's top at the list's top edge. The cast holds because the
        // constructor installs a LinearLayoutManager.
        if (index >= 0) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, offset);
        }
    }

    // ---- navigation inside the page

    /**
     * Scrolls to the row the link points at: by the search's resource id (content urn or href), or
     * the row that shows the page number.
     */
    public void scrollToTarget(ContentLinkField field, SearchInfo info) {
        if (info == null) {
            return;
        }
        // A page number is looked up exactly like a urn, so the row must carry that number as its
        // caption, content URN or one of its class names.
        String target = field == ContentLinkField.PAGE_NUMBER ? info.getPagenumber() : info.getResourceId();
        int index = indexOfResource(target);
        scrollToIndex(index, 0);
        // The page handler hears about the page number only when a row was found and scrolled to.
        if (index >= 0 && field == ContentLinkField.PAGE_NUMBER && pageHandler != null) {
            pageHandler.onPageNumberScrolled(info);
        }
    }

    /**
     * As scrollToTarget, once the rows are laid out.
     */
    public void scrollToTargetDelayed(final ContentLinkField field, final SearchInfo info) {
        // Posting defers the lookup until after layout, when rows bound just before this call
        // exist.
        recyclerView.post(() -> scrollToTarget(field, info));
    }

    /**
     * Restores a reading position: the row of the urn (or holdersPosition when the urn is not on
     * the page), with the given percentage of the row scrolled past the top; then callBack.
     */
    public void scrollToResourceDelayed(final String urn, final int holdersPosition, final long visiblePercentage,
                                        final Function0<Unit> callBack) {
        // Two posts are needed. The first waits for the rows to exist; the second, after the
        // scroll, waits until the target row is laid out so its height can be measured.
        recyclerView.post(() -> {
            int index = indexOfResource(urn);
            // When the urn is not on the page, the saved holder position is used instead; a
            // negative or out-of-range fallback skips the scroll.
            if (index < 0) {
                index = holdersPosition;
            }
            if (index >= 0 && adapter != null && index < adapter.getItemCount()) {
                scrollToIndex(index, 0);
                final int target = index;
                recyclerView.post(() -> {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(target);
                    if (holder != null && visiblePercentage > 0) {
                        // The product is computed in long before dividing. For example, a row 800
                        // px tall at 25 percent scrolls a further 200 px.
                        recyclerView.scrollBy(0, (int) (holder.itemView.getHeight() * visiblePercentage / 100));
                    }
                    // The callback runs even when the row has no holder yet, which means the
                    // partial-row scroll was skipped.
                    callBack.invoke();
                });
            } else {
                // The callback also runs when no valid row exists, so the caller is always
                // released.
                callBack.invoke();
            }
        });
    }

    /**
     * Scrolls to the row holding resourceId and marks the range [startOffset, endOffset) of its
     * text as the selected highlight (read-along and search results).
     */
    public void scrollToResourceAndHighlight(int startIndex, int endIndex, String resourceId, int startOffset, int endOffset) {
        int index = indexOfResource(resourceId);
        if (index < 0) {
            // Falls back to startIndex when the resource is not among the filtered rows; a
            // negative startIndex then skips the scroll.
            index = startIndex;
        }
        scrollToIndex(index, 0);
        CITHighlight highlight = new CITHighlight();
        // The id joins resource and start offset, so resource "para-3" at offset 40 gives
        // "para-3:40"; this highlight becomes the selection only and is never added to the page
        // list.
        highlight.setId(resourceId + ":" + startOffset);
        highlight.setStartOffsetValue(startOffset);
        highlight.setEndOffsetValue(endOffset);
        highlight.setSelectedResourceIds(Collections.singletonList(resourceId));
        highlight.setIndex(index);
        setHightlightObject(Collections.singletonList(highlight));
    }

    public void setPagerItems(List<PageElementRef> pagerItems, ViewPager2 parent) {
        if (adapter != null) {
            adapter.setPager(pagerItems, parent);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onIndexChanged(int position) {
        if (position >= 0) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    // ---- highlights

    public void updateHighlights(List<CITHighlight> highlights) {
        // The copy means a later removeHighlight changes only this view's list, not the caller's;
        // null gives an empty list.
        this.highlights = highlights != null ? new ArrayList<>(highlights) : new ArrayList<>();
        if (adapter != null) {
            adapter.setOpenHighlights(this.highlights);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The word highlights of read-along: reported to the rows holding their last resource id.
     */
    public void updateHighlightIndexes(List<CITHighlight> highlights) {
        if (adapter != null) {
            adapter.setLastHighlights(highlights);
            adapter.notifyDataSetChanged();
        }
    }

    public void setSocialPostHighlights(List<CITHighlight> highlights) {
        if (adapter != null) {
            // Turns borders on in the adapter without changing the stored flag, so a later
            // initAdapter restores the page's own setting.
            adapter.setShowBorders(true);
            adapter.setLastHighlights(highlights);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The highlights shown as selected on the page (an opened note or a search hit).
     */
    public void setHightlightObject(List<CITHighlight> selected) {
        // Only the first highlight's id is remembered; a null or empty list clears the selection.
        selectedHighlightId = selected != null && !selected.isEmpty() ? selected.get(0).getId() : null;
        if (adapter != null) {
            adapter.setSelectedHighlights(selected);
            adapter.notifyDataSetChanged();
        }
    }

    public CITHighlight getHighlightAt(int index) {
        // Returns null for an index outside the page list instead of throwing.
        return index >= 0 && index < highlights.size() ? highlights.get(index) : null;
    }

    private CITHighlight findHighlight(String id) {
        if (id != null) {
            for (CITHighlight highlight : highlights) {
                if (id.equals(highlight.getId())) {
                    return highlight;
                }
            }
        }
        return null;
    }

    public void removeHighlight(CITHighlight highlight) {
        if (highlight != null) {
            CITHighlight shown = findHighlight(highlight.getId());
            // Removes the stored instance with the same id when there is one, since the argument
            // may be a different object; otherwise it falls back to List.remove with the argument.
            highlights.remove(shown != null ? shown : highlight);
            refresh();
        }
    }

    public void removeSelectedHighlight(CITHighlight highlight) {
        // A highlight that is not the current selection leaves the selection alone.
        if (highlight != null && highlight.getId() != null && highlight.getId().equals(selectedHighlightId)) {
            setHightlightObject(null);
        }
    }

    /**
     * Drops the selected highlight; on a page change (or after an assessment) the read-along
     * highlights go too.
     */
    public void removeHighlights(boolean isAssessment, boolean isPageNavigation) {
        // The page highlight list is kept. Read-along highlights go only on an assessment or a
        // page change, while the selection always goes.
        selectedHighlightId = null;
        if (adapter != null) {
            adapter.setSelectedHighlights(null);
            if (isAssessment || isPageNavigation) {
                adapter.setLastHighlights(null);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls to the row of the highlight and shows it as selected (show) or drops the selection.
     */
    public void scrollToHighlightAndShow(CITHighlight highlight, int index, boolean show) {
        if (highlight == null) {
            return;
        }
        List<String> ids = highlight.getSelectedResourceIds();
        // Scrolls to the row of the highlight's first resource id, falling back to the given
        // index; when both are negative, no scroll happens.
        int row = ids != null && !ids.isEmpty() ? indexOfResource(ids.get(0)) : -1;
        scrollToIndex(row >= 0 ? row : index, 0);
        if (show) {
            setHightlightObject(Collections.singletonList(highlight));
        } else {
            removeSelectedHighlight(highlight);
        }
    }

    public void scrollToHighlightById(String id) {
        CITHighlight highlight = findHighlight(id);
        if (highlight != null) {
            // The stored index serves as the fallback row when the resource id is no longer on the
            // page.
            scrollToHighlightAndShow(highlight, highlight.getIndex(), true);
        }
    }

    public void refreshHighlightState() {
        refresh();
    }

    public void setShowHighlights(boolean enabled) {
        // The flag is stored in AppState before the listener hears of it and the rows are rebound,
        // so rebinding reads the new value.
        AppState.setActive(enabled);
        if (highlightListener != null) {
            highlightListener.onShowHighlightsChanged(enabled);
        }
        refresh();
    }

    public void clearSelection() {
        // Only rows currently attached to the list are visited, so rows scrolled off screen are
        // not reset here.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof BaseHolder && ((BaseHolder) holder).hasPendingHighlight()) {
                ((BaseHolder) holder).onBindStarted();
            }
        }
    }

    public void dismissSelection() {
        clearSelection();
        setHightlightObject(null);
    }

    /**
     * The screen bounds of the social post icon of the first row on screen that shows one, raised
     * by statusBarHeight and by position pixels.
     */
    public SocialPostLocationData getSocialIconBounds(int position, int statusBarHeight) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View icon = recyclerView.getChildAt(i).findViewById(R.id.relSocialPostIconContainer);
            // Rows are checked in on-screen order, and an icon that is visible but has zero width
            // has not been laid out yet, so it is skipped.
            if (icon != null && icon.getVisibility() == VISIBLE && icon.getWidth() > 0) {
                int[] location = new int[2];
                icon.getLocationOnScreen(location);
                Rect rect = new Rect();
                icon.getGlobalVisibleRect(rect);
                // Size comes from the visible rect, so a clipped icon reports its visible part.
                // For example, a screen y of 900 with a 60 px status bar and position 100 gives
                // 740.
                return new SocialPostLocationData(rect.width(), rect.height(), location[0],
                        location[1] - statusBarHeight - position);
            }
        }
        return null;
    }

    /**
     * Results of an assessment opened from a row: the rows are rebound so that the embedded
     * assessment shows the saved answers.
     */
    public void handleAssessmentResult(Intent data) {
        // The intent's contents are not read; any non-null result just rebinds the rows.
        if (data != null) {
            refresh();
        }
    }

    // ---- text and theme settings

    public void applyLayoutSettings(float fontSize, boolean equalSpacing, int font, float lineSpacing, boolean allCaps) {
        this.fontSize = fontSize;
        // Equal spacing forces the stored line spacing to 0, whatever value is passed.
        this.lineSpacing = equalSpacing ? 0f : lineSpacing;
        this.allCaps = allCaps;
        // The font is kept only in AppState, which is why the single-value setters below read it
        // back, using 0 when nothing is stored.
        AppState.setPendingCode(font);
        if (adapter != null) {
            adapter.setTextScale(this.fontSize);
            adapter.setFontScale(this.lineSpacing);
            adapter.setShowDivider(this.allCaps);
        }
        // Rebinding happens even when the adapter is missing, in which case it does nothing.
        refresh();
    }

    public void setFontSize(float scale) {
        // Each single-value setter reuses the other stored values and passes equalSpacing false,
        // so the stored line spacing survives.
        applyLayoutSettings(scale, false, AppState.getPendingCode() != null ? AppState.getPendingCode() : 0, lineSpacing, allCaps);
    }

    public void setLineSpacing(float value) {
        applyLayoutSettings(fontSize, false, AppState.getPendingCode() != null ? AppState.getPendingCode() : 0, value, allCaps);
    }

    public void setAllCaps(boolean allCaps) {
        applyLayoutSettings(fontSize, false, AppState.getPendingCode() != null ? AppState.getPendingCode() : 0, lineSpacing, allCaps);
    }

    public void setFont(int font) {
        applyLayoutSettings(fontSize, false, font, lineSpacing, allCaps);
    }

    /**
     * colorRes is the reading background colour resource; the rows take their theme from it.
     */
    public void setThemeMode(int colorRes) {
        // Stored so that an adapter created later gets the same theme. ContextCompat.getColor
        // throws when the id is not a colour resource.
        themeColor = colorRes;
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        if (adapter != null) {
            adapter.setSelectedItem(colorRes);
        }
    }

    /**
     * As setThemeMode, for a page already shown.
     */
    public void setThemePostPageLoad(int colorRes) {
        setThemeMode(colorRes);
    }

    public void setDarkToolbarIcons(boolean dark) {
        this.darkToolbarIcons = dark;
        // Resends the bound page's number to the sink; nothing happens until both the sink and the
        // page are set.
        if (toolbarBackgroundListener != null && bookPage != null) {
            toolbarBackgroundListener.setPageNumber(bookPage.getPageNumber());
        }
    }

    @Override
    public void onTextChanged(String text) {
        if (toolbarBackgroundListener != null) {
            toolbarBackgroundListener.setTitle(text);
        }
    }

    @Override
    public String getBookPath() {
        // The result is the content path up to its last slash, so "books/b1/page3.xhtml" gives
        // "books/b1"; content with no slash, or null content, is returned as is.
        String content = bookPage != null ? bookPage.getContent() : null;
        if (content == null || !content.contains("/")) {
            return content;
        }
        return content.substring(0, content.lastIndexOf('/'));
    }

    // ---- options pushed by the page before initAdapter

    public void setViewStates(HashMap<String, BaseModel> viewStates) {
        this.viewStates = viewStates;
        if (adapter != null) {
            adapter.setWidgetMap(viewStates);
        }
    }

    /**
     * Stored only: an adapter that already exists keeps its design type until initAdapter builds a
     * new one.
     */
    public void setAppDesignType(DesignVariant designType) {
        this.designType = designType;
    }

    public void setCanEditBounds(boolean canEditBounds) {
        this.canEditBounds = canEditBounds;
    }

    /**
     * Stored only, but bindElements also pushes a non-null config to the live adapter.
     */
    public void setHighlightConfig(HighlightConfig highlightConfig) {
        this.highlightConfig = highlightConfig;
    }

    public void setNoteIndicatorsEnabled(boolean enabled) {
        this.noteIndicatorsEnabled = enabled;
    }

    public void setMathEnabled(boolean enabled) {
        this.mathEnabled = enabled;
    }

    public void setTextSelectionEnabled(boolean enabled) {
        this.textSelectionEnabled = enabled;
    }

    public void setEmbeddedVisible(boolean visible) {
        this.embeddedVisible = visible;
        if (adapter != null) {
            adapter.setCompact(visible);
        }
    }

    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
    }

    public void setTopMarginForFirstItem(int margin) {
        this.topMarginForFirstItem = margin;
        if (adapter != null) {
            adapter.setTopMargin(margin);
        }
    }

    public void setBottomEmptySpaceHeight(int height) {
        this.bottomEmptySpaceHeight = height;
        // With clipping off, rows scroll through the bottom padding, so the last row can move
        // above the empty space.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), height);
    }

    public void setCanScrollTop(boolean canScrollTop) {
        this.canScrollTop = canScrollTop;
    }

    public void setEnableReadAlong(boolean enabled) {
        this.readAlongEnabled = enabled;
    }

    public void setBookPage(CITBookPage bookPage) {
        // The bound page supplies the opener label to updateElements, the page id to new
        // highlights, the book path and the toolbar page number.
        this.bookPage = bookPage;
    }

    public void setToolbarBackgroundListener(PageSink listener) {
        this.toolbarBackgroundListener = listener;
    }

    public void setInteractiveTapListener(ReaderActions listener) {
        this.interactiveTapListener = listener;
        if (adapter != null) {
            adapter.setEventListener(listener);
        }
    }

    public void setStateChangeListener(ItemSelectionListener listener) {
        this.stateChangeListener = listener;
        if (adapter != null) {
            adapter.setDataSource(listener);
        }
    }

    public void setEmbeddedAssessmentListener(AccountTableListener listener) {
        this.embeddedAssessmentListener = listener;
        if (adapter != null) {
            adapter.setActionHandler(listener);
        }
    }

    public void setRecyclerTouchListener(ViewController listener) {
        // Read at tap time by the gesture detector, so no adapter needs the new value.
        this.recyclerTouchListener = listener;
    }

    public void setFootnoteParseListener(BookDataSource listener) {
        this.footnoteParseListener = listener;
        if (adapter != null) {
            adapter.setInteractionListener(listener);
        }
    }

    public void setHighlightListener(HighlightEventListener listener) {
        this.highlightListener = listener;
    }

    public void setFlashcardHandler(app.callbacks2.HighlightListener handler) {
        this.flashcardHandler = handler;
    }

    public void setSocialPostHandler(NavigationListener handler) {
        this.socialPostHandler = handler;
    }

    public void setPageHandler(PageChangeListener pageHandler) {
        this.pageHandler = pageHandler;
        if (adapter != null) {
            adapter.setStateHandler(pageHandler);
        }
    }

    // ---- app.selection.HighlightListener: what the rows report

    /**
     * A new selection in a row: it becomes a highlight of this page, handed to the page's
     * highlight listener as a long press.
     */
    @Override
    public void showPopup(ContentBase contentItem, int selectionStart, int selectionEnd, int rawX, int rawY,
                          String selectedText, boolean isAddToBookmark, CharSequence fullText) {
        // The new highlight is not added to the page list; it is only handed to the listener,
        // marked as a new annotation.
        CITHighlight highlight = new CITHighlight();
        highlight.setBookId(bookId);
        highlight.setPageId(bookPage != null ? bookPage.getId() : null);
        highlight.setHighlightText(selectedText);
        highlight.setStartOffsetValue(selectionStart);
        highlight.setEndOffsetValue(selectionEnd);
        highlight.setPositionX(rawX);
        highlight.setPositionY(rawY);
        highlight.setNewAnnotation(true);
        // Without a resource id, the highlight's selected resource ids stay at whatever
        // CITHighlight starts with.
        if (contentItem != null && contentItem.getResourceid() != null) {
            highlight.setSelectedResourceIds(new ArrayList<>(Collections.singletonList(contentItem.getResourceid())));
        }
        if (highlightListener != null) {
            highlightListener.onHighlightTapped(highlight, false, true);
        }
    }

    @Override
    public void onHighlightSelected(CITHighlight highlight) {
        if (highlightListener != null) {
            highlightListener.onHighlightSelected(highlight, true);
        }
    }

    @Override
    public void setHighlightsVisible(boolean highlightMode) {
        if (highlightListener != null) {
            highlightListener.onShowHighlightsChanged(highlightMode);
        }
    }

    @Override
    public void showSelectionMenu(String highlightId, int highlightStart, int highlightEnd, int targetX, int targetY,
                                  boolean toolbarAlreadyShowing, String selectedText, boolean scrollAction) {
        // Only a highlight already in the page list opens the menu, and its stored position is
        // overwritten with the tap point.
        CITHighlight highlight = findHighlight(highlightId);
        if (highlight != null && highlightListener != null) {
            highlight.setPositionX(targetX);
            highlight.setPositionY(targetY);
            highlightListener.onHighlightTapped(highlight, false, false);
        }
    }

    @Override
    public void addNote(ContentBase contentItem, String highlightId) {
        CITHighlight highlight = findHighlight(highlightId);
        // An unknown id does nothing; a known one is marked as having a note and reported to both
        // listeners.
        if (highlight != null) {
            highlight.setNoteAdded(true);
            if (highlightListener != null) {
                highlightListener.onHighlightUpdated(highlight);
            }
            if (flashcardHandler != null) {
                flashcardHandler.onHighlightAdded(highlight);
            }
        }
    }

    @Override
    public void showSearchResult(String docId, int docPage, int paragraphCount, boolean updateActionMode, String searchText) {
        if (pageHandler != null) {
            // The document page number is passed to the SearchInfo as text.
            pageHandler.onPageNumberScrolled(new SearchInfo(searchText, docId, null, String.valueOf(docPage)));
        }
    }

    @Override
    public void showSelection(BaseHolder holder) {
        // An adapter position of -1 means the holder is not bound to a row, so there is nothing to
        // scroll to.
        if (holder != null && holder.getAdapterPosition() >= 0) {
            recyclerView.smoothScrollToPosition(holder.getAdapterPosition());
        }
    }

    @Override
    public void updateHighlight(ContentBase contentItem, HighlightInfo highlightInfo) {
        if (highlightInfo == null || contentItem == null) {
            return;
        }
        // Every page highlight on that row with the same start offset is updated, not just the
        // first. For example, a highlight at 10 to 20 updated with end 35 becomes 10 to 35.
        for (CITHighlight highlight : highlights) {
            List<String> ids = highlight.getSelectedResourceIds();
            if (ids != null && ids.contains(contentItem.getResourceid())
                    && highlight.getStartOffsetValue() == highlightInfo.getStartOffsetValue()) {
                highlight.setEndOffsetValue(highlightInfo.getEndOffsetValue());
                highlight.setHighlightText(highlightInfo.getHighlightText());
                if (highlightListener != null) {
                    highlightListener.onHighlightUpdated(highlight);
                }
            }
        }
    }

    @Override
    public void showComment(int position, String highlightId) {
        CITHighlight highlight = findHighlight(highlightId);
        // Nothing happens without a handler, and a tap is still reported when the id matches no
        // page highlight.
        if (socialPostHandler != null) {
            if (highlight != null) {
                socialPostHandler.onSocialPostHighlighted(highlight);
            }
            socialPostHandler.onSocialPostHighlightTapped();
        }
    }

    /**
     * Whether a highlight of this page covers the selection end in the row at position with the
     * same text.
     */
    @Override
    public boolean hasHighlight(int position, int selectionEnd, String selectedText) {
        // A position outside the rows yields no element, so every page highlight then counts as
        // being on the same row.
        Element2 element = position >= 0 && position < elements.size() ? elements.get(position) : null;
        for (CITHighlight highlight : highlights) {
            List<String> ids = highlight.getSelectedResourceIds();
            boolean sameRow = element == null || (ids != null && element.getClassNames() != null
                    && !Collections.disjoint(ids, element.getClassNames()));
            // Both ends of the range count, so a highlight spanning 10 to 20 covers a selection
            // ending at 20 but not one ending at 21; a null text skips the text check.
            if (sameRow && highlight.getStartOffsetValue() <= selectionEnd && selectionEnd <= highlight.getEndOffsetValue()
                    && (selectedText == null || selectedText.equals(highlight.getHighlightText()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSocialPostsClicked(ArrayList<CITHighlight> activeHighlights, boolean descendingOrder) {
        if (socialPostHandler != null) {
            socialPostHandler.onSocialBubbleTapped(activeHighlights, descendingOrder);
        }
    }
}
