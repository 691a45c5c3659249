/*
 * Gives callers one entry point for reading a book in any supported format. create checks the
 * concrete Book type, builds the matching format-specific ControllerStrategy, and from then on
 * every instance method forwards to that strategy, so behaviour and state live there.
 * Configuration setters mostly return this so they can be chained, openBook hands back the View
 * that renders the book, and the BookDataProvider methods let other components query page data
 * through the same object. create must come first, since the constructor is private and the
 * strategy is only assigned there.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.Book;
import com.melvivik.android.gutenberg.model.CiteBook;
import com.melvivik.android.gutenberg.model.Epub;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.PDF;
import com.melvivik.android.gutenberg.model.PXE;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;

import java.util.ArrayList;
import java.util.List;

import app.highlight2.PathResolver;
import app.highlight2.ReaderHighlightCallbacks;
import app.highlight2.HotspotListener;
import app.highlight2.ReaderDataSource;

import app.callbacks2.PageChangeListener;
import app.callbacks2.ContentUpdateListener;

import app.pagesync.PageSyncController;

import app.text2.AnnotationLinkHelper2;

/**
 * Lint warnings about visibility, finality, constant arguments and unused members are suppressed
 * for the whole class.
 */
@SuppressWarnings({"WeakerAccess", "CanBeFinal", "SameParameterValue", "unused"})
public class BookController implements BookDataProvider
{
    private Context context;
    private Book book;
    // Format-specific delegate chosen once in create and never replaced; every instance method
    // dereferences it, so it must be non-null by the first call.
    private ControllerStrategy controllerStrategy;

    // Navigation-kind codes 0 through 3; they do not overlap the book-type codes 10 through 14
    // below.
    public static final int PAGE_TO_PAGE_NAV = 1;
    public static final int HYPERLINKS_ON_PAGE_NAV = 2;
    public static final int INITIALIZATION_NAV = 3;
    public static final int EXTERNAL_NAV = 0;

    public final static int TYPE_EPUB = 10;
    public final static int TYPE_PDF = 11;
    public final static int TYPE_CITE = 12;
    public final static int TYPE_PXE = 13;
    public final static int TYPE_EPUB3 = 14;

    // Private so an instance can only be obtained through create, which assigns the book before
    // returning.
    private BookController()
    {

    }

    /**
     * Create a book controller
     *
     * @param book    - EPUB, PDF, Cite or PXE book
     * @param context - context used by the controller
     * @return BookController object
     */

    public static BookController create(Book book, Context context) throws Exception
    {
        // A null book is rejected before anything is built. Context is not checked and goes to the
        // strategy factory as given. The throws Exception clause lets any checked exception from
        // the format factories reach the caller unchanged.
        if (book == null)
        {
            throw new IllegalArgumentException("Book cannot be null");
        }

        BookController bookController = new BookController();
        bookController.book = book;
        bookController.context = context;

        // The first matching type wins. A Book of any other type leaves controllerStrategy null,
        // and the first forwarding call on the returned controller then throws
        // NullPointerException.
        if (book instanceof Epub)
        {
            bookController.controllerStrategy = EpubController.create((Epub) book, context);
        }
        else if (book instanceof PDF)
        {
            bookController.controllerStrategy = PDFController.create((PDF) book, context);

        }
        else if (book instanceof CiteBook)
        {
            bookController.controllerStrategy = CiteController.create((CiteBook) book, context);

        }
        else if (book instanceof PXE)
        {
            // Logs at error level with a fixed tag each time a PXE book is set up.
            Log.e("TEST","PXE-->");
            bookController.controllerStrategy = PXEController.create((PXE) book, context);

        }

        return bookController;
    }

    // Like the other setters that return this, it forwards first and then returns the same
    // controller, so calls can be chained, e.g. BookController.create(book,
    // ctx).showHighlight(true).showHotspot(true).
    public BookController showHighlight(Boolean enable)
    {
        controllerStrategy.showHighlight(enable);
        return this;
    }

    public BookController showHotspot(Boolean enabled)
    {
        controllerStrategy.showHotspot(enabled);
        return this;
    }

    // Index and bitmap list are forwarded unchanged; what the index means and how an empty list is
    // treated is left to the strategy.
    public void loadExternalBitmaps(int pageIndex, List<ExternalBitmap> externalBitmaps)
    {
        controllerStrategy.loadExternalBitmaps(pageIndex, externalBitmaps);
    }

