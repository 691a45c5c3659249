/*
 * Holds the callbacks and display switches a reader view is built with, as plain package-private
 * fields that classes in this package assign and read directly, with no setters or validation.
 */
package com.melvivik.android.gutenberg.view;

import com.melvivik.android.gutenberg.handlers.GestureHandler;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;

import app.highlight2.PathResolver;
import app.highlight2.ReaderHighlightCallbacks;
import app.highlight2.HotspotListener;
import app.highlight2.ReaderDataSource;
import app.highlight2.AnnotationActionListener;

@SuppressWarnings("WeakerAccess")
public class BookConfiguration
{
    /**
     * Handler references stay null until assigned, so code that reads them must allow for null.
     */
    NavigationController navigationController;
    PageActionListener inPageActionListener;
    PageActionListener exPageActionListener;
    PathResolver assessmentHandler;
    PageSectionHandler pageSectionHandler;
    HotspotListener hotspotHandler;
    ReaderDataSource pageHandler;
    PageLayout pageLayout;
    ReadingLayout readingLayout;
    PageLoadingStateListener pageLoadingStateListener;
    ViewResources viewResources;
    ReaderViewListener readerViewListener;
    ReaderHighlightCallbacks highlightHandler;
    AnnotationActionListener socialPostHandler;
    GestureHandler gestureHandler;
    app.highlight2.InteractiveContentHost interactiveHandler;
    app.highlight2.BookmarkCallbacks bookmarkHandler;
    /**
     * Defaults are a white theme colour string, the "default" theme name and zero for the three
     * font integers; booleans not given a value start false, as Java field defaults.
     */
    String readerThemeColor = "#ffffff";
    String currentTheme = "default";
    int fontOptions = 0;
    int fontCharacterCase = 0;
    int fontLineSpace = 0;
    boolean highlightEnabled;
    boolean bookmarkEnabled;
    boolean isMultiColorHighlightEnabled;
    boolean isFitToPage;
    boolean highlightHintEnabled;
    boolean highlightCrossRefLinkEnabled;
    boolean isPageDecryptionRequired = false;
    boolean showHighlight;
    boolean showHotspot;
    boolean isContinueScrollable=false;
    boolean isCoachMarkEnabled = false;

    /**
     * True only when the page layout is SINGLE_PAGE_HORIZONTAL; a null layout or any other layout
     * gives false.
     */
    public boolean isReflowable()
    {
        return pageLayout != null && pageLayout == PageLayout.SINGLE_PAGE_HORIZONTAL;
    }
}
