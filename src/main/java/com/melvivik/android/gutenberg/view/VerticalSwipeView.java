/*
 * Shows a book one page at a time inside a BookPageContainer, with a bookmark decoration laid over
 * it. loadPage stores the current page, notifies the listener, hands the page to the container and
 * then fetches that page's bookmarks in the background. updateBookmarks matches those bookmarks
 * against the displayed page's visible window to show or clear the decoration, and it runs again
 * on every scroll change. Formatting and highlight calls go to the BookPageView nested in the
 * container. The view puts itself in place as the configuration's reader listener and passes page
 * events on to the listener it replaced.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.dratetia.ada.glossary.model.GlossaryItem;

import java.util.ArrayList;
import java.util.List;

import app.highlight2.PageDecryptionListener;
import app.highlight2.ReadAlongDataHandler;

import app.pagesync.PageSyncController;

/**
 *  The Sequential reader implementation
 */
public class VerticalSwipeView extends AbstractReaderView implements BookmarkDecorView.OnPageBookmarkListener, ReaderViewListener {

    private BookPageContainer bookPageContainer;
    /**
     * Current page, set by loadPage; createBookmark dereferences it, so a bookmark can only be
     * taken after a page has been loaded.
     */
    private Page page;
    /**
     * Optional page labels, read by one-based page number when titling a bookmark.
     */
    private ArrayList<String> pageLabelList;
    private PageSyncController pageInterceptor;

    private BookmarkDecorView bookmarkView;
    /**
     * Upper bound, in characters, for the note copied from the visible window's description.
     */
    private static final int BOOKMARK_TITLE_MAX_LENGTH = 100;
    /**
     * Bookmarks last returned by the handler for the current page; each finished load replaces the
     * whole list.
     */
    private List<Highlight> bookmarks;
    private BookPageView bookPageView;

    /**
     * Listener that was in the configuration before this view replaced it; page events are
     * forwarded to it.
     */
    private ReaderViewListener readerViewListener;

    public VerticalSwipeView(Context context, BookConfiguration bookConfiguration, BookDataProvider bookDataProvider) {
        super(context, bookConfiguration, bookDataProvider);
        // Assigned before the page views below are built with this configuration.
        bookConfiguration.viewResources = new FlowableResources(context);
        // A failure here is only logged, and bookPageView then stays null.
        try {
            bookPageView = new BookPageView(context, bookConfiguration);
        } catch (Exception e) {
            Log.e("VerticalSwipeView", "Exception when using web view - "+e.getMessage());
        }
        bookPageContainer = new BookPageContainer(getContext(), bookConfiguration, true);
        addView(bookPageContainer);
        setId(R.id.fl_VerticalSwipeView);

        // The decoration is always created, because updateBookmarks calls it unconditionally, but
        // it is added to the layout only when bookmarks are enabled.
        this.bookmarkView = new BookmarkDecorView(getContext(), this, false);
        FrameLayout.LayoutParams decorLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        decorLayoutParams.gravity = Gravity.CENTER;
        bookmarkView.setLayoutParams(decorLayoutParams);
        if (bookConfiguration.bookmarkEnabled) {
            addView(bookmarkView);
        }

        // Saving the old listener before installing this view means events sent to the
        // configuration's listener arrive here first and are then passed to the saved one.
        this.readerViewListener = bookConfiguration.readerViewListener;
        bookConfiguration.readerViewListener = this;
    }

    private Highlight createBookmark() {
        Highlight bookmark = new Highlight();
        String pageUrl = page.uri;
        // The page id is the text after the last "/", so "pages/p12.xhtml" gives "p12.xhtml". A
        // uri with no slash is used whole, because lastIndexOf returns -1.
        bookmark.setPageId(pageUrl.substring(pageUrl.lastIndexOf("/") + 1, page.uri.length()));
        int physicalPageIndex = page.pageNumber;
        bookmark.setPageIndex(physicalPageIndex);
        PageVisibleWindow visibleWindow = getCurrentVisibleWindow(page);
        String title = "";
        if (pageLabelList != null && !pageLabelList.isEmpty()) {
            // pageNumber must lie between 1 and the list size, otherwise get throws
            // IndexOutOfBoundsException.
            title = pageLabelList.get(bookmark.getPageIndex()-1);
        } else {
            title = String.valueOf(bookmark.getPageIndex());
        }
        if (visibleWindow != null) {
            bookmark.setSerializedHighlight("@" + visibleWindow.endPercentage);
            if (visibleWindow.description != null) {
                if (visibleWindow.description.length() > BOOKMARK_TITLE_MAX_LENGTH) {
                    bookmark.setNote(visibleWindow.description.substring(0, BOOKMARK_TITLE_MAX_LENGTH));
                } else {
                    bookmark.setNote(visibleWindow.description);
                }
            } else {
                bookmark.setNote(title);
            }
        } else {
            // With no visible window, the bookmark is placed at the top of the page.
            bookmark.setSerializedHighlight("@0.0");
            bookmark.setNote(title);
        }
        return bookmark;
    }