    public void removeHighlightMediaOverlay()
    {
        controllerStrategy.removeHighlightMediaOverlay();
    }

    public void removeSocialHighlight()
    {
        controllerStrategy.removeSocialHighlight();
    }

    public void highlightSocialIcon(String annotationId)
    {
        controllerStrategy.highlightSocialIcon(annotationId);
    }

    public void highlightSocialPost(Highlight highlight)
    {
        controllerStrategy.highlightSocialPost(highlight);
    }

    public void removeSocialIcon(String annotationId)
    {
        controllerStrategy.removeSocialIcon(annotationId);
    }

    public BookController setPageLoadingStateListener(PageLoadingStateListener listener)
    {
        controllerStrategy.setPageLoadingStateListener(listener);
        return this;
    }

    // Unlike the neighbouring handler setters this returns nothing, so it cannot sit inside a
    // setter chain.
    public void setPageInterceptor(PageSyncController pageSyncController)
    {
        controllerStrategy.setPageInterceptor(pageSyncController);
    }

    public BookController setSocialPostHandler(app.highlight2.AnnotationActionListener socialPostHandler)
    {
        controllerStrategy.setSocialPostHandler(socialPostHandler);
        return this;
    }

    public BookController setAssessmentHandler(PathResolver assessmentHandler)
    {
        controllerStrategy.setAssessmentHandler(assessmentHandler);
        return this;
    }

    public BookController setPageSectionHandler(PageSectionHandler pageSectionHandler)
    {
        controllerStrategy.setPageSectionHandler(pageSectionHandler);
        return this;
    }

    public void getSocialCoachMark(String selection)
    {
        controllerStrategy.getSocialCoachMark(selection);
    }

    public void reloadSocialPost()
    {
        controllerStrategy.reloadSocialPost();
    }

    public void enableSocialPostParaCoachMark(Boolean enable)
    {
        controllerStrategy.enableSocialPostParaCoachMark(enable);
    }

    // Cite-related handlers are forwarded to whichever strategy was built, not only a Cite one;
    // what other strategies do with them is decided there.
    public BookController setCiteActionHandler(app.callbacks2.ReaderEventListener readerEventListener)
    {
        controllerStrategy.setCiteActionHandler(readerEventListener);
        return this;
    }

    public BookController setCiteParseHandler(app.callbacks2.BookDataProvider citeParseHandler)
    {
        controllerStrategy.setCiteParseHandler(citeParseHandler);
        return this;
    }

    // All five read-along values are passed through as given, including null in the boxed Long and
    // Boolean parameters; no unboxing happens at this level.
    public void onUpdateReadAlong(String pageId, Long xPos, Boolean highLightTextSync,
                                  Boolean highLightGraphicSync, Boolean isPlaying)
    {
        controllerStrategy.onUpdateReadAlong(pageId, xPos, highLightTextSync, highLightGraphicSync,
                isPlaying);
    }

    public void updatePrintPageLabel()
    {
        controllerStrategy.updatePrintPageLabel();
    }

    public BookController setQuickViewHandler(ContentUpdateListener contentUpdateListener)
    {
        controllerStrategy.setQuickViewHandler(contentUpdateListener);
        return this;
    }

    // Despite its name this forwards to the strategy's setPageHandler; the ReaderDataSource
    // argument type selects that overload, separate from the PageChangeListener one used below.
    public BookController setPrintPageHandler(ReaderDataSource readerDataSource)
    {
        controllerStrategy.setPageHandler(readerDataSource);
        return this;
    }

    // Java picks the strategy overload from the static argument type, so a PageChangeListener
    // always reaches the listener variant.
    public BookController setPageHandler(PageChangeListener pageChangeListener)
    {
        controllerStrategy.setPageHandler(pageChangeListener);
        return this;
    }

    public BookController setHighlightEnabled(Boolean enabled)
    {
        controllerStrategy.setHighlightEnabled(enabled);
        return this;
    }

    public BookController setBookmarkEnabled(Boolean enabled)
    {
        controllerStrategy.setBookmarkEnabled(enabled);
        return this;
    }

    // Takes a primitive boolean, unlike the boxed Boolean of the surrounding enable setters, so
    // null cannot be passed.
    public BookController enableMultiColorHighlight(boolean enabled)
    {
        controllerStrategy.enableMultiColorHighlight(enabled);
        return this;
    }

