/*
 * Wraps one PDF document behind the reader's generic controller interface. The static create
 * method opens the file into the shared PDFRenderHelper.document and builds a BookConfiguration.
 * openBook then creates a PDFReaderView, applies that configuration and registers the doc, page,
 * gesture, touch, double-tap, scale and draw listeners. Most setters only write into
 * bookConfiguration, which the view and the listeners read later. Zoom state (zoomScale,
 * isZoomScaleChanged, isPageRescaling, lastReadPage) is shared between font-scale calls and the
 * listeners, so a rescale request waits for the next draw. Many interface methods are empty or
 * return fixed values, and closeBook deletes the document and releases the library.
 */
package com.melvivik.android.gutenberg.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.Bookmark;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PageLabels;
import com.zaltero.sdk.pdf.actions.Action;
import com.zaltero.sdk.pdf.actions.GotoAction;
import com.zaltero.sdk.pdf.annots.Annot;
import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.PDF;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.TOCItem;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.pdf.PDFLibrary;
import com.melvivik.android.gutenberg.util.Constants;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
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

import app.pagesync.PageSyncController;

import app.text2.AnnotationLinkHelper2;

/**
 * Book implementation for PDF content.
 */
public class PDFController extends ControllerStrategy implements PageActionListener, ReaderHighlightCallbacks, BookmarkCallbacks, ReaderViewListener {
    private static String TAG = "PDFController";
    /**
     * Set through setPageInterceptor. onDocOpened and onPageChanged call refreshPageIndices on it
     * without a null check, so it has to be set before the view opens the document.
     */
    PageSyncController pageInterceptor;
    /**
     * Stays null until openBook(PageLocation, boolean) creates it. Most methods that check it for
     * null silently do nothing before then.
     */
    PDFReaderView pdfReaderView;
    private PDF pdf;
    /**
     * Created in create and handed to the view in loadConfiguration. It holds layout flags and
     * handler references that the listeners read back through getBookConfiguration.
     */
    private BookConfiguration bookConfiguration;
    /**
     * Built lazily by getPageLabelList; entry i is the label of zero-based page i. onURLTapped
     * searches it, so it depends on getPageLabelList having run first.
     */
    private ArrayList<String> pageLabelList;
    /**
     * Built once by getTOC and cached afterwards, even when reading the bookmarks failed and left
     * it empty.
     */
    private Toc toc;
    /**
     * Zero-based page to restore, once in onDocOpened and again in onDraw after a pending rescale.
     */
    int lastReadPage = 0;
    /**
     * Zoom target derived as 1 + fontScale in the font-scale methods; for example a fontScale of
     * 0.5 gives 1.5. openBook(boolean) resets it to 0.
     */
    float zoomScale = 0.9F;
    /**
     * Set when setFontScale gets 0 or a pinch happens. onPageChanged clears it after switching the
     * view back to zoom mode 1.
     */
    boolean isZoomScaleChanged = false;
    /**
     * Raised by retainFontScale and consumed by the next onDraw, which applies zoomScale and
     * returns to lastReadPage once.
     */
    boolean isPageRescaling = false;

    int MIN_DISTANCE = 150;
    int OFF_PATH = 100;
    /**
     * onFling compares this value against both the vertical travel in pixels and the vertical
     * fling speed.
     */
    int VELOCITY_THRESHOLD = 75;

    /**
     * Instances come only from create, which fills pdf, context and bookConfiguration before
     * returning.
     */
    private PDFController() {
    }

