/*
 * Declares what a reader controller must provide on top of BookDataProvider. That covers opening
 * and closing a book, moving between pages, layout and font settings, highlights, bookmarks,
 * social posts, read-along and theming. Listeners and handlers are supplied through the
 * set...Handler and set...Listener methods. openBook, the navigate methods and the display setters
 * drive the book. Subclasses share the protected context and credential provider fields. Nearly
 * every method is abstract; the few concrete ones are empty or return null, so a subclass
 * overrides them only for features it supports.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;

import java.util.ArrayList;
import java.util.List;

import app.highlight2.AnnotationActionListener;
import app.highlight2.BookmarkCallbacks;
import app.highlight2.HotspotListener;
import app.highlight2.InteractiveContentHost;
import app.highlight2.PathResolver;
import app.highlight2.ReaderDataSource;
import app.highlight2.ReaderHighlightCallbacks;

import app.callbacks2.ContentUpdateListener;
import app.callbacks2.PageChangeListener;
import app.callbacks2.ReaderEventListener;

import app.pagesync.PageSyncController;
import app.text2.AnnotationLinkHelper2.SocialPostsMarkup;

public abstract class ControllerStrategy implements BookDataProvider {

    /**
     * Android context for subclasses to use; this class never assigns it, so a subclass must set
     * it before relying on it.
     */
    protected Context context;

    /**
     * Credential source shared with subclasses; setCredentialProvider is abstract, so storing the
     * value here is left to each subclass.
     */
    protected CredentialProvider credentialProvider;


    public abstract void closeBook();
    public abstract void changePageLayout(boolean isEvenPage);
    public abstract void setReadingLayout(ReadingLayout layout);
    public abstract void setPageLayout(PageLayout layout);
    public abstract PageLayout getPageLayout();
    /**
     * Two overloads: this one takes only the smooth-turns flag, the next also takes the
     * PageLocation to open at; both return the View that displays the book.
     */
    public abstract View openBook(boolean smoothTurns);
    public abstract View openBook(PageLocation location,boolean smoothTurns);
    public abstract void reloadCurrentPage();
    public abstract void reloadGlossaryPage();
    @Override
    public abstract Page getPage(int index);
    public abstract void scrollToPosition(final int imageX, final int verticalY, boolean animated);
    public abstract void scrollToGlossaryItem(String glossaryID);
    public abstract PageVisibleWindow getCurrentVisibleWindow(Page page);
    /**
     * setPageHandler is overloaded for PageChangeListener and ReaderDataSource, so a bare null
     * argument will not compile without a cast naming which overload is meant.
     */
    public abstract void setPageHandler(PageChangeListener track);
    public abstract void setPageHandler(ReaderDataSource track);
    public abstract void setPageSectionHandler(PageSectionHandler pageSectionHandler);
    public abstract void setHotspotHandler(HotspotListener track);
    public abstract void setCiteParseHandler(app.callbacks2.BookDataProvider track);
    public abstract void setReaderViewListener(ReaderViewListener listener);
    public abstract void setPageActionListener(PageActionListener listener);
    public abstract void setPageLoadingStateListener(PageLoadingStateListener listener);
    public abstract void setCredentialProvider(CredentialProvider credentialProvider);
    @Override
    public abstract String getBookJson();

    @Override
    public abstract int getCurrentPageIndex();
    @Override
    public abstract float getCurrentPagePosition();
    public abstract float getScrollPosition();
    @Override
    public abstract void setScrollY(String data);
    public abstract int[] getCurrentPageIndices();
    @Override
    public abstract int getPageIndex(Page page);
    @Override
    public abstract int getPageCount();
    public abstract void refreshPageBreaksInCurrentPage();
    public abstract String getCurrentPageID();

    /**
     *  Page Progression
     */
    public abstract void changePageProgression(boolean isRightToLeft);
    /**
     * Takes a boxed Boolean, unlike the primitive boolean of changePageProgression, so null can be
     * passed; what null means is left to the implementation.
     */
    public abstract void setPageProgression(Boolean isRightToLeft);
    public abstract void setInteractiveHandler(InteractiveContentHost handler);

    // Assessment content
    public abstract void setAssessmentHandler(PathResolver handler);
    /**
     * Package-private and abstract, so it cannot be overridden from another package; any concrete
     * subclass must therefore live in this package. The same holds for navigateToNextPage,
     * navigateToPreviousPage, the three font-option setters and setPageDecryptionRequired.
     */
    abstract void updateAssessmentView(Intent assessmentIntent);

    /**
     * FontStyling
     */
    public abstract void setFontSize(float textSize);
    public abstract void setFontScale(float scale);
    public abstract float getFontSize();

    /**
     * Image Resize
     */
    public abstract void loadExternalBitmaps(int scaleTo, List<ExternalBitmap> externalBitmaps);
    public abstract void setReaderThemeColor(String color);
    public abstract void setFontType(String fontType);
    public abstract void setContrast(String backgroundColor, String textColor);

    /**
     * Overloaded with navigateToPage(Page) further down; the static type of the argument picks
     * which one runs.
     */
    public abstract void navigateToPage(PageLocation location);
    abstract void navigateToNextPage();
    abstract void navigateToPreviousPage();
    public abstract void enableQuickView(boolean isEnabled);
    public abstract void setQuickViewHandler(ContentUpdateListener handler);
    public abstract void highlightMediaOverlay(String position, String clazz, MoPar moPar);
    public abstract void setHighlightHandler(ReaderHighlightCallbacks highlightHandler);
    public abstract void removeHighlightMediaOverlay();
    public abstract void setHighlightEnabled(Boolean b);
    public abstract void setHighlightHintEnabled(Boolean b);

    /**
     * Highlights searched keywords on the current page
     * @param keyword
     * @param lessonId
     * @param intent
     */
    public abstract void highlightKeywordsOnCurrentPage(String keyword, String lessonId, Intent intent);
    public abstract void setHighlightCrossRefLinkEnabled(Boolean isEnable);

    /**
     *  Annotations enable/disable
     */
    public abstract void setBookmarkEnabled(Boolean enabled);
    public abstract void setBookmarkHandler(BookmarkCallbacks handler);
    public abstract void refreshHighlightMarkers();

    public abstract Toc getTOC();
    public abstract ArrayList<String> getPageLabelList();
    public abstract void enableMultiColorHighlight(boolean isEnabled);
    abstract void setFontCharCase(int charCase);
    abstract void setFontLineSpace(int lineSpace);
    abstract void setFontOptions(int option);
    public abstract void onPause();
    public abstract void onResume();
    /**
     * Read Along feature support
     */
    public void startReadAlongForSelection(){}
    public void clearReadAlongSelection(){}
    public abstract void onUpdateReadAlong(String taskID, Long duration, Boolean highlightSelection, Boolean scrollEnabled, Boolean isOverlay);
    // Create highlight from multiselection popup
    public abstract void createHighlightForSelection();
    public abstract void removeHighlightSelection(Highlight highlight);
    public abstract void createHighlight(String color);
    public abstract void refreshHighlights(String pageId, String color);
    /**
     * Empty default, so a subclass without social-post coach marks can leave it alone.
     */
    public void enableSocialPostParaCoachMark(Boolean isEnabled) {

    }
    public abstract void refreshHighlights(List<Highlight> highlightsList, String pageId, int selectedPagePosition);
    public abstract String getPageID();
    /**
     * Empty default: the handler is dropped unless a subclass overrides this to keep it.
     */
    public void setSocialPostHandler(AnnotationActionListener socialPostHandler) {

    }

    public abstract void setPageInterceptor(PageSyncController pageInterceptor);

    public abstract void setNavigationController(NavigationController navigationController);
    public abstract void retainFontScale(float level);
    public abstract void retainFontScale(float scale, int xOffset);

    public abstract void highlightSocialPost(Highlight highlights);

    public abstract void copyText();
    public abstract void highlightSocialIcon(String annotationId);
    public abstract void removeSocialHighlight();
    public abstract void removeSocialIcon(String annotationId);

    public abstract void getSocialCoachMark(String userID);

    public abstract void socialPostsMarkup(SocialPostsMarkup postMarkup, int pageIndex, String locatorString);


    public abstract void enableLandscapeForMMI(Boolean isEnable);

    public abstract void deleteHighlight(Highlight highlight);//we need to delete one highlight

    public abstract void resetSelectionAndHighlightPopup();

    public abstract void showHighlight(Boolean visible);

    public abstract void showHotspot(Boolean visible);

    public abstract void dismissCustomHighlightView();

    public abstract void reloadSocialPost();

    public abstract void setAlternateTheme(String theme);

    public abstract void setCiteActionHandler(ReaderEventListener handler);

    /**
     * Generate Flashcard
     */

    public abstract void createFlashcard();


    public abstract void createSocialPost();

    @Override
    public abstract void setThemeForFooterGlossary(int color, int drawable);

    //Applies the theme mode
    public abstract void setThemeMode(int themeMode);

    /**
     * Returns null by default, so callers must handle null for any subclass that does not override
     * it.
     */
    public ArrayList<Page> getPages() {
        return null;
    }

    public abstract void navigateToPage(Page page);

    abstract void setPageDecryptionRequired(Boolean isPageDecryptionRequired);
    public abstract void updatePrintPageLabel();

}
