/*
 * Implements the controller that drives a single reader view for a PXE book, using a vertical
 * swipe view when the reading layout is VERTICAL. The static factory builds the controller and a
 * BookConfiguration, and registers the controller as that configuration's highlight, bookmark,
 * reader-view and in-page action handler. Setters cache display settings in fields or in the
 * configuration. openBook creates the view and applies those cached values, so most view-facing
 * calls only take effect once openBook has run. View events come back through the listener
 * methods, which update currentPageIndex and the scroll state and then forward to the external
 * ReaderViewListener or PageActionListener.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.AnchorLocation;
import com.melvivik.android.gutenberg.model.Book;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.PXE;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.ScrollLocation;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.melvivik.android.vegareader.model.InteractiveElement;
import com.dratetia.ada.glossary.model.GlossaryItem;

import java.util.ArrayList;
import java.util.List;

import app.highlight2.BookmarkCallbacks;
import app.highlight2.InteractiveContentHost;
import app.highlight2.PageDecryptionListener;
import app.highlight2.ReaderDataSource;
import app.highlight2.ReaderHighlightCallbacks;
import app.highlight2.HotspotListener;
import app.highlight2.AnnotationActionListener;
import app.highlight2.PathResolver;
import app.highlight2.ReadAlongDataHandler;

import app.callbacks2.PageChangeListener;
import app.callbacks2.BookDataProvider;
import app.callbacks2.ContentUpdateListener;
import app.callbacks2.ReaderEventListener;

import app.pagesync.PageSyncController;

import app.text2.AnnotationLinkHelper2;

import app.markup.parse.ContentType2;

/**
 * Most interface methods either forward to pageView behind a null check, so calls made before
 * openBook are ignored, or copy a value into bookConfiguration for the view to read when it is
 * created.
 */
public class PXEController extends ControllerStrategy implements Book.BookChangedListener, ReaderViewListener, PageActionListener, ReaderHighlightCallbacks, BookmarkCallbacks {

    /**
     * Log tag used by the highlight, bookmark and note callbacks below.
     */
    private static final String TAG = "EpubController";

    /**
     * Compared case-insensitively in onURLTapped against the part of a MIME type before the slash,
     * so "video/mp4" matches TYPE_VIDEO.
     */
    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_AUDIO = "audio";

    /**
     * Set only by create and passed to the view constructors in createPageView.
     */
    private Context context;
    private PXE pxe;

    /**
     * Configuration shared with the page view. Handler and flag setters write into it, and the
     * view is built from it in createPageView.
     */
    private BookConfiguration bookConfiguration;

    /**
     * fontType, fontColor, backgroundcolor and theme are cached here because their setters may run
     * before pageView exists; openBook pushes them onto the new view.
     */
    private String fontType;
    private float fontScale;
    private String fontColor;
    private String backgroundcolor;
    private String theme;
    /**
     * Kept until openBook hands it to the freshly created view.
     */
    private PageSyncController pageInterceptor;
    private float defaultFontSize = 100.0f;

    /**
     * Lookup table for setFontScale with 11 entries, so valid indices run from 0 to 10. For
     * example, index 3 gives 14.0f and index 10 gives 30.0f.
     */
    private float[] fontScaleValue = {13.0f, 13.0f, 13.5f, 14.0f, 14.5f, 15.0f, 16.0f, 18.0f, 25.0f, 27.0f, 30.0f};

    /**
     * Null until openBook runs. Methods that dereference it without a check require openBook to
     * have been called first.
     */
    private AbstractReaderView pageView;
    /**
     * Index of the displayed page, or -1 before openBook. navigate and onPageChanged set it from
     * Page.pageNumber, while openBook sets it from pxe.getPageIndex.
     */
    private int currentPageIndex = -1;
    /**
     * Last value reported through onYScaleChanged, and returned by getScrollPosition.
     */
    private float yScale;
    /**
     * Progress of the location passed to openBook. reloadCurrentPage and onLeavingPage use it to
     * rebuild a location on the current page.
     */
    private float currentPagePosition;

    /**
     * External listener that receives forwarded view events and serves decryption, glossary and
     * read-along requests. Methods that call it without a null check need setReaderViewListener
     * first.
     */
    private ReaderViewListener readerViewListener;

    /**
     * The private constructor forces construction through create, which wires up the
     * configuration.
     */
    private PXEController() {
    }