    /**
     * Does nothing until a page is loaded or when no bookmark handler is configured.
     */
    private void loadBookmarks() {
        if(page != null) {
            String pageUrl = page.uri;
            final String pageId = pageUrl.substring(pageUrl.lastIndexOf("/") + 1, page.uri.length());
            if (bookConfiguration.bookmarkHandler != null && pageId != null) {
                // The handler is queried on a worker thread. onPostExecute runs on the UI thread,
                // so the field and the decoration are updated there.
                new AsyncTask<Void, Void, List<Highlight>>() {
                    @Override
                    protected List<Highlight> doInBackground(Void... params) {
                        return bookConfiguration.bookmarkHandler.getBookmarks(pageId);
                    }
                    @Override
                    protected void onPostExecute(List<Highlight> highlights) {
                        bookmarks = highlights;
                        updateBookmarks();
                    }
                }.execute();
            }
        }
    }

    /**
     * Shows the first bookmark whose scroll percentage lies between the window start and 2*end -
     * start, which is the visible window extended by one more window length. For start 0.2 and end
     * 0.3 the range is 0.2 to 0.4, so a bookmark at 0.35 is shown. With no match, no bookmarks or
     * no window, the decoration is cleared.
     */
    private void updateBookmarks() {
        PageVisibleWindow window = getCurrentVisibleWindow(page);
        if (bookmarks != null && window != null) {
            for (Highlight bookmark : bookmarks) {
                float bookmarkPercentage = bookmark.getScrollPercentage();
                if (bookmarkPercentage >= window.startPercentage && bookmarkPercentage <= 2 * window.endPercentage - window.startPercentage) {
                    bookmarkView.setBookmark("right_bookmark", bookmark);
                    return;
                }
            }
        }
        bookmarkView.setBookmark("right_bookmark", null);
    }

    @Override
    public void createSocialPost() {

    }

    @Override
    public void createHighlightWithColor(String color) {
        // The displayed page view is child 0 of the FrameLayout at child 0 of the container. The
        // forwarding methods below repeat this lookup, and getChildAt returns null when a child is
        // absent, so a page view must already be present.
        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        currentPageView.takeHighlight(color);
    }

    @Override
    public void createHighlightWithSelection() {

    }

    @Override
    public void setFontScale(float scale) {
        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        currentPageView.setFontScale(scale);
    }

    @Override
    public float getFontSize() {
        return 0;
    }

    @Override
    public void setFontType(String fontType) {

        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        currentPageView.setFontType(fontType);
    }

    @Override
    public void setAlternateTheme(String alternateTheme) {
        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        currentPageView.setAlternateTheme(alternateTheme);
    }

    @Override
    public void setContrast(String fontColor, String backgroundColor) {
        Log.d("VerticalSwipe View", "setContrast: font color: "+fontColor+" , background color: "+backgroundColor);
        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        currentPageView.changeContrast(fontColor, backgroundColor);
    }

    @Override
    public void refreshHighlights(final String contentDocumentURI, final String spineItemId) {
        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        currentPageView.refreshHighlights();
    }

    @Override
    public float getScrollPosition() {
        return 0;
    }