    public BookController enableLandscapeForMMI(boolean enabled)
    {
        controllerStrategy.enableLandscapeForMMI(enabled);
        return this;
    }

    public BookController setHighlightHandler(ReaderHighlightCallbacks highlightHandler)
    {
        controllerStrategy.setHighlightHandler(highlightHandler);
        return this;
    }

    public BookController setHighlightHintEnabled(Boolean enabled)
    {
        controllerStrategy.setHighlightHintEnabled(enabled);
        return this;
    }

    public BookController setHotspotHandler(HotspotListener hotspotHandler)
    {
        controllerStrategy.setHotspotHandler(hotspotHandler);
        return this;
    }

    public BookController setHighlightCrossRefLinkEnabled(Boolean enabled)
    {
        controllerStrategy.setHighlightCrossRefLinkEnabled(enabled);
        return this;
    }

    public BookController setReaderViewListener(ReaderViewListener listener)
    {
        controllerStrategy.setReaderViewListener(listener);
        return this;
    }

    public BookController setInteractiveHandler(app.highlight2.InteractiveContentHost interactiveHandler)
    {
        controllerStrategy.setInteractiveHandler(interactiveHandler);
        return this;
    }

    public BookController setBookmarkHandler(app.highlight2.BookmarkCallbacks bookmarkHandler)
    {
        controllerStrategy.setBookmarkHandler(bookmarkHandler);
        return this;
    }

    public void refreshHighlightMarkers()
    {
        controllerStrategy.refreshHighlightMarkers();
    }

    public BookController setReaderThemeColor(String themeColor)
    {
        controllerStrategy.setReaderThemeColor(themeColor);
        return this;
    }

    /**
     * Set the page action listener on the BookController.
     *
     * @param pageActionListener - page action listener
     * @return BookController object
     */
    public BookController setPageActionListener(PageActionListener pageActionListener)
    {
        controllerStrategy.setPageActionListener(pageActionListener);
        return this;
    }

    /**
     * Navigate to the given page location {@link PageLocation} model class.
     */
    public void navigateToPage(PageLocation pageLocation)
    {
        controllerStrategy.navigateToPage(pageLocation);
    }

    public BookController setNavigationController(NavigationController navigationController)
    {
        controllerStrategy.setNavigationController(navigationController);
        return this;
    }

    // Query methods return whatever the strategy returns, with no caching or copying at this
    // level.
    public Toc getTOC()
    {
        return controllerStrategy.getTOC();
    }

    public ArrayList<String> getPageLabelList()
    {
        return controllerStrategy.getPageLabelList();
    }

    public ArrayList<Page> getPages()
    {
        return controllerStrategy.getPages();
    }

    public String getCurrentPageID()
    {
        return controllerStrategy.getCurrentPageID();
    }

    public String getPageID()
    {
        return controllerStrategy.getPageID();
    }

    // Two overloads share this name: one passes a highlight list with a page ID and index, the
    // other a selection string and highlight ID; each reaches the matching strategy overload.
    public void refreshHighlights(List<Highlight> highlightList, String pageID, int pageIndex)
    {
        controllerStrategy.refreshHighlights(highlightList, pageID, pageIndex);
    }

    public void refreshHighlights(String selection, String highlightId)
    {
        controllerStrategy.refreshHighlights(selection, highlightId);
    }

    public void refreshPageBreaksInCurrentPage()
    {
        controllerStrategy.refreshPageBreaksInCurrentPage();

    }

    // Overload of navigateToPage that takes a Page model instead of a PageLocation; which one runs
    // is fixed at compile time by the argument type.
    public void navigateToPage(Page page)
    {
        controllerStrategy.navigateToPage(page);
    }

    // The second overload adds a page index; the single-argument form leaves the choice of page to
    // the strategy.
    public void retainFontScale(float fontSize)
    {
        controllerStrategy.retainFontScale(fontSize);
    }

    public void retainFontScale(float fontSize, int pageIndex)
    {
        controllerStrategy.retainFontScale(fontSize, pageIndex);
    }

    /**
     * Get the current font size of the book.
     *
     * @return font size
     */
    public float getFontSize()
    {
        return controllerStrategy.getFontSize();
    }

    /**
     * Set the font size in the book.
     */
    public void setFontSize(float fontSizeAdjustment)
    {
        // The value is forwarded as given; whether it is an absolute size or an adjustment is
        // defined by the strategy.
        controllerStrategy.setFontSize(fontSizeAdjustment);
    }

