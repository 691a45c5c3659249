/*
 * Connects an Epub book to a page view and passes reader settings and view events between them.
 * create() is the only way to build an instance: it registers the controller as the book's change
 * listener and as each default handler in a new BookConfiguration. openBook then picks the view
 * from the reading and page layouts, applies the cached font and colour settings, and loads the
 * first location. Navigation methods resolve a page index and call loadPage. Callbacks from the
 * view update currentPageIndex and currentPagePosition, then go to the host listeners, with
 * vertical scroll events throttled through a Handler. navigate, getCurrentVisibleWindow and
 * resetSelectionAndHighlightPopup use pageView without a null check, so openBook must run before
 * them.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.GestureHandler;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.AnchorLocation;
import com.melvivik.android.gutenberg.model.Book;
import com.melvivik.android.gutenberg.model.Epub;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.ScrollLocation;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.util.ReaderInteractionGesture;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.melvivik.android.vegareader.model.InteractiveElement;
import com.dratetia.ada.glossary.model.GlossaryItem;

import java.util.ArrayList;
import java.util.List;

import app.highlight2.BookmarkCallbacks;
import app.highlight2.HotspotListener;
import app.highlight2.InteractiveContentHost;
import app.highlight2.PageDecryptionListener;
import app.highlight2.PathResolver;
import app.highlight2.ReadAlongDataHandler;
import app.highlight2.ReaderDataSource;
import app.highlight2.ReaderHighlightCallbacks;

import app.callbacks2.BookDataProvider;
import app.callbacks2.ContentUpdateListener;
import app.callbacks2.PageChangeListener;
import app.callbacks2.ReaderEventListener;

import app.markup.parse.ContentType2;

import app.pagesync.PageSyncController;

import app.text2.AnnotationLinkHelper2;

/**
 * Acts as the view-facing side of the reader: the page view reports gestures, highlights,
 * bookmarks and page actions back here through the implemented interfaces. Many of these callbacks
 * have empty bodies or return fixed values.
 */
