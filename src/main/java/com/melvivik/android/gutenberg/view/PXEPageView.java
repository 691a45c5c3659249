/*
 * Shows one book page in a WebView and keeps it in step with the reader. loadPage gets the page
 * file, either directly or through a decryption callback, and Jsoup rewrites it to pick the theme
 * stylesheet and append the reader scripts; onPageFinished then reapplies theme, font size,
 * highlights, page-break measurement, read-along data and the saved scroll position. Java sends
 * commands into the page with evaluateJavascript posted to the main looper, and page scripts
 * answer through the "HtmlViewer" interface (AppReaderJavaScriptInterface). actionModeStatus, set
 * by takeHighlight, takeNote, createFlashcard and similar calls, decides what
 * addNotesAndHighlightsTodb does with a selection the page reports back. loadPage must run before
 * the page-dependent methods, because page and pageLocation are dereferenced without checks.
 */
package com.melvivik.android.gutenberg.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.ReadAlongData;
import com.melvivik.android.gutenberg.model.ReadAlongInfo;
import com.melvivik.android.gutenberg.model.ReadAlongSelectorElement;
import com.melvivik.android.gutenberg.util.Constants;
import com.melvivik.android.gutenberg.util.ReadAlongUtil;
import com.melvivik.android.gutenberg.view.internal.ActionModeCallback;
import com.melvivik.android.gutenberg.view.internal.ActionModeDelegate;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.melvivik.android.vegareader.model.InteractiveElement;
import com.melvivik.sdk.mojo.social.base.models.post.PostsMarkup;
import com.dratetia.aquila.media.gallery.data.Transcript;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.highlight2.PageDecryptionListener;
import app.highlight2.ReadAlongDataHandler;

import org.jsoup.Jsoup;

import app.markup.parse.ContentType2;