    /**
     * Walks the bookmark tree depth first and mirrors it as TOCItems. Only the outermost call, at
     * level 0, adds its container item to mToc. For a root with children A (child A1) and B, the
     * toc holds one unlabeled item with subItems [A, B], and A.subItems is [A1].
     */
    private void createTOCFromBookmark(Bookmark bookmark, Toc mToc, TOCItem mTocItem, int level) {
        try {
            if (mTocItem == null) {
                // A null item only happens on the top-level call. It becomes the unlabeled
                // container whose subItems are the top-level entries.
                mTocItem = new TOCItem();
            }
            if (bookmark.hasChild()) {
                Bookmark mBookmark;
                // Siblings are visited until the library returns an empty bookmark, so a bookmark
                // with no children leaves the loop at once.
                for (mBookmark = bookmark.getFirstChild(); !mBookmark.isEmpty(); mBookmark = mBookmark.getNextSibling()) {
                    TOCItem item = new TOCItem();
                    try {
                        Action action = mBookmark.getAction();
                        // Only actions whose type code is 1 are read as GotoAction destinations.
                        // Every other bookmark keeps pageno -1.
                        if (!action.isEmpty() && action.getType() == 1) {
                            GotoAction gotoAction = new GotoAction(action);
                            // The destination is resolved against the shared document, and the
                            // zero-based page index doubles as the item id.
                            item.pageno = gotoAction.getDestination().getPageIndex(PDFRenderHelper.document);
                            item.itemId = String.valueOf(item.pageno);
                        } else {
                            item.pageno = -1;
                        }
                    } catch (PDFException e) {
                        e.printStackTrace();
                        item.pageno = -1;
                    }
                    item.label = mBookmark.getTitle();
                    item.mainChapterName = mBookmark.getTitle();
                    mTocItem.subItems.add(item);
                    if (mBookmark.hasChild()) {
                        // Incrementing and then decrementing restores level for the remaining
                        // siblings. Nested calls always run with a level above 0, so they never
                        // add to mToc.
                        createTOCFromBookmark(mBookmark, mToc, item, ++level);
                        --level;
                    }
                }
            }
            if (level == 0) {
                // root level
                mToc.tocItems.add(mTocItem);
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the appearance stream of every annotation with type code 2 on every page. The first
     * PDFException silently stops the loop, so later pages are left as they were. It runs from
     * onDocOpened when highlightCrossRefLinkEnabled is set, and from highlightCrossRefLinks.
     */
    private void highlightCrossRefLinkAnnot(PDFDoc pdfDoc) {
        if (pdfDoc != null) {
            try {
                for (int i = 0; i < pdfDoc.getPageCount(); i++) {
                    for (int j = 0; j < pdfDoc.getPage(i).getAnnotCount(); j++) {
                        Annot annot = pdfDoc.getPage(i).getAnnot(j);
                        if (annot.getType() == 2) {
                            annot.resetAppearanceStream();
                        }
                    }
                }
            } catch (PDFException e) {

            }
        }
    }

    /*
     * Checks whether the first page label is a cover label
     */
    private Boolean isFirstPageCover(Context context, ArrayList<String> coverLabels) {
        // Only the first label is checked, case-insensitively, against the translated cover labels
        // in resources. A null or empty list returns false without reading resources.
        if (coverLabels != null && !coverLabels.isEmpty()) {
            String[] coverLables = context.getResources().getStringArray(R.array.cover_label_translations);
            for (String coverLabel : coverLables) {
                if (coverLabel.equalsIgnoreCase(coverLabels.get(0))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    /**
     * Maps SINGLE_PAGE_FIXED to view mode 1 and every other layout to mode 3. It then passes the
     * whole configuration to the view and applies the continuous-scroll flag. It needs
     * pdfReaderView to exist, so openBook calls it right after creating the view.
     */
    private void loadConfiguration() {
        if (bookConfiguration.pageLayout == PageLayout.SINGLE_PAGE_FIXED) {
            this.pdfReaderView.setPageLayoutMode(1);
        } else {
            this.pdfReaderView.setPageLayoutMode(3);
        }
        this.pdfReaderView.setReaderConfiguration(bookConfiguration);
        this.pdfReaderView.setDrawingCacheEnabled(true);
        this.pdfReaderView.shouldRecover = true;
        this.pdfReaderView.setContinuous(bookConfiguration.isContinueScrollable);
    }

    /**
     * Initializes the PDF engine and opens the PDF file.
     */
    private static void loadDocument(PDF pdf) {
        // Initializes the library on every call and stores the opened document in the static
        // PDFRenderHelper.document, which the other methods here read. Any failure, including a
        // wrong password passed to loadW, is rethrown as a RuntimeException, so create fails
        // instead of returning a controller.
        try {
            PDFLibrary.initialize();
            PDFRenderHelper.document = new PDFDoc(pdf.filename);
            PDFRenderHelper.document.loadW(pdf.password);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps the stored layout and the view mode in step: true gives DOUBLE_PAGE_FIXED with mode 3,
     * false gives SINGLE_PAGE_FIXED with mode 1.
     */
    @Override
    public void changePageLayout(boolean isMultiColumn) {
        if (isMultiColumn) {
            bookConfiguration.pageLayout = PageLayout.DOUBLE_PAGE_FIXED;
            pdfReaderView.setPageLayoutMode(3);
        } else {
            bookConfiguration.pageLayout = PageLayout.SINGLE_PAGE_FIXED;
            pdfReaderView.setPageLayoutMode(1);
        }
    }

    /**
     * Continuous scrolling forces mode 1 but leaves bookConfiguration.pageLayout untouched.
     * Turning it off therefore restores mode 3 or 1 from the layout stored before.
     */
    @Override
    public void changePageProgression(boolean isContinuousScroll) {
        pdfReaderView.setContinuous(isContinuousScroll);
        if (isContinuousScroll) {
            pdfReaderView.setPageLayoutMode(1);
        } else {
            if (bookConfiguration.pageLayout == PageLayout.DOUBLE_PAGE_FIXED) {
                bookConfiguration.pageLayout = PageLayout.DOUBLE_PAGE_FIXED;
                pdfReaderView.setPageLayoutMode(3);
            } else {
                bookConfiguration.pageLayout = PageLayout.SINGLE_PAGE_FIXED;
                pdfReaderView.setPageLayoutMode(1);
            }
        }
    }

    /**
     * Deletes the shared document and releases the library. Errors are only logged, and the view
     * is not touched.
     */
    @Override
    public void closeBook() {
        if (PDFRenderHelper.document != null) {
            try {
                PDFRenderHelper.document.delete();
                PDFLibrary.release();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * An empty or null selection returns before the clipboard is touched. Longer text is cut to
     * Constants.MAX_CHAR_LENGTH characters; with a limit of 300, a 500-character selection copies
     * its first 300. The same string is used as plain and HTML clip text and is then passed to the
     * page handler.
     */
    @Override
    public void copyText() {
        if (TextUtils.isEmpty(pdfReaderView.getSelectedText())) {
            return;
        }
        String mString = pdfReaderView.getSelectedText().substring(0, Math.min(pdfReaderView.getSelectedText().length(), Constants.MAX_CHAR_LENGTH));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newHtmlText("VegaReader", mString, mString);
        clipboard.setPrimaryClip(clip);
        bookConfiguration.pageHandler.deleteAnnotations(mString);
        if (pdfReaderView != null) {
            pdfReaderView.dismissAnnotMenu();
        }

    }

    /**
     * The view builds the flashcard from the current selection. The handler is told only when both
     * the highlight and the handler exist, and the selection is cleared either way.
     */
    @Override
    public void createFlashcard() {
        if (pdfReaderView != null) {
            Highlight highlight = pdfReaderView.createFlashcard();
            if (highlight != null) {
                if (bookConfiguration.highlightHandler != null) {
                    bookConfiguration.highlightHandler.onEditFlashCard(highlight);
                }
            }
            pdfReaderView.deselectSelection();
        }
    }

    /**
     * By default highlightHandler is this controller, set in create, whose onHighlightTaken only
     * logs and returns the highlight. A handler set through setHighlightHandler gets the call
     * instead.
     */
    @Override
    public void createHighlight(String color) {
        if (pdfReaderView != null) {
            Highlight highlight = pdfReaderView.createHighlightWithColor(color);
            if (highlight != null) {
                if (bookConfiguration.highlightHandler != null) {
                    bookConfiguration.highlightHandler.onHighlightTaken(highlight);
                }
            }
            pdfReaderView.deselectSelection();
        }
    }

    /**
     * The default handler is this controller, whose updateHighlightForSelection is empty, so the
     * update reaches no one until setHighlightHandler replaces it.
     */
    @Override
    public void createHighlightForSelection() {
        if (pdfReaderView != null) {
            Highlight highlight = pdfReaderView.createHighlightForSelection();
            if (highlight != null) {
                if (bookConfiguration.highlightHandler != null) {
                    bookConfiguration.highlightHandler.updateHighlightForSelection(highlight);
                }
            }
            pdfReaderView.deselectSelection();
        }
    }

    @Override
    public void createSocialPost() {

    }

    @Override
    public void deleteHighlight(Highlight highlight) {
        if (pdfReaderView != null) {
            pdfReaderView.removeHighlight(highlight);
        }
    }

    @Override
    public void dismissCustomHighlightView() {
        if (pdfReaderView != null) {
            pdfReaderView.dismissHighlightPopup();
        }
    }

    @Override
    public void enableLandscapeForMMI(Boolean status) {

    }

    @Override
    public void enableMultiColorHighlight(boolean status) {
        bookConfiguration.isMultiColorHighlightEnabled = status;
    }

    @Override
    public void enableQuickView(boolean status) {

    }

    @Override
    public String fetchBookType() {
        return "";
    }

    @Override
    public String getBookJson() {
        return null;
    }

    @Override
    public List<Highlight> getBookmarks(String pageId) {
        Log.d(TAG, "getBookmarks: pageId = " + pageId);
        return new ArrayList<>();
    }

    /**
     * Returns -1 before openBook has created the view.
     */
    @Override
    public int getCurrentPageIndex() {
        if (pdfReaderView != null) {
            return pdfReaderView.getCurrentPage();
        }
        return -1;
    }

    /**
     * An empty array stands for "no view yet", in place of null.
     */
    @Override
    public int[] getCurrentPageIndices() {
        if (pdfReaderView != null) {
            return pdfReaderView.getVisiblePages();
        }
        return new int[0];
    }

    /**
     * The id is the zero-based index as text, so it reads "-1" before the view exists.
     */
    @Override
    public String getCurrentPageID() {
        return String.valueOf(getCurrentPageIndex());
    }

    /**
     * Only the page is filled in. endPercentage is always 0, because no scroll position is
     * tracked.
     */
    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        PageVisibleWindow pageVisibleWindow = new PageVisibleWindow();
        pageVisibleWindow.page = page;
        pageVisibleWindow.endPercentage = 0.0f;
        return pageVisibleWindow;
    }

    @Override
    public float getCurrentPagePosition() {
        return -1;
    }

    @Override
    public List<Highlight> getHighlights(String pageId) {
        Log.d(TAG, "getHighlights: pageId = " + pageId);
        return new ArrayList<>();
    }

    @Override
    public void getDecryptedPageUrl(String encryptedURLKey, PageDecryptionListener pageDecryptionListener) {

    }

    /**
     * Derives the value from the view zoom as zoom / 11 * 10; a zoom of 2.2 gives 2.0. onScale and
     * onDraw use the same formula.
     */
    @Override
    public float getFontSize() {
        return (this.pdfReaderView.getZoom() / 11) * 10;
    }

    @Override
    public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
        return null;
    }

    /**
     * The id is index - 1 as text while pageNumber keeps index; index 5 gives id "4" and
     * pageNumber 5.
     */
    @Override
    public Page getPage(int index) {
        Page page = new Page();
        page.id = String.valueOf(index - 1);
        page.pageNumber = index;
        return page;
    }

    /**
     * Returns -1 both when no document is loaded and when the library fails to count pages.
     */
    @Override
    public int getPageCount() {
        if (PDFRenderHelper.document != null) {
            try {
                return PDFRenderHelper.document.getPageCount();
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The argument is ignored; the result is always the view's current page, or -1 before the view
     * exists.
     */
    @Override
    public int getPageIndex(Page pageDto) {
        if (pdfReaderView != null) {
            return pdfReaderView.getCurrentPage();
        }
        return -1;
    }

    @Override
    public String getPageID() {
        return null;
    }

    @Override
    public ArrayList<String> getPageLabelList() {
        // from PageID to PageLabel
        if (pageLabelList == null) {
            pageLabelList = new ArrayList<>();
            try {
                PageLabels pageLabels = new PageLabels(PDFRenderHelper.document);
                if (PDFRenderHelper.document != null) {
                    for (int i = 0; i < PDFRenderHelper.document.getPageCount(); i++) {
                        String pageLabel = pageLabels.getPageLabelTitle(i);
                        pageLabelList.add(TextUtils.isEmpty(pageLabel) ? String.valueOf(i + 1) : pageLabel);
                    }
                }
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }

        // Runs on every call, not only on the first build. In any layout other than single fixed,
        // the view switches to mode 4 when the first label is a cover label and to mode 3
        // otherwise, which needs pdfReaderView to exist.
        if (bookConfiguration.pageLayout != PageLayout.SINGLE_PAGE_FIXED) {
            if (isFirstPageCover(context, pageLabelList)) {
                pdfReaderView.setPageLayoutMode(4);
            } else {
                pdfReaderView.setPageLayoutMode(3);
            }
        }
        // The cached list itself is returned, so a caller's changes show up in later calls and in
        // onURLTapped.
        return pageLabelList;
    }

    @Override
    public PageLayout getPageLayout() {
        return bookConfiguration.pageLayout;
    }

    @Override
    public void getReadAlongData(String jsonPath, ReadAlongDataHandler readAlongDataHandler) {

    }

    @Override
    public float getScrollPosition() {
        return 0;
    }

    @Override
    public void getSocialCoachMark(String flag) {
    }

    /**
     * Built on first call from the document's root bookmark through createTOCFromBookmark, then
     * served from the cache.
     */
    @Override
    public Toc getTOC() {
        if (toc == null) {
            toc = new Toc();
            try {
                Bookmark rootBookmark = PDFRenderHelper.document.getRootBookmark();
                createTOCFromBookmark(rootBookmark, toc, null, 0);
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
        return toc;
    }

    /**
     * The intent argument is not used; only the keyword and colour reach the view.
     */
    @Override
    public void highlightKeywordsOnCurrentPage(String keyword, String colorHex, Intent intent) {
        pdfReaderView.highlightKeywordsOnCurrentPage(keyword, colorHex);
    }

    @Override
    public void highlightMediaOverlay(String id, String mopar, MoPar par) {

    }

    @Override
    public void highlightSocialIcon(String postId) {

    }

    @Override
    public void highlightSocialPost(Highlight socialPost) {

    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public boolean isShared(String pageId) {
        return false;
    }

    @Override
    public void loadExternalBitmaps(int pageIndex, List<ExternalBitmap> bitmaps) {
        if (pdfReaderView != null) {
            pdfReaderView.loadExternalBitmaps(pageIndex, bitmaps);
        }
    }

    /**
     * Single fixed layout just asks the view for its next page. In other layouts, a single visible
     * page jumps two ahead only when that page exists; current 4 of 10 goes to 6, while current 8
     * of 10 stays put.
     */
    @Override
    void navigateToNextPage() {
        if (this.pdfReaderView != null && this.pdfReaderView.getPageCount() > this.pdfReaderView.getCurrentPage()) {
            if (bookConfiguration.pageLayout != PageLayout.SINGLE_PAGE_FIXED) {
                if (pdfReaderView.getVisiblePages().length == 1) {
                    int nextPage = this.pdfReaderView.getCurrentPage() + 2;
                    if (this.pdfReaderView.getPageCount() > nextPage) {
                        this.pdfReaderView.gotoPage(this.pdfReaderView.getCurrentPage() + 2);
                    }
                } else {
                    // When several pages are shown, the view advances by the number visible and
                    // clamps to the last page. Current 3 with 2 visible of 6 goes to 5, and
                    // current 4 goes to 5 as well because 6 is out of range.
                    if (this.pdfReaderView.getCurrentPage() == this.pdfReaderView.getPageCount() - 1) {
                        this.pdfReaderView.gotoPage(this.pdfReaderView.getCurrentPage());
                    } else {
                        int nextPage = this.pdfReaderView.getCurrentPage() + this.pdfReaderView.getVisiblePages().length;
                        if (nextPage < this.pdfReaderView.getPageCount()) {
                            this.pdfReaderView.gotoPage(nextPage);
                        } else {
                            this.pdfReaderView.gotoPage(this.pdfReaderView.getPageCount() - 1);
                        }
                    }
                }
            } else {
                this.pdfReaderView.gotoNextPage();
            }

        }
    }

    /**
     * Wraps the page in a PageLocation so that both overloads share one range check.
     */
    @Override
    public void navigateToPage(Page pageDto) {
        navigateToPage(new PageLocation(pageDto));
    }

    @Override
    public void navigateToPage(PageLocation location) {
        if (pdfReaderView != null) {
            // Accepts page numbers from 0 up to getPageCount() - 1. Anything else is
            // ignored without a message.
            if (location.page.pageNumber > -1 && pdfReaderView.getPageCount() > location.page.pageNumber) {
                pdfReaderView.gotoPage(location.page.pageNumber);
            }
        }
    }

    /**
     * Delegates straight to the view; no layout-specific stepping is done, unlike
     * navigateToNextPage.
     */
    @Override
    void navigateToPreviousPage() {
        if (pdfReaderView != null) {
            pdfReaderView.gotoPrevPage();
        }
    }

    /**
     * Each tap and navigation callback of this kind is forwarded to exPageActionListener when
     * setPageActionListener has supplied one, and is dropped otherwise.
     */
    @Override
    public void onAudioTapped(String pageId, String audioId) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onAudioTapped(pageId, audioId);
        }
    }

    @Override
    public void onBookmarkRemoved(Highlight bookmark) {

    }

    /**
     * Marks the bookmark as belonging to this document by copying pdf.id into its source id.
     */
    @Override
    public void onBookmarkTaken(Highlight bookmark) {
        Log.d(TAG, "onBookmarkTaken: bookmark=" + bookmark + ", page id=" + bookmark.getPageId());
        bookmark.setSourceId(pdf.id);
    }

    @Override
    public void onEditFlashCard(Highlight flashcard) {

    }

    /**
     * Hands the highlight back unchanged; this is the default highlight handler set up in create.
     */
    @Override
    public Highlight onHighlightTaken(Highlight highlight) {
        Log.d(TAG, "onHighlightTaken:" + highlight);
        return highlight;
    }

    @Override
    public void onHighlightTapped(Highlight highlight, boolean isSelection) {

    }

    @Override
    public void onHighlightUpdate(Highlight highlight) {

    }

    @Override
    public void onInteractiveTapped(String interactiveItem) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onInteractiveTapped(interactiveItem);
        }
    }

    @Override
    public void onLeavingPage(PageLocation pageLocation, String url) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onLeavingPage(pageLocation, url);
        }
    }

    @Override
    public void onMediaOverlayTapped(String moParFragmentId, String reference) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onMediaOverlayTapped(moParFragmentId, reference);
        }
    }

    @Override
    public void onNoteTaken(Highlight note) {
        Log.d(TAG, "onNoteTaken:" + note);
    }

    @Override
    public void onPageChanged(Page page) {

    }

    @Override
    public void onPageClicked(Page page) {

    }

    @Override
    public void onPageScrollChanged(Page page, float scrollY) {

    }

    @Override
    public void onPageScrollDown(Page page) {

    }

    @Override
    public void onPageScrollPositionUpdate(String position) {

    }

    @Override
    public void onPageScrollReachedBottom(Page page) {

    }

    @Override
    public void onPageScrollReachedTop(Page page) {

    }

    @Override
    public void onPageScrollUp(Page page) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onUpdateReadAlong(String mopar, Long offset, Boolean playing, Boolean play, Boolean selection) {

    }

    /**
     * Compares the url with every page label, ignoring case, and the last match wins because the
     * loop does not stop. With labels ["i", "ii", "1", "2"], a url of "II" gives index 1. On a
     * match, the listener hears that the current page is being left at offset 0, the view goes to
     * the matched page, and the method returns true.
     */
    @Override
    public boolean onURLTapped(String url, boolean isSocialLinkEmpty, String postId) {
        int position = -1;
        for (int i = 0; i < pageLabelList.size(); i++) {
            if (pageLabelList.get(i).equalsIgnoreCase(url)) {
                position = i;
            }
        }
        if (position > -1) {
            Page mPage = new Page();
            mPage.pageNumber = getCurrentPageIndex();
            onLeavingPage(new PageLocation(mPage, 0), url);
            Page page = new Page();
            page.pageNumber = position;
            navigateToPage(page);
            return true;
        }
        return false;
    }

    @Override
    public void onVideoTapped(String videoId) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onVideoTapped(videoId);
        }
    }

    @Override
    public void onYScaleChanged(float zoomScale) {

    }

    @Override
    public void onZoomScaleChanged(float zoomScale) {
    }

    /**
     * Forwards the view's zoom-completed event to readerViewListener, which is this controller
     * unless setReaderViewListener replaced it.
     */
    @Override
    public void onZoomCompleted() {
        if (bookConfiguration.readerViewListener != null) {
            bookConfiguration.readerViewListener.onZoomCompleted();
        }
    }

    /**
     * Re-applies fit-to-page on a view that already exists and resets zoomScale to 0. Mode 3 is
     * used for fit and mode 1 otherwise. It always returns null, because no new view is built.
     */
    @Override
    public View openBook(boolean isFitToPage) {
        if (pdfReaderView != null) {
            bookConfiguration.isFitToPage = isFitToPage;
            zoomScale = 0.0f;
            pdfReaderView.setZoomMode(isFitToPage ? 3 : 1);
        }
        return null;
    }

    /**
     * Listeners are registered and lastReadPage is set before the view is returned, since the
     * doc-open listener reads lastReadPage to restore the position.
     */
    @Override
    public View openBook(PageLocation pageLocation, boolean isFitToPage) {
        pdfReaderView = new PDFReaderView(context);
        pdfReaderView.setBackgroundColor(Color.parseColor("#F7F9FD"));
        loadConfiguration();
        registerListener();
        bookConfiguration.isFitToPage = isFitToPage;
        // A requested page at or past the page count is pulled back by one; with 10 pages,
        // pageNumber 10 becomes 9, while 4 stays 4.
        lastReadPage = getPageCount() <= pageLocation.page.pageNumber ? (pageLocation.page.pageNumber - 1) : pageLocation.page.pageNumber;
        pdfReaderView.setZoomMode(isFitToPage ? 3 : 1);
        return pdfReaderView.getPDFView(pdf);
    }

    @Override
    public void reloadCurrentPage() {

    }

    @Override
    public void reloadGlossaryPage() {

    }

    @Override
    public void reloadSocialPost() {

    }

    @Override
    public void refreshHighlightMarkers() {

    }

    /**
     * Both overloads ignore their arguments and have the view reload all highlights.
     */
    @Override
    public void refreshHighlights(String l, String h) {
        if (pdfReaderView != null) {
            pdfReaderView.loadHighlights();
        }
    }

    @Override
    public void refreshHighlights(List<Highlight> highlights, String url, int pageIndex) {
        if (pdfReaderView != null) {
            pdfReaderView.loadHighlights();
        }
    }

    @Override
    public void refreshPageBreaksInCurrentPage() {

    }

    @Override
    public void removeHighlightMediaOverlay() {

    }

    /**
     * Only the annotation menu is closed; the highlight argument is not used.
     */
    @Override
    public void removeHighlightSelection(Highlight highlight) {
        if (pdfReaderView != null) {
            pdfReaderView.dismissAnnotMenu();
        }
    }

    @Override
    public void removeSocialHighlight() {

    }

    @Override
    public void removeSocialIcon(String flag) {

    }

    @Override
    public void resetSelectionAndHighlightPopup() {
        if (pdfReaderView != null) {
            pdfReaderView.dismissAnnotMenu();
        }
    }

    /**
     * Stores the return page even when the view is missing. With a view, zoomScale becomes 1 +
     * factor (0.25 gives 1.25), and the actual zoom and page jump are left to the next onDraw.
     */
    @Override
    public void retainFontScale(float factor, int lastReadPage) {
        this.lastReadPage = lastReadPage;
        if (pdfReaderView != null) {
            zoomScale = 1.0f + factor * 1.0f;
            if (!bookConfiguration.isFitToPage) {
                pdfReaderView.setZoomMode(1);
            }
            isPageRescaling = true;
        }
    }

    /**
     * Like the two-argument form, but onDraw returns to whatever lastReadPage already holds.
     */
    @Override
    public void retainFontScale(float fontScale) {
        if (pdfReaderView != null) {
            zoomScale = 1.0f + fontScale * 1.0f;
            if (!bookConfiguration.isFitToPage) {
                pdfReaderView.setZoomMode(1);
            }
            isPageRescaling = true;
        }
    }

    @Override
    public void scrollToGlossaryItem(String glossaryItemId) {

    }

    @Override
    public void scrollToPosition(int fromTop, int itemIndex, boolean smooth) {

    }

    @Override
    public void setAlternateTheme(String status) {

    }

    @Override
    public void setAssessmentHandler(PathResolver pathResolver) {

    }

    @Override
    void setFontCharCase(int charCase) {

    }

    @Override
    void setFontLineSpace(int lineSpace) {

    }

    @Override
    void setFontOptions(int options) {

    }

    @Override
    public void setFontSize(float fontSize) {
    }

    /**
     * Applies the zoom at once, unlike retainFontScale. A fontScale of 0 gives zoomScale 1 and
     * sets isZoomScaleChanged, which lets onPageChanged put the view back in mode 1. It needs
     * pdfReaderView to exist.
     */
    @Override
    public void setFontScale(float fontScale) {
        isZoomScaleChanged = fontScale == 0.0f ? true : false;
        zoomScale = 1.0f + fontScale * 1.0f;
        if (!bookConfiguration.isFitToPage) {
            pdfReaderView.setZoomMode(1);
        }
        pdfReaderView.setZoom(zoomScale);
    }

    @Override
    public void setFontType(String font) {

    }

    @Override
    public void setBookmarkEnabled(Boolean status) {
        bookConfiguration.bookmarkEnabled = status;
    }

    @Override
    public void setBookmarkHandler(BookmarkCallbacks bookmarkHandler) {
        bookConfiguration.bookmarkHandler = bookmarkHandler;
    }

    @Override
    public void setContrast(String theme, String fontColor) {

    }

    @Override
    void setPageDecryptionRequired(Boolean isDecryptionRequired) {
        bookConfiguration.isPageDecryptionRequired = isDecryptionRequired;
    }

    @Override
    public void setPageLoadingStateListener(PageLoadingStateListener pageLoadingStateListener) {
        bookConfiguration.pageLoadingStateListener = pageLoadingStateListener;
    }

    @Override
    public void setCiteActionHandler(ReaderEventListener citeActionHandler) {

    }

    @Override
    public void setCiteParseHandler(BookDataProvider citeParseHandler) {

    }

    /**
     * Stored in a field inherited from ControllerStrategy; nothing in this class reads it.
     */
    @Override
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    /**
     * Read in onDocOpened, so it only has an effect when set before the document opens.
     */
    @Override
    public void setHighlightCrossRefLinkEnabled(Boolean status) {
        bookConfiguration.highlightCrossRefLinkEnabled = status;
    }

    @Override
    public void setHighlightEnabled(Boolean status) {
        bookConfiguration.highlightEnabled = status;
    }

    @Override
    public void setHighlightHandler(ReaderHighlightCallbacks selectionHandler) {
        bookConfiguration.highlightHandler = selectionHandler;
    }

    @Override
    public void setHighlightHintEnabled(Boolean status) {
        bookConfiguration.highlightHintEnabled = status;
    }

    @Override
    public void setHotspotHandler(HotspotListener hotspotHandler) {
        bookConfiguration.hotspotHandler = hotspotHandler;
    }

    @Override
    public void setInteractiveHandler(InteractiveContentHost interactiveContentHost) {
        bookConfiguration.interactiveHandler = interactiveContentHost;
    }

    @Override
    public void setNavigationController(NavigationController navigationController) {

    }

    @Override
    public void setPageActionListener(PageActionListener pageActionListener) {
        bookConfiguration.exPageActionListener = pageActionListener;
    }

    @Override
    public void setPageHandler(PageChangeListener pageHandler) {

    }

    @Override
    public void setPageHandler(ReaderDataSource pageHandler) {
        bookConfiguration.pageHandler = pageHandler;
    }

    @Override
    public void setPageInterceptor(PageSyncController pageInterceptor) {
        this.pageInterceptor = pageInterceptor;
    }

    /**
     * Only stored. The view picks it up in loadConfiguration or getPageLabelList, unlike
     * changePageLayout, which also updates the view mode.
     */
    @Override
    public void setPageLayout(PageLayout pageLayout) {
        bookConfiguration.pageLayout = pageLayout;
    }

    /**
     * Only stored. It reaches the view when openBook runs loadConfiguration, while
     * changePageProgression changes the view directly.
     */
    @Override
    public void setPageProgression(Boolean isContinuousScroll) {
        bookConfiguration.isContinueScrollable = isContinuousScroll;
    }

    @Override
    public void setPageSectionHandler(PageSectionHandler pageSectionHandler) {

    }

    @Override
    public void setQuickViewHandler(ContentUpdateListener quickViewHandler) {

    }

    @Override
    public void setReaderThemeColor(String colorCode) {
        bookConfiguration.readerThemeColor = colorCode;
    }

    @Override
    public void setReaderViewListener(ReaderViewListener readerViewListener) {
        bookConfiguration.readerViewListener = readerViewListener;
    }

    @Override
    public void setReadingLayout(ReadingLayout readingLayout) {
        bookConfiguration.readingLayout = readingLayout;
    }

    @Override
    public void setScrollY(String y) {

    }

    @Override
    public void setThemeForFooterGlossary(int theme, int fontColor) {

    }

    @Override
    public void setThemeMode(int theme) {

    }

    @Override
    public void showContentSelectorDialog(Highlight highlight, String updatedSelectedText, boolean isEditMode) {

    }

    /**
     * Stores the flag, then asks the view to redraw highlights without passing the flag; the view
     * reads it from its configuration. It needs pdfReaderView to exist.
     */
    @Override
    public void showHighlight(Boolean status) {
        bookConfiguration.showHighlight = status;
        pdfReaderView.showHighlight();
    }

    /**
     * Unlike showHighlight, the flag is passed to the view directly as well as stored.
     */
    @Override
    public void showHotspot(Boolean status) {
        bookConfiguration.showHotspot = status;
        pdfReaderView.showHotspot(status);
    }

    @Override
    public void socialPostsMarkup(AnnotationLinkHelper2.SocialPostsMarkup socialPostsMarkup, int count, String pageId) {

    }

    @Override
    void updateAssessmentView(Intent intent) {

    }

    @Override
    public void updateAudioOffsetForSelection(String start, long end, long indexOfPage) {

    }

    @Override
    public void updateHighlightForSelection(Highlight highlight) {

    }

    @Override
    public void updateHighlightPopupPosition(Highlight mCurrentHighlight, boolean isEditMode) {

    }

    @Override
    public void updatePrintPageLabel() {

    }

    /**
     * Attaches the seven listeners that tie view events back to this controller's shared state. It
     * must run after loadConfiguration, since the handlers read bookConfiguration and
     * pdfReaderView.
     */
    private void registerListener() {
        pdfReaderView.registerDocEventListener(new PDFViewCtrl.IDocEventListener() {
            @Override
            public void onDocWillOpen() {

            }

            @Override
            public void onDocOpened(PDFDoc pdfDoc, int i) {
                // Text selection is set up first, so that selection works on whichever page the
                // jump below lands on.
                pdfReaderView.initTextSelectToolHandler();

                // Jumps only when lastReadPage is valid, not already shown and below the page
                // count.
                if (lastReadPage > -1 && pdfReaderView.getCurrentPage() != lastReadPage &&
                        pdfReaderView.getPageCount() > lastReadPage) {
                    pdfReaderView.gotoPage(lastReadPage);
                }
                // getBookConfiguration returns the same object as the bookConfiguration field.
                pdfReaderView.showHotspot(getBookConfiguration(PDFController.this).showHotspot);
                if (getBookConfiguration(PDFController.this).highlightCrossRefLinkEnabled) {
                    highlightCrossRefLinkAnnot(pdfDoc);
                }
                // Lets the page sync controller recompute its indices for the freshly opened
                // document.
                pageInterceptor.refreshPageIndices();
            }

            @Override
            public void onDocWillClose(PDFDoc pdfDoc) {

            }

            @Override
            public void onDocClosed(PDFDoc pdfDoc, int i) {

            }

            @Override
            public void onDocWillSave(PDFDoc pdfDoc) {

            }

            @Override
            public void onDocSaved(PDFDoc pdfDoc, int i) {

            }
        });
        pdfReaderView.registerPageEventListener(new PDFViewCtrl.IPageEventListener() {

            @Override
            public void onPageChanged(int oldProgressPageIndex, int newProgressPageINdex) {
                // Applies only when the view reports zoom mode 0 and fit-to-page is off. After
                // setFontScale(0) or a pinch, a zoomScale of 1 or less puts the view back in mode
                // 1 and clears the flag. Either way, the annotation menu is then closed and the
                // page indices refreshed.
                if (pdfReaderView.getZoomMode() == 0 && !getBookConfiguration(PDFController.this).isFitToPage) {
                    if (isZoomScaleChanged && zoomScale <= 1) {
                        pdfReaderView.setZoomMode(1);
                        zoomScale = 1.0f;
                        isZoomScaleChanged = false;
                    }
                }
                pdfReaderView.dismissAnnotMenu();
                pageInterceptor.refreshPageIndices();
            }

            @Override
            public void onPageMoved(boolean success, int oldProgressPageIndex, int newProgressPageINdex) {

            }

            @Override
            public void onPageWillMove(int oldProgressPageIndex, int newProgressPageINdex) {

            }

            // A jump does not go through onPageVisible for every page, so highlights are reloaded
            // here as well.
            @Override
            public void onPageJumped() {
                pdfReaderView.loadHighlights();
            }

            @Override
            public void onPagesWillRemove(int[] pageIndices) {

            }

            @Override
            public void onPagesRemoved(boolean success, int[] pageIndices) {

            }

            @Override
            public void onPagesWillInsert(int dstPageIndex, int[] pageIndices) {

            }

            @Override
            public void onPagesInserted(boolean success, int dstPageIndex, int[] pageIndices) {

            }

            @Override
            public void onPagesWillRotate(int[] pageIndices, int rotation) {

            }

            @Override
            public void onPagesRotated(boolean success, int[] pageIndices, int rotation) {

            }

            @Override
            public void onPageVisible(int index) {
                // Only pageNumber is filled in. The default readerViewListener is this controller,
                // whose onPageChanged is empty.
                Page page = new Page();
                page.pageNumber = index;
                if (getBookConfiguration(PDFController.this).readerViewListener != null) {
                    getBookConfiguration(PDFController.this).readerViewListener.onPageChanged(page);
                }
                pdfReaderView.loadHighlights();
            }

            @Override
            public void onPageInvisible(int index) {

            }
        });
        pdfReaderView.registerGestureEventListener(new PDFViewCtrl.IGestureEventListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
                try {
                    // Positive diffY means the finger moved down the screen.
                    float diffX = endEvent.getX() - startEvent.getX();
                    float diffY = endEvent.getY() - startEvent.getY();
                    // The fling must be mostly vertical, travel more than VELOCITY_THRESHOLD
                    // pixels and be faster than the same number. A move from y 100 to 300 with
                    // diffX 20 travels 200 pixels, so a fast enough fling reports onPageScrollUp.
                    if (Math.abs(diffX) < Math.abs(diffY) && Math.abs(diffY) > VELOCITY_THRESHOLD) {
                        float velocityY1 = Math.abs(velocityY);
                        if (velocityY1 > VELOCITY_THRESHOLD) {

                            // Top to bottom
                            if (diffY > 0) {
                                getBookConfiguration(PDFController.this).readerViewListener.onPageScrollUp(null);
                            } else {
                                getBookConfiguration(PDFController.this).readerViewListener.onPageScrollDown(null);
                            }
                        }
                    }
                } catch (Exception e) {

                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                // Long presses start a selection only when highlighting is enabled. The touch
                // point is first mapped to the page under it.
                if (getBookConfiguration(PDFController.this).highlightEnabled) {
                    PointF model = new PointF(motionEvent.getX(),
                            motionEvent.getY());
                    int pageIndex = pdfReaderView.getPageIndex(model);
                    pdfReaderView.onLongPress(pageIndex, motionEvent);
                }

            }
        });
        // Raw touches go to the view's own onTouchEvent, and its result decides whether the event
        // was handled.
        pdfReaderView.registerTouchEventListener(event -> pdfReaderView.onTouchEvent(event));
        pdfReaderView
                .registerDoubleTapEventListener(new PDFViewCtrl.IDoubleTapEventListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // The menu is closed before the tap is handled, and the tap is resolved
                        // against the current page rather than the page under the finger.
                        pdfReaderView.dismissAnnotMenu();
                        return pdfReaderView.onSingleTapConfirmed(
                                pdfReaderView.getCurrentPage(), e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Returning true consumes double taps, so they do nothing here.
                        return true;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return true;
                    }
                });
        pdfReaderView
                .registerScaleGestureEventListener(new PDFViewCtrl.IScaleGestureEventListener() {
                    @Override
                    public boolean onScaleBegin(final ScaleGestureDetector s) {
                        return false;
                    }

                    @Override
                    public boolean onScale(final ScaleGestureDetector s) {
                        // The flag is raised on every scale step. zoomScale is only updated and
                        // reported when a readerViewListener exists; a view zoom of 2.2 reports
                        // 2.0.
                        isZoomScaleChanged = true;
                        if (getBookConfiguration(PDFController.this).readerViewListener != null) {
                            zoomScale = (pdfReaderView.getZoom() / 11) * 10;
                            getBookConfiguration(PDFController.this).readerViewListener.onZoomScaleChanged(zoomScale);
                        }
                        return false;
                    }

                    @Override
                    public void onScaleEnd(final ScaleGestureDetector s) {
                        // The view goes back to mode 1 only when the pinch ends at exactly zoom 1
                        // outside fit-to-page.
                        if (!getBookConfiguration(PDFController.this).isFitToPage && pdfReaderView.getZoom() == 1.0f) {
                            pdfReaderView.setZoomMode(1);
                        }
                    }
                });
        pdfReaderView.registerDrawEventListener(new PDFViewCtrl.IDrawEventListener() {
            @Override
            public void onDraw(int pageIndex, Canvas canvas) {
                // Zoom is reported on every draw of every page, not only after a change.
                if (bookConfiguration.readerViewListener != null) {
                    // This local shadows the field, so the field is left unchanged here.
                    float zoomScale = (pdfReaderView.getZoom() / 11) * 10;
                    bookConfiguration.readerViewListener.onZoomScaleChanged(zoomScale);
                }
                // The pending rescale is applied once. It sets the stored zoom, returns to
                // lastReadPage if it is in range, and clears the flag so that later draws skip
                // this step.
                if (isPageRescaling) {
                    pdfReaderView.setZoom(zoomScale);
                    if (lastReadPage > -1 && lastReadPage < pdfReaderView.getPageCount()) {
                        pdfReaderView.gotoPage(lastReadPage);
                    }
                    isPageRescaling = false;
                }
            }
        });
    }

    /**
     * Loads the document before building the controller, and the controller starts as its own
     * action, highlight, bookmark and view listener. A null pdf or a document that cannot be
     * opened is rejected.
     */
    static PDFController create(PDF pdf, Context context) throws Exception {
        if (pdf != null) {
            // The document opens before any controller exists, so an unreadable file throws here
            // and no half-built controller is returned.
            loadDocument(pdf);
            PDFController controller = new PDFController();
            controller.pdf = pdf;
            controller.context = context;
            controller.bookConfiguration = new BookConfiguration();
            // highlightHandler, bookmarkHandler and readerViewListener can be replaced later
            // through their setters. inPageActionListener has no setter here.
            controller.bookConfiguration.inPageActionListener = controller;
            controller.bookConfiguration.highlightHandler = controller;
            controller.bookConfiguration.bookmarkHandler = controller;
            controller.bookConfiguration.readerViewListener = controller;
            return controller;
        } else {
            throw new Exception("Book cannot be null and book must have at least one page");
        }
    }

    /**
     * Lets the anonymous listeners inside registerListener reach the configuration through
     * PDFController.this.
     */
    static BookConfiguration getBookConfiguration(PDFController pdfController) {
        return pdfController.bookConfiguration;
    }

    /**
     * Static entry to the same appearance reset that onDocOpened runs when cross-ref link
     * highlighting is enabled.
     */
    static void highlightCrossRefLinks(PDFController pdfController, PDFDoc pdfDoc) {
        pdfController.highlightCrossRefLinkAnnot(pdfDoc);
    }
}