public class EpubController extends ControllerStrategy implements GestureHandler, Book.BookChangedListener,
        ReaderViewListener, PageActionListener,
        ReaderHighlightCallbacks, BookmarkCallbacks {

    private static final String TAG = "EpubController";
    /**
     * Message codes for the scroll handler. setScrollEvent queues them and handlerCallback turns
     * them back into listener calls; ON_SCROLL_BLOCKED carries no work and only marks a quiet
     * period while it is queued.
     */
    private static final int ON_SCROLL_UP = 1;
    private static final int ON_SCROLL_DOWN = 2;
    private static final int ON_SCROLL_REACHED_TOP = 3;
    private static final int ON_SCROLL_REACHED_BOTTOM = 4;
    private static final int ON_SCROLL_BLOCKED = 5;
    /**
     * Compared, ignoring case, with the part of a MIME type before the slash in onURLTapped.
     */
    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_AUDIO = "audio";
    private BookConfiguration bookConfiguration;
    private Epub epub;
    /**
     * Last scroll event accepted by setScrollEvent. A repeat of the same event is dropped. It
     * starts at 0, which matches no event code, so the first event is always accepted.
     */
    private int currentScrollEvent;
    private Context context;
    private ReaderViewListener readerViewListener;
    /**
     * Offset ratio of the current page, taken from the opening location's progress and then from
     * each onPageScrollChanged. It is used when rebuilding the current location on reload or on
     * leaving a page.
     */
    private float currentPagePosition;
    /**
     * Index of the page the reader is on. It is set by openBook, navigate and onPageChanged, and
     * read when stepping pages and when building locations.
     */
    private int currentPageIndex;
    /**
     * Look settings cached here so that openBook can apply them to a newly created view. Until a
     * setter runs they stay at their Java defaults (0f or null) and are passed on as they are.
     */
    private float fontScale;
    private String fontType;
    private String fontColor;
    private String backgroundcolor;
    private String theme;
    /**
     * Last value given to onYScaleChanged, returned by getScrollPosition.
     */
    private float yScale;
    private AbstractReaderView pageView;

    /**
     * Runs on the Handler's thread and turns queued scroll codes into listener calls. Every call
     * passes a null page. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // ON_SCROLL_BLOCKED makes no call here: it only exists so that
            // hasMessages(ON_SCROLL_BLOCKED) is true for its delay.
            switch (msg.what) {
                case ON_SCROLL_BLOCKED:
                    break;
                case ON_SCROLL_DOWN:
                    readerViewListener.onPageScrollDown(null);
                    break;
                case ON_SCROLL_UP:
                    readerViewListener.onPageScrollUp(null);
                    break;
                case ON_SCROLL_REACHED_TOP:
                    readerViewListener.onPageScrollReachedTop(null);
                    break;
                case ON_SCROLL_REACHED_BOTTOM:
                    readerViewListener.onPageScrollReachedBottom(null);
                    break;
            }
            // Handling an up or down message removes a pending ON_SCROLL_BLOCKED. The edge event
            // queued together with the marker leaves it in place, so the block lasts its 500 ms.
            if (msg.what != ON_SCROLL_REACHED_TOP && msg.what != ON_SCROLL_REACHED_BOTTOM) {
                handler.removeMessages(ON_SCROLL_BLOCKED);
            }
            return false;
        }
    };
    /**
     * Uses the one-argument Handler constructor, so it is bound to the Looper of the thread that
     * constructs the controller, which is the thread calling create(). Every scroll callback
     * therefore runs on that thread.
     */
    private final Handler handler = new Handler(handlerCallback);

    /**
     * Private so that instances come only from create(), which sets the book and wires the
     * configuration.
     */
    private EpubController() {

    }

    /**
     * Rejects a null book or one with no pages, so the rest of the class can assume epub is set
     * and page 0 exists, as openBook(boolean) does. The controller is registered as each default
     * handler; the public setters for highlight and bookmark handlers later replace these entries.
     */
    static EpubController create(final Epub epub, final Context context) throws Exception {
        if (epub == null || epub.getPageCount() == 0) {
            throw new Exception("Book cannot be null and book must have at least one page");
        }

        EpubController controller = new EpubController();

        controller.epub = epub;
        epub.setBookChangedListener(controller);


        controller.context = context;

        controller.bookConfiguration = new BookConfiguration();
        controller.bookConfiguration.highlightHandler = controller;
        controller.bookConfiguration.readerViewListener = controller;
        controller.bookConfiguration.bookmarkHandler = controller;
        controller.bookConfiguration.gestureHandler = controller;
        controller.bookConfiguration.inPageActionListener = controller;
        return controller;
    }

    /**
     * Chooses the view first by readingLayout. pageLayout is checked only when readingLayout is
     * neither VERTICAL nor HORIZONTAL, and any other combination gets an InvalidConfigurationView.
     * For example, with no reading layout set and the SINGLE_PAGE_VERTICAL default that openBook
     * applies, the result is InvalidConfigurationView. The pageView field is assigned here as well
     * as being returned.
     */
    private AbstractReaderView createPageView() {
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL) {
            pageView = new VerticalSwipeView(context, bookConfiguration, this);
        } else if (bookConfiguration.readingLayout == ReadingLayout.HORIZONTAL) {
            pageView = new HorizontalSwipeView(context, bookConfiguration, this);
        } else if (bookConfiguration.pageLayout == PageLayout.SINGLE_PAGE_HORIZONTAL) {
            pageView = new ReflowableView(context, bookConfiguration, this);
        } else {
            pageView = new InvalidConfigurationView(context, bookConfiguration, this);
        }
        // Every view gets the book's page labels before it loads anything.
        pageView.setPageLabelList(getPageLabelList());
        return pageView;
    }

    /**
     * Shared path for every page change requested by this controller. animType is passed to
     * loadPage unchanged; callers here use 0 for direct navigation, 1 for next, previous and
     * reload, and 2 for in-book links.
     */
    private void navigate(PageLocation location, final int animType) {

        // A page that is not in the book gives a negative index, which the check below turns into
        // ArrayIndexOutOfBoundsException.
        int pageIndex = epub.getPageIndex(location.page);

        if (pageIndex > epub.getPageCount() || pageIndex < 0) {
            throw new ArrayIndexOutOfBoundsException("Requested page index " + pageIndex +
                    " is outside the book page count of " +
                    epub.getPageCount());
        }
        // Replaces the caller's Page with the book's own instance at that index, so the view
        // always receives the Page object held by epub.
        location.page = epub.getPage(epub.getPageIndex(location.page));
        // currentPageIndex is updated before the null check below, so it keeps the new index even
        // if that check throws.
        currentPageIndex = pageIndex;

        if (location.page == null) {
            throw new IllegalAccessError("Can not navigate to a null page, or a page not in current book!");
        } else {
            pageView.loadPage(location, animType);
        }
    }

    /**
     * Throttles vertical scroll notifications. Example: a down event at t=0 queues ON_SCROLL_DOWN
     * for t=300. Further down events are dropped because currentScrollEvent already matches. If
     * the bottom is reached at t=100, the pending down is removed, the bottom event is sent at
     * once, and a block marker is queued for t=600. Every event before then returns here early.
     */
    private void setScrollEvent(final int event) {
        if (currentScrollEvent == event || handler.hasMessages(ON_SCROLL_BLOCKED)) {
            return;
        }

        currentScrollEvent = event;

        // Edge events are delivered at once. Pending direction messages are cleared first, so the
        // listener never receives a stale up or down after the edge.
        if ((event == ON_SCROLL_REACHED_BOTTOM) || (event == ON_SCROLL_REACHED_TOP)) {
            handler.removeMessages(ON_SCROLL_DOWN);
            handler.removeMessages(ON_SCROLL_UP);
            // block further scroll events for 500 ms
            handler.sendEmptyMessageDelayed(ON_SCROLL_BLOCKED, 500);
            handler.sendEmptyMessage(event);
        }
        // An up or down event is queued with a 300 ms delay unless both an up and a down message
        // are already pending.
        if ((!handler.hasMessages(ON_SCROLL_DOWN) || !handler.hasMessages(ON_SCROLL_UP)) &&
                ((event == ON_SCROLL_DOWN) || (event == ON_SCROLL_UP))) {
            handler.sendEmptyMessageDelayed(event, 300);
        }
    }

    /**
     * The next three methods act only when a view exists; before openBook they do nothing.
     */
    @Override
    public void createHighlight(String colorOptions) {
        if (pageView != null) {
            pageView.createHighlightWithColor(colorOptions);
        }
    }

    @Override
    public void createHighlightForSelection() {
        if (pageView != null) {
            pageView.createHighlightWithSelection();
        }
    }

    @Override
    public void dismissCustomHighlightView() {
        if (pageView != null) {
            pageView.dismissCustomHighlightView();
        }
    }

    @Override
    public void deleteHighlight(Highlight highlight) {
        // nothing to do here.
    }

    /**
     * Logs the request and always returns a new empty list, so the view receives no stored
     * bookmarks from here.
     */
    @Override
    public List<Highlight> getBookmarks(String pageId) {
        Log.d(TAG, "getBookmarks: pageId = " + pageId);
        List<Highlight> bookmarks = new ArrayList<>();

        return bookmarks;
    }

    /**
     * Returns the part of the current page's uri after the last slash. For example,
     * "text/ch01.xhtml" gives "ch01.xhtml". A uri with no slash gives lastIndexOf -1, so the
     * substring starts at 0 and the whole uri is returned.
     */
    @Override
    public String getCurrentPageID() {
        String pageId = null;
        Page currentPage = pageView.bookDataProvider.getPage(currentPageIndex);
        if (currentPage != null) {
            pageId = currentPage.uri.substring((currentPage.uri.lastIndexOf("/") + 1),
                    currentPage.uri.length());
        }
        return pageId;
    }

    /**
     * Like getBookmarks, it logs and always returns a new empty list.
     */
    @Override
    public List<Highlight> getHighlights(String pageId) {
        Log.d(TAG, "getHighlights: pageId = " + pageId);
        List<Highlight> highlights = new ArrayList<>();
        return highlights;
    }

    /**
     * Returns null when no book is set. After create() that only happens if the field is changed
     * later.
     */
    @Override
    public Toc getTOC() {
        if (epub != null) {
            return epub.toc;
        }
        return null;
    }

    /**
     * Posts to the main Looper, so the bus event is sent on the main thread after the current
     * main-thread task, whatever thread calls this. The event carries only pageId.
     */
    @Override
    public void highlightKeywordsOnCurrentPage(final String pageId, final String searchTerm, final Intent eventData) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SDKBus.post(new EventUpdateMatchKeywords(pageId));
            }
        });
    }

    /**
     * Same main-thread hand-off as above. The anonymous Runnable captures the three parameters,
     * which works because they are effectively final.
     */
    @Override
    public void highlightMediaOverlay(String mediaOverlayId, String sectionid, MoPar par) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SDKBus.post(new EventHighlightMediaOverlay(mediaOverlayId, sectionid, par));
            }
        });
    }

    @Override
    public void loadExternalBitmaps(int pageSide, List<ExternalBitmap> bitmaps) {
    }

    @Override
    public void onEditFlashCard(Highlight highlight) {
    }

    /**
     * Logs and returns the highlight unchanged, so a caller that uses the return value keeps its
     * own object.
     */
    @Override
    public Highlight onHighlightTaken(Highlight highlight) {
        Log.d(TAG, "onHighlightTaken:" + highlight);
        return highlight;
    }

    @Override
    public void onHighlightTapped(Highlight highlight, boolean tapped) {
        Log.d(TAG, "onHighlightTapped:" + highlight);
    }

    @Override
    public void onHighlightUpdate(Highlight highlight) {
    }

    @Override
    public void refreshHighlightMarkers() {
    }

    @Override
    public void refreshHighlights(List<Highlight> highlights, String bkPageNo, int viewColumn) {
    }

    @Override
    public void reloadSocialPost() {
    }

    @Override
    public void removeHighlightSelection(Highlight highlight) {
    }

    @Override
    public void removeSocialHighlight() {
    }

    @Override
    public void socialPostsMarkup(AnnotationLinkHelper2.SocialPostsMarkup markup, int layoutId, String pageId) {
    }

    @Override
    public void updateAudioOffsetForSelection(String pageId, long offset_value, long selectedOffset) {
    }

    @Override
    public void updateHighlightForSelection(Highlight highlight) {
    }

    @Override
    public void updateHighlightPopupPosition(Highlight highlight, boolean inEditMode) {
    }

    @Override
    public void updatePrintPageLabel() {
    }

    @Override
    public void getReadAlongData(String pageId, ReadAlongDataHandler dataHandler) {

    }

    @Override
    public void onUpdateReadAlong(String pageId, Long offset, Boolean isPlaying, Boolean isCompleted, Boolean isPaused) {
    }

    @Override
    public void showContentSelectorDialog(Highlight highlight, String currentBKPageNumber, boolean canSkipHighlightPopup) {
    }

    @Override
    public void onPageScrollPositionUpdate(String pageScrollPosition) {
    }

    @Override
    public void enableLandscapeForMMI(Boolean shouldEnableLandscapeForMMI) {
    }

    /**
     * Stored in the shared configuration only; no view is notified here.
     */
    @Override
    public void setReaderThemeColor(String readerThemeColor) {
        bookConfiguration.readerThemeColor = readerThemeColor;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Written into the configuration that each view receives at construction.
     */
    @Override
    public void setPageLoadingStateListener(PageLoadingStateListener pageLoadingStateListener) {

        bookConfiguration.pageLoadingStateListener = pageLoadingStateListener;
    }

    /**
     * Each of the next three setters writes the configuration, so a view created later gets the
     * value, and also pushes it to the current view if there is one.
     */
    @Override
    void setFontOptions(int fontOption) {
        bookConfiguration.fontOptions = fontOption;
        if (pageView != null) pageView.setFontOptions(fontOption);
    }

    @Override
    void setFontCharCase(int fontCharacterCase) {
        bookConfiguration.fontCharacterCase = fontCharacterCase;
        if (pageView != null) pageView.setFontCharCase(fontCharacterCase);
    }

    @Override
    void setFontLineSpace(int fontLineSpacing) {
        bookConfiguration.fontLineSpace = fontLineSpacing;
        if (pageView != null) pageView.setFontLineSpace(fontLineSpacing);
    }

    /**
     * Only the gesture is forwarded; the MotionEvent is dropped. Nothing happens until a
     * navigation controller is set.
     */
    @Override
    public void onGestureDetected(MotionEvent e, ReaderInteractionGesture gesture) {

        if (bookConfiguration.navigationController != null) {
            bookConfiguration.navigationController.onReaderGestureDetected(gesture);
        }
    }

    /**
     * Page actions like this go to the host's exPageActionListener, stored in the configuration.
     * The controller itself is the in-page listener registered in create().
     */
    @Override
    public void onAudioTapped(String mediaOverlayId, String audioUrl) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onAudioTapped(mediaOverlayId, audioUrl);
        }
    }

    /**
     * Called by the book through the listener that create() registered. The view is told to
     * refresh only if one exists.
     */
    @Override
    public void onBookChanged() {

        if (pageView != null) {
            pageView.notifyBookChanged();
        }
    }

    /**
     * Opens at page 0, which create() guarantees exists.
     */
    @Override
    public View openBook(boolean animated) {
        return openBook(new PageLocation(epub.getPage(0)), animated);
    }

    /**
     * Tags the bookmark with this book's id. The bookmark must not be null, because the log line
     * already calls getPageId on it.
     */
    @Override
    public void onBookmarkTaken(Highlight bookmark) {
        Log.d(TAG, "onBookmarkTaken: bookmark=" + bookmark + ", page id=" + bookmark.getPageId());
        bookmark.setSourceId(epub.id);
    }

    @Override
    public void onBookmarkRemoved(Highlight bookmark) {
    }

    @Override
    public void refreshHighlights(String pageId, String fetchAll) {
        if (pageView != null) {
            pageView.refreshHighlights(pageId, fetchAll);
        }
    }

    @Override
    public void removeHighlightMediaOverlay() {
        if (pageView != null) {
            pageView.removeHighlightMediaOverlay();
        }
    }

    /**
     * Cached so that openBook reapplies it to a new view, and pushed to the current view if there
     * is one.
     */
    @Override
    public void setAlternateTheme(String theme) {
        this.theme = theme;
        if (pageView != null) {
            pageView.setAlternateTheme(theme);
        }
    }

    /**
     * Both colours are cached for openBook and pushed to the current view if there is one.
     */
    @Override
    public void setContrast(String fontColor, String backgroundColor) {
        this.fontColor = fontColor;
        this.backgroundcolor = backgroundColor;
        if (pageView != null) {
            pageView.setContrast(fontColor, backgroundColor);
        }
    }

    @Override
    void updateAssessmentView(Intent resultData) {
    }

    @Override
    public void refreshPageBreaksInCurrentPage() {
    }

    /**
     * A page not found in the book (index below 0) leaves currentPageIndex as it is, but the
     * change is still forwarded to the host listener.
     */
    @Override
    public void onPageChanged(Page page) {
        int index = epub.getPageIndex(page);
        if (index >= 0) {
            currentPageIndex = index;
        }
        if (readerViewListener != null) {
            readerViewListener.onPageChanged(page);
        }
    }

    @Override
    public void onInteractiveTapped(String value) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onInteractiveTapped(value);
        }
    }

    /**
     * Does nothing without an external listener. A null location is replaced by the current page
     * at currentPagePosition, so the listener always receives a location.
     */
    @Override
    public void onLeavingPage(PageLocation location, String value) {
        if (bookConfiguration.exPageActionListener != null) {
            if (location == null) {
                location = new PageLocation(epub.getPage(currentPageIndex),
                        new ScrollLocation(currentPagePosition));
            }
            bookConfiguration.exPageActionListener.onLeavingPage(location, value);
        }
    }

    @Override
    public void onMediaOverlayTapped(String id, String className) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onMediaOverlayTapped(id, className);
        }
    }

    @Override
    public void onPageClicked(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageClicked(page);
        }
    }

    /**
     * When the reported page differs from the current one, onPageChanged runs first. That way
     * currentPageIndex is updated before the position is stored and forwarded.
     */
    @Override
    public void onPageScrollChanged(Page page, float offsetRatio) {
        if (page != null && !getPage(currentPageIndex).equals(page)) {
            onPageChanged(page);
        }
        currentPagePosition = offsetRatio;
        if (readerViewListener != null) {
            readerViewListener.onPageScrollChanged(page, offsetRatio);
        }
    }

    /**
     * The four scroll methods below act only in VERTICAL reading layout, for the current page and
     * with a listener set. They go through setScrollEvent, and the listener later receives the
     * event with a null page.
     */
    @Override
    public void onPageScrollDown(Page page) {
        Page currPage = getPage(currentPageIndex);
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL && page != null && currPage != null &&
                readerViewListener != null && currPage.equals(page)) {
            setScrollEvent(ON_SCROLL_DOWN);
        }
    }

    @Override
    public void onPageScrollReachedBottom(Page page) {
        Page currPage = getPage(currentPageIndex);
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL && page != null && currPage != null &&
                readerViewListener != null && currPage.equals(page)) {
            setScrollEvent(ON_SCROLL_REACHED_BOTTOM);
        }
    }

    @Override
    public void onPageScrollReachedTop(Page page) {
        Page currPage = getPage(currentPageIndex);
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL && page != null && currPage != null &&
                readerViewListener != null && currPage.equals(page)) {
            setScrollEvent(ON_SCROLL_REACHED_TOP);
        }
    }

    @Override
    public void onPageScrollUp(Page page) {
        Page currPage = getPage(currentPageIndex);
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL && page != null && currPage != null &&
                readerViewListener != null && currPage.equals(page)) {
            setScrollEvent(ON_SCROLL_UP);
        }
    }

    /**
     * Returns true when some handler took the URL, and false when the matching handler is missing.
     * A probe Page holding only the uri is used to look the link up in the book.
     */
    @Override
    public boolean onURLTapped(String urlString, boolean isExternal, String highlightText) {
        Page page = new Page();
        page.uri = urlString;
        int index = epub.getPageIndex(page);
        // In-book link: the leaving event reports the current page and position before navigate
        // moves currentPageIndex. The anchor tag comes from the probe page, because navigate swaps
        // the page for the book's instance.
        if (index > -1) {
            // In-book URL
            String tag = page.getAnchorTag();
            onLeavingPage(new PageLocation(epub.getPage(currentPageIndex), new ScrollLocation(currentPagePosition)), null);
            navigate(new PageLocation(page, new AnchorLocation(tag)), 2);
        } else {
            // getMimeTypeFromExtension returns null for an unknown extension, and
            // TextUtils.isEmpty treats null as empty, so such URLs fall to the last branch.
            String type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(urlString));
            // External links are checked before the type. They go to the listener with an empty
            // highlight text, even when the URL points at audio or video.
            if (isExternal) {
                if (bookConfiguration.exPageActionListener != null) {
                    bookConfiguration.exPageActionListener.onURLTapped(urlString, isExternal, "");
                } else {
                    return false;
                }
            } else if (!TextUtils.isEmpty(type) && type.contains("/")) {
                String[] mimeType = type.split("/");
                // For example, "clip.mp3" maps to "audio/mpeg", whose first part is "audio", so an
                // AUDIO element is built. Only this branch passes highlightText.
                if (!TextUtils.isEmpty(mimeType[0]) && mimeType[0].equalsIgnoreCase(TYPE_AUDIO)) {
                    if (bookConfiguration.interactiveHandler != null) {
                        InteractiveElement interactiveElement = new InteractiveElement();
                        interactiveElement.setUrn(urlString);
                        interactiveElement.setType(ContentType2.AUDIO);
                        interactiveElement.setHighlightText(highlightText);
                        bookConfiguration.interactiveHandler.createInteractiveView(interactiveElement);
                    } else {
                        return false;
                    }
                } else if (!TextUtils.isEmpty(mimeType[0]) && mimeType[0].equalsIgnoreCase(TYPE_VIDEO)) {
                    if (bookConfiguration.interactiveHandler != null) {
                        InteractiveElement interactiveElement = new InteractiveElement();
                        interactiveElement.setUrn(urlString);
                        interactiveElement.setType(ContentType2.VIDEO);
                        bookConfiguration.interactiveHandler.createInteractiveView(interactiveElement);
                    } else {
                        return false;
                    }
                } else if (bookConfiguration.exPageActionListener != null) {
                    bookConfiguration.exPageActionListener.onInteractiveTapped(urlString);
                } else {
                    return false;
                }
            } else if (bookConfiguration.exPageActionListener != null) {
                bookConfiguration.exPageActionListener.onInteractiveTapped(urlString);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onVideoTapped(String value) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onVideoTapped(value);
        }
    }

    @Override
    public String getBookJson() {
        return epub.toJson();
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Always returns an empty array.
     */
    @Override
    public int[] getCurrentPageIndices() {
        return new int[0];
    }

    @Override
    public float getCurrentPagePosition() {
        return currentPagePosition;
    }

    /**
     * Delegates without a null check, so it needs openBook to have run.
     */
    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        return pageView.getCurrentVisibleWindow(page);
    }

    /**
     * Without a listener the decryption listener is never called back.
     */
    @Override
    public void getDecryptedPageUrl(String s, PageDecryptionListener pageDecryptionListener) {
        // The page views ask the controller; the host (the reader's listener) decrypts, as PXEController hands it on.
        if (readerViewListener != null) {
            readerViewListener.getDecryptedPageUrl(s, pageDecryptionListener);
        }
    }

    /**
     * Always returns null rather than a list.
     */
    @Override
    public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
        return null;
    }

    @Override
    public Page getPage(int index) {
        return epub.getPage(index);
    }

    @Override
    public int getPageCount() {
        return epub.getPageCount();
    }

    @Override
    public int getPageIndex(Page page) {
        return epub.getPageIndex(page);
    }

    @Override
    public ArrayList<String> getPageLabelList() {
        return epub.pageLabelList;
    }

    @Override
    public PageLayout getPageLayout() {
        return bookConfiguration.pageLayout;
    }

    @Override
    public float getScrollPosition() {
        return yScale;
    }

    @Override
    public boolean isShared(String highlightId) {
        return false;
    }

    /**
     * Steps forward by the layout's page count. In a two-page layout an odd current index steps by
     * one: current 3 goes to 4, while current 4 goes to 6. If the target is past the last page,
     * nothing happens.
     */
    @Override
    void navigateToNextPage() {
        int index = currentPageIndex + bookConfiguration.pageLayout.getPageCount();

        if (bookConfiguration.pageLayout.getPageCount() == 2 && (currentPageIndex % 2 != 0)) {
            // two-page layout with an odd current index: step to the following page only
            index = currentPageIndex + 1;
        }

        if (index < getPageCount()) {
            navigate(new PageLocation(epub.getPage(index)), 1);
        }
    }

    @Override
    public void navigateToPage(PageLocation pageLocation) {
        navigate(pageLocation, 0);
    }

    @Override
    public void navigateToPage(Page page) {
        navigate(new PageLocation(page), 0);
    }

    /**
     * Steps back by the layout's page count, with no odd-index adjustment. If the target falls
     * below 0, for example current 1 in a two-page layout, it stays on the current page.
     */
    @Override
    void navigateToPreviousPage() {
        int index = currentPageIndex - bookConfiguration.pageLayout.getPageCount();
        if (index >= 0) {
            navigate(new PageLocation(epub.getPage(index)), 1);
        }
    }

    @Override
    public void onNoteTaken(Highlight highlightOrBookmark) {
        Log.d(TAG, "onNoteTaken:" + highlightOrBookmark);
    }

    @Override
    public void onYScaleChanged(float scale) {
        yScale = scale;
    }

    @Override
    public void onZoomCompleted() {
    }

    @Override
    public void onZoomScaleChanged(float newScale) {
    }

    /**
     * Rebuilds the current location with the stored offset ratio, so the page reloads at the same
     * scroll position.
     */
    @Override
    public void reloadCurrentPage() {
        navigate(new PageLocation(epub.getPage(currentPageIndex), currentPagePosition), 1);
    }

    @Override
    public void reloadGlossaryPage() {
    }

    /**
     * Like getCurrentVisibleWindow, it uses pageView without a null check.
     */
    @Override
    public void resetSelectionAndHighlightPopup() {
        pageView.resetSelectionAndHighlightPopup();
    }

    @Override
    public void removeSocialIcon(String highlightId) {
    }

    @Override
    public void enableQuickView(boolean quickViewEnabled) {
    }

    @Override
    public void scrollToGlossaryItem(String glossaryItem) {
    }

    @Override
    public void scrollToPosition(int x, int y, boolean animated) {
    }

    @Override
    public void setAssessmentHandler(PathResolver assessmentPathResolver) {
    }

    /**
     * The next several setters only write the shared configuration. Views read it themselves;
     * nothing is pushed here.
     */
    @Override
    public void setBookmarkEnabled(Boolean isBookmarkEnabled) {
        bookConfiguration.bookmarkEnabled = isBookmarkEnabled;
    }

    /**
     * Replaces the controller, which create() registered as the default bookmark handler.
     */
    @Override
    public void setBookmarkHandler(BookmarkCallbacks bookmarkHandler) {
        bookConfiguration.bookmarkHandler = bookmarkHandler;
    }

    @Override
    public void setCiteActionHandler(ReaderEventListener readerEventListener) {
    }

    @Override
    public void setCiteParseHandler(BookDataProvider bookDataProvider) {
    }

    /**
     * credentialProvider is not declared in this class, so it is an inherited field.
     */
    @Override
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    @Override
    public void setPageProgression(Boolean isPageProgressionEnabled) {

    }

    @Override
    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
        if (pageView != null) {
            pageView.setFontScale(fontScale);
        }
    }

    @Override
    public void retainFontScale(final float fontScale) {
    }

    @Override
    public void retainFontScale(float fontScale, int fontSize) {

    }

    @Override
    public void setFontSize(float textZoom) {

    }

    @Override
    public float getFontSize() {
        return 0;
    }

    @Override
    public void setFontType(String fontType) {
        this.fontType = fontType;
        if (pageView != null) {
            pageView.setFontType(fontType);
        }
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public void setHighlightCrossRefLinkEnabled(Boolean isHighlightCrossRefLinkEnabled) {
        bookConfiguration.highlightCrossRefLinkEnabled = isHighlightCrossRefLinkEnabled;
    }

    @Override
    public void setHighlightEnabled(Boolean isHighlightEnabled) {
        bookConfiguration.highlightEnabled = isHighlightEnabled;
    }

    /**
     * Replaces the controller, which create() registered as the default highlight handler.
     */
    @Override
    public void setHighlightHandler(ReaderHighlightCallbacks highlightHandler) {
        bookConfiguration.highlightHandler = highlightHandler;
    }

    @Override
    public void setHighlightHintEnabled(Boolean isHighlightHintEnabled) {
        bookConfiguration.highlightHintEnabled = isHighlightHintEnabled;
    }

    @Override
    public void setHotspotHandler(HotspotListener hotspotHandler) {
    }

    @Override
    public void setInteractiveHandler(InteractiveContentHost interactiveContentHost) {
        bookConfiguration.interactiveHandler = interactiveContentHost;
    }

    /**
     * This external listener is where most page actions are forwarded. Without it those actions
     * are dropped, or onURLTapped returns false.
     */
    @Override
    public void setPageActionListener(PageActionListener pageActionListener) {
        bookConfiguration.exPageActionListener = pageActionListener;
    }

    @Override
    public void setNavigationController(NavigationController navigationController) {
        bookConfiguration.navigationController = navigationController;
    }

    @Override
    void setPageDecryptionRequired(Boolean isPageDecryptionRequired) {
        bookConfiguration.isPageDecryptionRequired = isPageDecryptionRequired;
    }

    @Override
    public void setPageHandler(PageChangeListener pageChangeListener) {
    }

    @Override
    public void setPageHandler(ReaderDataSource readerDataSource) {
    }

    @Override
    public void setPageInterceptor(PageSyncController pageSyncController) {
    }

    /**
     * Unlike setReadingLayout, this also tells an existing view to refresh. The view class itself
     * is chosen only in createPageView.
     */
    @Override
    public void setPageLayout(PageLayout pageLayout) {
        bookConfiguration.pageLayout = pageLayout;
        if (pageView != null) {
            pageView.notifyBookChanged();
        }
    }

    @Override
    public void setPageSectionHandler(PageSectionHandler pageSectionHandler) {
        bookConfiguration.pageSectionHandler = pageSectionHandler;
    }

    @Override
    public void setQuickViewHandler(ContentUpdateListener contentUpdateListener) {
    }

    @Override
    public void setReaderViewListener(ReaderViewListener readerViewListener) {
        this.readerViewListener = readerViewListener;
    }

    /**
     * Takes effect only when openBook next builds a view through createPageView.
     */
    @Override
    public void setReadingLayout(ReadingLayout readingLayout) {
        bookConfiguration.readingLayout = readingLayout;
    }

    @Override
    public void setScrollY(String id) {
    }

    @Override
    public void setThemeForFooterGlossary(int backgroundColor, int tintColor) {
    }

    /**
     * Stored for views created later and pushed to the current one if there is one.
     */
    @Override
    public void showHighlight(Boolean isShowHighlight) {
        bookConfiguration.showHighlight = isShowHighlight;
        if (pageView != null) {
            pageView.showHighlight(isShowHighlight);
        }
    }

    @Override
    public void showHotspot(Boolean isShowHotspot) {
    }

    @Override
    public void closeBook() {
    }

    @Override
    public void getSocialCoachMark(String highlightId) {
    }

    @Override
    public void highlightSocialIcon(String postId) {
    }

    @Override
    public void highlightSocialPost(Highlight postRef) {
    }

    /**
     * The start index comes from the location's page, and a page not in the book gives a negative
     * index. The page layout defaults to SINGLE_PAGE_VERTICAL only when none was set. A new view
     * is built on every call, and the cached look settings are applied before the first loadPage,
     * which uses animType 3.
     */
    @Override
    public View openBook(PageLocation initialPageLocation, boolean animated) {

        currentPageIndex = epub.getPageIndex(initialPageLocation.page);
        currentPagePosition = initialPageLocation.progress;

        if (bookConfiguration.pageLayout == null) {
            bookConfiguration.pageLayout = PageLayout.SINGLE_PAGE_VERTICAL;
        }

        pageView = createPageView();
        pageView.setFontScale(fontScale);
        pageView.setContrast(fontColor, backgroundcolor);
        pageView.setFontType(fontType);
        pageView.setAlternateTheme(theme);
        pageView.loadPage(initialPageLocation, 3);

        return pageView;
    }

    @Override
    public String getPageID() {
        return null;
    }

    /**
     * Modes 1, 2 and 3 map to the "default", "sepia" and "night" themes. Any other value, or a
     * call before a view exists, does nothing. It writes bookConfiguration.currentTheme but not
     * the theme field that openBook reapplies.
     */
    @Override
    public void setThemeMode(int mode) {
        if (pageView != null) {
            switch (mode) {
                case 1:
                    pageView.setAlternateTheme("default");
                    bookConfiguration.currentTheme = "default";
                    break;
                case 2:
                    pageView.setAlternateTheme("sepia");
                    bookConfiguration.currentTheme = "sepia";
                    break;
                case 3:
                    pageView.setAlternateTheme("night");
                    bookConfiguration.currentTheme = "night";
                    break;
            }
        }
    }

    @Override
    public void copyText() {
    }

    @Override
    public void createFlashcard() {
    }

    /**
     * Stored in the configuration only.
     */
    @Override
    public void enableMultiColorHighlight(boolean b) {
        bookConfiguration.isMultiColorHighlightEnabled = b;
    }

    @Override
    public void createSocialPost() {
    }

    @Override
    public void changePageProgression(final boolean isPageProgressionEnabled) {
    }

    @Override
    public void changePageLayout(final boolean isDualPageReaderLandscape) {
    }

    /**
     * Always returns an empty string.
     */
    @Override
    public String fetchBookType() {
        return "";
    }
}
