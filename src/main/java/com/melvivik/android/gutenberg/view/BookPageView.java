/*
 * Shows one page in a web view and then drives it by script. loadPage resets the per-page state.
 * It then either shows the file at once or waits for onPageDecrypted. showPageFile has the file
 * rewritten and loads the result with the file's own path as base URL. Either the web client's
 * finish callback or the page's pageLoaded call runs onPageContentLoaded once per load, which
 * applies post-load scripts, theme and fonts, anchor and highlights, then fills the visible window
 * and tells the page event handler. Every script goes through the main handler, so calls coming
 * from script-interface or decryption threads reach the web view on the main thread.
 */
package com.melvivik.android.gutenberg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvivik.android.gutenberg.handlers.PageEventHandler;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.util.BookPageParser;
import com.melvivik.android.gutenberg.view.internal.ActionModeDelegate;
import com.melvivik.android.vegareader.model.Highlight;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.highlight2.PageDecryptionListener;

/**
 * One page (chapter file) of a reflowable EPUB in a web view. The page file is rewritten by
 * BookPageParser (media, links and read-along fragments call back into this view through the
 * "BookPageView" script interface) and shown; a book whose pages are encrypted gets each page
 * from the host's decryption (ReaderViewListener.getDecryptedPageUrl) and shows nothing when that
 * fails. A horizontally paged chapter turns screen by screen; past its first or last screen the
 * reader listener hears that the top or bottom was reached, so that the controller changes page.
 * Font, theme and highlights are applied to the loaded page by script.
 */
@SuppressLint("ViewConstructor")
public class BookPageView extends WebView implements ActionModeDelegate, PageDecryptionListener {

    /** True while a fixed-layout page is zoomed in; swipes then pan instead of turning pages. */
    public static boolean ZOOMED;

    /**
     * Name under which PageInterface is exposed to page scripts; the rewritten page calls its
     * methods through this object.
     */
    private static final String INTERFACE_NAME = "BookPageView";

    /**
     * Cleared and refilled on each loadPage and screen turn, so readers of it see the current page
     * and screen fractions.
     */
    public final PageVisibleWindow pageVisibleWindow = new PageVisibleWindow();