    /**
     * The argument is not used; the window always comes from the page view currently shown.
     */
    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page p) {
        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        return currentPageView.pageVisibleWindow;
    }

    /**
     * The page is stored first so that the bookmark loading at the end can use it. The container
     * receives a one-element array, and the delay is passed through unchanged.
     */
    @Override
    public void loadPage(PageLocation pageLocation, int delay) {
        this.page = pageLocation.page;
        PageLocation[] pages = {pageLocation};
        onPageChanged(page);
        bookPageContainer.loadPage(pages, delay);
        loadBookmarks();
    }

    @Override
    public int[] getCurrentPageIndices() {
        return new int[0];
    }

    @Override
    public int getCurrentPageIndex() {
        return 0;
    }

    @Override
    public void getDecryptedPageUrl(String urlString, PageDecryptionListener pageDecryptionListener) {

    }

    @Override
    public void scrollToGlossaryItem(String glossaryItemId) {

    }

    @Override
    public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
        return null;
    }

    @Override
    public void getReadAlongData(String pageId, ReadAlongDataHandler readAlongDataHandler) {

    }

    /**
     * The decoration is refreshed for the new scroll position before the event is forwarded.
     */
    @Override
    public void onPageScrollChanged(Page page, float position) {
        updateBookmarks();
        if (readerViewListener != null) {
            readerViewListener.onPageScrollChanged(page, position);
        }
    }

    @Override
    public void setUserLastLocation(PageLocation pageLocation) {

    }

    @Override
    public void onZoomCompleted() {

    }

    @Override
    public void onZoomScaleChanged(float scale) {

    }

    @Override
    public void onYScaleChanged(float scale) {

    }

    @Override
    public void onVRResume() {

    }

    @Override
    public void onVRPause() {

    }

    @Override
    public void loadExternalBitmaps(int ImageCount, List<ExternalBitmap> bitmaps) {

    }

    @Override
    public void refreshPageBreaksInCurrentPage() {

    }

    @Override
    public void showHighlight(Boolean param) {
        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        currentPageView.showHighlights(param);
    }

    @Override
    public void setScrollY(String position) {

    }

    @Override
    public void onPageScrollPositionUpdate(String position) {

    }

    @Override
    public void removeHighlightSocialIcon() {

    }

    /**
     * Returns quietly when there is no container or no page view.
     */
    @Override
    public void removeHighlightMediaOverlay() {
        if (bookPageContainer == null)
            return;

        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        if (currentPageView != null) {
            currentPageView.removeMediaOverlayHighlight();
        }
    }

    @Override
    public void highlightSocialIcon(String highlight) {

    }

    @Override
    public void resetSelectionAndHighlightPopup() {
        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        currentPageView.resetSelectionAndHighlightPopup();
    }

    @Override
    public void setPageLabelList(ArrayList<String> pageLabelList) {
        // Stored as given; createBookmark reads it by index.
        this.pageLabelList = pageLabelList;
    }

    @Override
    public void setPageInterceptor(PageSyncController pageInterceptor) {
        this.pageInterceptor = pageInterceptor;
    }

    @Override
    public void showSearchResult(String query, String spineItemId, String cfiPosition) {

    }

    @Override
    public void dismissCustomHighlightView() {
        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        currentPageView.dismissCustomHighlightView();
    }

    /**
     * Registering on attach and unregistering on detach ties the bus subscription to the time the
     * view is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SDKBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SDKBus.unregister(this);
    }

    @Override
    public void notifyBookChanged() {
        super.notifyBookChanged();
    }

    /**
     * This and the page event methods below only forward to the saved listener when one exists.
     */
    @Override
    public void onPageClicked(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageClicked(page);
        }
    }

    @Override
    public void onPageChanged(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageChanged(page);
        }
    }

    @Override
    public void onPageScrollDown(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageScrollDown(page);
        }
    }

    @Override
    public void onPageScrollUp(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageScrollUp(page);
        }
    }

    @Override
    public void onPageScrollReachedTop(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageScrollReachedTop(page);
        }
    }

    @Override
    public void onPageScrollReachedBottom(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageScrollReachedBottom(page);
        }
    }

    @Override
    void setFontOptions(int value) {
        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        currentPageView.setFontOptions(value);
    }

    @Override
    void setFontLineSpace(int value) {
        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        currentPageView.setFontLineSpace(value);
    }

    @Override
    void setFontCharCase(int value) {
        FrameLayout flContent = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView currentPageView = (BookPageView) flContent.getChildAt(0);
        currentPageView.setFontCharCase(value);
    }

    @Override
    void setPageProgression(boolean isRTL) {

    }

    @Override
    public void resetZoom() {

    }

    /**
     * The pageId argument is not used; the bookmark always comes from the current page. Reloading
     * afterwards refreshes the list and the decoration.
     */
    @Override
    public void onBookmarkTaken(String pageId) {
        Highlight bookmark = createBookmark();
        if (bookConfiguration.bookmarkHandler != null) {
            bookConfiguration.bookmarkHandler.onBookmarkTaken(bookmark);
        }
        loadBookmarks();
    }

    /**
     * A null bookmark is not sent to the handler, but the list is reloaded in either case.
     */
    @Override
    public void onBookmarkRemoved(String pageId, Highlight bookmark) {
        if (bookConfiguration.bookmarkHandler != null && bookmark != null) {
            bookConfiguration.bookmarkHandler.onBookmarkRemoved(bookmark);
        }
        loadBookmarks();
    }

    @Override
    public void createFlashcard() {

    }

}