    /**
     * Set the font on the book
     *
     * @param font - font name
     */

    public void setFontType(String font)
    {
        controllerStrategy.setFontType(font);
    }

    public void setFontScale(float scalePageWidth)
    {
        controllerStrategy.setFontScale(scalePageWidth);
    }

    /**
     * This method helps to delete HightLight & note
     *
     * @param highlight - Highlight to delete.
     */
    public void deleteHighlight(Highlight highlight)
    {
        controllerStrategy.deleteHighlight(highlight);
    }

    public void setAlternateTheme(String classToAdd)
    {
        controllerStrategy.setAlternateTheme(classToAdd);
    }

    // Lifecycle events reach the strategy only if the host forwards them through these methods;
    // nothing here registers for them on its own.
    public void onResume()
    {
        controllerStrategy.onResume();
    }

    public void onPause()
    {
        controllerStrategy.onPause();
    }

    public void closeBook()
    {
        controllerStrategy.closeBook();
    }

    /**
     * Navigate to the previous page.
     */
    public void navigateToPreviousPage()
    {
        controllerStrategy.navigateToPreviousPage();
    }

    /**
     * Navigate to the next page.
     */
    public void navigateToNextPage()
    {
        controllerStrategy.navigateToNextPage();
    }

    public BookController setPageLayout(PageLayout pageLayout)
    {
        controllerStrategy.setPageLayout(pageLayout);
        return this;
    }

    // Returns void, so unlike setPageLayout and setReadingLayout it cannot be chained.
    public void setPageDecryptionRequired(Boolean isDecryptionRequired){

        controllerStrategy.setPageDecryptionRequired(isDecryptionRequired);
    }

    public BookController setReadingLayout(ReadingLayout readingLayout)
    {
        controllerStrategy.setReadingLayout(readingLayout);
        return this;
    }

    // The Boolean is forwarded boxed, so a null value reaches the strategy as null.
    public BookController setPageProgression(Boolean pageProgressionRTL)
    {
        controllerStrategy.setPageProgression(pageProgressionRTL);
        return this;
    }

    public void dismissCustomHighlightView()
    {
        controllerStrategy.dismissCustomHighlightView();
    }

    // Search text, result URL and Intent are forwarded together; the Intent is not read here.
    public void highlightKeywordsOnCurrentPage(String textToHighlight, String resultUrl, Intent intent)
    {
        controllerStrategy.highlightKeywordsOnCurrentPage(textToHighlight, resultUrl, intent);
    }

    public void removeHighlightSelection(Highlight highlight)
    {
        controllerStrategy.removeHighlightSelection(highlight);
    }

    /**
     * This method is used to scroll the page to the given position.
     */
    public void scrollToPosition(int scrollXpoint, int scrollPoint, boolean isAnimation){
        // Both coordinates and the animation flag are forwarded unchanged, with no bounds checking
        // at this level.
        controllerStrategy.scrollToPosition(scrollXpoint, scrollPoint, isAnimation);

    }

    /**
     * This method passes the assessment data to be displayed on the page
     * @param intent intent with data for the assessment view
     */
    public void updateAssessmentView(Intent intent)
    {
        controllerStrategy.updateAssessmentView(intent);
    }

    public void createFlashcard()
    {
        controllerStrategy.createFlashcard();
    }

    public void createHighlightForSelection()
    {
        controllerStrategy.createHighlightForSelection();
    }

    public void createHighlight(String color)
    {
        controllerStrategy.createHighlight(color);
    }

    public void copyText()
    {
        controllerStrategy.copyText();
    }

    public void createSocialPost()
    {
        controllerStrategy.createSocialPost();
    }

    public void startReadAlongForSelection()
    {
        controllerStrategy.startReadAlongForSelection();
    }

    public void clearReadAlongSelection()
    {
        controllerStrategy.clearReadAlongSelection();
    }

    public void highlightMediaOverlay(String pageName, String fragmentName, MoPar currentReadAlongInfo)
    {
        controllerStrategy.highlightMediaOverlay(pageName, fragmentName, currentReadAlongInfo);
    }

    public void enableQuickView(boolean isTrue)
    {
        controllerStrategy.enableQuickView(isTrue);
    }