import app.text2.AnnotationLinkHelper2;
import app.text2.LinkType;
import text.TextEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class PXEPageView extends WebView implements ActionModeDelegate, Handler.Callback, PageDecryptionListener, ReadAlongDataHandler {

    /**
     * Action codes stored in actionModeStatus. They tell addNotesAndHighlightsTodb where to send
     * the next selection the page reports. ON_PAGE_SCROLLING shares the value 1 with
     * TAKE_HIGHLIGHT, but it is only ever a message code on pageScrollHandler, so the two never
     * meet.
     */
    private static final int CREATE_SOCIAL_POST = 4;
    /**
     * The four search result types matched by the switch in showSearchResult.
     */
    private static final String CONTENT = "content";
    private static final String IMAGE = "image";
    private static final String VIDEO = "video";
    private static final String HIGHLIGHT = "highlight";
    private static final int TAKE_HIGHLIGHT = 1;
    private static final int TAKE_NOTE = 2;
    private static final int TAKE_FLASH_CARD = 3;
    private static final int CREATE_HIGHLIGHT_FOR_SELECTION = 5;
    private static final int ON_PAGE_SCROLLING = 1;
    private static final int READ_ALONG_ACTION = 6;
    /**
     * Backslash, quote, comma: closes an escaped string value and starts the next key in the JSON
     * that ConstructHighlightText and loadSocialMarkup embed in script calls.
     */
    private static final String sDash = "\\\",";
    private String paragraphId = null;
    public static boolean ZOOMED;
    /**
     * Set in onPageFinished. Many methods test it for null to mean "the page has finished loading
     * at least once".
     */
    WebView webView;
    private Context context;
    PageProgressionHandler pageProgressionHandler;
    private String theme;
    private float scale;
    private boolean styleApplied = false;
    public GestureDetector gestureDetector;
    private WindowManager.LayoutParams params;
    /**
     * Main-looper handler. injectJavascriptOnAppReaderWebView and PageInitialised use it to get
     * off the JavaScript bridge thread or other worker threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    PageVisibleWindow pageVisibleWindow;
    /**
     * Stays -1 until loadPage stores the caller's value. It is handed back unchanged to
     * pageLoadingStateListener.onPageLoaded.
     */
    private int pageNavigationReference = -1;
    private boolean isPageLoaded = true;
    private boolean isFromSearch = false;
    String highlightColor = "";

    /**
     * Bound to the constructing thread's looper and to handleMessage below. It carries the click
     * messages and also the delayed scroll and page-break runnables.
     */
    private final Handler handler = new Handler(this);
    /**
     * Set whenever a link, media or highlight tap is handled, so that onSingleTapConfirmed
     * swallows the page tap that came with it instead of reporting a page click.
     */
    boolean isPageClickBlocked = false;

    ScrollState currentScrollState;

    float continueReading = 0f;
    private ReadAlongInfo readAlongInfo;

    /**
     * False from onPageStarted until onPageFinished. While it is false, shouldOverrideUrlLoading
     * opens no interactive view for a link.
     */
    private Boolean pageLoaded = false;
    private Boolean isPageDecryptionRequired = false;
    /**
     * Holds "<highlight id>,<serialized range>" from setScrollNotes. onPageFinished replays it on
     * every later load until it is replaced.
     */
    private String nestedscrollY;
    private String fontType;
    /**
     * 0 means no size has been chosen. Any positive value is reapplied after each page load.
     */
    private float currentFontSize = 0;
    private BookConfiguration bookConfiguration;
    BookDataProvider bookDataProvider;
    /**
     * Message codes handled by the click handler
     */

    public static final int CLICK_ON_WEBVIEW = 1;
    /**
     * CLICK_ON_URL and CLICK_ON_HIGHLIGHT make handleMessage drop any queued CLICK_ON_WEBVIEW, so
     * a tap on a link is not also reported as a plain page tap.
     */
    public static final int CLICK_ON_URL = 2;

    public static final int CLICK_ON_HIGHLIGHT = 3;

    public static final int BLOCK_EVENT = 4;

    /**
     * Print page label urns for this page. calculateYPositionOfPageBreaks fills it from
     * pageHandler.listPageIds, and updatePageBreaks reorders it top to bottom once every position
     * has arrived.
     */
    List<String> pageNumberUrns = new ArrayList<>();
    /**
     * Counts updatePageBreaks callbacks since the last measurement started. The sort runs when the
     * count equals the number of urns asked for.
     */
    int pageBreakCount = 0;
    /**
     * Maps a print label urn to the top position the page script reported for it. Unparseable
     * positions are never stored.
     */
    private final HashMap<String, Double> printPageMapper = new HashMap<>();
    ReaderViewListener readerViewListener;
    Page page;

    private PageLocation pageLocation;

    /**
     * Used both as a minimum swipe distance in pixels and as a minimum fling velocity in onFling.
     */
    int VELOCITY_THRESHOLD = 30;

    /**
     * One-shot extra highlight. The next loadHighlights appends it to the fetched list and then
     * sets it back to null.
     */
    private Highlight highlightedPost = null;

    /**
     * Id of the last post merged by loadHighlights. A showColorPopup tap carrying this id clears
     * the selection and redraws highlights instead of opening the popup.
     */
    private String highlightedPostId = "";

    private Map<Pair<Long, Long>, String> readAlongElementMap = new HashMap<>();

    private Map<Pair<Long, Long>, String> readAlongWordMap = new HashMap<>();
    /**
     * True while a scroll started by scrollToLastXPathPosition is running. onScrollEnd then
     * reports the stored xpath instead of asking the page, and a touch down in
     * onInterceptTouchEvent clears it.
     */
    private Boolean autoScrollInProgress = false;

    private int lastScrollY;
    private int scrollY;

    /**
     * The xpath last requested by scrollToLastXPathPosition, reported by onScrollEnd when that
     * automatic scroll settles.
     */
    private String lastScrollXPath = null;

    /**
     * Asks updatePageBreaks to recompute the print label once, after positions are known. It is
     * set when updatePrintPageLabel runs before the page has loaded, or by
     * refreshYPositionOfPageBreaks.
     */
    private boolean refreshScroll = false;

    /**
     * Last touch position. onInterceptTouchEvent records raw screen coordinates here, and
     * showHighlightPopupDialog and getAccuratePosition use them as the popup anchor.
     */
    float posX;
    float posY;
    /**
     * Reset to 0 on each page load. sendScrollState only treats the page as at its bottom while it
     * is positive.
     */
    private int yMax;

    int urlLoadCount = 0;

    String selectedParagraphId = "";

    /**
     * -1 means no ScrollStateHandler is pending. Otherwise it is the time of the last
     * onScrollChanged, which the handler compares against to detect that scrolling has stopped.
     */
    private long lastScrollUpdate = -1;
    private String backgroundColor;
    private String fontColor;
    WindowManager windowManager;

    private float currentScrollPercent;
    private float fontScaleValue;
    private float scaleValue;

    /**
     * Paragraph ids whose social icon positions are wanted. While scrolling is active they wait
     * here, and they are sent together once it settles.
     */
    private final List<String> socialPostParagraphIdList = new ArrayList<>();

    /**
     * Debounce for social icon positions. Each scroll change re-arms a 1 s ON_PAGE_SCROLLING
     * message, and when it finally fires the first queued id is requested. No message is pending
     * by then, so getSocialPostLocation flushes the whole queue.
     */
    private final Handler pageScrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == ON_PAGE_SCROLLING) {
                if (webView != null) {
                    webView.post(() -> {
                        if(!socialPostParagraphIdList.isEmpty()){
                            getSocialPostLocation(socialPostParagraphIdList.get(0));
                        }
                    });
                }
                return true;
            }
            return false;
        }
    });
    String selectedPostId = "";

        /**
         * Sets up the WebView: WebView settings, touch handling through the gesture detector, the
         * "HtmlViewer" bridge, and a WebViewClient whose onPageFinished restores state after every
         * load. bookConfiguration must not be null; its listeners and handlers are read without
         * null checks later on.
         */
        @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt", "JavascriptInterface"})
        public PXEPageView(PageProgressionHandler pageProgressionHandler, Context context, final BookConfiguration bookConfiguration, String theme, Boolean isPageDecryptionRequired) {
        super(context, null);
        this.context = context;
        this.pageProgressionHandler = pageProgressionHandler;
        this.theme = theme;
        this.isPageDecryptionRequired = isPageDecryptionRequired;
        // Screen density, for example 3.0 on a 480 dpi screen. MoveScrollTo divides by it to turn
        // bridge offsets into scroll values.
        scaleValue = context.getResources().getDisplayMetrics().density;
        setFocusable(false);
        setFocusableInTouchMode(false);
        if (bookConfiguration == null) {
            throw new IllegalArgumentException("BookConfiguration cannot be null");
        }
        this.bookConfiguration = bookConfiguration;
        this.readerViewListener = bookConfiguration.readerViewListener;
        this.pageVisibleWindow = new PageVisibleWindow();

        this.setNestedScrollingEnabled(true);

           windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // Layout params for a translucent, non-focusable attached-dialog window anchored at the
        // top-left.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP | Gravity.LEFT;

        this.setId(View.generateViewId());
        gestureDetector = new GestureDetector(this.context, new AppReaderGestureDetector());
        // The listener's result is whatever GestureDetector returns. AppReaderGestureDetector's
        // callbacks return false, so touches keep reaching the WebView's own scrolling and
        // selection.
        this.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));


        getSettings().setJavaScriptEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setDisplayZoomControls(false);
        this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        this.getSettings().setAllowFileAccess(true);
        this.getSettings().setAllowContentAccess(true);
        this.getSettings().setAllowFileAccessFromFileURLs(true);
        this.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.getSettings().setDomStorageEnabled(true);
        // pinch-to-zoom
        this.getSettings().setBuiltInZoomControls(false);
        this.getSettings().setSupportZoom(false);

        // Remote debugging of page content is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Page scripts reach the @JavascriptInterface methods as HtmlViewer.<method>.
        addJavascriptInterface(new AppReaderJavaScriptInterface(context), "HtmlViewer");

        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                PXEPageView.this.pageLoaded = true;
                PXEPageView.this.webView = view;
                PXEPageView.this.setAlternateTheme(PXEPageView.this.theme);

                if (currentFontSize > 0) {
                    setFontScale(currentFontSize);
                }
                if(bookConfiguration.showHighlight){
                    loadHighlights();
                }

                if (nestedscrollY != null) {
                    scrollToHighlightedText(nestedscrollY);
                }

                if (bookConfiguration.pageLoadingStateListener != null) {
                    bookConfiguration.pageLoadingStateListener.onPageLoaded(page, pageNavigationReference, false);
                }

                refreshYPositionOfPageBreaks(refreshScroll, false);
                // Because of a new page is being loaded
                yMax = 0;
                // Because of a new page is being loaded
                isPageClickBlocked = false;

                // Restores reading progress after 1 s, once the content height is known. Example:
                // top 0, content height 2000 and progression 0.25 give scrollTo(0, 500). A scroll
                // that came from search is left alone.
                view.postDelayed(() -> {
                    final float progression = pageProgressionHandler.getScrollPercent(pageLocation.page.pageNumber);
                    final int percentScrolled = Math.round(view.getTop() + ((view.getContentHeight() - view.getTop()) * progression));
                    if (!isFromSearch) {
                        view.scrollTo(0, percentScrolled);
                    }
                    updateLeftMargin();
                }, 1000);

                getReadAlongData();

                // xPathId and navXPathValue scrolls are both delayed 2.5 s, so they land after the
                // 1 s progress restore.
                if (!TextUtils.isEmpty(page.xPathId)) {
                    scrollToLastXPathPosition(page.xPathId, 2500L);
                }
                String navXPathValue = pageLocation.page.navXPathValue;
                if (!TextUtils.isEmpty(navXPathValue)) {
                    navigateToXPath(navXPathValue);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoaded = false;
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                // Zoom changes move the selection and popup positions, so both are dismissed.
                scale = newScale;
                resetSelectionAndHighlightPopup();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                setAsPageClickBlocked();
                handler.sendEmptyMessage(CLICK_ON_URL);
                if (pageLoaded) {
                    InteractiveElement interactiveElement = new InteractiveElement();
                    interactiveElement.setType(ContentType2.EXTERNALLINKS);
                    if (url.startsWith("file://")) {
                        interactiveElement.setContentType(LinkType.INTERNAL_URL.getType());
                    } else {
                        interactiveElement.setContentType(LinkType.EXTERNAL_URL.getType());
                    }
                    interactiveElement.setUrn(url);
                    if (bookConfiguration.interactiveHandler != null)
                        bookConfiguration.interactiveHandler.createInteractiveView(interactiveElement);
                }
                return true;
            }
        });


    }



    /**
     * On ACTION_DOWN it stores the touch point divided by the view's Y scale in posX and posY.
     * applyDimension with the PX unit returns its input unchanged, so a point at (300, 900) with
     * scaleY 1 becomes (300, 900).
     */
    private void SetPositionForPopup(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case (MotionEvent.ACTION_DOWN): {
                Context context = getContext();
                float newDisplayScale = getDensityIndependentValue(getScaleY(), context);
                float eventx = ev.getX();
                float eventy = ev.getY();
                int currentX = (int) (getDensityIndependentValue(eventx, context) / newDisplayScale);
                int currentY = (int) (getDensityIndependentValue(eventy, context) / newDisplayScale);
                this.posX = currentX;
                this.posY = currentY;
                break;
            }
            case (MotionEvent.ACTION_UP):
                break;
        }
    }

    // Moves the popup position so that the given view is centered above the touch point
    private void getAccuratePosition(View view) {
        // measure(0, 0) measures with unspecified size specs, giving the view's natural size.
        // Example: width 200, height 80, posX 500 and posY 900 give posX 400 and posY 720; the
        // halving is integer division before the cast.
        view.measure(0, 0);
        int measuredHeight = view.getMeasuredHeight();
        int measuredWidth = view.getMeasuredWidth();
        posX -= (float) (measuredWidth / 2);
        posY = posY - measuredHeight - 100;
    }

    /**
     * TypedValue.applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so this is an
     * identity on the number whatever the metrics are.
     */
    private float getDensityIndependentValue(float value, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value, getDeviceMetrics(context));
    }

    private static DisplayMetrics getDeviceMetrics(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * Highlights the word or sentence at an audio offset, but only when read-along data is already
     * loaded and pageId matches this page, compared ignoring case. In every other case it just
     * requests the data, so the highlight shows on a later update.
     */
    @SuppressLint("NewApi")
    void onUpdateReadAlong(String pageId, Long offset, Boolean isPlaying, Boolean isSentence, Boolean isWord) {
        if (readAlongInfo != null && !TextUtils.isEmpty(pageId) && pageId.equalsIgnoreCase(makePageId())) {
            ReadAlongData readAlongData = ReadAlongUtil.INSTANCE.getWordElement(readAlongInfo, offset);
            highlightReadAlongSelection(readAlongData, isPlaying, isSentence, isWord);
        } else {
            getReadAlongData();
        }
    }

    /**
     * Asynchronous request. This view is passed as the handler, and the reply lands in
     * onPageReadAlongData. Nothing is requested before loadPage has set a page with an id.
     */
    private void getReadAlongData() {
        if (readerViewListener != null && page != null && !TextUtils.isEmpty(page.id)) {
            readerViewListener.getReadAlongData(page.id, this);
        }
    }

    /**
     * Every string given to loadUrl is run as JavaScript through evaluateJavascript, never loaded
     * as a URL, and each call is counted and logged. The "javascript:" prefix sent by
     * setAlternateTheme parses as a statement label, so that call still runs.
     */
    @Override
    public void loadUrl(String script) {
        Log.e("loadURLTAG", this.urlLoadCount + script);
        this.urlLoadCount++;
            evaluateJavascript(script,null);

    }
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        if (getParent() == null)
            return null;
        if(isHighlightEnabled()){
            // turn off
            callback.getClass().toString();
            return dummyActionMode();
        }
        return null;
    }

    /**
     * createFlashcard and createSocialPost send the same script. Only actionModeStatus tells
     * addNotesAndHighlightsTodb to turn a reported selection into an audio offset here.
     */
    public void startReadAlongForSelection() {
        actionModeStatus = READ_ALONG_ACTION;
        injectJavascriptOnAppReaderWebView("CreateEditFlashCard();");
    }

    public void clearReadAlongSelection() {
        injectJavascriptOnAppReaderWebView("removeAllSyleVikSelection()");
    }

    /**
     * The stored top is multiplied by the zoom, clamped to at least 1. Example: 1200 at scale 1.5
     * scrolls to 1800. Clearing pageNumberUrn afterwards makes the jump one-shot; nothing happens
     * before the first load or for an unmeasured urn.
     */
    void scrollToPageNumberUrn(final String printLabelUrn, long delay) {
        handler.postDelayed(() -> {
            if (webView != null) {
                Double scrollYPosition = printPageMapper.get(printLabelUrn);
                float scaleFactor = webView.getScale();
                scaleFactor = scaleFactor <= 1 ? 1 : scaleFactor;
                if (scrollYPosition != null) {
                    PXEPageView.this.scrollTo(0, (int) (scrollYPosition * scaleFactor));
                    PXEPageView.this.pageLocation.page.pageNumberUrn = null;
                }
            }
        }, delay);
    }


    /**
     * The flag and xpath are set before the script runs, so the scroll it causes is reported by
     * onScrollEnd as this xpath rather than queried from the page.
     */
    private void scrollToLastXPathPosition(final String xPath, final long delay) {
        handler.postDelayed(() -> {
            if (webView != null) {
                autoScrollInProgress = true;
                lastScrollXPath = xPath;
                injectJavascriptOnAppReaderWebView("scrollToXPathLocation('" + xPath + "');");
            }
        }, delay);
    }

    /**
     * Called when scrolling has settled. After a user scroll it asks the page for the xpath of the
     * first element, passing the book type. After an automatic scroll it reports the stored xpath
     * directly and ends auto mode.
     */
    private void onScrollEnd() {
        if (!autoScrollInProgress) {
            String bookType = bookConfiguration.highlightHandler.fetchBookType();
            injectJavascriptOnAppReaderWebView("getXpathForFirstElement('" + bookType + "');");
        } else {
            autoScrollInProgress = false;
            bookConfiguration.highlightHandler.onPageScrollPositionUpdate(lastScrollXPath);
        }
    }

    /**
     * Dereferences webView directly, so it is only safe after onPageFinished has set it, which is
     * where it is called.
     */
    void updateLeftMargin() {
        String js = "const collection = document.getElementsByClassName('verticaltextcss');\n" +
                "for (let i = 0; i < collection.length; i++) {\n" +
                "  collection[i].style.marginLeft  = 15;\n" +
                "}";
        webView.evaluateJavascript(js, null);
    }

    /**
     * Debounces the end of a scroll. It re-posts itself every second until a full second passes
     * with no onScrollChanged. Example: scrolls at t=0 and t=0.5 s; the run at t=1 s sees 0.5 s
     * and re-posts, and the run at t=2 s sees 1.5 s and calls onScrollEnd. Resetting
     * lastScrollUpdate to -1 lets the next scroll start a fresh watcher.
     */
    private class ScrollStateHandler implements Runnable {

        @Override
        public void run() {
            if (System.currentTimeMillis() - lastScrollUpdate > 1000) {
                lastScrollUpdate = -1;
                onScrollEnd();
            } else {
                postDelayed(this, 1000);
            }
        }
    }

    /**
     * sendScrollState stores the top and bottom states so each edge is reported once until the
     * state changes. handleMessage resets the state to null on a page click.
     */
    enum ScrollState {
        SCROLL_UP, SCROLL_DOWN, SCROLL_REACHED_TOP, SCROLL_REACHED_BOTTOM
    }

    /**
     * Uses float division: (scrollY - top) / contentHeight. Example: top 0, scrollY 300 and height
     * 1500 give 0.2. A zero content height yields infinity or NaN instead of throwing.
     */
    private float calculateProgression(WebView content) {
        final float webviewSize = content.getTop();
        final float webviewHeight = content.getContentHeight() ;
        final float currentScrollPosition = content.getScrollY() - webviewSize;
        return (currentScrollPosition / webviewHeight) ;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        if (webView != null) {
            if (lastScrollUpdate == -1) {
                postDelayed(new ScrollStateHandler(), 1000);
            }
            lastScrollUpdate = System.currentTimeMillis();
            float webviewSize = webView.getTop();
            float webviewHeight = webView.getContentHeight() ;

            float scale = webView.getScale();
            scale = scale <= 1 ? 1 : scale;

            float currentScrollPosition = webView.getScrollY() - webviewSize;

            // Percentage of page scrolled
            float currentScrollPercent = currentScrollPosition / webviewHeight ;

            updatePrintPageLabelBasedOnScroll(scale);
            if (readerViewListener != null) {
                if(t!=oldt) {
                    readerViewListener.onYScaleChanged(currentScrollPercent);
                }
            }

            onUpdatePageScrollHandler();
        }
    }

    /**
     * Dropping any pending message before re-sending moves the deadline to 1 s after the latest
     * scroll, so the timer only fires once scrolling stops.
     */
    private void onUpdatePageScrollHandler(){
        if (pageScrollHandler.hasMessages(ON_PAGE_SCROLLING)) {
            pageScrollHandler.removeMessages(ON_PAGE_SCROLLING);
        }
        pageScrollHandler.sendEmptyMessageDelayed(ON_PAGE_SCROLLING, 1000);
    }

    /**
     * The viewport bottom in page units is (scrollY + height) / scale. Because the list is sorted
     * by top, the last urn whose top is at or above that line wins. Example: tops 300 and 900,
     * scrollY 400, height 600, scale 1 gives 1000, which selects the second urn. A urn with no
     * stored position makes intValue() throw; the catch logs it and no label is saved on that
     * pass.
     */
    private void updatePrintPageLabelBasedOnScroll(float scaleFactor) {
        try {
            final float yPosition = (webView.getScrollY() / scaleFactor) + (getMeasuredHeight() / scaleFactor);
            String printLabelUrn = null;
            for (int i = 0; i < pageNumberUrns.size(); i++) {
                String printLabelUrnKey = pageNumberUrns.get(i);
                int yPositionOfPrintLabel = printPageMapper.get(printLabelUrnKey).intValue();
                if (yPositionOfPrintLabel >= 0 && (yPosition >= yPositionOfPrintLabel)) {
                    printLabelUrn = printLabelUrnKey;
                }
            }
            if (!TextUtils.isEmpty(printLabelUrn)) {
                bookConfiguration.pageHandler.saveAnnotation(printLabelUrn, makePageId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class AppReaderJavaScriptInterface {
        private static final int PAGE_SCROLL_DURATION = 1500;

        public DisplayMetrics getDeviceMatrics(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return metrics;
        }

        AppReaderJavaScriptInterface(Context context) {

        }

        private void deleteNotes(String s) {
        }

        private void addNotes(String s, String s1, String s2, String s3, String s4) {
        }

        @SuppressLint("ObjectAnimatorBinding")
        private void MoveScrollTo(int scrollYPosition, final boolean scrollable) {


            int offsetVal = (int) scrollYPosition - getActionBarHeight();
            if (scrollable) {
                offsetVal = (int) (getDensityIndependentValue(offsetVal, context) / scaleValue);
            }
            final int value = offsetVal;
            PXEPageView.this.post(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator.ofInt(PXEPageView.this.webView, "ScrollY", value).setDuration(PAGE_SCROLL_DURATION).start();
                }
            });
        }

        private float getDensityIndependentValue(float scrollPosition, Context context) {
            DisplayMetrics dm = getDeviceMatrics(context);
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, scrollPosition, dm);
        }

        /**
         * Height of the default display in pixels.
         */
        private float getScreenSize() {
            Display display = ((WindowManager) PXEPageView.this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.y;
        }

        private boolean isActionModeOn() {
            return actionModeCallback != null && actionModeCallback.isActionModeOn();
        }

        // Expects "<highlight id>,<serialized range>" and asks the page for that highlight's position
        private void scrollToHighlightedText(String postSerialiseText) {
            // Splits at the first comma only, so commas inside the serialized range survive. Input
            // with no comma does nothing.
            if (postSerialiseText != null && postSerialiseText.contains(",")) {
                String highlightId = postSerialiseText.substring(0, postSerialiseText.indexOf(','));
                String serializedRange = postSerialiseText.substring(postSerialiseText.indexOf(',') + 1, postSerialiseText.length());
                injectJavascriptOnAppReaderWebView("getHighlightPositon('" + serializedRange + "','" + highlightId + "');");
            }
        }

        @JavascriptInterface
        public void viewWidgetTable(String textUrn, String text) {
            setAsPageClickBlocked();
            InteractiveElement interactiveElement = new InteractiveElement();
            interactiveElement.setUrn(textUrn);
            interactiveElement.setHighlightText(text);
            interactiveElement.setType(ContentType2.EXTERNALLINKS);
            interactiveElement.setContentType(LinkType.TABLE.getType());
            launchInteractive(interactiveElement);
        }

        @JavascriptInterface
        public void showGlossary(String textUrn) throws IOException {
            setAsPageClickBlocked();
            InteractiveElement interactiveElement = new InteractiveElement();
            interactiveElement.setUrn(textUrn);
            interactiveElement.setType(ContentType2.GLOSSARY_FOOTNOTE);
            launchInteractive(interactiveElement);
        }

        @JavascriptInterface
        public void ReturnPageTitle(String pageTitleTxt) {

        }
        @JavascriptInterface
        public void openNotesFragment(String highlightID, String colorString_TagName, String Highlight_title, String pageId, String serailisedTailforeditHighlight, String range) {

        }

        @JavascriptInterface
        public void showInstructorNotes(String highlightID, String colorString_TagName, String Highlight_title, String pageId, String serailisedTailforeditHighlight, String range) {

        }

        @JavascriptInterface
        public void showBacklinkMessage() {

        }

        @JavascriptInterface
        public void GetandReturnCurrentSerialiseText(String serializedText) {

        }

        @JavascriptInterface
        public void showColorPopup(final String color, final String serializedText, final String text, final String id, final String lastSelectedTextXPostion, final String LastSelectedTextYPosition, final boolean dismissContentSelectorPopup) {
            if(!TextUtils.isEmpty(highlightedPostId) && id.equalsIgnoreCase(highlightedPostId)){
                resetSelectedParagraphId();
                loadHighlights();
                return;
            }

            setAsPageClickBlocked();
            Highlight highlight = new Highlight();
            highlight.setDismissContentSelectorPopup(dismissContentSelectorPopup);
            if (!TextUtils.isEmpty(color)) {
                if (bookConfiguration.highlightHandler != null && !bookConfiguration.highlightHandler.isShared(id)) {

                    // Gson maps the serialized JSON array onto Range objects by field name. Only
                    // the first range feeds the offsets.
                    List<Range> extractRange = new Gson().fromJson(serializedText, new TypeToken<List<Range>>() {
                    }.getType());
                    if (extractRange != null && !extractRange.isEmpty()) {
                        highlight.setStartOffsetXpath(extractRange.get(0).start);
                        highlight.setStartOffsetValue(extractRange.get(0).startOffset);
                        highlight.setEndOffsetXpath(extractRange.get(0).end);
                        highlight.setEndOffsetValue(extractRange.get(0).endOffset);
                    }

                    highlight.setSerializedHighlight(serializedText);
                    highlight.setPageId(makePageId());
                    highlight.setNote("");
                    highlight.setNote("");
                    highlight.setColor(color);
                    highlight.setHighlightText(text);
                    highlight.setId(id);
                    bookConfiguration.highlightHandler.onHighlightTapped(highlight, true);
                    float scrollPositionY = Float.parseFloat(lastSelectedTextXPostion);
                    float scrollPositionX = Float.parseFloat(LastSelectedTextYPosition);
                    showHighlightPopupDialog(highlight, text, scrollPositionY, scrollPositionX);

                }
            } else {
                if (TextUtils.isEmpty(text) && !dismissContentSelectorPopup) {
                    return;
                }
                List<Range> extractRange = new Gson().fromJson(serializedText, new TypeToken<List<Range>>() {
                }.getType());
                if (extractRange != null && !extractRange.isEmpty()) {
                    highlight.setStartOffsetXpath(extractRange.get(0).start);
                    highlight.setStartOffsetValue(extractRange.get(0).startOffset);
                    highlight.setEndOffsetXpath(extractRange.get(0).end);
                    highlight.setEndOffsetValue(extractRange.get(0).endOffset);
                }

                highlight.setSerializedHighlight(serializedText);
                highlight.setPageId(makePageId());
                highlight.setPageIndex(page.pageNumber);
                highlight.setCreated(System.currentTimeMillis());
                // Marks new selections with book type 13, the same value addNotesAndHighlightsTodb
                // stores on saved highlights.
                highlight.setBookType(13);
                highlight.setHighlightText(text);
                showHighlightPopupDialog(highlight, text, Float.parseFloat(lastSelectedTextXPostion), Float.parseFloat(LastSelectedTextYPosition));
            }
        }

        private void showHighlightPopup1(boolean isHighlighted, String serialisedText) {

        }

        /**
         * Converts dp to pixels using the current density. Example: 80 dp at density 2 is 160 px.
         */
        private float convertToDeviceRect(float valueToBeConverted) {
            return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, valueToBeConverted,
                    PXEPageView.this.getResources().getDisplayMetrics()
            );
        }

        /**
         * Fixed 176 dp allowance for the content selector's height, in pixels.
         */
        private float getContentSelectorViewHeight() {
            return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 176,
                    PXEPageView.this.getResources().getDisplayMetrics()
            );
        }

        /**
         * X always comes from the last touch. An existing highlight (id set) also takes its Y from
         * the touch. For a new selection the first position argument is treated as the selection's
         * top and the second as its bottom. Example at density 2 with a 352 px allowance: a top of
         * 500 dp (1000 px) puts the popup at 648. Otherwise it goes 80 dp below the bottom (110 on
         * tablets) if that fits in the view, else centred at height/2 - 176 px.
         */
        private void showHighlightPopupDialog(Highlight highlight, String text, float lastSelectedTextXPositionO, float lastSelectedTextYPositionO) {
            if (bookConfiguration.highlightHandler != null) {
                highlight.setPositionX((int) posX);
                if (highlight.getId() != null) {
                    highlight.setPositionY((int) posY);
                } else {
                    float lastSelectedTextXPosition = convertToDeviceRect(lastSelectedTextXPositionO);
                    float lastSelectedTextYPosition = convertToDeviceRect(lastSelectedTextYPositionO);

                    float showSharePopupTopPosition = lastSelectedTextXPosition - getContentSelectorViewHeight();
                    float hideSharePopupBottomPosition = lastSelectedTextYPosition + getContentSelectorViewHeight();
                    if (lastSelectedTextXPosition > getContentSelectorViewHeight()) {
                        highlight.setPositionY((int) showSharePopupTopPosition);
                    } else if (hideSharePopupBottomPosition < getHeight()) {
                        highlight.setPositionY((int) (lastSelectedTextYPosition
                                + convertToDeviceRect(
                                getResources().getBoolean(R.bool.is_tablet) ? 110 : 80
                        )));
                    } else {
                        highlight.setPositionY((int) ((getHeight() / 2) - (getContentSelectorViewHeight() / 2)));
                    }
                }
                // The handler call is posted to the main looper because this runs on the bridge
                // thread. The last argument tells the selector whether read-along data is loaded.
                new Handler(Looper.getMainLooper()).post(() -> bookConfiguration.highlightHandler.showContentSelectorDialog(highlight, text != null ? text : "", readAlongInfo != null));
            }
        }

        @JavascriptInterface
        public void viewImage(String urn, String text, String altText) {
            setAsPageClickBlocked();
            InteractiveElement interactiveElement = new InteractiveElement();
            interactiveElement.setUrn(urn);
            interactiveElement.setType(ContentType2.IMAGE);
            interactiveElement.setHighlightText(text);
            interactiveElement.setImageCaption((String) altText.trim());
            launchInteractive(interactiveElement);
        }

        @JavascriptInterface
        public void playAudio(String urn) {
            setAsPageClickBlocked();
            InteractiveElement interactiveElement = new InteractiveElement();
            interactiveElement.setUrn(urn);
            interactiveElement.setType(ContentType2.AUDIO);
            launchInteractive(interactiveElement);
        }

        @JavascriptInterface
        public void showNextPrevious(String activity) {

        }

        @JavascriptInterface
        public void displayMoreInfoPopup(String text) {
            setAsPageClickBlocked();
            InteractiveElement interactiveElement = new InteractiveElement();
            interactiveElement.setHighlightText(text);
            interactiveElement.setType(ContentType2.GLOSSARY_FOOTNOTE);
            launchInteractive(interactiveElement);
        }

        @JavascriptInterface
        public void onMathMLTextSelected() {

        }

        @JavascriptInterface
        public void viewVideo(String mediaUrn, String text, String playersList, String tracksList) {
            InteractiveElement interactiveElement = new InteractiveElement();
            String src;
            String type;
            try {
                JSONArray contacts = new JSONArray(playersList);
                for (int i = 0; i < contacts.length(); i++) {
                    src = contacts.getJSONObject(i).getString("url");
                    type = contacts.getJSONObject(i).getString("type");
                    interactiveElement.setUrn(mediaUrn);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            setAsPageClickBlocked();
            interactiveElement.setTranscriptList(getVideoTranscriptList(tracksList));
            interactiveElement.setType(ContentType2.VIDEO);
            interactiveElement.setHighlightText(text);
            launchInteractive(interactiveElement);
        }

        private void launchInteractive(InteractiveElement interactiveElement) {
            if (bookConfiguration.interactiveHandler != null)
                bookConfiguration.interactiveHandler.createInteractiveView(interactiveElement);
        }

        /**
         * Turns each track's "url" and "label" into a Transcript's src and title, keeping the
         * array order. Malformed JSON is rethrown as a RuntimeException.
         */
        public ArrayList<Transcript> getVideoTranscriptList(String tracksList) {
            String src;
            String lang;
            ArrayList<Transcript> transcriptList = new ArrayList<>();
            try {
                JSONArray contacts = new JSONArray(tracksList);
                for (int i = 0; i < contacts.length(); i++) {
                    Transcript transcript = new Transcript();
                    src = contacts.getJSONObject(i).getString("url");
                    lang = contacts.getJSONObject(i).getString("label");
                    transcript.src = src;
                    transcript.title = lang;
                    transcriptList.add(transcript);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return transcriptList;
        }

        @JavascriptInterface
        public void addNotesAndHighlightsTodb(String jsonAnnotator, String selectedText, String highlightId, String activeRange, boolean isHighlighted, String id, String bookPgeLastElementId, String AnnotatorRanges) {
            if (selectedText == null || selectedText.isEmpty()) {
                return;
            }

            String pageId = makePageId();
            if (pageId != null) {
                Highlight highlight = new Highlight();
                highlight.setSerializedHighlight(jsonAnnotator);
                String elementId = "";
                List<Range> extractRange = new Gson().fromJson(jsonAnnotator, new TypeToken<List<Range>>() {
                }.getType());
                if (extractRange != null && !extractRange.isEmpty()) {
                    String paragraphNumber = extractRange.get(0).paragraphID;
                    String startOffestXpath = extractRange.get(0).start;
                    int startOffsetValue = extractRange.get(0).startOffset;
                    String endOffsetXpath = extractRange.get(0).end;
                    int endOffsetValue = extractRange.get(0).endOffset;
                    highlight.setParagraphId(paragraphNumber);
                    highlight.setStartOffsetXpath(startOffestXpath);
                    highlight.setStartOffsetValue(startOffsetValue);
                    highlight.setEndOffsetXpath(endOffsetXpath);
                    highlight.setEndOffsetValue(endOffsetValue);
                    selectedParagraphId = extractRange.get(0).start;
                    elementId = extractRange.get(0).elementId;
                }

                highlight.setPageId(pageId);
                highlight.setPageIndex(page.pageNumber);
                highlight.setCreated(System.currentTimeMillis());
                highlight.setBookType(13);
                highlight.setColor(highlightColor);
                // Non-breaking spaces from the page become ordinary spaces in the stored text.
                highlight.setHighlightText(selectedText.replace("\u00A0", " "));
                resetSelectedParagraphId();
                if (bookConfiguration.highlightHandler != null) {
                    if (actionModeStatus == TAKE_HIGHLIGHT) {
                        bookConfiguration.highlightHandler.onHighlightTaken(highlight);
                        refreshHighlights();
                    } else if (actionModeStatus == TAKE_NOTE) {
                        bookConfiguration.highlightHandler.onNoteTaken(highlight);
                    } else if (actionModeStatus == TAKE_FLASH_CARD) {
                        bookConfiguration.highlightHandler.onEditFlashCard(highlight);
                    } else if(actionModeStatus == CREATE_SOCIAL_POST){
                        bookConfiguration.socialPostHandler.onAnnotationDeleted(highlight);
                    } else if (actionModeStatus == CREATE_HIGHLIGHT_FOR_SELECTION) {
                        bookConfiguration.highlightHandler.updateHighlightForSelection(highlight);
                    } else if (actionModeStatus == READ_ALONG_ACTION) {
                        refreshHighlights();
                        if (!TextUtils.isEmpty(elementId) && readAlongInfo != null) {
                            bookConfiguration.highlightHandler.updateAudioOffsetForSelection(pageId, ReadAlongUtil.INSTANCE.getAudioOffsetForSelection(readAlongInfo,
                                    elementId, highlight.getStartOffsetValue()), getAudioDuration(readAlongInfo));
                        } else if (!TextUtils.isEmpty(elementId) && readAlongInfo == null) {
                            getReadAlongData();
                        }
                    }
                }

            }
        }

        @JavascriptInterface
        public void onSocialIconClicked(String socialId) {
            String[] getMultipleParagraphIdForSelectedPost = socialId.replace("']","").split("/");
            selectedParagraphId = socialId;
            bookConfiguration.socialPostHandler.onPageClosed(socialId);
        }

        @JavascriptInterface
        public void onSocialCoachMark(String jsonStringPosition) {
            Log.i("Identifier", jsonStringPosition.toString());
            bookConfiguration.socialPostHandler.onPageScrolled(jsonStringPosition, getHeight());
        }

        @JavascriptInterface
        public void deleteNotesAndHighlightFromdb(String serialisedText) {

        }

        @JavascriptInterface
        public void onXPathValueUpdated(String xPathValue) {
            bookConfiguration.highlightHandler.onPageScrollPositionUpdate(xPathValue);
        }

        @JavascriptInterface
        public void MoveToPosition(int value, boolean isrelevantScrollingRequest) {

            MoveScrollTo(value, isrelevantScrollingRequest);
        }

        @JavascriptInterface
        public void PageInitialised(String nil) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearSelection();
                    if (isActionModeOn()) {
                        actionModeCallback.clearActionMode();
                    }
                }
            });
        }

        @JavascriptInterface
        public void updatePageBreaks(String pageNumberUrn, String printLabelTopPosition) {
            pageBreakCount++;
            if (!TextUtils.isEmpty(pageNumberUrn) && !TextUtils.isEmpty(printLabelTopPosition)) {
                double printTopPosition = -1;
                try {
                    printTopPosition = Double.parseDouble(printLabelTopPosition);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (printTopPosition != -1) {
                    printPageMapper.put(pageNumberUrn, printTopPosition);
                }
            }

            if (pageBreakCount == pageNumberUrns.size()) {
                //sort stops based on the position
                List<Map.Entry<String, Double>> list = new LinkedList<>(printPageMapper.entrySet());
                // Sorts ascending by top position, then rebuilds the urn list from the map's keys.
                // Example: A at 900 and B at 300 give [B, A], the order
                // updatePrintPageLabelBasedOnScroll relies on.
                Collections.sort(list, (o1, o2) -> o1.getValue().compareTo(o2.getValue()));
                pageNumberUrns.clear();
                //now we can reinsert sorted items back in mapping
                for (Map.Entry<String, Double> item : list) {
                    pageNumberUrns.add(item.getKey());
                }

                // A jump requested through pageNumberUrn waits until positions exist, then runs
                // after 100 ms.
                String currentPageNumberUrn = pageLocation.page.pageNumberUrn;
                if (!TextUtils.isEmpty(currentPageNumberUrn)) {
                    scrollToPageNumberUrn(currentPageNumberUrn, 100);
                }

                // Handles a label refresh that was deferred while positions were unknown. The < 1
                // clamp has the same effect as the <= 1 used elsewhere.
                if (refreshScroll) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                float scaleFactor = webView.getScale();
                                scaleFactor = scaleFactor < 1 ? 1 : scaleFactor;
                                updatePrintPageLabelBasedOnScroll(scaleFactor);
                            }
                        }
                    });
                    refreshScroll = false;
                }
            }

        }

        @JavascriptInterface
        public void onCopySelection(String copiedText, String plainText) {
            final String copiedTextWithStyle = copiedText;
            String copiedPlainText = plainText.substring(0, Math.min(plainText.length(), Constants.MAX_CHAR_LENGTH));
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newHtmlText("VegaReader", copiedPlainText, copiedTextWithStyle);
            clipboard.setPrimaryClip(clip);
            bookConfiguration.pageHandler.onTextCopied(copiedPlainText);
        }
    }

    /**
     * Sets the view background for the theme as a side effect. It returns the tags for the bundled
     * stylesheet and scripts, adds MathJax only when asked, then adds three inline scripts for
     * font family, letter case and line height. An empty option value assigns '' to the style,
     * which leaves the stylesheet's value in force.
     */
    protected StringBuilder BuildScript(boolean loadMathJax) {
        StringBuilder scriptBuilder = new StringBuilder();

        switch (theme) {
            case "night":
                setBackgroundColor(Color.parseColor("#101010"));
                break;
            case "sepia":
                setBackgroundColor(Color.parseColor("#F4F2E4"));
                break;
            default:
                setBackgroundColor(Color.parseColor("#f7f9fd"));
                break;
        }

        scriptBuilder.append("<link href=\"file:///android_asset/css/styles.css\" rel=\"stylesheet\" type=\"text/css\" />" +
                "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.12.0.min.js\"></script>" +
                "<script type=\"text/javascript\" src=\"file:///android_asset/js/annotator.js\"></script>" +
                "<script type=\"text/javascript\" src=\"file:///android_asset/js/annotation-config.js\"></script>" +
                "<script type=\"text/javascript\" src=\"file:///android_asset/js/mark.js\"></script>" +
                "<script type=\"text/javascript\" src=\"file:///android_asset/js/default.js\"></script>");


        if (loadMathJax) {
            scriptBuilder.append("<script type=\"text/javascript\" src=\"file:///android_asset/js/mathjax/unpacked/MathJax.js?config=MML_HTMLorMML\"></script>");
        }
        scriptBuilder.append("<script >document.body.style.fontFamily ='" + getFontFamilyName(bookConfiguration.fontOptions) + "'</script>");
        scriptBuilder.append("<script >document.body.style.textTransform ='" + getFontCharCase(bookConfiguration.fontCharacterCase) + "'</script>");
        scriptBuilder.append("<script >document.body.style.lineHeight ='" + getFontLineSpace(bookConfiguration.fontLineSpace) + "'</script>");
        return scriptBuilder;
    }

    /**
     * A do-nothing ActionMode with no menu, returned by startActionMode so that no toolbar
     * appears.
     */
    public ActionMode dummyActionMode() {
        return new ActionMode() {
            @Override
            public void setTitle(CharSequence title) {

            }

            @Override
            public void setTitle(int resId) {

            }

            @Override
            public void setSubtitle(CharSequence subtitle) {

            }

            @Override
            public void setSubtitle(int resId) {

            }

            @Override
            public void setCustomView(View view) {

            }

            @Override
            public void invalidate() {

            }

            @Override
            public void finish() {

            }

            @Override
            public Menu getMenu() {
                return null;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public CharSequence getSubtitle() {
                return null;
            }

            @Override
            public View getCustomView() {
                return null;
            }

            @Override
            public MenuInflater getMenuInflater() {
                return null;
            }
        };
    }

    /**
     * Returns "" when no page is loaded and null when the page has no id. Callers that compare a
     * reported page id against it with equalsIgnoreCase therefore never match in either case.
     */
    private String makePageId() {
        String id = "";
        if (page != null) {
            id = page.id != null ? page.id : null;
        }
        return id;
    }

    /**
     * Measures after a delay so layout can settle: 1.5 s normally, and 4 s when the page has more
     * than 10 breaks and no quick refresh is asked for. Example: 12 breaks and isQuickRefreshNeed
     * false give 4000 ms. page must be set.
     */
    public void refreshYPositionOfPageBreaks(boolean refresh, boolean isQuickRefreshNeed) {
        refreshScroll = refresh;
        long timeDelay = 1500;
        // if pagebreak is more than 10 , wait for more time before doing javascript calculation
        if (bookConfiguration.pageHandler.listPageIds(page.id).size() > 10 && !isQuickRefreshNeed)
            timeDelay = 4000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                calculateYPositionOfPageBreaks();
            }
        }, timeDelay);
    }

    /**
     * Restarts the count and replaces the urn list before posting one findYPositionOfPageNumberUrn
     * script per urn. Each reply comes back through updatePageBreaks.
     */
    private void calculateYPositionOfPageBreaks() {
        pageBreakCount = 0;
        List<String> pageNumberUrns = bookConfiguration.pageHandler.listPageIds(page.id);
        this.pageNumberUrns.clear();
        this.pageNumberUrns.addAll(pageNumberUrns);
        for (String printLabelUrn : pageNumberUrns) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    injectJavascriptOnAppReaderWebView("findYPositionOfPageNumberUrn('" + printLabelUrn + "');");
                }
            });
        }
    }

    /**
     * Before the first load there are no positions to use, so the refresh is deferred to
     * updatePageBreaks through refreshScroll.
     */
    public void updatePrintPageLabel() {
        if (webView != null) {
            float scaleFactor = webView.getScale();
            scaleFactor = scaleFactor <= 1 ? 1 : scaleFactor;
            updatePrintPageLabelBasedOnScroll(scaleFactor);
        } else {
            refreshScroll = true;
        }
    }

    public void showHighlights(Boolean showHighlights) {
        if (showHighlights)
            loadHighlights();
        else
            clearHighlights();
    }

    public void changeContrast(String contrastFontCharCase, String contrast) {

    }



    /**
     * Only runs when highlighting is enabled. Highlights for the page are fetched on a background
     * thread, then sent to the page in onPostExecute on the UI thread as one loadDataHighlights
     * call. An empty or null list clears the page's highlights.
     */
    private void loadHighlights() {
        if (bookConfiguration != null && bookConfiguration.highlightHandler != null && bookConfiguration.highlightEnabled) {
            new AsyncTask<Void, Void, List<Highlight>>() {
                @Override
                protected java.util.List<Highlight> doInBackground(Void... voids) {
                    if (bookConfiguration != null && bookConfiguration.highlightHandler != null) {
                        if (isCancelled()) {
                            return null;
                        }
                        return bookConfiguration.highlightHandler.getHighlights(page.id);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(List<Highlight> highlightList) {
                    // The pending post is merged only when the fetch returned a list. Otherwise it
                    // stays pending for the next load.
                    if (highlightedPost != null && highlightList != null) {
                        highlightedPostId = highlightedPost.getId();
                        highlightList.add(highlightedPost);
                        highlightedPost = null;
                    }
                    boolean isDarkTheme = bookConfiguration.highlightHandler.isDarkTheme();
                    if (highlightList != null && !highlightList.isEmpty()) {
                        StringBuilder stringBuilder;
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("loadDataHighlights(\"");
                        stringBuilder.append(ConstructHighlightText(highlightList, isDarkTheme));
                        stringBuilder.append("\");");
                        injectJavascriptOnAppReaderWebView(stringBuilder.toString());
                    } else {
                        clearHighlights();
                    }
                }
            }.execute();
        }
    }

    /**
     * An empty array makes the page remove every drawn highlight.
     */
    private void clearHighlights() {
        injectJavascriptOnAppReaderWebView("loadDataHighlights(\"[]\");");
    }

    public void onEvent(TextEvent textEvent) {
        throw new NullPointerException();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (pageProgressionHandler.isPageProgressionEnabled()) {
            requestDisallowInterceptTouchEvent(!clampedY);
        } else {
            requestDisallowInterceptTouchEvent(!clampedX);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * If the content is no taller than the view plus 10 px, bottom is reported on every call.
     * Example: content 800 and view 795 give -5, so bottom. Otherwise the bottom is within 10 px
     * of yMax, or the top is scrollY 0, and each is reported once per state. onYScaleChanged(0) is
     * always sent afterwards.
     */
    private void sendScrollState() {
        if ((this.getContentHeight() - this.getHeight()) - 10 <= 0) {
            readerViewListener.onPageScrollReachedBottom(page);
        } else {
            if (yMax > 0 && yMax - scrollY < 10) {
                if (currentScrollState != ScrollState.SCROLL_REACHED_BOTTOM) {
                    currentScrollState = ScrollState.SCROLL_REACHED_BOTTOM;
                    readerViewListener.onPageScrollReachedBottom(page);
                }
            } else if (scrollY == 0) {
                if (currentScrollState != ScrollState.SCROLL_REACHED_TOP) {
                    currentScrollState = ScrollState.SCROLL_REACHED_TOP;
                    readerViewListener.onPageScrollReachedTop(page);
                }
            }
        }
        readerViewListener.onYScaleChanged(0);
        lastScrollY = scrollY;
    }

    public void setPageProgression(boolean isContinueScrollable) {
        // Writes into the shared configuration object, so other readers of bookConfiguration see
        // the change too.
        bookConfiguration.isContinueScrollable = isContinueScrollable;
    }

    public void createHighlightForSelection() {
        // The "-" color together with this status sends the next reported selection to
        // updateHighlightForSelection instead of saving a coloured highlight.
        actionModeStatus = CREATE_HIGHLIGHT_FOR_SELECTION;
        highlightColor = "-";
        injectJavascriptOnAppReaderWebView("ApplyColor('" + highlightColor + "',false);");
    }


    public void socialPostsMarkup(AnnotationLinkHelper2.SocialPostsMarkup socialPostsMarkup) {
        loadSocialMarkup(socialPostsMarkup);

    }

    /**
     * Only acts for a post on this page once it has loaded. The post is stored as the one-shot
     * extra highlight, highlights and social posts are reloaded, and after 250 ms the page scrolls
     * to the post when it has an id.
     */
    public void highlightSocialPost(Highlight genericContentShareResponseModel) {
        if (genericContentShareResponseModel != null && webView != null && page.id.equalsIgnoreCase(genericContentShareResponseModel.getPageId())) {
            highlightedPost = genericContentShareResponseModel;
            selectedPostId = genericContentShareResponseModel.getId();
            selectedParagraphId = genericContentShareResponseModel.getParagraphId();
            loadHighlights();
            loadSocialPosts();
                if (highlightedPost.getId() == null) {
                   Log.e("", "");
                } else {
                    handler.postDelayed(() -> injectJavascriptOnAppReaderWebView("scrollToSearchHighLight('" + selectedPostId + "');"), 250L);
                }
        }
    }

    /**
     * The entry point for showing a page, and it must come before anything that reads page or
     * pageLocation. Encrypted pages are fetched on a worker thread and come back through
     * onPageDecrypted; others load straight from their uri.
     */
    public void loadPage(PageLocation pageLocation, int pageNavigationReference) {
        dismissHighlightPopup();
        this.pageLocation = pageLocation;
        page = pageLocation.page;
        continueReading = pageLocation.progress;
        this.pageNavigationReference = pageNavigationReference;
        if (pageVisibleWindow != null) {
            pageVisibleWindow.clear();
            pageVisibleWindow.page = page;
        }
        if (isPageDecryptionRequired) {
            getDecryptedPageUrl();
        } else {
            loadDecryptedPage(pageLocation.page.uri);
        }
    }

    public void removeSocialIcon(String paragraphId) {
        // The paragraph id is placed inside single quotes in the script, so an id containing a
        // quote would break the call.
        injectJavascriptOnAppReaderWebView("removeSocial('" + paragraphId + "');");
    }

    private void removeSocialPosts(){
        injectJavascriptOnAppReaderWebView("removeAllSocialPosts();");
    }

    /**
     * Ignored until the page has loaded. Setting isFromSearch stops the next onPageFinished from
     * restoring progress over the search jump. For text, spaces become commas and the listed
     * punctuation, including apostrophes and backslashes, is removed before the query goes into
     * the single-quoted call. Example: "don't stop" becomes "dont,stop".
     */
    public void showSearchResult(String text, String searchResultType, String identifier) {
        if (isPageLoaded) {
            isFromSearch = true;
            String textQuery = text.replace(" ", ",");
            textQuery = textQuery.replaceAll("[$&+:;=\\\\?@#|/'<>.^*()%!-]", "");
            switch (searchResultType) {
                case CONTENT:
                    injectJavascriptOnAppReaderWebView("highlightSearchWords('" + textQuery +  "', 'dark' );");
                    break;
                case IMAGE:
                    injectJavascriptOnAppReaderWebView("scrollToSearchImage('" + identifier + "');");
                    break;
                case VIDEO:
                    injectJavascriptOnAppReaderWebView("scrollToSearchVideo('" + identifier + "');");
                    break;
                case HIGHLIGHT:
                    // new Handler() binds to the calling thread's looper, so this must be called
                    // from a thread that has one.
                    new Handler().postDelayed(() -> injectJavascriptOnAppReaderWebView("scrollToSearchHighLight('" + identifier + "');"), 250L);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the reader theme to the read-along style name: night gives dark, sepia gives sepia,
     * anything else gives default.
     */
    private String getReadAlongTheme() {
        if (theme.equalsIgnoreCase("night")) {
            return "dark";
        } else if (theme.equalsIgnoreCase("sepia")) {
            return "sepia";
        } else {
            return "default";
        }
    }

    /**
     * The three flags are sent as quoted 'true' or 'false' strings and the four offsets as bare
     * numbers, followed by the theme. Null data sends nothing.
     */
    private void highlightReadAlongSelection(ReadAlongData readAlongData, Boolean isPlaying, Boolean isAudioAlong, Boolean isAudioAlongTextColor) {
        if (readAlongData != null) {
            injectJavascriptOnAppReaderWebView("applyAudioAlongColorHighlight('" + readAlongData.getSelector() + "',"
                    + (isPlaying ? "'true'" : "'false'") + " ," + (isAudioAlong ? "'true'" : "'false'") + ","
                    + (isAudioAlongTextColor ? "'true'" : "'false'") + "," + readAlongData.getSentenceStartOffset() +
                    " ," + readAlongData.getSentenceEndOffset() + " ," + readAlongData.getWordStartOffset() + " ," +
                    readAlongData.getWordEndOffset() + " ,'" + getReadAlongTheme() + "')");
        }
    }

    /**
     * Uses the end offset of the last selector element as the total audio length. Example:
     * elements ending at 1200 and 5400 give 5400. No elements gives 0.
     */
    private long getAudioDuration(ReadAlongInfo readAlongInfo) {
        if (readAlongInfo != null && readAlongInfo.getSelectorElements() != null &&
                readAlongInfo.getSelectorElements().size() > 0) {
            ReadAlongSelectorElement selectorElement = readAlongInfo.getSelectorElements().get(readAlongInfo.getSelectorElements().size() - 1);
            return selectorElement.getEndOffset();
        }
        return 0;
    }

    @Override
    public void onPageDecrypted(String pageId, String pageDecryptedPath) {
        post(() -> loadDecryptedPage(pageDecryptedPath));
    }

    private void getDecryptedPageUrl() {

        // The listener call runs off the UI thread. Completion is expected through
        // onPageDecrypted, with this view passed as the listener.
        new Thread(() -> {
            if (readerViewListener != null && page != null && !TextUtils.isEmpty(page.uri)) {
                readerViewListener.getDecryptedPageUrl(pageLocation.page.uri, PXEPageView.this);
            }
        }).start();
    }

    private void loadDecryptedPage(String pagePath) {
        if (pagePath != null && !TextUtils.isEmpty(pagePath)) {
            ViewResources viewResources = bookConfiguration.viewResources;
            String loadPageUrl;
            if (viewResources == null) {
                loadPageUrl = null;
            } else {
                loadPageUrl = viewResources.getLoadPageURL(pageLocation);
            }
            if (loadPageUrl != null) {
                loadUrl(loadPageUrl);
            } else {
                String html = ReadFileHtmlasString(pagePath.split("#")[0].replace("file://", "")).toString();
                loadUrl("about:blank");
                loadDataWithBaseURL(pagePath.split("#")[0], html, "text/html", "utf-8", null);
            }
        }
    }

    @Override
    public void onPageDecryptionError(String pageId) {
    }


    /**
     * Asks the social post handler for this page's posts. It needs page to be set.
     */
    void loadSocialPosts() {
        if(bookConfiguration != null && bookConfiguration.socialPostHandler != null){
            bookConfiguration.socialPostHandler.onPageOpened(page.id);
        }
    }

    public void onVRResume() {
    }

    public void onVRPause() {
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int stype) {
        return startActionMode(callback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("D01", "PXEPageView onDetachedFromWindow");
    }

    /**
     * A null stream gives "". The stream is read as UTF-8 in 1024-character chunks, and closing
     * the reader also closes the stream. A read error is logged and whatever was read so far is
     * returned.
     */
    private static String StreamToString(InputStream is)
    {
        if (is == null)
            return "";

        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try (Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"))) {

            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return writer.toString();
    }

    public float getScrollPosition() {
        return calculateProgression(PXEPageView.this);
    }

    public void updateScrollState() {
        sendScrollState();
    }

    private class AppReaderGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) < Math.abs(diffY)) {
                    if (Math.abs(diffY) > VELOCITY_THRESHOLD && Math.abs(velocityY) > VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            bookConfiguration.readerViewListener.onPageScrollUp(page);
                            return false;
                        } else {
                            bookConfiguration.readerViewListener.onPageScrollDown(page);
                            return false;
                        }
                    }
                    // Reached only when the vertical check failed. It still needs a horizontal
                    // distance and speed above 30, inside a gesture whose vertical movement is
                    // larger.
                    if (Math.abs(diffX) > VELOCITY_THRESHOLD && Math.abs(velocityX) > VELOCITY_THRESHOLD) {
                        removeHighlightSocialIcon();
                    }
                }
            } catch (Exception e) {

            }

            return false;


        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            resetSelectionAndHighlightPopup();
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            if (!isPageClickBlocked) {
                handler.sendEmptyMessage(CLICK_ON_WEBVIEW);
            } else {
                isPageClickBlocked = false;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            resetSelectionAndHighlightPopup();
            return super.onSingleTapUp(e);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        posX = ev.getRawX();
        posY = ev.getRawY();
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            autoScrollInProgress = false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageProgressionHandler.isPageProgressionEnabled()) {
            requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case CLICK_ON_URL:
            case CLICK_ON_HIGHLIGHT:
                handler.removeMessages(CLICK_ON_WEBVIEW);
                return true;
            case CLICK_ON_WEBVIEW:
                if (readerViewListener != null) {
                    currentScrollState = null;
                    readerViewListener.onPageClicked(page);
                    return true;
                }
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            resetSelectionAndHighlightPopup();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (View.GONE == visibility) {
            resetSelectionAndHighlightPopup();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void detachViewFromParent(View child) {
        reload();
        super.detachViewFromParent(child);
    }

    private float getBottomNavigationBarSizePX() {
        // Returns the dimension in pixels unchanged, since the PX conversion is an identity.
        return getDensityIndependentValue(getResources().getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar), context);
    }

    /**
     * Resolves actionBarSize from the theme and converts it to pixels. It returns 0 if the
     * attribute does not resolve.
     */
    private int getActionBarHeight() {
        int actionBarHeight = 0;
        // Calculate ActionBar height
        TypedValue tv = new TypedValue();
        if (this.getContext().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    private void setAsPageClickBlocked() {
        isPageClickBlocked = true;
    }

    private ActionModeCallback actionModeCallback;
    /**
     * Defaults to 0, which matches no action code, until one of the action methods sets it.
     */
    private int actionModeStatus;

    private void addCustomFont() {
        injectJavascriptOnAppReaderWebView("\"var head = document.getElementsByTagName('head')[0];" +
                "var link = document.createElement('link'); " +
                "link.rel = 'stylesheet';" +
                "link.href = 'https://fonts.googleapis.com/css?family=Source+Sans+Pro';" +
                "head.appendChild(link);\"");

    }

    /**
     * Changes the page theme and the view background, then reapplies font family, letter case and
     * line spacing and reloads social posts. Since onPageFinished calls it, every load gets all of
     * these.
     */
    public void setAlternateTheme(String theme) {
        this.theme = theme;
        Log.e("setAlternateTheme",this.theme);
        loadUrl("javascript: changeTheme('"+this.theme+"');");

        switch (theme) {
            case "night":
                setBackgroundColor(Color.parseColor("#101010"));
                break;
            case "sepia":
                setBackgroundColor(Color.parseColor("#F4F2E4"));
                break;
            default:
                setBackgroundColor(Color.parseColor("#F7F9FD"));
                break;
        }
        setFontOptions(bookConfiguration.fontOptions);
        setFontCharCase(bookConfiguration.fontCharacterCase);
        setFontLineSpace(bookConfiguration.fontLineSpace);
        loadSocialPosts();
    }

    @Override
    public void clearSelection() {

    }

    public void setFontOptions(int fontOption) {
        injectJavascriptOnAppReaderWebView("document.body.style.fontFamily ='" + getFontFamilyName(fontOption) + "';");
    }

    /**
     * Remembered so onPageFinished reapplies it after each load. Example: 18 is sent as "18.0px",
     * because the float is concatenated.
     */
    public void setFontScale(float scale) {
        currentFontSize = scale;
        injectJavascriptOnAppReaderWebView("document.body.style.fontSize = '" + scale + "px'");
    }

    public void setFontType(String style) {

    }

    public void getZoom() {

    }


    /**
     * Kept for replay on every later load. It is applied now only if a page has already loaded.
     */
    public void setScrollNotes(String postSerialiseText) {
        this.nestedscrollY = postSerialiseText;
        if(webView != null && nestedscrollY != null){
            refreshHighlights();
            scrollToHighlightedText(nestedscrollY);
        }
    }

    void setFontCharCase(int fontOption) {
        injectJavascriptOnAppReaderWebView("document.body.style.textTransform ='" + getFontCharCase(fontOption) + "';");
    }

    void setFontLineSpace(int fontOption) {
        injectJavascriptOnAppReaderWebView("document.body.style.lineHeight ='" + getFontLineSpace(fontOption) + "';");
    }


    /**
     * Option 1 gives uppercase. Any other value gives an empty string, which clears the inline
     * style.
     */
    private String getFontCharCase(int fontOption) {
        switch (fontOption) {
            case 1:
                return "uppercase";
            default:
                return "";
        }
    }

    /**
     * Option 1 gives 2.75em and option 2 gives 3.5em. Other values clear the inline line height.
     */
    private String getFontLineSpace(int fontOption) {
        switch (fontOption) {
            case 1:
                return "2.75em";
            case 2:
                return "3.5em";

            default:
                return "";
        }
    }
    /**
     * Options 2 to 5 choose a named family. Other values give "", which leaves the stylesheet's
     * font in place.
     */
    private String getFontFamilyName(int fontOption) {
        switch (fontOption) {
            case 2:
                return "Verdana";
            case 3:
                return "Arial";
            case 4:
                return "Times New Roman";
            case 5:
                return "Source Sans Pro";
            default:
                return "";
        }

    }

    public void turnPage(final int duration, final int pageDirection) {

    }

    public void dismissHighlightPopup() {

    }

    public void copyText() {
        injectJavascriptOnAppReaderWebView("copySelection();");
    }

    @Override
    public void takeHighlight(final String colorValue) {
        actionModeStatus = TAKE_HIGHLIGHT;
        highlightColor = colorValue;
        injectJavascriptOnAppReaderWebView("ApplyColor('" + highlightColor + "',false);");
    }

    /**
     * The theme codes 1 for default, 2 for sepia and 3 for night match those used by
     * resetSelectedParagraphId. The id is wrapped in double quotes in the script, so single quotes
     * inside it survive.
     */
    public void highlightSocialIcon(String selectedParagraphId) {
        String[] getMultipleParagraphId = selectedParagraphId.replace("']","").split("/");
        this.selectedParagraphId = selectedParagraphId;
        int theme = 1;
        switch (this.theme) {
            case "night":
                theme = 3;
                break;
            case "sepia":
                theme = 2;
                break;
            default:
                theme = 1;
                break;
        }
        injectJavascriptOnAppReaderWebView("highlightSocialIcon(\"" + this.selectedParagraphId + "\"," + theme + ");");
    }

    /**
     * clearSelection and dismissHighlightPopup are both empty, so this currently has no effect.
     */
    public void resetSelectionAndHighlightPopup() {
        clearSelection();
        dismissHighlightPopup();
    }

    public void reloadSocialPost() {
        loadSocialPosts();
    }

    /**
     * Clears the selected paragraph and redraws highlights, which drops the social icon's
     * highlighted state.
     */
    public void removeHighlightSocialIcon() {
        resetSelectedParagraphId();
        refreshHighlights();
    }

    public void onPageReadAlongData(String pageId, ReadAlongInfo readAlongInfo) {
        // A null reply keeps the previous data. The pageId argument is not compared with the
        // current page.
        if (readAlongInfo != null) {
            this.readAlongInfo = readAlongInfo;
        }
    }

    /**
     * Clears the stored id and tells the page to remove its selection styling, using theme code 3
     * for night, 2 for sepia and 1 otherwise.
     */
    private void resetSelectedParagraphId() {
        selectedParagraphId = "";
        injectJavascriptOnAppReaderWebView("removeExistingSelection('" + (theme.equals("night") ? 3 : (theme.equals("sepia") ? 2 : 1)) + "');");
    }

    @Override
    public void takeNote() {
        actionModeStatus = TAKE_NOTE;
        highlightColor = "#f8e81c";
        resetSelectionAndHighlightPopup();
    }

    public void createFlashcard() {
        actionModeStatus = TAKE_FLASH_CARD;
        injectJavascriptOnAppReaderWebView("CreateEditFlashCard();");
    }

    public void createSocialPost() {
        // Shares the flashcard script; CREATE_SOCIAL_POST routes the reported selection to
        // socialPostHandler.onAnnotationDeleted.
        actionModeStatus = CREATE_SOCIAL_POST;
        injectJavascriptOnAppReaderWebView("CreateEditFlashCard();");
    }

    public void stopAudioPlayer() {
        // Pauses every audio element inside the frame named 'player-1'. It does nothing before the
        // first load.
        if(webView != null)
            webView.evaluateJavascript("var videos = window.frames['player-1'].document.querySelectorAll('audio');" +
                    " [].forEach.call(videos, function(audio) { audio.pause(); });",null);
    }

    public void removeMediaOverlayHighlight() {

    }

    public void setBookDataProvider(BookDataProvider bookDataProvider) {
        this.bookDataProvider = bookDataProvider;
    }

    /**
     * Only redraws when the configuration shows highlights at all.
     */
    public void refreshHighlights() {
        if (bookConfiguration.showHighlight)
            loadHighlights();
    }

    public void getSocialCoachMark(String i) {
        getSocialPostLocation(i);
    }

    /**
     * Queues the id once. While a scroll debounce message is pending it returns, so
     * pageScrollHandler asks later. Otherwise it requests the position of every queued id and
     * empties the queue.
     */
    private void getSocialPostLocation(String i) {
        if(!socialPostParagraphIdList.contains(i)){
            socialPostParagraphIdList.add(i);
        }

        if(pageScrollHandler.hasMessages(ON_PAGE_SCROLLING)){
            return;
        }

        for(String id : socialPostParagraphIdList){
            injectJavascriptOnAppReaderWebView("getSocialIconPosition('" + id + "');");
        }
        socialPostParagraphIdList.clear();
    }

    /**
     * Only markup for the current page is used. Each post with a leaf id that splits into at least
     * two xpath parts becomes {"tag","id","isSelected","count"}, with isSelected true when the id
     * equals the selected paragraph ignoring case. The trailing comma is removed. Quotes are
     * written as backslash-quote so the array survives inside the single-quoted script argument.
     * With no posts the result is "[]".
     */
    private void loadSocialMarkup(AnnotationLinkHelper2.SocialPostsMarkup element) {
        if (element != null && !TextUtils.isEmpty(element.getPageId()) && element.getPageId().equalsIgnoreCase(makePageId())) {
            List<PostsMarkup> postsMarkup = element.getPosts();
            int currentTheme = element.getCurrentTheme();
            boolean isTablet = element.isTablet();
            element.getSelectedSocialParagraphId();
            StringBuilder stringBuilder;
            stringBuilder = new StringBuilder();
            stringBuilder.append("[");
            for (PostsMarkup l : postsMarkup) {
                String id = AnnotationLinkHelper2.INSTANCE.getLeafLinkId(l);
                if (id == null) {
                    continue;
                }

                List<String> xPathIdList = AnnotationLinkHelper2.INSTANCE.buildXPaths(id);
                if (xPathIdList.size() < 2) {
                    continue;
                }
                stringBuilder.append("{\\\"tag\\\":\\\"");
                stringBuilder.append(xPathIdList.get(0));
                stringBuilder.append(sDash);
                stringBuilder.append("\\\"id\\\":\\\"");
                stringBuilder.append(xPathIdList.get(1));
                stringBuilder.append(sDash);
                if ((!TextUtils.isEmpty(this.selectedParagraphId) && id.equalsIgnoreCase(this.selectedParagraphId))) {
                    stringBuilder.append("\\\"isSelected\\\":\\\"");
                    stringBuilder.append(true);
                    stringBuilder.append(sDash);
                } else {
                    stringBuilder.append("\\\"isSelected\\\":\\\"");
                    stringBuilder.append(false);
                    stringBuilder.append(sDash);
                }
                stringBuilder.append("\\\"count\\\":");
                stringBuilder.append(l.getCount());
                stringBuilder.append("},");
            }
            if (stringBuilder.length() > 1) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            String stringToSend = stringBuilder.append("]").toString();
            Log.e("addPostIndicators",stringToSend);
            Log.e("selectedParagraphId",this.selectedParagraphId);
            injectJavascriptOnAppReaderWebView("addPostIndicators('" + stringToSend + "','" + currentTheme + "'," + "\"" + this.selectedParagraphId + "\"" + ",'" + isTablet +"');");
        }
    }

    public void navigateToXPath(String pageXPathId) {
        // Waits 2.5 s so the page layout has settled before scrolling, and wraps the xpath in
        // double quotes.
        handler.postDelayed(() -> injectJavascriptOnAppReaderWebView("scrollToXpath(\"" + pageXPathId+ "\");"), 2500L);

    }
    public void scrollToXpath(String xPath) {
        injectJavascriptOnAppReaderWebView("scrollToXpath('"+xPath+"');");
    }

    /**
     * WebView methods must be called on the UI thread, and many callers run on the bridge thread,
     * timers or worker threads. Posting keeps script calls in the order they were requested.
     */
    private void injectJavascriptOnAppReaderWebView(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                injectJavascriptOnWebView(script);
            }
        });
    }

    private void injectJavascriptOnWebView(final String script) {
        evaluateJavascript(script,null);
    }

    private boolean isHighlightEnabled() {
        return bookConfiguration.highlightHandler != null && bookConfiguration.highlightEnabled;
    }

    /**
     * Skips highlights without text and puts commas only between emitted entries, counting them.
     * Line breaks are removed from the quote. Quotes are escaped so the array can sit inside
     * loadDataHighlights("..."). Example entry:
     * {"quote":"x","color":"#f8e81c","hasNote":"false","isDarkTheme":"false","id":"h1","ranges":[{"start":"/p[1]","startOffset":0,"end":"/p[1]","endOffset":5}]}.
     */
    public String ConstructHighlightText(List<Highlight> getHighlightObjects, boolean isDarkTheme) {
        StringBuilder stringBuilder;
        stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        int count = 0;
        for (Highlight h : getHighlightObjects) {
            if (h.getHighlightText() != null) {
                if (count > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append("{\\\"quote\\\":\\\"");
                String highlightText = h.getHighlightText().replace("\n","");
                stringBuilder.append(highlightText);
                stringBuilder.append(sDash);
                stringBuilder.append("\\\"color\\\":\\\"");
                stringBuilder.append(h.getColor());
                stringBuilder.append(sDash);
                String hasNotesVal = !TextUtils.isEmpty(h.getNote()) ? "true" : "false";
                stringBuilder.append("\\\"hasNote\\\":\\\"");
                stringBuilder.append(hasNotesVal);
                stringBuilder.append(sDash);
                stringBuilder.append("\\\"isDarkTheme\\\":\\\"");
                stringBuilder.append(isDarkTheme + "");
                stringBuilder.append(sDash);
                stringBuilder.append("\\\"id\\\":\\\"");
                stringBuilder.append(h.getId());
                stringBuilder.append(sDash);
                stringBuilder.append("\\\"ranges\\\":[{");
                stringBuilder.append("\\\"start\\\":\\\"");
                stringBuilder.append(h.getStartOffsetXpath());
                stringBuilder.append(sDash);
                stringBuilder.append("\\\"startOffset\\\":");
                stringBuilder.append(h.getStartOffsetValue());
                stringBuilder.append(",");
                stringBuilder.append("\\\"end\\\":\\\"");
                stringBuilder.append(h.getEndOffsetXpath());
                stringBuilder.append(sDash);
                stringBuilder.append("\\\"endOffset\\\":");
                stringBuilder.append(h.getEndOffsetValue());
                stringBuilder.append("}]");
                stringBuilder.append("}");
                count++;
            }
        }
        stringBuilder.append("]");

        return stringBuilder.toString();
    }

    /**
     * Parses the page file with Jsoup, adds the reader's body and link classes, sets videos to
     * preload nothing and strips their controls. The reader scripts are appended after the HTML,
     * with MathJax when the text contains math markup. If reading fails, the IOException is logged
     * and an empty builder is returned, so an empty document is loaded.
     */
    protected StringBuilder ReadFileHtmlasString(String fileName) {


        String theme = "day";
        StringBuilder styleBuilder = new StringBuilder();

        try {
            Document doc = Jsoup.parse(StreamToString(new FileInputStream(fileName)));

            // Disable every theme stylesheet, then re-enable the current one
            boolean day = doc.head().getElementsByAttributeValue("title", "day").size() != 0;
            boolean sepia = doc.head().getElementsByAttributeValue("title", "sepia").size() != 0;
            boolean night = doc.head().getElementsByAttributeValue("title", "night").size() != 0;


            if (day) {
                doc.head().getElementsByAttributeValue("title", "day").get(0).attr("disabled", true);
            }
            if (sepia) {
                doc.head().getElementsByAttributeValue("title", "sepia").get(0).attr("disabled", true);
            }
            if (night) {
                doc.head().getElementsByAttributeValue("title", "night").get(0).attr("disabled", true);
            }

            // The field this.theme picks which stylesheet to re-enable, while the local theme only
            // names the body class suffix. Example: "sepia" enables the sepia sheet if it exists
            // and gives the class pxe-theme-sepia. Unknown values fall back to day.
            switch (this.theme) {
                case "sepia":
                    theme = "sepia";
                    if (sepia) {
                        doc.head().getElementsByAttributeValue("title", "sepia").get(0).attr("disabled", false);
                    }
                    break;
                case "night":
                    theme = "night";
                    if (night) {
                        doc.head().getElementsByAttributeValue("title", "night").get(0).attr("disabled", false);
                    }
                    break;
                default:
                    theme = "day";
                    if (day) {
                        doc.head().getElementsByAttributeValue("title", "day").get(0).attr("disabled", false);
                    }
                    break;
            }

            Element head = doc.head();
            // Adds a web font stylesheet link to the head, so "Source Sans Pro" from
            // getFontFamilyName can load.
            head.appendElement("link href='https://fonts.googleapis.com/css?family=Source+Sans+Pro' rel='stylesheet' type='text/css'");

            Element body = doc.body();
            body.addClass("pxe-body-style");
            body.addClass("pxe-theme-" + theme);

            for (Element kid : doc.getElementsByTag("a")) {
                kid.addClass("long-text-wrap");
            }

            for (Element video : doc.getElementsByTag("video")) {
                video.attr("preload", "none");
                if (video.hasAttr("controls")) {
                    video.removeAttr("controls");
                }
            }
            // The tag is removed by exact text match, so any difference in attribute order or
            // quoting leaves it in the page.
            String docStr = doc.toString().replace("<script type=\"text/javascript\" src=\"https://media.publisher.example/bc/bc_0global/re2/e2-mathjax.js\"></script>", "");
            styleBuilder.append(docStr);

            if (docStr.contains("<math") || docStr.contains("<m:math")) {
                styleBuilder.append(BuildScript(true));
            } else {
                styleBuilder.append(BuildScript(false));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return styleBuilder;
    }

    /**
     * Waits 250 ms, then uses a fresh bridge object only to reuse its parsing of "<id>,<range>".
     * webView must already be set.
     */
    private void scrollToHighlightedText(final String xxPath) {

        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AppReaderJavaScriptInterface(context).scrollToHighlightedText(xxPath);
            }
        }, 250);
    }

    /**
     * Target of Gson parsing for the page's serialized ranges. JSON keys map to these fields by
     * name, and a missing offset stays 0.
     */
    class Range {
        String start = null;
        String paragraphID = null;
        int startOffset;
        String end = null;
        String elementId = null;
        int endOffset;

        Range() {

        }
    }
}