    /**
     * Rejects a null book or a book with zero pages, because openBook(boolean) later reads page 0.
     * The book's change listener and the four configuration handler slots all point at the new
     * controller until setHighlightHandler, setBookmarkHandler or setPageActionListener replace
     * them.
     */
    static PXEController create(PXE bookReference, Context passedContext) throws Exception {
        if (bookReference == null || bookReference.getPageCount() == 0) {
            throw new Exception("Book cannot be null and book must have at least one page");
        }
        PXEController controller = new PXEController();
        controller.pxe = bookReference;
        bookReference.setBookChangedListener(controller);
        controller.context = passedContext;
        BookConfiguration bc = new BookConfiguration();
        controller.bookConfiguration = bc;
        bc.highlightHandler = controller;
        bc.readerViewListener = controller;
        bc.bookmarkHandler = controller;
        bc.inPageActionListener = controller;
        return controller;
    }

    /**
     * Any reading layout other than VERTICAL gets an InvalidConfigurationView. The label list
     * passed in comes from getPageLabelList, which returns null.
     */
    private AbstractReaderView createPageView() {
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL) {
            pageView = new PXESwipeView(context, bookConfiguration, this);
        } else {
            pageView = new InvalidConfigurationView(context, bookConfiguration, this);
        }
        pageView.setPageLabelList(getPageLabelList());
        return pageView;
    }

    /**
     * Records the target's pageNumber as the current index, asks the view to load the location
     * with the given mode value, then resets zoom so the whole page is visible. Callers pass 0
     * from navigateToPage, 1 from next/previous/reload and 2 from link taps.
     */
    private void navigate(PageLocation pageLoc, int type) {
        Page newPage = pageLoc.page;
        currentPageIndex = newPage.pageNumber;
        if (newPage == null) {
            throw new IllegalAccessError("Can not navigate to a null page, or a page not in current book!");
        }
        pageView.loadPage(pageLoc, type);
        // make sure show all content in visible window
        pageView.resetZoom();
    }

    @Override
    void navigateToNextPage() {
        // At the last page, newPageNumber equals getPageCount(), so nothing happens.
        int newPageNumber = currentPageIndex + 1;
        if (newPageNumber < getPageCount()) {
            Page page = pxe.getPage(newPageNumber);
            navigate(new PageLocation(page), 1);
        }
    }

    @Override
    void navigateToPreviousPage() {
        // At index 0 the target would be -1, so the call is ignored.
        int newPageNumber = currentPageIndex - 1;
        if (newPageNumber >= 0) {
            Page page = pxe.getPage(newPageNumber);
            navigate(new PageLocation(page), 1);
        }
    }

    @Override
    public void onBookChanged() {
        if (pageView != null) {
            pageView.notifyBookChanged();
        }
    }

    @Override
    public void onPause() {
        if (pageView != null) {
            pageView.onVRPause();
        }
    }

    @Override
    public void onResume() {
        if (pageView != null) {
            pageView.onVRResume();
        }
    }

    @Override
    public void changePageLayout(boolean isOrientationLandscape) {

    }

    @Override
    public void changePageProgression(boolean continueScrollable) {
        // Unlike setPageProgression, this also pushes the new mode to an existing view, not just
        // the configuration.
        this.bookConfiguration.isContinueScrollable = continueScrollable;
        if (pageView != null) {
            pageView.setPageProgression(continueScrollable);
        }
    }


    @Override
    public void clearReadAlongSelection() {
        if (pageView != null) {
            pageView.clearReadAlongSelection();
        }
    }

    @Override
    public void closeBook() {

    }

    @Override
    public void copyText() {
        if (pageView != null) {
            pageView.copyText();
        }
    }

    @Override
    public void createFlashcard() {
        if (pageView != null) {
            pageView.createFlashcard();
        }
    }

    @Override
    public void createHighlight(String colorName) {
        if (pageView != null) {
            pageView.createHighlightWithColor(colorName);
        }
    }

    @Override
    public void createHighlightForSelection() {
        if (pageView != null) {
            pageView.createHighlightWithSelection();
        }
    }

    @Override
    public void createSocialPost() {
        if (pageView != null) {
            pageView.createSocialPost();
        }
    }

    @Override
    public void deleteHighlight(Highlight highlight) {

    }

    @Override
    public void dismissCustomHighlightView() {
        if (pageView != null) {
            pageView.dismissCustomHighlightView();
        }
    }

    @Override
    public void enableLandscapeForMMI(Boolean enable) {

    }

    @Override
    public void enableMultiColorHighlight(boolean isEnabled) {
        this.bookConfiguration.isMultiColorHighlightEnabled = isEnabled;
    }

    @Override
    public void enableQuickView(boolean quickViewEnabled) {

    }

    @Override
    public String fetchBookType() {
        // Returns an empty type string.
        return "";
    }

    @Override
    public String getBookJson() {
        return this.pxe.toJson();
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @Override
    public int[] getCurrentPageIndices() {
        // Before openBook the index is -1, which yields an empty array instead of {-1}.
        return currentPageIndex >= 0 ? new int[]{currentPageIndex} : new int[0];
    }

    @Override
    public float getCurrentPagePosition() {
        return currentPagePosition;
    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        // Requires openBook to have run, because pageView is dereferenced without a check.
        return pageView.getCurrentVisibleWindow(page);
    }

    @Override
    public void getDecryptedPageUrl(String url, PageDecryptionListener pageDecryptionListener) {
        // Forwarded as-is, so the result arrives asynchronously through the supplied listener, not
        // through a return value.
        readerViewListener.getDecryptedPageUrl(url, pageDecryptionListener);
    }

    @Override
    public float getFontSize() {
        return 0;
    }

    @Override
    public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
        return readerViewListener.getGlossaryItems(page);
    }

    @Override
    public String getCurrentPageID() {
        // Returns the last path segment of the current page's uri, or null if the view's data
        // provider has no page at the current index. For example, "OEBPS/ch01.xhtml" gives
        // "ch01.xhtml". A uri without a slash makes lastIndexOf return -1, so the substring starts
        // at 0 and the whole uri is returned.
        String pageId = null;
        Page currentPage = pageView.bookDataProvider.getPage(currentPageIndex);
        if (currentPage != null) {
            pageId = currentPage.uri.substring(currentPage.uri.lastIndexOf("/") + 1, currentPage.uri.length());
        }
        return pageId;
    }

    @Override
    public List<Highlight> getHighlights(String s) {
        // Always returns a new empty list and only logs the requested page id. The same holds for
        // getBookmarks.
        Log.d(TAG, "getHighlights: pageId = " + s);
        List<Highlight> highlights = new ArrayList<>();
        return highlights;
    }

    @Override
    public List<Highlight> getBookmarks(String s) {
        Log.d(TAG, "getBookmarks: pageId = " + s);
        List<Highlight> bookmarks = new ArrayList<>();
        return bookmarks;
    }

    @Override
    public Page getPage(int pageIndex) {
        return pxe.getPage(pageIndex);
    }

    @Override
    public int getPageCount() {
        return pxe.getPageCount();
    }

    @Override
    public String getPageID() {
        // Unlike getCurrentPageID, this returns the page's id field and has no null check on the
        // page or the view.
        return pageView.bookDataProvider.getPage(currentPageIndex).id;
    }

    @Override
    public int getPageIndex(Page page) {
        return pxe.getPageIndex(page);
    }

    @Override
    public ArrayList<String> getPageLabelList() {
        return null;
    }

    @Override
    public PageLayout getPageLayout() {
        return bookConfiguration.pageLayout;
    }

    @Override
    public ArrayList<Page> getPages() {
        return pxe.getPages();
    }

    @Override
    public void getReadAlongData(String s, ReadAlongDataHandler readAlongDataHandler) {
        readerViewListener.getReadAlongData(s, readAlongDataHandler);
    }

    @Override
    public float getScrollPosition() {
        return yScale;
    }

    @Override
    public Toc getTOC() {
        return null;
    }

    @Override
    public void getSocialCoachMark(String s) {
        if (pageView != null) {
            pageView.getSocialCoachMark(s);
        }
    }

    @Override
    public void highlightKeywordsOnCurrentPage(String s, String s1, Intent intent) {
        // Maps the intent's SEARCH_TYPE extra onto the type string the view expects. IMAGE and
        // HREF both become "image", and an unlisted value or a missing intent leaves type and id
        // empty. The search term s is passed through unchanged.
        String id = "";
        String type = "";
        if (intent != null) {
            id = intent.getStringExtra("SEARCH_VALUE");
            if (intent.hasExtra("SEARCH_TYPE")) {
                String searchType = intent.getStringExtra("SEARCH_TYPE");
                switch (searchType) {
                    case "CONTENT":
                        type = "content";
                        break;
                    case "IMAGE":
                    case "HREF":
                        type = "image";
                        break;
                    case "HIGHLIGHT":
                        type = "highlight";
                        break;
                    case "VIDEO":
                        type = "video";
                        break;
                }
            }
        }
        pageView.showSearchResult(s, type, id);
    }

    @Override
    public void highlightMediaOverlay(String s, String s1, MoPar moPar) {
        // The event is posted to the main looper so that SDKBus subscribers run on the UI thread,
        // whichever thread calls this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SDKBus.post(new EventHighlightMediaOverlay(s, s1, moPar));
            }
        });
    }

    @Override
    public void highlightSocialIcon(String s) {
        if (pageView != null) {
            pageView.highlightSocialIcon(s);
        }
    }

    @Override
    public void highlightSocialPost(Highlight highlight) {
        // Fills in the fields the view needs for a social-post highlight. The id is the current
        // time in milliseconds, so two posts created in the same millisecond get the same id.
        // getPageID requires openBook to have run.
        highlight.setPageId(this.getPageID());
        highlight.setId(Long.toString(System.currentTimeMillis()));
        highlight.setColor("gray");
        highlight.setHighlightText("");
        if (pageView != null) {
            pageView.highlightSocialPost(highlight);
        }
    }

    @Override
    public void reloadCurrentPage() {
        // Reloads the current page at the progress recorded by openBook, not at the latest scroll
        // position.
        Page currentPage = pxe.getPage(currentPageIndex);
        navigate(new PageLocation(currentPage, currentPagePosition), 1);
    }

    @Override
    public void reloadGlossaryPage() {

    }

    @Override
    public void removeHighlightMediaOverlay() {
        if (pageView != null) {
            pageView.removeHighlightMediaOverlay();
        }
    }

    @Override
    public void removeHighlightSelection(Highlight highlight) {

    }

    @Override
    public void removeSocialHighlight() {
        if (pageView != null) {
            pageView.removeHighlightSocialIcon();
        }
    }

    @Override
    public void removeSocialIcon(String s) {
        if (pageView != null) {
            pageView.removeSocialIcon(s);
        }
    }

    @Override
    public void resetSelectionAndHighlightPopup() {
        pageView.resetSelectionAndHighlightPopup();
    }

    @Override
    public void retainFontScale(float fontScale) {

    }

    @Override
    public void retainFontScale(float v, int i) {

    }

    @Override
    public void scrollToGlossaryItem(String s) {
        pageView.scrollToGlossaryItem(s);
    }

    @Override
    public void scrollToPosition(int pageNumber, int fragmentId, boolean restoreScrollPercent) {

    }

    @Override
    public void setAlternateTheme(String theme) {
        // The theme is cached so that openBook can apply it to a view created later.
        this.theme = theme;
        if (pageView != null) {
            pageView.setAlternateTheme(theme);
        }
    }

    @Override
    public void setAssessmentHandler(PathResolver pathResolver) {

    }

    @Override
    public void setBookmarkEnabled(Boolean isBookmarkEnabled) {
        this.bookConfiguration.bookmarkEnabled = isBookmarkEnabled;
    }

    @Override
    public void setBookmarkHandler(BookmarkCallbacks bookmarkHandler) {
        this.bookConfiguration.bookmarkHandler = bookmarkHandler;
    }

    @Override
    public void setCiteActionHandler(ReaderEventListener readerEventListener) {

    }

    @Override
    public void setCiteParseHandler(BookDataProvider parseCiteImpl) {

    }

    @Override
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        // Stores the provider in a field this class does not declare, so the field comes from the
        // superclass.
        this.credentialProvider = credentialProvider;
    }

    @Override
    void setFontCharCase(int charCase) {
        this.bookConfiguration.fontCharacterCase = charCase;
        if (pageView != null) {
            pageView.setFontCharCase(charCase);
        }
    }

    @Override
    void setFontLineSpace(int lineSpace) {
        this.bookConfiguration.fontLineSpace = lineSpace;
        if (pageView != null) {
            pageView.setFontLineSpace(lineSpace);
        }
    }

    @Override
    void setFontOptions(int fontOptions) {
        this.bookConfiguration.fontOptions = fontOptions;
        if (pageView != null) {
            pageView.setFontOptions(fontOptions);
        }
    }

    /**
     * The value is used as an index into fontScaleValue, not as a percentage. A fractional value
     * is truncated, so 2.7 becomes index 2 and gives 13.5f. Values below 0 or above 10 are stored
     * but not applied. The cached fontScale is not reapplied by openBook.
     */
    @Override
    public void setFontScale(float scalePercentage) {
        this.fontScale = scalePercentage;
        if (pageView != null) {
            if (scalePercentage >= 0f && scalePercentage <= 10f)
                pageView.setFontScale(fontScaleValue[(int) scalePercentage]);
        }
    }

    @Override
    public void setFontSize(float fontSize) {

    }

    @Override
    public void setFontType(String fontType) {
        this.fontType = fontType;
        if (pageView != null) {
            pageView.setFontType(fontType);
        }
    }

    @Override
    public void setHighlightCrossRefLinkEnabled(Boolean enabled) {

    }

    @Override
    public void setHighlightEnabled(Boolean isHighlightEnabled) {
        this.bookConfiguration.highlightEnabled = isHighlightEnabled;
    }

    @Override
    public void setHighlightHandler(ReaderHighlightCallbacks highlightHandler) {
        this.bookConfiguration.highlightHandler = highlightHandler;
    }

    @Override
    public void setHighlightHintEnabled(Boolean enabled) {

    }

    @Override
    public void setHotspotHandler(HotspotListener hotspotListener) {

    }

    @Override
    public void setInteractiveHandler(InteractiveContentHost interactiveContentHost) {
        this.bookConfiguration.interactiveHandler = interactiveContentHost;
    }

    @Override
    public void setNavigationController(NavigationController navigationController) {
        this.bookConfiguration.navigationController = navigationController;
    }

    @Override
    public void setPageActionListener(PageActionListener exPageActionListener) {
        this.bookConfiguration.exPageActionListener = exPageActionListener;
    }

    @Override
    void setPageDecryptionRequired(Boolean isPageDecryptionRequired) {
        this.bookConfiguration.isPageDecryptionRequired = isPageDecryptionRequired;
    }

    @Override
    public void setPageHandler(ReaderDataSource pageHandler) {
        this.bookConfiguration.pageHandler = pageHandler;
    }

    @Override
    public void setPageHandler(PageChangeListener pageListener) {

    }

    @Override
    public void setPageInterceptor(PageSyncController pageSyncController) {
        this.pageInterceptor = pageSyncController;
    }

    /**
     * The view is told that the book changed so that it rebuilds with the new layout.
     */
    @Override
    public void setPageLayout(PageLayout pageLayout) {
        this.bookConfiguration.pageLayout = pageLayout;
        if (pageView != null) {
            pageView.notifyBookChanged();
        }
    }

    @Override
    public void setPageLoadingStateListener(PageLoadingStateListener pageLoadingStateListener) {
        this.bookConfiguration.pageLoadingStateListener = pageLoadingStateListener;
    }

    @Override
    public void setPageProgression(Boolean isPageProgression) {
        // Only updates the configuration. changePageProgression also updates a live view.
        this.bookConfiguration.isContinueScrollable = isPageProgression;
    }

    @Override
    public void setPageSectionHandler(PageSectionHandler pageSectionHandler) {
        this.bookConfiguration.pageSectionHandler = pageSectionHandler;
    }

    @Override
    public void setQuickViewHandler(ContentUpdateListener contentUpdateListener) {

    }

    @Override
    public void setReaderThemeColor(String readerThemeColor) {
        this.bookConfiguration.readerThemeColor = readerThemeColor;
    }

    @Override
    public void setReaderViewListener(ReaderViewListener readerViewListener) {
        this.readerViewListener = readerViewListener;
    }

    @Override
    public void setReadingLayout(ReadingLayout layout) {
        // Read only when createPageView runs, so this must be set before openBook to have any
        // effect.
        bookConfiguration.readingLayout = layout;
    }

    @Override
    public void setScrollY(String pos) {
        // The position is a string, the same form openBook uses for the initial scroll.
        pageView.setScrollY(pos);
    }

    @Override
    public void setSocialPostHandler(AnnotationActionListener socialPostHandler) {
        this.bookConfiguration.socialPostHandler = socialPostHandler;
    }

    @Override
    public void setThemeForFooterGlossary(int textColor, int bgColor) {

    }

    /**
     * Mode 1 selects "day", 2 "sepia" and 3 "night", and any other value is ignored. The choice is
     * not stored in theme, so a view created later by openBook does not receive it.
     */
    @Override
    public void setThemeMode(int mode) {
        if (pageView != null) {
            switch (mode) {
                case 1:
                    pageView.setAlternateTheme("day");
                    break;
                case 2:
                    pageView.setAlternateTheme("sepia");
                    break;
                case 3:
                    pageView.setAlternateTheme("night");
                    break;
            }
        }
    }

    /**
     * Always opens at the first page. The flag is passed through as the isSaveLocation argument of
     * the other openBook overload.
     */
    @Override
    public View openBook(boolean loadFromUserLastView) {
        return openBook(new PageLocation(pxe.getPage(0)), loadFromUserLastView);
    }

    @Override
    public void refreshHighlightMarkers() {

    }

    @Override
    public void refreshHighlights(String s, String s1) {
        if (pageView != null) {
            pageView.refreshHighlights(s, s1);
        }
    }

    @Override
    public void refreshPageBreaksInCurrentPage() {
        if (pageView != null) {
            pageView.refreshPageBreaksInCurrentPage();
        }
    }

    @Override
    public void reloadSocialPost() {
        if (pageView != null) {
            pageView.reloadSocialPost();
        }
    }

    @Override
    public void setContrast(String color, String backgroundColor) {
        // Colours are cached even without a view so that openBook can apply them.
        this.fontColor = color;
        this.backgroundcolor = backgroundColor;
        if (pageView != null) {
            pageView.setContrast(color, backgroundColor);
        }
    }

    @Override
    public void showHighlight(Boolean flag) {
        this.bookConfiguration.showHighlight = flag;
        if (pageView != null) {
            pageView.showHighlight(flag);
        }
    }

    @Override
    public void onAudioTapped(String audioId, String audioSrc) {
        // The page-action callbacks below forward to the external PageActionListener from the
        // configuration and are silently dropped when none is set.
        PageActionListener pl = bookConfiguration.exPageActionListener;
        if (pl != null) {
            pl.onAudioTapped(audioId, audioSrc);
        }
    }

    @Override
    public void onInteractiveTapped(String id) {
        PageActionListener pl = bookConfiguration.exPageActionListener;
        if (pl != null) {
            pl.onInteractiveTapped(id);
        }
    }

    @Override
    public void onLeavingPage(PageLocation pageLocation, String audioId) {
        PageActionListener pl = bookConfiguration.exPageActionListener;
        if (pl != null) {
            PageLocation left = pageLocation;
            // A null location is replaced by one built from the current page index and the
            // progress recorded by openBook.
            if (left == null) {
                left = new PageLocation(pxe.getPage(currentPageIndex), new ScrollLocation(currentPagePosition));
            }
            pl.onLeavingPage(left, audioId);
        }
    }

    @Override
    public void onMediaOverlayTapped(String id, String src) {
        PageActionListener pl = bookConfiguration.exPageActionListener;
        if (pl != null) {
            pl.onMediaOverlayTapped(id, src);
        }
    }

    /**
     * Returns true when the tap is handled and false when no suitable handler is set. The probe
     * Page carries only the uri, so a page index above -1 means the link points into this book. In
     * that case the current page is reported as left and the target page is loaded at its anchor
     * with mode 2. The type argument is not used in either branch.
     */
    @Override
    public boolean onURLTapped(String uri, boolean isExternal, String type) {
        Page newPage = new Page();
        newPage.uri = uri;
        boolean isNavigate = true;
        if (pxe.getPageIndex(newPage) > -1) {
            String anchor = newPage.getAnchorTag();
            Page currentPage = pxe.getPage(currentPageIndex);
            PageLocation currentPageLocation = new PageLocation(currentPage, new ScrollLocation(currentPagePosition));
            onLeavingPage(currentPageLocation, null);
            PageLocation pageLocation = new PageLocation(pxe.getPage(pxe.getPageIndex(newPage)), new AnchorLocation(anchor));
            navigate(pageLocation, 2);
        } else {
            // For links outside the book, the MIME type is guessed from the file extension. For
            // example, "clip.mp3" gives extension "mp3", which the Android table maps to
            // "audio/mpeg", whose top-level type "audio" selects the audio branch.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type2 = mime.getMimeTypeFromExtension(extension);
            // External links go to the page-action listener with an empty type, whatever MIME type
            // was found.
            if (isExternal) {
                if (bookConfiguration.exPageActionListener != null) {
                    bookConfiguration.exPageActionListener.onURLTapped(uri, isExternal, "");
                } else {
                    isNavigate = false;
                }
            } else {
                // Internal links open an audio or video interactive view when the MIME top-level
                // type matches. Any other type, or an extension with no known MIME type, is
                // reported as an interactive tap with the raw uri.
                if (!TextUtils.isEmpty(type2) && type2.contains("/")) {
                    String type3 = type2.split("/")[0];
                    if (!TextUtils.isEmpty(type3) && type3.equalsIgnoreCase(TYPE_AUDIO)) {
                        if (bookConfiguration.interactiveHandler != null) {
                            InteractiveElement element = new InteractiveElement();
                            element.setUrn(uri);
                            element.setType(ContentType2.AUDIO);
                            bookConfiguration.interactiveHandler.createInteractiveView(element);
                        } else {
                            isNavigate = false;
                        }
                    } else if (!TextUtils.isEmpty(type3) && type3.equalsIgnoreCase(TYPE_VIDEO)) {
                        if (bookConfiguration.interactiveHandler != null) {
                            InteractiveElement element = new InteractiveElement();
                            element.setUrn(uri);
                            element.setType(ContentType2.VIDEO);
                            bookConfiguration.interactiveHandler.createInteractiveView(element);
                        } else {
                            isNavigate = false;
                        }
                    } else {
                        if (bookConfiguration.exPageActionListener != null) {
                            bookConfiguration.exPageActionListener.onInteractiveTapped(uri);
                        } else {
                            isNavigate = false;
                        }
                    }
                } else {
                    if (bookConfiguration.exPageActionListener != null) {
                        bookConfiguration.exPageActionListener.onInteractiveTapped(uri);
                    } else {
                        isNavigate = false;
                    }
                }
            }
        }
        return isNavigate;
    }

    @Override
    public void onUpdateReadAlong(String nodeKey, Long startAudio, Boolean isVideoClip, Boolean assetIsDownloaded, Boolean isInteractive) {
        if (pageView != null) {
            pageView.onUpdateReadAlong(nodeKey, startAudio, isVideoClip, assetIsDownloaded, isInteractive);
        }
    }

    @Override
    public void onVideoTapped(String id) {
        PageActionListener pl = bookConfiguration.exPageActionListener;
        if (pl != null) {
            pl.onVideoTapped(id);
        }
    }

    @Override
    public void onYScaleChanged(float y) {
        // Cached so that getScrollPosition can return the latest value without asking the view.
        yScale = y;
        if (readerViewListener != null) {
            readerViewListener.onYScaleChanged(y);
        }
    }

    @Override
    public void onPageChanged(Page page) {
        if (page != null) {
            // Only a non-null page updates the index or reaches the external listener.
            currentPageIndex = page.pageNumber;
            if (readerViewListener != null) {
                readerViewListener.onPageChanged(page);
            }
        }
    }

    @Override
    public void onPageClicked(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageClicked(page);
        }
    }

    @Override
    public void onPageScrollDown(Page page) {
        // The scroll events below are forwarded only when they concern the page at
        // currentPageIndex. This filters out events from any other page the view may report, and
        // drops them if that page or the listener is null.
        Page p = getPage(currentPageIndex);
        if (page != null && p != null && readerViewListener != null) {
            if (p.equals(page)) {
                readerViewListener.onPageScrollDown(page);
            }
        }
    }

    @Override
    public void onPageScrollReachedBottom(Page page) {
        Page p = getPage(currentPageIndex);
        if (page != null && p != null && readerViewListener != null) {
            if (p.equals(page)) {
                readerViewListener.onPageScrollReachedBottom(page);
            }
        }
    }

    @Override
    public void onPageScrollReachedTop(Page page) {
        Page p = getPage(currentPageIndex);
        if (page != null && p != null && readerViewListener != null) {
            if (p.equals(page)) {
                readerViewListener.onPageScrollReachedTop(page);
            }
        }
    }

    @Override
    public void onPageScrollUp(Page page) {
        Page p = getPage(currentPageIndex);
        if (page != null && p != null && readerViewListener != null) {
            if (p.equals(page)) {
                readerViewListener.onPageScrollUp(page);
            }
        }
    }

    @Override
    public void onPageScrollPositionUpdate(String s) {

    }

    /**
     * A scroll change on a page turns into a full navigate with mode 0, which also resets zoom.
     * The y offset is ignored.
     */
    @Override
    public void onPageScrollChanged(Page page, float y) {
        if (page != null) {
            this.navigateToPage(page);
        }
    }

    @Override
    public void onZoomScaleChanged(float scale) {

    }

    @Override
    public void onZoomCompleted() {

    }

    @Override
    public void showContentSelectorDialog(Highlight highlight, String s, boolean b) {

    }

    @Override
    public void showHotspot(Boolean show) {

    }

    @Override
    void updateAssessmentView(Intent intent) {

    }

    @Override
    public void updateAudioOffsetForSelection(String s, long l, long l1) {

    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public void refreshHighlights(List<Highlight> list, String s, int i) {

    }

    /**
     * Only the markup object reaches the view. The int and string arguments are dropped.
     */
    @Override
    public void socialPostsMarkup(AnnotationLinkHelper2.SocialPostsMarkup socialPostsMarkup, int i, String s) {

        if (pageView != null) {
            pageView.socialPostsMarkup(socialPostsMarkup);
        }

    }

    @Override
    public void updateHighlightForSelection(Highlight highlight) {

    }

    @Override
    public void updateHighlightPopupPosition(Highlight highlight, boolean isUpdateScroll) {
    }

    @Override
    public void updatePrintPageLabel() {
        if (pageView != null) {
            pageView.updatePrintPageLabel();
        }
    }

    @Override
    public boolean isShared(String s) {
        return false;
    }

    @Override
    public void onHighlightUpdate(Highlight highlight) {

    }

    @Override
    public Highlight onHighlightTaken(Highlight highlight) {
        // Returns the highlight unchanged, so the caller keeps exactly what it passed in.
        Log.d(TAG, "onHighlightTaken:" + highlight);
        // you may do some modification to this highlight and return it to SDK.
        return highlight;
    }

    @Override
    public void onBookmarkTaken(Highlight highlight) {
        // Stamps the bookmark with the book's id as its source. The log line reads getPageId, so a
        // null highlight throws before that.
        Log.d(TAG, "onBookmarkTaken: bookmark=" + highlight + ", page id=" + highlight.getPageId());
        highlight.setSourceId(pxe.id);
    }

    @Override
    public void onBookmarkRemoved(Highlight highlight) {

    }

    @Override
    public void onNoteTaken(Highlight highlight) {
        Log.d(TAG, "onNoteTaken:" + highlight);
    }

    @Override
    public void onHighlightTapped(Highlight highlight, boolean isHighlightTapped) {
        Log.d(TAG, "onHighlightTapped:" + highlight);
    }

    @Override
    public void onEditFlashCard(Highlight highlight) {

    }

    @Override
    public void startReadAlongForSelection() {
        if (pageView != null) {
            pageView.startReadAlongForSelection();
        }
    }

    @Override
    public void loadExternalBitmaps(int type, List<ExternalBitmap> pages) {

    }

    @Override
    public View openBook(PageLocation pageLocation, boolean isSaveLocation) {
        // Works out the index from the book rather than from pageNumber, and records the starting
        // progress for later reloads.
        this.currentPageIndex = pxe.getPageIndex(pageLocation.page);
        this.currentPagePosition = pageLocation.progress;
        // A new view is created on every call and replaces any earlier one. Cached settings are
        // applied before the first load so that the page renders with them.
        pageView = createPageView();
        pageView.setPageInterceptor(pageInterceptor);
        pageView.setContrast(fontColor, backgroundcolor);
        pageView.setFontType(fontType);
        pageView.setAlternateTheme(theme);

        // Smooth scrolling is turned off on the passed location itself, so the initial jump
        // happens at once and the caller's object is changed.
        pageLocation.smoothScroll = false;
        pageView.loadPage(pageLocation, 3);
        // The progress is converted to a string by concatenation, for example 0.25f becomes
        // "0.25".
        pageView.setScrollY("" + currentPagePosition);
        pageView.setUserLastLocation(pageLocation);
        return pageView;
    }

    @Override
    public void navigateToPage(PageLocation pageLocation) {
        // Both navigateToPage overloads use mode 0. Passing a bare Page starts from a default
        // PageLocation with no scroll or anchor.
        navigate(pageLocation, 0);
    }

    @Override
    public void navigateToPage(Page page) {
        navigate(new PageLocation(page), 0);
    }

}
