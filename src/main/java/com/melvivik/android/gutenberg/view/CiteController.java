/*
 * Connects a CITE reader view to the reader's controller strategy. create checks the book and
 * makes an empty BookConfiguration. Setters store handlers and display settings in that
 * configuration, and openBook builds a CiteReaderView, applies those settings and registers this
 * object as the view's highlight, interactive, custom view, scroll and social post handler.
 * Callbacks from the view are converted to Highlight or InteractiveElement objects and passed to
 * the handlers held in bookConfiguration; scroll events are debounced through a Handler before
 * they reach readerViewListener. Methods such as getCurrentPageIndex, copyText and enableQuickView
 * use citeReaderView directly, so openBook must run before them.
 */
package com.melvivik.android.gutenberg.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.content.ContentBase;
import app.content.Element2;
import app.content.PageElementRef;
import app.content.ProtectedAssetData;
import app.content.SearchInfo;
import app.content.SocialPostLocationData;

import app.reader.ContentLinkField;
import app.reader.DesignVariant;

import app.cite.reader.CiteReaderView;

import app.callbacks2.BookDataProvider;
import app.callbacks2.AssessmentPolicyProvider;
import app.callbacks2.ContentUpdateListener;
import app.callbacks2.CustomViewListener;
import app.callbacks2.HighlightEventListener;
import app.callbacks2.InteractiveContentListener;
import app.callbacks2.NavigationListener;
import app.callbacks2.PageChangeListener;
import app.callbacks2.ReaderEventListener;
import app.callbacks2.ScrollListener;
import app.callbacks2.SocialPostLocationListener;

import app.highlight2.AnnotationActionListener;
import app.highlight2.BookmarkCallbacks;
import app.highlight2.ChapterSelectionListener;
import app.highlight2.HotspotListener;
import app.highlight2.InteractiveContentHost;
import app.highlight2.PathResolver;
import app.highlight2.ReaderDataSource;
import app.highlight2.ReaderHighlightCallbacks;
import app.highlight2.ReadAlongDataHandler;


import app.pagesync.PageSyncController;

import app.text2.ColorHelper;
import app.text2.AnnotationLinkHelper2;
import app.markup.parse.ContentType2;

import sylevik.ReadAlongParams;
import sylevik.ReadAlongType;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.CiteBook;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.ReadAlongData;
import com.melvivik.android.gutenberg.model.ReadAlongInfo;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.util.ReadAlongUtil;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.melvivik.android.vegareader.model.InteractiveElement;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class to manage interfacing CITE with the Reader SDK
 */