    private final BookConfiguration bookConfiguration;
    /**
     * Script-interface methods run off the main thread and decryption may answer from any thread,
     * while the web view must be used on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PageEventHandler pageEventHandler;
    private PageLocation pageLocation;
    private Page page;
    /**
     * The navigation cause given to loadPage, passed unchanged to onPageLoaded.
     */
    private int operation;
    /**
     * Zero-based index of the horizontal screen shown; reset to 0 on each load.
     */
    private int screen;
    /**
     * Fitted scale as a factor, used by getZoom as the 1x reference.
     */
    private float initialScale = 1F;
    /**
     * Marks that the content-loaded steps already ran for the current page, so the second of the
     * two load signals does nothing.
     */
    private boolean pageLoaded;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BookPageView(Context context, BookConfiguration bookConfiguration) {
        super(context);
        this.bookConfiguration = bookConfiguration;
        // Scripts must run for the injected calls and the interface; file access lets the page and
        // its resources load from local storage.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        addJavascriptInterface(new PageInterface(), INTERFACE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // about:blank is what a failed decryption shows, and that load must not count as
                // the page being loaded.
                if (!"about:blank".equals(url)) {
                    onPageContentLoaded();
                }
            }
        });
    }

    public void setPageEventHandler(PageEventHandler pageEventHandler) {
        this.pageEventHandler = pageEventHandler;
    }

    public Page getPage() {
        return page;
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        super.setInitialScale(scaleInPercent);
        // Example: 150 gives 1.5, while 0 or a negative value keeps 1.
        initialScale = scaleInPercent > 0 ? scaleInPercent / 100F : 1F;
    }

    /** Loads the page of the location; operation is the navigation cause, handed back on load. */
    public void loadPage(PageLocation pageLocation, int operation) {
        this.pageLocation = pageLocation;
        this.page = pageLocation.page;
        this.operation = operation;
        // Reset before anything is shown, so a late load signal finds pageLoaded false and the new
        // page.
        this.screen = 0;
        this.pageLoaded = false;
        pageVisibleWindow.clear();
        pageVisibleWindow.page = page;
        // Without a page or uri nothing is loaded, but the window is already cleared.
        if (page == null || TextUtils.isEmpty(page.uri)) {
            return;
        }
        // With decryption, showing waits for onPageDecrypted; with no listener the page is never
        // shown.
        if (bookConfiguration.isPageDecryptionRequired) {
            if (bookConfiguration.readerViewListener != null) {
                bookConfiguration.readerViewListener.getDecryptedPageUrl(page.uri, this);
            }
        } else {
            showPageFile(page.uri);
        }
    }

    @Override
    public void onPageDecrypted(String pageId, String decryptedContent) {
        mainHandler.post(() -> {
            // A result whose id is not the current page's uri is dropped, so an answer for an
            // earlier page cannot replace the current one.
            if (page != null && TextUtils.equals(pageId, page.uri)) {
                showPageFile(decryptedContent);
            }
        });
    }

    @Override
    public void onPageDecryptionError(String pageId) {
        // The page stays empty: an encrypted page is shown only once decrypted.
        mainHandler.post(() -> loadUrl("about:blank"));
    }

    private void showPageFile(String pagePath) {
        if (TextUtils.isEmpty(pagePath)) {
            return;
        }
        final String path = pagePath.replace("file://", "");
        new BookPageParser(path.split("#")[0], null).parsePage(new BookPageParser.ParseTaskListener() {
            @Override
            public void parseFinished(String parsedPage, String pageUri) {
                if (parsedPage != null) {
                    // With the file itself as base, relative images, styles and scripts resolve
                    // against its folder; a null result leaves the view as it was.
                    loadDataWithBaseURL("file://" + path.split("#")[0], parsedPage, "text/html", "utf-8", null);
                }
            }

            @Override
            public void parseFinished(ArrayList<String> parsedPages, String pageUri) {
            }
        });
    }

    private void onPageContentLoaded() {
        // Both onPageFinished and the script's pageLoaded lead here; the flag makes whichever
        // comes second return at once.
        if (page == null || pageLoaded) {
            return;
        }
        pageLoaded = true;
        ViewResources viewResources = bookConfiguration.viewResources;
        if (viewResources != null && viewResources.getPostLoadScripts() != null) {
            for (ViewResources.Script script : viewResources.getPostLoadScripts()) {
                injectJavascript(script.toString());
            }
        }
        // Besides the theme, this reapplies font option, character case and line spacing from the
        // configuration.
        setAlternateTheme(bookConfiguration.currentTheme);
        if (pageLocation != null && pageLocation.anchor != null) {
            // The anchor is set without '#', which location.hash adds itself, so the page scrolls
            // to that fragment.
            injectJavascript("location.hash = '" + pageLocation.anchor.replace("#", "") + "';");
        }
        if (bookConfiguration.showHighlight) {
            refreshHighlights();
        }
        updateVisibleWindow();
        if (pageEventHandler != null) {
            pageEventHandler.onPageLoaded(page, operation, true);
        }
    }

    /**
     * Turns count screens forward (direction 1) or back (-1) within the chapter. Past the last
     * screen the reader listener hears that the bottom was reached, before the first that the top
     * was.
     */
    public void turnPage(int direction, int count) {
        // Example: on screen 2 of 5, direction 1 and count 3 give 5, which is not below the count,
        // so bottom is reported and the screen stays.
        int target = screen + direction * count;
        if (target < 0) {
            if (bookConfiguration.readerViewListener != null) {
                bookConfiguration.readerViewListener.onPageScrollReachedTop(page);
            }
            return;
        }
        if (target >= getScreenCount()) {
            if (bookConfiguration.readerViewListener != null) {
                bookConfiguration.readerViewListener.onPageScrollReachedBottom(page);
            }
            return;
        }
        screen = target;
        // Each screen is one view width wide, so screen n starts at n times the width.
        scrollTo(screen * getWidth(), 0);
        updateVisibleWindow();
        if (bookConfiguration.readerViewListener != null) {
            bookConfiguration.readerViewListener.onPageScrollChanged(page, pageVisibleWindow.endPercentage);
        }
    }

    /** The number of screens the chapter is laid out in (at least 1). */
    public int getScreenCount() {
        int width = getWidth();
        // Example: a scroll range of 2500 and width 1000 give ceil(2.5) = 3 screens; before
        // layout, with width 0, the result is 1.
        return width <= 0 ? 1 : Math.max(1, (int) Math.ceil(computeHorizontalScrollRange() / (double) width));
    }

    private void updateVisibleWindow() {
        int screens = getScreenCount();
        pageVisibleWindow.page = page;
        // Example: screen 1 of 4 gives 0.25 to 0.5.
        pageVisibleWindow.startPercentage = screen / (float) screens;
        pageVisibleWindow.endPercentage = (screen + 1) / (float) screens;
    }

    /** The zoom of the page relative to its fitted scale; sets ZOOMED when zoomed in. */
    @SuppressWarnings("deprecation")
    public float getZoom() {
        // Example: initial scale 1.5 and current scale 3 give zoom 2 and set ZOOMED; up to 1.01
        // still counts as not zoomed.
        float zoom = getScale() / initialScale;
        ZOOMED = zoom > 1.01F;
        return zoom;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (pageEventHandler != null) {
            pageEventHandler.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    public void setAlternateTheme(String theme) {
        // Stored in the shared configuration, so onPageContentLoaded applies it to every page
        // loaded later.
        bookConfiguration.currentTheme = theme;
        injectJavascript("changeTheme('" + theme + "');");
        // Night and sepia have fixed backgrounds; any other name uses the configured reader
        // colour, which must be a colour string Color.parseColor accepts.
        switch (theme) {
            case "night":
                setBackgroundColor(Color.parseColor("#101010"));
                break;
            case "sepia":
                setBackgroundColor(Color.parseColor("#F4F2E4"));
                break;
            default:
                setBackgroundColor(Color.parseColor(bookConfiguration.readerThemeColor));
                break;
        }
        setFontOptions(bookConfiguration.fontOptions);
        setFontCharCase(bookConfiguration.fontCharacterCase);
        setFontLineSpace(bookConfiguration.fontLineSpace);
    }

    public void changeContrast(String backgroundColor, String fontColor) {
        injectJavascript("document.body.style.backgroundColor = '" + backgroundColor + "';"
                + "document.body.style.color = '" + fontColor + "';");
    }

    public void setFontOptions(int fontOption) {
        // Stored like the theme, so later pages get it through setAlternateTheme.
        bookConfiguration.fontOptions = fontOption;
        injectJavascript("changeFontOption(" + fontOption + ");");
    }

    public void setFontCharCase(int charCase) {
        bookConfiguration.fontCharacterCase = charCase;
        injectJavascript("changeCharacterCase(" + charCase + ");");
    }

    public void setFontLineSpace(int lineSpace) {
        bookConfiguration.fontLineSpace = lineSpace;
        injectJavascript("changeLineSpace(" + lineSpace + ");");
    }

    /**
     * Not stored in the configuration, so a page loaded later does not get this size from
     * onPageContentLoaded.
     */
    public void setFontScale(float scale) {
        injectJavascript("document.body.style.fontSize = '" + scale + "em';");
    }

    public void setFontType(String fontType) {
        injectJavascript("document.body.style.fontFamily = '" + fontType + "';");
    }

    public void showHighlights(Boolean show) {
        // Stored so later loads honour it; hiding sends an empty list rather than removing marks
        // one by one.
        bookConfiguration.showHighlight = show;
        if (show) {
            refreshHighlights();
        } else {
            injectJavascript("loadDataHighlights(\"[]\");");
        }
    }

    /** Draws the page's highlights, as the highlight handler lists them for the page id. */
    public void refreshHighlights() {
        if (page == null || bookConfiguration.highlightHandler == null) {
            return;
        }
        // Looked up by page id, or else by the uri's file name: "OEBPS/ch3.xhtml" gives
        // "ch3.xhtml".
        List<Highlight> highlights = bookConfiguration.highlightHandler.getHighlights(page.id != null ? page.id : getPageId());
        JSONArray array = new JSONArray();
        if (highlights != null) {
            for (Highlight highlight : highlights) {
                // Entries with no serialized form cannot be drawn and are skipped.
                if (highlight == null || highlight.getSerializedHighlight() == null) {
                    continue;
                }
                try {
                    array.put(new JSONObject()
                            .put("id", highlight.getId())
                            .put("color", highlight.getColor())
                            .put("serialized", highlight.getSerializedHighlight()));
                } catch (Exception e) {
                    // a highlight that cannot be written is left out
                }
            }
        }
        // The array goes in as a quoted JSON string, matching the string "[]" that showHighlights
        // sends.
        injectJavascript("loadDataHighlights(" + JSONObject.quote(array.toString()) + ");");
    }

    private String getPageId() {
        return page.uri.substring(page.uri.lastIndexOf("/") + 1);
    }

    @Override
    public void takeHighlight(String colorValue) {
        injectJavascript("ApplyColor('" + colorValue + "',false);");
    }

    @Override
    public void takeNote() {
        injectJavascript("CreateEditNote();");
    }

    @Override
    public void clearSelection() {
        injectJavascript("removeExistingSelection();");
    }

    /**
     * Like the two methods below, this only clears the selection in the page.
     */
    public void resetSelectionAndHighlightPopup() {
        clearSelection();
    }

    public void dismissHighlightPopup() {
        clearSelection();
    }

    public void dismissCustomHighlightView() {
        clearSelection();
    }

    public void removeMediaOverlayHighlight() {
        injectJavascript("removeMediaOverlayHighlight();");
    }

    private void injectJavascript(final String script) {
        // Posting keeps evaluateJavascript on the main thread and runs scripts in the order they
        // were requested.
        mainHandler.post(() -> evaluateJavascript(script, null));
    }

    /** What the page's scripts call (BookPageParser's rewritten elements and the loaded scripts). */
    private class PageInterface {
        @JavascriptInterface
        public void pageLoaded() {
            // Posted because this runs on a script thread while onPageContentLoaded uses the view
            // and the pageLoaded flag.
            mainHandler.post(BookPageView.this::onPageContentLoaded);
        }

        @JavascriptInterface
        public void onHeaderTitle(String title) {
            // Written from the script thread; the title becomes the visible window's description.
            pageVisibleWindow.description = title;
        }

        @JavascriptInterface
        public void onAudioClicked(String src) {
            if (bookConfiguration.inPageActionListener != null) {
                // Audio is passed with no id, unlike media-overlay taps, which carry one.
                bookConfiguration.inPageActionListener.onAudioTapped(null, src);
            }
        }

        @JavascriptInterface
        public void onVideoClicked(String src) {
            if (bookConfiguration.inPageActionListener != null) {
                bookConfiguration.inPageActionListener.onVideoTapped(src);
            }
        }

        @JavascriptInterface
        public void onInteractiveClicked(String src) {
            if (bookConfiguration.inPageActionListener != null) {
                bookConfiguration.inPageActionListener.onInteractiveTapped(src);
            }
        }

        @JavascriptInterface
        public void onMediaOverlayClicked(String id, String src) {
            if (bookConfiguration.inPageActionListener != null) {
                bookConfiguration.inPageActionListener.onMediaOverlayTapped(id, src);
            }
        }
    }
}