    public void setContrast(String contrastClass, String theme)
    {
        controllerStrategy.setContrast(contrastClass, theme);
    }

    public void resetSelectionAndHighlightPopup()
    {
        controllerStrategy.resetSelectionAndHighlightPopup();
    }

    // Overrides BookDataProvider, the interface type AbstractReaderView takes in its constructor,
    // so code holding only that interface can reach the same strategy through this controller.
    @Override
    public void setThemeForFooterGlossary(int mFooterTextColor,int mFooterBgColor)
    {
        controllerStrategy.setThemeForFooterGlossary(mFooterTextColor,mFooterBgColor);
    }
    public void setThemeMode(int currentTheme)
    {
        controllerStrategy.setThemeMode(currentTheme);
    }

    /**
     * This method opens the book.
     * @return renderingView
     */
    public View openBook(boolean animated)
    {
       // Returns the strategy's rendering View; this controller does not attach it, so the caller
       // must add it to a layout for the book to appear.
       return controllerStrategy.openBook(animated);
    }

    /**
     * This method opens the book at the given page location.
     * @return renderingView
     */
    public View openBook(PageLocation pageLocation, boolean animated)
    {
       // Same as openBook(boolean) but starts at the given location.
       return controllerStrategy.openBook(pageLocation,animated);
    }

    /**
     * * This method changes the ordering of the page progression.
     */

    public void changePageProgression(boolean animated)
    {
        controllerStrategy.changePageProgression(animated);
    }

    /**
     * * This method changes the page layout of the page.
     */

    public void changePageLayout(boolean animated)
    {
        controllerStrategy.changePageLayout(animated);
    }

    // These three take raw ints whose meaning is defined by the strategy; no range check is done
    // here.
    public void setFontOptions(int option)
    {
        controllerStrategy.setFontOptions(option);
    }

    public void setFontCharCase(int resId)
    {
        controllerStrategy.setFontCharCase(resId);
    }

    public void setFontLineSpace(int lineSpace)
    {
        controllerStrategy.setFontLineSpace(lineSpace);
    }

    public void reloadCurrentPage()
    {
        controllerStrategy.reloadCurrentPage();
    }

    public PageLayout getPageLayout()
    {
        return controllerStrategy.getPageLayout();
    }

    public void reloadGlossaryPage()
    {
        controllerStrategy.reloadGlossaryPage();
    }

    /**
     * This method returns the book json
     * @return String
     */
    @Override
    public String getBookJson()
    {
        return controllerStrategy.getBookJson();
    }

    @Override
    public void setScrollY(String pageInfo)
    {
        controllerStrategy.setScrollY(pageInfo);
    }

    public void scrollToGlossaryItem(String anchor)
    {
        controllerStrategy.scrollToGlossaryItem(anchor);
    }

    // Carries a highlight count and an identifier string with the markup, whereas the view-level
    // socialPostsMarkup in AbstractReaderView takes only the markup object.
    public  void socialPostsMarkup(AnnotationLinkHelper2.SocialPostsMarkup socialPostsMarkup, int highlightCount, String bookix)
    {
        controllerStrategy.socialPostsMarkup(socialPostsMarkup, highlightCount, bookix);
    }

    public float getScrollPosition()
    {
        return controllerStrategy.getScrollPosition();
    }
    public  int[] getCurrentPageIndices()
    {
        return controllerStrategy.getCurrentPageIndices();
    }
    // getCurrentPageIndex, getCurrentPagePosition, getPage, getPageIndex and getPageCount
    // implement the BookDataProvider page queries by forwarding to the strategy.
    @Override
    public  int getCurrentPageIndex()
    {
        return controllerStrategy.getCurrentPageIndex();
    }
    @Override
    public float getCurrentPagePosition()
    {
        return controllerStrategy.getCurrentPagePosition();
    }
    // No range check on pageIndex here; how values such as -1 or getPageCount() are handled is
    // left to the strategy.
    @Override
    public Page getPage(int pageIndex)
    {
        return controllerStrategy.getPage(pageIndex);
    }
    @Override
    public int getPageIndex(Page page)
    {
       return controllerStrategy.getPageIndex(page);
    }
    public PageVisibleWindow getCurrentVisibleWindow(Page page)
    {
       return controllerStrategy.getCurrentVisibleWindow(page);
    }

    @Override
    public int getPageCount()
    {
        return controllerStrategy.getPageCount();
    }

}