public class CiteController extends ControllerStrategy implements
        HighlightEventListener, InteractiveContentListener, CustomViewListener,
        NavigationListener, AssessmentPolicyProvider,
        ScrollListener,
        SocialPostLocationListener {

    /**
     * Only CHARACTER_CAPS is tested. Any other fontCharacterCase value, such as 0 or 2, gives
     * normal casing.
     */
    private static final int CHARACTER_NORMAL = 0;
    private static final int CHARACTER_CAPS = 1;

    /**
     * These are message codes for handler. ON_SCROLL_BLOCKED is never delivered to a listener:
     * while one is pending, setScrollEvent ignores new events.
     */
    private static final int ON_SCROLL_UP = 1;
    private static final int ON_SCROLL_DOWN = 2;
    private static final int ON_SCROLL_REACHED_TOP = 3;
    private static final int ON_SCROLL_REACHED_BOTTOM = 4;
    private static final int ON_SCROLL_BLOCKED = 5;

    /**
     * Holds the last CITHighlight that was tapped, updated or fetched by copyText.
     * createFlashcard, createSocialPost, createHighlight and startReadAlongForSelection act on it.
     */
    private CITHighlight highlight;
    /**
     * Set by navigateToPage(PageLocation). It is passed to the view once by refreshHighlights and
     * then cleared, so later refreshes do not select it again.
     */
    private String selectedHighlightId;
    private BookConfiguration bookConfiguration;
    private CiteReaderView citeReaderView;
    /**
     * This is the external page listener. The listener that openBook installs on the view forwards
     * each event to it when it is non-null.
     */
    private PageChangeListener pageHandler;
    private CiteBook citeBook;
    private Context context;
    private PageSyncController pageInterceptor;
    /**
     * Read-along data for one page, tagged with that page's id by storeReadAlongInfo.
     * onUpdateReadAlong uses it only while the page id matches.
     */
    private ReadAlongInfo readAlongInfo;
    /**
     * Stays true until the first onPageRendered. That first render refreshes the page indices and
     * schedules the social post position.
     */
    private boolean isStartingPage = true;
    /**
     * Guards a single setFragmentRange call. Whichever runs first, onPageRendered or
     * scrollToPosition, uses the flag and clears it, and the other then skips its range call.
     */
    private boolean isFirstTimeLoading =true;
    /**
     * Holds the page count copied in openBook. It is 0 until openBook runs.
     */
    private int pageCount;
    /**
     * These flags are kept so that openBook can apply them to a view created later.
     * changePageProgression and setPageProgression both write isContinueScrollable, so the last
     * call wins.
     */
    private Boolean enableMMILandscape = false;
    private Boolean isContinueScrollable = false;
    /**
     * Holds a social post that will be drawn as active on the next socialPostsMarkup.
     * onDrawSelectedSocialPost clears it after drawing, so it is drawn only once.
     */
    private Highlight highlightedPost = null;
    /**
     * Starts at 0, which matches no event code. So the first scroll event is accepted unless a
     * block is pending.
     */
    private int currentScrollEvent;
    /**
     * Holds an xPath id for a pending scroll restore. It is consumed once, either by
     * onPageRendered or by the delayed task in onCustomViewLoad, and then set back to null.
     */
    private String lastSavedScrollPosition = null;

    /**
     * Delivers the debounced scroll messages queued by setScrollEvent to readerViewListener.
     * readerViewListener must be set before any scroll event is sent. Returning false also lets
     * the Handler's own handleMessage run, and that method does nothing on a plain Handler.
     */
    Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case ON_SCROLL_DOWN:
                    bookConfiguration.readerViewListener.onPageScrollDown(null);
                    break;
                case ON_SCROLL_UP:
                    bookConfiguration.readerViewListener.onPageScrollUp(null);
                    break;
                case ON_SCROLL_REACHED_TOP:
                    bookConfiguration.readerViewListener.onPageScrollReachedTop(null);
                    break;
                case ON_SCROLL_REACHED_BOTTOM:
                    bookConfiguration.readerViewListener.onPageScrollReachedBottom(null);
                    break;
                // ON_SCROLL_BLOCKED arrives here. It acts only as a 500 ms timer whose pending
                // state setScrollEvent checks.
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Bound to the Looper of the thread that constructs the controller, so that thread must have
     * one. All scroll messages are queued and delivered on it.
     */
    private final Handler handler = new Handler(handlerCallback);
    /**
     * Posts the delayed chapter selection and flashcard display tasks on the main thread, whatever
     * thread the caller is on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Passed to readerViewListener.getReadAlongData. Whatever data the listener returns is stored
     * through storeReadAlongInfo under the requested page id.
     */
    private ReadAlongDataHandler readAlongDataHandler = (pageId, info) -> storeReadAlongInfo(pageId, info);

    /**
     * The constructor is private, so instances come only from create.
     */
    private CiteController() {
    }

    /**
     * The book must have at least one page. A null book, or one whose getCiteBookList() is empty,
     * throws a checked Exception before any controller exists. The context is kept for resources,
     * the theme and the clipboard.
     */
    static CiteController create(@NonNull CiteBook book, @NonNull Context context) throws Exception {
        if (book == null || book.getCiteBookList().size() == 0) {
            throw new Exception("Book cannot be null and book must have at least one page");
        }
        CiteController strategy = new CiteController();
        strategy.context = context;
        strategy.citeBook = book;
        strategy.bookConfiguration = new BookConfiguration();
        return strategy;
    }

    @Override
    /**
     * Resolves the local path of the assessment policy file.
     */
    public String getCiteAssessmentPolicyUrl(String path) {
        // Needs setAssessmentHandler to have been called first, because the path is resolved
        // entirely by that PathResolver.
        return bookConfiguration.assessmentHandler.resolvePath(path);
    }

    @Override
    /**
     * Called when an interactive content is tapped; returns what the interactive handler creates for it.
     */
    public Object onInteractiveTapped(ContentBase contentBase) {
        // Converts the tapped ContentBase into an InteractiveElement and returns whatever the
        // interactive handler creates for it. setInteractiveHandler must have run first.
        return bookConfiguration.interactiveHandler.createInteractiveView(InteractiveElement.convertToInteractiveElement(contentBase));
    }

    @Override
    public String getInteractiveThumbnail(Element2 interactive) {
        return bookConfiguration.interactiveHandler.getInteractiveThumbnail(interactive);
    }

    /**
     * Get action bar height
     * @return action bar height
     */
    private int getActionBarHeight() {
        // Returns 0 when the theme does not resolve actionBarSize. Otherwise the dimension value
        // is converted to pixels using the current display metrics.
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    @Override
    void setFontOptions(int fontOptions) {
        // The value is always stored, because openBook and every page change or render re-apply
        // it. It is sent to the view only when the view already exists.
        bookConfiguration.fontOptions = fontOptions;
        if (citeReaderView != null) {
            citeReaderView.setFont(fontOptions);
        }
    }

    @Override
    void setFontLineSpace(int fontLineSpace) {
        // Stored for re-application on view creation and on each page change or render. It is also
        // pushed to a live view.
        bookConfiguration.fontLineSpace = fontLineSpace;
        if (citeReaderView != null) {
            citeReaderView.setLineSpacing(fontLineSpace);
        }
    }

    @Override
    void setFontCharCase(int fontCharacterCase) {
        bookConfiguration.fontCharacterCase = fontCharacterCase;
        if (citeReaderView != null) {
            // Example: a value of 1 turns all caps on; 0 turns it off.
            citeReaderView.setAllCaps(fontCharacterCase == CHARACTER_CAPS);
        }
    }

    @Override
    public View openBook(boolean isFromTOC) {
        // With a null location, no page index or scroll position is restored, and the first render
        // uses a vertical offset of 0.
        return openBook(null, isFromTOC);
    }

    /**
     * Get audio duration
     *
     * @param readAlongInfo ReadAlongInfo
     * @return long
     */
    private long getAudioDuration(ReadAlongInfo readAlongInfo) {
        // Uses the end offset of the last selector element as the total length. Example: elements
        // ending at 1200 and 3400 give 3400. Null info, a null list or an empty list give 0.
        long duration = 0L;
        if (readAlongInfo != null && readAlongInfo.getSelectorElements() != null && readAlongInfo.getSelectorElements().size() > 0) {
            duration = readAlongInfo.getSelectorElements().get(readAlongInfo.getSelectorElements().size() - 1).getEndOffset();
        }
        return duration;
    }

    /**
     * Creates the CITE reader view for the book and opens it at the given location.
     */
    @Override
    public View openBook(final @Nullable PageLocation location, boolean isFromTOC) {
        // This local copy shadows the field for the rest of the method.
        CiteBook citeBook = this.citeBook;
        // Each call builds a new view and replaces the field. Settings pushed to an earlier view
        // are not carried over, apart from those kept in bookConfiguration and in this class's
        // fields.
        citeReaderView = new CiteReaderView(context);
        // The CITBook passed to the view carries only the book id. The pages are handed over
        // separately in setBook below.
        CITBook book = new CITBook();
        book.setId(citeBook.id);

        // initViews runs before any handler or setting is attached to the view.
        citeReaderView.initViews(DesignVariant.DESIGN_2, new HighlightConfig(HighlightConfig.HighlightType.V3, HighlightConfig.NoteType.InvertedTriangle));
        citeReaderView.setHighlightHandler(this);
        citeReaderView.setInteractiveHandler(this);
        citeReaderView.setCustomViewHandler(this);
        citeReaderView.setScrollViewHandler(this);
        citeReaderView.setSocialPostHandler(this);
        citeReaderView.setSocialPostLocationListener(this);
        citeReaderView.setCanEditBounds(false);
        citeReaderView.setIsFromView(true);
        // Compact layout follows the is_tablet boolean resource. enableQuickView and
        // setQuickViewHandler later switch it off.
        citeReaderView.setCompactLayout(context.getResources().getBoolean(R.bool.is_tablet));
        citeReaderView.setShowHighlights(bookConfiguration.showHighlight);
        citeReaderView.setFont(bookConfiguration.fontOptions);
        citeReaderView.setLineSpacing(bookConfiguration.fontLineSpace);
        citeReaderView.setAllCaps(bookConfiguration.fontCharacterCase == CHARACTER_CAPS);
        citeReaderView.setCoachMarkEnabledStatus(bookConfiguration.isCoachMarkEnabled);
        citeReaderView.setTopMarginForFirstItem((int) context.getResources().getDimension(R.dimen.vr_page_margin_top));
        // Reserves space at the bottom for the action bar and the bottom navigation bar. Example:
        // 56 px plus 48 px leaves 104 px of empty space.
        citeReaderView.setBottomEmptySpaceHeight(getActionBarHeight() + getBottomNavigationBarSize());
        citeReaderView.setSubscribedList(getSubscribeList());
        citeReaderView.setBook(book, citeBook.getCiteBookList(), citeBook.getChapterIndex());

        // Remembers the saved xPath only when the saved page index is in range and that page is
        // neither footnotes nor glossary. The first onPageRendered then scrolls to it. For
        // footnotes and glossary pages, navigateToPage sets it instead.
        if (location != null) {
            if (location.page != null && !TextUtils.isEmpty(location.page.xPathId)) {
                final List<CITBookPage> citeBookAllPages = citeBook.getCiteBookList();
                final int pageIndex = location.page.pageNumber;
                if(pageIndex >= 0 && pageIndex < citeBookAllPages.size()) {
                    final CITBookPage currentFragmentPage = citeBookAllPages.get(pageIndex);
                    final String pageType = currentFragmentPage.getType();
                    if (!pageType.equals("footnotes") && !pageType.equals("glossary")) {
                        lastSavedScrollPosition = location.page.xPathId;
                    }
                }
            }
        }

        // Word and line selection are both on, so the read-along type becomes WORD_LINE_HIGHLIGHT.
        setReadAlongSelectionType(Boolean.FALSE, Boolean.TRUE, Boolean.TRUE);

        // This anonymous listener handles the view's page events and forwards most of them to the
        // external pageHandler.
        citeReaderView.setPageHandler(new PageChangeListener() {

            @Override
            public void onPageChange(int position) {
                // Re-applies the stored font settings each time the visible page changes.
                setFontOptions(bookConfiguration.fontOptions);
                setFontCharCase(bookConfiguration.fontCharacterCase);
                setFontLineSpace(bookConfiguration.fontLineSpace);

                if(pageHandler != null) {
                    pageHandler.onPageChange(position);
                }

                // Keeps the page sync controller's indices in step with the newly current page.
                if(pageInterceptor != null) {
                    pageInterceptor.refreshPageIndices();
                }
                // Clears any selected post border, so a selection does not carry over to the new
                // page.
                removePostSelection();
                if (bookConfiguration != null && bookConfiguration.readerViewListener != null) {
                    // Requests read-along data for the new page. The result arrives through
                    // readAlongDataHandler and replaces readAlongInfo.
                    bookConfiguration.readerViewListener.getReadAlongData(getPageID(), readAlongDataHandler);
                }
            }

            @Override
            public void onPageClicked() {
                if(pageHandler != null) {
                    pageHandler.onPageClicked();
                }
            }

            @Override
            public void onPageTapped() {
                if(pageHandler != null) {
                    pageHandler.onPageTapped();
                }
            }

            @Override
            public void onPageNumberScrolled(SearchInfo info) {
                if(pageHandler != null) {
                    pageHandler.onPageNumberScrolled(info);
                }
            }

            @Override
            public void onPageNumberViewed(String pageIndex) {
                if(pageHandler != null) {
                    pageHandler.onPageNumberViewed(pageIndex);
                }
            }

            @Override
            public void onPageNotExists(CITBookPage citeBookPage) {
            }

            @Override
            public void onPageRendered(CITBookPage currentFragmentPage) {
                // The font settings are re-applied on render as well as on page change.
                setFontOptions(bookConfiguration.fontOptions);
                setFontCharCase(bookConfiguration.fontCharacterCase);
                setFontLineSpace(bookConfiguration.fontLineSpace);
                if (pageHandler != null) {
                    pageHandler.onPageRendered(currentFragmentPage);
                }
                // Runs only on the first render after this controller was created, because
                // isStartingPage is never set back to true.
                if (isStartingPage) {
                    if (pageInterceptor != null) {
                        pageInterceptor.refreshPageIndices();
                    }
                    isStartingPage = false;
                    citeReaderView.scheduleSocialPostPosition(1000);
                }
                // Runs once per controller. It uses the saved location's progress, truncated to an
                // int, as the second argument of setFragmentRange. Example: a progress of 42.7
                // gives 42. Without a location the value is 0.
                if (citeReaderView!=null && isFirstTimeLoading){
                    int verticalOffset =0;
                    if (location != null){
                        verticalOffset = (int) location.progress;
                    }
                    citeReaderView.setFragmentRange(0,verticalOffset,true);
                    isFirstTimeLoading = false;
                }

                // Loads stored annotations for the rendered page by its id and page number, then
                // adds them to the view for that page number. This needs the ReaderDataSource from
                // setPageHandler.
                if (bookConfiguration.pageHandler != null) {
                    List<PageElementRef> annotations = bookConfiguration.pageHandler.loadAnnotations(currentFragmentPage.getId(),
                            currentFragmentPage.getPageNumber());
                    citeReaderView.addPageElementRefs(annotations, currentFragmentPage.getPageNumber());
                }

                // Performs the pending xPath scroll once, passing 0 and 300 to
                // scrollToLastLocation. It then clears the value so later renders do not jump
                // again.
                if (citeReaderView != null && !TextUtils.isEmpty(lastSavedScrollPosition)) {
                    citeReaderView.scrollToLastLocation(lastSavedScrollPosition, 0, 300, () -> null);
                    lastSavedScrollPosition = null;
                }
            }
        });

        // Cached so that getPageCount can answer without the view.
        pageCount = citeBook.getCiteBookList().size();
        // Jumps to the saved page without animation. This happens before the first render, so that
        // render runs on the saved page.
        if (location != null && location.page != null) {
            citeReaderView.setCurrentItemIndex(location.page.pageNumber, false);
        }
        citeReaderView.setCiteAssessmentViewHandler(this);
        // Applies the orientation lock and page orientation flags stored before the view existed.
        citeReaderView.setOrientationLock(enableMMILandscape);
        citeReaderView.setPageOrientation(isContinueScrollable);
        return citeReaderView;
    }

    @Override
    public void setPageHandler(PageChangeListener pageHandler) {
        // This overload receives the external page change listener.
        this.pageHandler = pageHandler;
    }

    @Override
    public void setPageHandler(ReaderDataSource pageHandler) {
        // This overload receives the data source used for loadAnnotations, and copyText uses it
        // for deleteAnnotations.
        bookConfiguration.pageHandler = pageHandler;
    }

    private void storeReadAlongInfo(String pageId, ReadAlongInfo readAlongInfo) {
        // readAlongInfo must not be null here. Tagging it with the page id is what lets
        // onUpdateReadAlong tell whether the stored data belongs to the page being played.
        readAlongInfo.setPageId(pageId);
        this.readAlongInfo = readAlongInfo;
    }

    /**
     * Remove the selected post from the Page View with cyan border
     */
    private void removePostSelection() {
        if (citeReaderView != null) {
            // Called on every page change, by reloadSocialPost and at the end of createHighlight.
            citeReaderView.applyFragmentFlags(-1, true, false);
        }
    }

    private void highlightReadAlongSelection(ReadAlongData data, Boolean isScrollEnabled, Boolean isLineSelectionEnabled, Boolean isWordSelectionEnabled) {
        // Refreshes the current page, as clearReadAlongSelection does, and then highlights the
        // word range and the sentence range. The long offsets are cast to int, and the selector is
        // reduced to a bare urn.
        if (data != null && citeReaderView != null) {
            citeReaderView.refreshCurrentPage();
            citeReaderView.highlightTextRange((int) data.getWordStartOffset(), (int) data.getWordEndOffset(), getCITESelectorUrn(data.getSelector()), "", (int) data.getSentenceStartOffset(), (int) data.getSentenceEndOffset());
        }
    }

    /**
     * This method generates the selector urn from the selector string
     *
     * @param selector selector in the form [data-contentUrn="..."]
     * @return the content urn, or an empty string if the selector is empty
     */
    private String getCITESelectorUrn(String selector) {
        // Strips the attribute-selector wrapper. Example: [data-contentUrn="urn:a:1"] becomes
        // urn:a:1. A null or empty selector gives an empty string, and text without the wrapper is
        // returned unchanged.
        String selectorUrn = "";
        if (!TextUtils.isEmpty(selector)) {
            selectorUrn = selector.replace("[data-contentUrn=\"", "");
            selectorUrn = selectorUrn.replace("\"]", "");
        }
        return selectorUrn;
    }

    private void setReadAlongSelectionType(Boolean isScrollEnabled, Boolean isLineSelectionEnabled, Boolean isWordSelectionEnabled) {
        if (citeReaderView != null) {
            ReadAlongParams params = new ReadAlongParams();
            // Word and line together take priority. If neither is enabled, no type is set on the
            // params.
            if (isWordSelectionEnabled && isLineSelectionEnabled) {
                params.setReadAlongTypes(ReadAlongType.WORD_LINE_HIGHLIGHT);
            } else if (isWordSelectionEnabled) {
                params.setReadAlongTypes(ReadAlongType.WORD_HIGHLIGHT);
            } else if (isLineSelectionEnabled) {
                params.setReadAlongTypes(ReadAlongType.LINE_HIGHLIGHT);
            }
            // Uses the same top margin that openBook gives to the first item.
            citeReaderView.setReadAlongConfig((int) context.getResources().getDimension(R.dimen.vr_page_margin_top), 0, params);
        }
    }

    @NonNull
    private List<Integer> getSubscribeList() {
        // A new list is built on every call and always holds the single value 1004.
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(1004);
        return subscribeList;
    }

    private int getBottomNavigationBarSize() {
        return context.getResources().getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar);
    }

    @Override
    public String getPageID() {
        // Returns null before openBook. Otherwise it returns the id of the book page at the view's
        // current position. getCurrentPageID below computes the same value.
        String pid = null;
        if (citeReaderView != null) {
            pid = citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePositions()).getId();
        }
        return pid;
    }

    @Override
    public int[] getCurrentPageIndices() {
        // Returns an empty array when there is no view or the position is negative. Example:
        // position 3 gives {3}.
        int pageIndices[] = new int[0];

        if (citeReaderView != null) {
            int pageIndex =citeReaderView.getCurrentPagePositions();

            if (pageIndex >= 0) {
                pageIndices = new int[1];
                pageIndices[0] = pageIndex;
            }
        }
        return pageIndices;
    }

    @Override
    public int getPageCount() {
        // Returns 0 before openBook.
        return pageCount;
    }

    @Override
    public String getCurrentPageID() {
        String pid = null;
        if (citeReaderView != null) {
            pid = citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePositions()).getId();
        }
        return pid;
    }

    @Override
    public Page getPage(int pageIndex) {
        // Returns null for an index outside the page list. Otherwise it copies the label into
        // title and the source URL into uri.
        Page page = null;
        if (pageIndex >= 0 && pageIndex < citeBook.getCiteBookList().size()) {
            CITBookPage citeBookPage = citeBook.getCiteBookList().get(pageIndex);
            page = new Page();
            page.id = citeBookPage.getId();
            page.title = citeBookPage.getLabel();
            page.type = citeBookPage.getType();
            page.uri = citeBookPage.getSourceUrl();

        }
        return page;
    }

    @Override
    public ArrayList<String> getPageLabelList() {
        return null;
    }

    @Override
    public PageLayout getPageLayout() {
        return null;
    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        return null;
    }

    @Override
    public int getPageIndex(Page page) {
        return 0;
    }

    @Override
    public float getCurrentPagePosition() {
        return 0;
    }

    @Override
    /**
     * Handles a highlight tapped in the CITE SDK.
     */
    public void onHighlightTapped(CITHighlight highlightView, boolean showHighlightColors, boolean showObjectHighlight) {
        // A tap and a selection are handled the same way, through handleHighlightTap.
        handleHighlightTap(highlightView);
    }

    @Override
    public void onHighlightUpdated(CITHighlight highlightView) {
        handleHighlightUpdate(highlightView);
    }

    @Override
    public void onHighlightSelected(CITHighlight highlight, boolean showEditHighlight) {
        handleHighlightTap(highlight);
    }

    @Override
    public void onShowHighlightsChanged(boolean showHighlight) {
    }

    @Override
    public Fragment onCustomViewLoad(CITBookPage citBookPage) {
        // Switches compact layout off before the custom page is built. The fragment is null when
        // no interactive handler is set.
        enableQuickView(false);
        Fragment fragment = null;
        if (bookConfiguration.interactiveHandler != null) {
            fragment = bookConfiguration.interactiveHandler.createPageFragment(citBookPage);
            // A pending xPath is delivered to a fragment that accepts chapter selection 1500 ms
            // later, and is then cleared. If onPageRendered has already consumed it, the task
            // delivers null instead.
            if (fragment instanceof ChapterSelectionListener && !TextUtils.isEmpty(lastSavedScrollPosition)) {
                final Fragment finalFragment = fragment;
                mainHandler.postDelayed(() -> {
                    ((ChapterSelectionListener) finalFragment).onChapterSelected(lastSavedScrollPosition);
                    lastSavedScrollPosition = null;
                }, 1500);
            }
        }
        return fragment;
    }

    @Override
    public ProtectedAssetData getCiteProtectedAssetData(String assetUrl) {
        return null;
    }

    /**
     * This method will handle the annotation for any highlight
     * @param highlightView: highlight view associated with the anntation
     */
    private void handleHighlightTap(CITHighlight highlightView) {
        // The highlight is stored even when no handler is set, so later actions can still use it.
        // A non-empty color is normalized before it is handed on.
        this.highlight = highlightView;
        if (bookConfiguration.highlightHandler != null && highlightView != null) {
                Highlight highlight = Highlight.toHighlight(highlightView);
                highlight.setPageIndex(getCurrentPageIndex());
                highlight.setBookType(12);
                if (!TextUtils.isEmpty(highlightView.getColor())) {
                    highlight.setColor(ColorHelper.normalizeColor(highlightView.getColor()));
                }
                // Shared highlights get no popup position update.
                if (!bookConfiguration.highlightHandler.isShared(highlightView.getId())) {
                    bookConfiguration.highlightHandler.updateHighlightPopupPosition(highlight, false);
                }
        }
    }

    /**
     * This method converts the updated highlight and passes it to the highlight handler
     * @param highlightView: highlight view associated with the anntation
     */
    private void handleHighlightUpdate(CITHighlight highlightView) {
        // Unlike a tap, an update is always sent to onHighlightUpdate and always positions the
        // popup. The read-along flag depends only on whether readAlongInfo is loaded.
        this.highlight = highlightView;
        if (bookConfiguration.highlightHandler != null && highlightView != null) {
            Highlight highlight = Highlight.toHighlight(highlightView);
            highlight.setPageIndex(getCurrentPageIndex());
            highlight.setBookType(12);
            if (!TextUtils.isEmpty(highlightView.getColor())) {
                highlight.setColor(ColorHelper.normalizeColor(highlightView.getColor()));
            }
            bookConfiguration.highlightHandler.onHighlightUpdate(highlight);
            if (readAlongInfo != null) {
                highlight.setReadAlongDataAvailable(true);
            } else {
                highlight.setReadAlongDataAvailable(false);
            }
            bookConfiguration.highlightHandler.updateHighlightPopupPosition(highlight, readAlongInfo != null);
        }
    }

    @Override
    public void copyText() {
        // Replaces the stored highlight with the one the view returns for 1500. Null values are
        // turned into empty strings.
        highlight = citeReaderView.getHighlightAt(1500);
        if (highlight != null) {
            String nonHightlightText = TextUtils.isEmpty(highlight.getCopyNonHightlightHtmlText()) ? "" : highlight.getCopyNonHightlightHtmlText();
            String hightlightText = TextUtils.isEmpty(highlight.getCopyHightlightHtmlText()) ? "" : highlight.getCopyHightlightHtmlText();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // In ClipData.newHtmlText the second argument is the plain text and the third is the
            // HTML. So the non-highlight text becomes the plain text and the highlight text
            // becomes the HTML.
            ClipData clip = ClipData.newHtmlText("HTML Text", nonHightlightText, hightlightText);
            clipboard.setPrimaryClip(clip);
            // Needs the ReaderDataSource from setPageHandler. The plain text copied above is
            // passed to deleteAnnotations.
            bookConfiguration.pageHandler.deleteAnnotations(nonHightlightText);
        }
    }

    @Override
    public void createFlashcard() {
        // Builds a fresh Highlight from the stored CITHighlight, which the local variable shadows.
        // It is tagged with the current page index, and highlightHandler must be set.
        if (highlight != null && citeReaderView != null) {
            Highlight highlight = Highlight.toHighlight(this.highlight);
            highlight.setPageIndex(getCurrentPageIndex());
            bookConfiguration.highlightHandler.onEditFlashCard(highlight);
        }
    }

    @Override
    public void createSocialPost() {
        if (highlight != null && citeReaderView != null) {
            Highlight highlight = Highlight.toHighlight(this.highlight);
            highlight.setPageIndex(getCurrentPageIndex());
            // Sends the converted stored highlight to socialPostHandler.onAnnotationDeleted.
            // setSocialPostHandler must have been called first.
            bookConfiguration.socialPostHandler.onAnnotationDeleted(highlight);
        }
    }

    @Override
    public void setFontType(String fontType) {

    }

    @Override
    public void setSocialPostHandler(AnnotationActionListener socialPostHandler) {
        bookConfiguration.socialPostHandler = socialPostHandler;
    }

    @Override
    public void onSocialPostHighlighted(CITHighlight citHighlight) {
    }

    @Override
    public void onSocialPostHighlightDeleted() {
    }

    @Override
    public void onSocialPostHighlightTapped() {
    }

    @Override
    public void refreshHighlights(List<Highlight> highlights, String pageNumber, int pageIndex) {
        // Nothing is added when the list is null or the page number is empty. The pending
        // selectedHighlightId is used by this one call only.
        if (highlights != null && !TextUtils.isEmpty(pageNumber)){
            if (citeReaderView != null) {
               citeReaderView.addHighlights(Highlight.toCiteHighlights(highlights), pageIndex, selectedHighlightId);
                bookConfiguration.socialPostHandler.onPageOpened(pageNumber);
                selectedHighlightId = null;
            }
        }

    }

    @Override
    public void refreshHighlightMarkers() {
        // Both refreshHighlightMarkers and reloadSocialPost notify onPageOpened with the current
        // page id. This one also refreshes the view, which must exist.
        bookConfiguration.socialPostHandler.onPageOpened(getPageID());
        citeReaderView.refresh();
    }

    @Override
    public void reloadSocialPost() {
        removePostSelection();
        bookConfiguration.socialPostHandler.onPageOpened(getPageID());
    }

    @Override
    public void refreshHighlights(String pageNumber, String pageUrn) {
    }

    @Override
    public void refreshPageBreaksInCurrentPage() {
    }

    @Override
    public void reloadCurrentPage() {
            // Only notifies the social post handler. The page content itself is not reloaded here.
            bookConfiguration.socialPostHandler.onPageOpened(getPageID());
    }

    @Override
    public void reloadGlossaryPage() {
        if (citeReaderView != null) {
            List<CITBookPage> citeBookAllPages = citeBook.getCiteBookList();
            int pageIndex = citeReaderView.getCurrentPagePositions();
            // the current page and its two neighbours
            int[] pageIndices = new int[]{pageIndex - 1, pageIndex, pageIndex + 1};
            // Example: at position 0 the indices are -1, 0 and 1, and -1 is skipped by the range
            // check. Each page's type must not be null, because equals is called on it.
            if (!citeBookAllPages.isEmpty()) {
                for (int index : pageIndices) {
                    if (index >= 0 && index < citeBookAllPages.size() && citeBookAllPages.get(index) != null
                            && citeBookAllPages.get(index).getType().equals("glossary")) {
                        Fragment fragment = citeReaderView.getFragment(index);
                        InteractiveContentHost interactiveHandler = bookConfiguration.interactiveHandler;
                        if (interactiveHandler != null && fragment != null) {
                            // Detaches only glossary page fragments that the view currently holds.
                            // Positions without a fragment are skipped.
                            interactiveHandler.detachFragment(fragment);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void highlightSocialIcon(String selectorUrn) {
    }

    @Override
    public void removeSocialIcon(String selectorUrn) {
            // Re-notifies the handler for the current page rather than acting on the given urn.
            bookConfiguration.socialPostHandler.onPageOpened(getPageID());
    }

    @Override
    public void removeSocialHighlight() {

    }

    @Override
    public Toc getTOC() {
        return null;
    }

    @Override
    void navigateToNextPage() {
        if (citeReaderView != null) {
            // Moves one page forward from the current position, with animation.
            // navigateToPreviousPage below mirrors it with minus one.
            citeReaderView.setCurrentItemIndex(citeReaderView.getCurrentPagePositions() + 1, true);
        }
    }

    @Override
    void navigateToPreviousPage() {
        if (citeReaderView != null) {
            citeReaderView.setCurrentItemIndex(citeReaderView.getCurrentPagePositions() - 1, true);
        }
    }

    @Override
    public void retainFontScale(float scaleFactor) {
    }

    @Override
    public void retainFontScale(float scaleFactor, int orientation) {
    }

    @Override
    public void setFontSize(float fontSize) {
        if (citeReaderView != null) {
            // The font size is handed to the view unchanged as its RP scale factor.
            citeReaderView.setRPScaleFactor(fontSize);
        }
    }

    @Override
    public void setFontScale(float fontScale) {

    }

    @Override
    public float getFontSize() {
        return 0;
    }

    @Override
    public void setScrollY(String pageNumberUrn) {
    }

    @Override
    public float getScrollPosition() {
        // Returns 0 when there is no view.
        return citeReaderView == null ? 0 : citeReaderView.getScrollPosition();
    }

    @Override
    public void scrollToGlossaryItem(String fragmentFragment) {
    }

    @Override
    public void highlightKeywordsOnCurrentPage(String mNightModeValue, String searchText, Intent intent) {
        if (citeReaderView != null) {

            // An explicit search text is always searched as a content urn. With no text, the
            // intent's SEARCH_TYPE picks the field: HREF, CONTENT, or IMAGE and VIDEO, which both
            // map to THUMBNAIL_URL. An unknown or empty type does nothing. With no text and no
            // intent, an empty content urn search is sent.
            if (TextUtils.isEmpty(searchText)) {
                if (intent != null) {
                    String searchType = intent.getStringExtra("SEARCH_TYPE");
                    if (!TextUtils.isEmpty(searchType)) {
                        switch (searchType) {
                            case "HREF":
                                // Each search carries the night mode value and the source URL of
                                // the current page. The intent's SEARCH_VALUE is the term.
                                citeReaderView.searchPages(ContentLinkField.HREF,
                                        new SearchInfo(mNightModeValue, citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePositions()).getSourceUrl(),
                                                intent.getStringExtra("SEARCH_VALUE"), ""));
                                break;
                            case "CONTENT":
                                citeReaderView.searchPages(ContentLinkField.CONTENT_URN,
                                        new SearchInfo(mNightModeValue, citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePositions()).getSourceUrl(),
                                                intent.getStringExtra("SEARCH_VALUE"), ""));
                                break;
                            case "IMAGE":
                            case "VIDEO":
                                citeReaderView.searchPages(ContentLinkField.THUMBNAIL_URL,
                                        new SearchInfo(mNightModeValue, citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePositions()).getSourceUrl(),
                                                intent.getStringExtra("SEARCH_VALUE"), ""));
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    citeReaderView.searchPages(ContentLinkField.CONTENT_URN,
                            new SearchInfo(mNightModeValue, citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePositions()).getSourceUrl(),
                                    searchText, ""));
                }
            } else {
                citeReaderView.searchPages(ContentLinkField.CONTENT_URN,
                        new SearchInfo(mNightModeValue, citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePositions()).getSourceUrl(),
                                searchText, ""));
            }
        }
    }

    @Override
    public void setReaderThemeColor(String selectedOption) {

    }

    @Override
    public void socialPostsMarkup(AnnotationLinkHelper2.SocialPostsMarkup socialPostsMarkups,
                                  int pageIndex, String pageNumber) {

        if (citeReaderView != null) {
            // Adds the social posts built from the markup for this page. It then draws any post
            // queued by highlightSocialPost or onSocialBubbleTapped.
            citeReaderView.addSocialPosts(AnnotationLinkHelper2.INSTANCE.buildHighlights(socialPostsMarkups, pageNumber), pageIndex);
            onDrawSelectedSocialPost();
        }
    }

    @Override
    public void dismissCustomHighlightView() {

    }

    @Override
    public void setThemeMode(int themeMode) {
        if (citeReaderView != null) {
            citeReaderView.setThemeMode(themeMode);
        }
    }

    @Override
    public void setThemeForFooterGlossary(int themeMode, int pageIndex) {
        // Re-attaches the fragment at pageIndex through the interactive handler. The view and the
        // handler must both exist, and an index with no fragment does nothing.
        Fragment fragment = citeReaderView.getFragment(pageIndex);
        if (fragment != null) {
            bookConfiguration.interactiveHandler.attachFragment(fragment);
        }
    }

    @Override
    public void canScrollRecyclerView(boolean canScrollUp) {
        // true is reported as reached top and false as reached bottom. These calls go straight to
        // the listener, bypassing the debouncing in setScrollEvent.
        if (canScrollUp) {
            bookConfiguration.readerViewListener.onPageScrollReachedTop(null);
        } else {
            bookConfiguration.readerViewListener.onPageScrollReachedBottom(null);
        }

    }

    @Override
    public void changePageProgression(boolean isContinueScrollable) {
        // The flag is stored for the next openBook and also applied to a live view.
        this.isContinueScrollable = isContinueScrollable;
        if (citeReaderView != null) {
            citeReaderView.setPageOrientation(isContinueScrollable);
        }
    }

    @Override
    public void setContrast(String contrast, String mNightModeValue) {
    }

    @Override
    public void setPageActionListener(PageActionListener pageActionListener) {

    }

    @Override
    public void setPageSectionHandler(PageSectionHandler pageSectionHandler) {

    }

    @Override
    public void setPageLoadingStateListener(PageLoadingStateListener pageLoadingStateListener) {

    }

    @Override
    public void getSocialCoachMark(String pnumburn) {
        // Passes 0 to scheduleSocialPostPosition. The first render passes 1000.
        citeReaderView.scheduleSocialPostPosition(0);
    }

    @Override
    public void getSocialPostLocation(SocialPostLocationData socialPostLocationData) {
        // Forwards the location the view reports to socialPostHandler.onAnnotationUpdated.
        bookConfiguration.socialPostHandler.onAnnotationUpdated(socialPostLocationData);
    }


    @Override
    public void enableSocialPostParaCoachMark(Boolean property) {
        // Kept in the configuration so openBook applies it to a future view, and also pushed to a
        // live view.
        if (bookConfiguration != null) {
            bookConfiguration.isCoachMarkEnabled = property;
        }
        if (citeReaderView != null) {
            citeReaderView.setCoachMarkEnabledStatus(property);
        }
    }

    @Override
    public String getBookJson() {
        return null;
    }

    @Override
    void setPageDecryptionRequired(Boolean required) {
        // Only stored in the configuration.
        bookConfiguration.isPageDecryptionRequired = required;
    }

    @Override
    public void setCredentialProvider(CredentialProvider credentialProvider) {

    }

    @Override
    public void setQuickViewHandler(ContentUpdateListener quickViewHandler) {
        // Has effect only when the view exists; before openBook the handler is not kept. It also
        // switches compact layout off.
        if (citeReaderView != null) {
            citeReaderView.setCompactLayout(false);
            citeReaderView.setQuickViewHandler(quickViewHandler);
        }
    }

    @Override
    public void setAlternateTheme(String value) {

    }

    @Override
    public void setHighlightHandler(ReaderHighlightCallbacks callbacks) {
        bookConfiguration.highlightHandler = callbacks;
    }

    @Override
    public void setInteractiveHandler(InteractiveContentHost interactiveHandler) {
        bookConfiguration.interactiveHandler = interactiveHandler;
    }

    @Override
    public void setReaderViewListener(ReaderViewListener readerViewListener) {
        bookConfiguration.readerViewListener = readerViewListener;
    }

    private void setScrollEvent(int scrollEvent) {
        // An event is ignored when it repeats the last accepted one, or while an ON_SCROLL_BLOCKED
        // message is pending. Example: two scrollUp calls in a row send only one delayed message.
        if (currentScrollEvent != scrollEvent && !handler.hasMessages(ON_SCROLL_BLOCKED)) {
            currentScrollEvent = scrollEvent;
            // Reaching the top or bottom cancels pending up and down messages and starts a 500 ms
            // block. The edge event is sent at once. Example: onScrolledBottom drops queued up and
            // down messages, reports reached bottom, and then ignores scroll calls for 500 ms.
            if (currentScrollEvent == ON_SCROLL_REACHED_BOTTOM || currentScrollEvent == ON_SCROLL_REACHED_TOP) {
                handler.removeMessages(ON_SCROLL_DOWN);
                handler.removeMessages(ON_SCROLL_UP);
                handler.sendEmptyMessageDelayed(ON_SCROLL_BLOCKED, 500);
                handler.sendEmptyMessage(currentScrollEvent);
            }
            // Up and down events are delivered after 300 ms, unless messages of both kinds are
            // already pending. A later edge event within that window cancels them.
            boolean hasBoth = handler.hasMessages(ON_SCROLL_DOWN) && handler.hasMessages(ON_SCROLL_UP);
            if (!hasBoth && (Integer.valueOf(ON_SCROLL_DOWN).equals(currentScrollEvent) || Integer.valueOf(ON_SCROLL_UP).equals(currentScrollEvent))) {
                handler.sendEmptyMessageDelayed(scrollEvent, 300);
            }
        }
    }

    @Override
    public void enableQuickView(boolean isEnable) {
        // Always sets compact layout to false. onCustomViewLoad calls this before building a
        // custom page, so the view must exist.
        citeReaderView.setCompactLayout(false);
    }

    @Override
    public void onLoRefTapped(String loRef) {
    }

    @Override
    public boolean onListenToAudioTapped(ContentBase contentBase) {
        return false;
    }

    public void onFootnoteTapped(ContentBase contentBase) {
        // Logs the urn at error level with an empty tag; nothing else is done.
        Log.e("", "" + contentBase.getUrn());
    }

    @Override
    public void onGlossaryTapped(ContentBase contentBase) {

        // Builds an element from only the urn and the GLOSSARY_FOOTNOTE type, and asks the
        // interactive handler to create a view for it.
        InteractiveElement interactiveElement = new InteractiveElement();
        interactiveElement.setUrn(contentBase.getUrn());
        interactiveElement.setType(ContentType2.GLOSSARY_FOOTNOTE);
        bookConfiguration.interactiveHandler.createInteractiveView(interactiveElement);
    }

    @Override
    public void navigateToPage(Page page) {
        // Navigates by page number search using the page's uri, page number urn and number. The
        // night mode value is null, and the view must exist.
        citeReaderView.searchByPageNumber(new SearchInfo(null, page.uri, page.pageNumberUrn, page.pageNo));
    }

    @Override
    public void navigateToPage(PageLocation pageLocation) {
        // Stored before the view check, so the next refreshHighlights uses it even if there is no
        // view yet.
        selectedHighlightId = pageLocation.getSelectedHighlightId();
        if (citeReaderView != null) {
            final int pageIndex = citeReaderView.getCurrentPagePositions();
            final List<CITBookPage> citeBookAllPages = citeBook.getCiteBookList();
            // When the target is already the current page, the external listener gets
            // onPageRendered again instead of a page switch. Otherwise the view jumps there
            // without animation.
            if(pageLocation.page.pageNumber == pageIndex && pageIndex < citeBookAllPages.size()) {
                final CITBookPage currentFragmentPage = citeBookAllPages.get(pageIndex);
                if (pageHandler != null) {
                    pageHandler.onPageRendered(currentFragmentPage);
                }
            } else {
                citeReaderView.setCurrentItemIndex(pageLocation.page.pageNumber, false);
            }
            final int newPageNumb = pageLocation.page.pageNumber;
            if( newPageNumb >= 0 && newPageNumb < citeBookAllPages.size()) {
                final CITBookPage currentFragmentPage = citeBookAllPages.get(pageLocation.page.pageNumber);
                final String pageType = currentFragmentPage.getType();
                // For footnotes and glossary pages the xPath is kept for a later scroll. openBook
                // does the opposite and skips these two types.
                if (pageType.equals("footnotes") || pageType.equals("glossary")) {
                    lastSavedScrollPosition = pageLocation.page.xPathId;
                }
            }
            if (pageLocation.page != null && pageLocation.page.flashcardInfo != null){
                // After 2000 ms, the flashcard info is converted into a highlight and shown in the
                // view, with -1 and 0 as arguments.
                mainHandler.postDelayed(() -> {
                    CITHighlight highlight = Highlight.toCiteHighlight(pageLocation.page.flashcardInfo);
                    citeReaderView.showHighlight(highlight, -1 ,0);
                }, 2000);
            }
        }
    }

    @Override
    public void setHotspotHandler(HotspotListener hotspotListener) {

    }

    @Override
    public void setBookmarkHandler(BookmarkCallbacks bookmarkCallbacks) {

    }

    @Override
    public void setPageInterceptor(PageSyncController pageInterceptor) {
        // Refreshed on every page change and on the first render. A null value turns this off.
        this.pageInterceptor = pageInterceptor;
    }

    @Override
    public void setBookmarkEnabled(Boolean property) {

    }

    @Override
    public void setNavigationController(NavigationController navigationController) {

    }

    @Override
    public void setHighlightEnabled(Boolean property) {
        if (citeReaderView != null) {
            // Text annotation follows the property. Image annotation is always switched on.
            citeReaderView.setEnableAnnotation(property);
            citeReaderView.setImageEnableAnnotation(true);
        }
    }

    @Override
    public void setHighlightHintEnabled(Boolean property) {
        // Only stored in the configuration.
        bookConfiguration.highlightHintEnabled = property;
    }

    @Override
    public void setHighlightCrossRefLinkEnabled(Boolean property) {
        // Only stored in the configuration.
        bookConfiguration.highlightCrossRefLinkEnabled = property;
    }

    @Override
    public void setPageLayout(PageLayout pageLayout) {
    }

    @Override
    public void changePageLayout(boolean moveToNextPage) {

    }

    @Override
    public void setReadingLayout(ReadingLayout readingLayout) {

    }

    @Override
    public void setPageProgression(Boolean isLeftToRight) {
        // Writes the same field as changePageProgression, so openBook applies whichever of the two
        // ran last.
        isContinueScrollable = isLeftToRight;
            if (citeReaderView != null) {
                citeReaderView.setPageOrientation(isLeftToRight);
            }

    }

    @Override
    public void setAssessmentHandler(PathResolver assessmentHandler) {
        // getCiteAssessmentPolicyUrl resolves its paths through this.
        bookConfiguration.assessmentHandler = assessmentHandler;
    }

    @Override
    public void setCiteActionHandler(ReaderEventListener readerEventListener) {
        if (citeReaderView != null) {
            // Has effect only when the view exists. Before openBook the handler is not kept.
            citeReaderView.setActionHandler(readerEventListener);
        }
    }

    @Override
    void updateAssessmentView(Intent intent){
        // Forwards an activity result intent to the view, which must exist.
        citeReaderView.handleActivityResult(intent);
    }

    @Override
    public void setCiteParseHandler(BookDataProvider parseHandler) {
        if (citeReaderView != null) {
            // Has effect only when the view exists. Before openBook the handler is not kept.
            citeReaderView.setParseHandler(parseHandler);
        }
    }

    @Override
    public void closeBook() {

    }

    @Override
    public void enableMultiColorHighlight(boolean enable) {
    }

    @Override
    public void enableLandscapeForMMI(Boolean property) {
        // Applied only when openBook creates the view. A view that already exists keeps its
        // current lock.
        enableMMILandscape = property;
    }

    @Override
    public void showHighlight(Boolean property) {
        // Stored for future views and pushed to the current one, which must exist.
        bookConfiguration.showHighlight = property;
        citeReaderView.setShowHighlights(property);
    }

    @Override
    public void showHotspot(Boolean visible) {
        // CITE pages have no image hotspots; the setting is kept like the other formats keep it.
        bookConfiguration.showHotspot = visible;
    }

    @Override
    public void loadExternalBitmaps(int offset, List<ExternalBitmap> externalBitmaps) {
    }

    @Override
    public void onScrolledFinished() {
        // Saves the last location in the view, then reports the scroll urn to the listener. An
        // empty urn is not reported.
        citeReaderView.saveLastLocation();
        String scrollPositionUrn = citeReaderView.getScrollPositionUrn();
        if (!TextUtils.isEmpty(scrollPositionUrn)) {
            bookConfiguration.readerViewListener.onPageScrollPositionUpdate(scrollPositionUrn);
        }
    }

    @Override
    public void onScrolledBottom() {
        // Goes through the debouncer, so repeats and events inside a 500 ms block are dropped.
        setScrollEvent(ON_SCROLL_REACHED_BOTTOM);
    }

    @Override
    public void onScrolledTop() {
        // Goes through the debouncer, so repeats and events inside a 500 ms block are dropped.
        setScrollEvent(ON_SCROLL_REACHED_TOP);
    }

    @Override
    public void scrollUp() {
        // The listener gets onPageScrollDown at once. If setScrollEvent accepts ON_SCROLL_DOWN,
        // the handler reports it again about 300 ms later. scrollDown below does the same with
        // onPageScrollUp and ON_SCROLL_UP.
        bookConfiguration.readerViewListener.onPageScrollDown(null);
        setScrollEvent(ON_SCROLL_DOWN);
    }

    @Override
    public void scrollDown() {
        bookConfiguration.readerViewListener.onPageScrollUp(null);
        setScrollEvent(ON_SCROLL_UP);
    }

    @Override
    public void onCustomViewTextSearch(String currentText, String searchText) {
    }

    @Override
    public void scrollToPosition(int offset, int highlightDurationInSeconds, boolean showAnimation) {
        // Runs only before the first-load range has been applied. Once onPageRendered or an
        // earlier call has cleared isFirstTimeLoading, this does nothing.
        if(citeReaderView !=null && isFirstTimeLoading){
            citeReaderView.setFragmentRange(offset,highlightDurationInSeconds,showAnimation);
            isFirstTimeLoading = false;
        }
    }

    @Override
    public void onSocialBubbleTapped(ArrayList<CITHighlight> list, boolean b) {
        // Acts only when the first highlight has a non-empty first resource id. That id is passed
        // to socialPostHandler.onPageClosed.
        if (list != null && !list.isEmpty()
                && list.get(0).getSelectedResourceIds()!=null && !list.get(0).getSelectedResourceIds().isEmpty()
                && !TextUtils.isEmpty(list.get(0).getSelectedResourceIds().get(0))) {
            CITHighlight citHighlight = list.get(0);
            // On phones, the tapped post is kept so the next socialPostsMarkup draws it as active.
            // On tablets it is not kept.
            if (!context.getResources().getBoolean(R.bool.is_tablet)) {
                highlightedPost = Highlight.toHighlight(citHighlight);
            }
            bookConfiguration.socialPostHandler.onPageClosed(citHighlight.getSelectedResourceIds().get(0));
        }
    }

    @Override
    public void onUpdateReadAlong(String pageId, Long position, Boolean isFirst, Boolean isLineSelectionEnabled, Boolean isWordSelectionEnabled) {
        // The page id must not be null. Example: stored data for page p1 is used for P1, because
        // the match ignores case. For any other page the data is requested instead, and this
        // update draws nothing.
        if (readAlongInfo != null && pageId.equalsIgnoreCase(readAlongInfo.getPageId())) {
            ReadAlongData data = ReadAlongUtil.INSTANCE.getWordElement(readAlongInfo, position);
            highlightReadAlongSelection(data, isFirst, isLineSelectionEnabled, isWordSelectionEnabled);

        } else if (bookConfiguration != null && bookConfiguration.readerViewListener != null) {
            bookConfiguration.readerViewListener.getReadAlongData(pageId, readAlongDataHandler);
        }
    }

    @Override
    public void clearReadAlongSelection() {
        if(citeReaderView!=null){
            // Refreshing the page removes the word and sentence highlight drawn by
            // highlightReadAlongSelection.
            citeReaderView.refreshCurrentPage();
        }
    }

    @Override
    public void startReadAlongForSelection() {
        // Needs loaded read-along data and a stored highlight with at least one resource id. The
        // audio offset is computed for the first resource id and the highlight's start offset, and
        // the duration is the last selector end offset.
        if (readAlongInfo != null) {
            if (highlight != null && highlight.getSelectedResourceIds() != null
                    && !highlight.getSelectedResourceIds().isEmpty()) {
                bookConfiguration.highlightHandler.updateAudioOffsetForSelection(getPageID(),
                        ReadAlongUtil.INSTANCE.getAudioOffsetForSelection(readAlongInfo,
                                highlight.getSelectedResourceIds().get(0), highlight.getStartOffsetValue(), highlight),
                        getAudioDuration(readAlongInfo));
            }
        }
    }

    @Override
    public void resetSelectionAndHighlightPopup() {
    }

    @Override
    public void createHighlightForSelection() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void createHighlight(String color) {
        // Sets the color on the stored highlight and sends a converted copy to the handler. The id
        // of the returned highlight is copied back before the view adds the highlight with index
        // -1, so the view and the handler share one id.
        if (highlight != null) {
            highlight.setColor(color);
            if (citeReaderView != null) {
                Highlight gHighlight = Highlight.toHighlight(highlight);
                gHighlight.setPageIndex(getCurrentPageIndex());
                Highlight newAddedHighlight = bookConfiguration.highlightHandler.onHighlightTaken(gHighlight);
                highlight.setId(newAddedHighlight.getId());
                citeReaderView.addHighlight(highlight, -1);
            }
        }
        // Runs even when there is no stored highlight, so the post selection is always cleared.
        removePostSelection();
    }

    @Override
    public void deleteHighlight(Highlight highlight) {
        if (highlight != null && citeReaderView != null) {
            // Converts the highlight and hands it to applyHighlights. removeHighlightSelection
            // below makes the same call.
            citeReaderView.applyHighlights(Highlight.toCiteHighlight(highlight));
        }
    }

    @Override
    public int getCurrentPageIndex() {
        // Calls the view directly, so openBook must have run.
        return citeReaderView.getCurrentPagePositions();
    }

    @Override
    public void removeHighlightSelection(Highlight highlight) {
        if (highlight != null && citeReaderView != null) {
            citeReaderView.applyHighlights(Highlight.toCiteHighlight(highlight));
        }
    }

    @Override
    public void updatePrintPageLabel() {

    }

    @Override
    public void highlightSocialPost(Highlight highlight) {
        // Only a post with at least one resource id is queued for drawing. The page is notified in
        // every case.
        if (highlight != null && highlight.getSelectedResourceIds() != null && highlight.getSelectedResourceIds().size() > 0) {
            this.highlightedPost = highlight;
        }
        reloadSocialPost();
    }

    @Override
    public void highlightMediaOverlay(String currentPageNumberUrn, String currentIndex, MoPar moPar) {

    }

    @Override
    public void removeHighlightMediaOverlay() {
    }

    private void onDrawSelectedSocialPost(){
        // Draws the queued post in its page fragment as an active socialpost, offset by the top
        // page margin. It then clears the queue so the post is drawn only once.
        if (highlightedPost != null && citeReaderView !=null) {
            CITHighlight highlight = Highlight.toCiteHighlight(highlightedPost);
            highlight.setType(CITHighlight.CITContentSelectorType.socialpost.name());
            highlight.setSocialActiveState(true);
            citeReaderView.showHighlightInFragment(highlight, -1, (int) context.getResources().getDimension(R.dimen.vr_page_margin_top));
            highlightedPost = null;
        }
    }
}
