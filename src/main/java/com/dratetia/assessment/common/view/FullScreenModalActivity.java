/*
 * Shows one piece of assessment content full screen, chosen by the "type" string extra: a text
 * popup, a web page, a graph, a table or a timeline. onCreate sets the close-button action bar,
 * picks the layout for the type and hands the Intent to a show method, and most of those place a
 * themed card into the layout's popup frame through showPopupLayout. The web-link path alone fills
 * the webView field, and its two client objects share webUrl and viewerDocument with onBackPressed
 * and isViewerDocumentUrl. A missing Intent, an empty type, or bad popup or URL data shows a toast
 * and closes the activity.
 */
package com.dratetia.assessment.common.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.TimeLineView;
import com.dratetia.assessment.models.assessment.DisplayCardUtil;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.ArrayList;
import java.util.List;

import app.journal.AssessmentBaseActivity;
import app.question.mapping.AssessmentContentRenderer;
import androidx.appcompat.view.ContextThemeWrapper;
import app.assessment2.DisplayUtils;
import app.assessment2.ReaderTheme;
import app.assessment2.ThemeSettings;
import app.assessment2.UrlIntents;
import app.assessment2.UrlScheme;

public class FullScreenModalActivity extends AssessmentBaseActivity {

    private static final int ERROR_MESSAGE = R.string.error_unable_to_fetch_contents;
    private static final int CONNECT_ERROR = R.string.error_no_contents_connectivity;
    private static final int POPUP_ERROR_MESSAGE = R.string.assessment_popup_error;
    private static final int WEB_LINK_ERROR = R.string.assessment_web_link_error;

    private static final String ARGS_TYPE = "type";
    // Regular Popup show in Fullscreen modal view
    private static final String TYPE_POPUP = "type_popup";
    // TDX Popup data
    private static final String ARGS_POPUP_ITEM = "popup_item";
    // Web View for displaying a web page
    private static final String TYPE_WEB_LINK = "type_web_link";
    // Web url
    private static final String WEB_URL = "web_url";
    // Graph
    private static final String GRAPH = "graph";
    // Popup data
    private static final String ARGS_POPUP_DATA = "popup_data";
    // MCQ  ChoiceArray
    private static final String ARGS_MCQ_CHOICE_FLAG = "mcq_choice";
    //accountTable
    private static final String ACCOUNTING_TABLE = "accountTable";
    //table
    private static final String TABLE = "table";
    //Timeline
    private static final String TIMELINE = "timeline";

    /**
     * Set by isViewerDocumentUrl and cleared at the start of shouldOverrideUrlLoading;
     * onPageFinished reads it to decide whether an empty-titled page is loaded again.
     */
    private boolean viewerDocument;
    /**
     * The URL the web-link mode was opened with; onReceivedError compares failing URLs against it,
     * so it must be set before any page loads.
     */
    private String webUrl;
    /**
     * Stays null in every mode except the web link, which is why onBackPressed checks it before
     * using page history.
     */
    WebView webView;

    @Override
    public void onBackPressed() {
        // In web-link mode Back first steps through the page history and closes the activity only
        // once nothing is left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // Setup Style
        setTheme(AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance
                .getCurrentTheme()));
        Intent intent = getIntent();
        if (intent != null) {
            // Type matching ignores case, so "TABLE" and "table" both choose the table branch.
            String type = intent.getStringExtra(ARGS_TYPE);
            if (!TextUtils.isEmpty(type)) {
                if (TYPE_POPUP.equalsIgnoreCase(type)) {
                    setContentView(R.layout.activity_fullscreen_modal);
                    showPopup(intent);
                } else if (TYPE_WEB_LINK.equalsIgnoreCase(type)) {
                    setContentView(R.layout.activity_fullscreen_weblink);
                    showWebLink(intent);
                } else if (GRAPH.equalsIgnoreCase(type)) {
                    setContentView(R.layout.activity_fullscreen_modal_graph);
                    // A graph with the MCQ flag set reads a list of URLs from ARGS_POPUP_DATA, and
                    // without the flag it reads a single graph string from the same key.
                    boolean choiceArray = intent.getBooleanExtra(ARGS_MCQ_CHOICE_FLAG, false);
                    if (choiceArray) {
                        showMcqChoiceGraph(intent);
                    } else {
                        showGraph(intent);
                    }
                } else if (TABLE.equalsIgnoreCase(type) || ACCOUNTING_TABLE.equalsIgnoreCase(type)) {
                    setContentView(R.layout.activity_fullscreen_modal);
                    LinearLayout layout = createCardLayout();
                    TableData tableData = intent.getParcelableExtra(ARGS_POPUP_DATA);
                    View tableView = DisplayCardUtil.createTableView(this, tableData);
                    layout.addView(tableView);
                    showPopupLayout(layout);
                } else if (TIMELINE.equalsIgnoreCase(type)) {

                    setContentView(R.layout.widget_timeline_view);
                    showTimeline(intent);
                }
            } else {
                showToast(POPUP_ERROR_MESSAGE);
                finish();
            }
        } else {
            showToast(POPUP_ERROR_MESSAGE);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home (close) button closes the activity, but every item is reported as handled
        // because the method always returns true.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Needs a content layout that holds a FrameLayout with id popup, which the modal and graph
     * layouts set in onCreate provide; the frame is made visible only after the content is added.
     */
    private void showPopupLayout(LinearLayout popupLayout) {
        FrameLayout layout = (FrameLayout) findViewById(R.id.popup);
        layout.addView(popupLayout);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * A null item, a null text list or an empty text list all count as bad input and close the
     * activity with a toast.
     */
    private void showPopup(Intent intent) {
        PopupItem popupItem = intent.getParcelableExtra(ARGS_POPUP_ITEM);
        if (popupItem == null || popupItem.getTextDataList() == null
                || popupItem.getTextDataList().isEmpty()) {
            showToast(POPUP_ERROR_MESSAGE);
            finish();
        } else {
            List<TextData> textDataList = popupItem.getTextDataList();
            String title = popupItem.getTitle();

            androidx.appcompat.app.ActionBar bar = getSupportActionBar();
            if (bar != null && !TextUtils.isEmpty(title)) {
                Spannable span = new SpannableString(title);
                // The title is given a text color that matches the reader theme: the dark color
                // when the current theme name equals DARK, and the light color for any other
                // theme.
                if (ThemeSettings.instance.getCurrentTheme().equals(ReaderTheme.DARK.name())) {
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.mojo_assessment_summary_text_primary_color_dark)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.mojo_assessment_summary_text_primary_color)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                bar.setTitle(span);
            }

            // The content goes into a plain LinearLayout, not createCardLayout, so this mode gets
            // no card background color.
            LinearLayout layout = new LinearLayout(this);
            View popupLayout = DisplayCardUtil.buildDisplayView(this, textDataList);
            layout.addView(popupLayout);
            showPopupLayout(layout);
        }
    }

    /**
     * JavaScript, DOM storage and pinch zoom are enabled with the on-screen zoom buttons hidden,
     * and wide-viewport overview mode fits a page to the screen width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showWebLink(Intent intent) {
        try {
            webView = (WebView) findViewById(R.id.web_view);
            webUrl = intent.getStringExtra(WEB_URL);
            // A null or empty URL closes the activity, and any exception thrown while setting up
            // the view does the same through the catch block.
            if (TextUtils.isEmpty(webUrl)) {
                showToast(WEB_LINK_ERROR);
                finish();
            } else {
                if (webView != null) {
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setSupportZoom(true);
                    settings.setBuiltInZoomControls(true);
                    settings.setDisplayZoomControls(false);
                    settings.setLoadWithOverviewMode(true);
                    settings.setUseWideViewPort(true);
                    settings.setDomStorageEnabled(true);
                    webView.clearHistory();
                    webView.setWebViewClient(webClient);
                    webView.setWebChromeClient(chromeClient);
                    // PDF and Excel links are not loaded directly. Their URL is encoded into the
                    // embed parameter of an online document viewer, and isViewerDocumentUrl also
                    // records this choice in viewerDocument as it runs.
                    webView.loadUrl(isViewerDocumentUrl(webUrl) ?
                            String.format("https://drive.google.com/viewerng/viewer?embedded=true&url=%s", Uri.encode(webUrl)) : webUrl);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            showToast(WEB_LINK_ERROR);
            finish();
        }
    }

    private void showGraph(Intent intent) {
        LinearLayout layout = createCardLayout();
        String graphData = intent.getStringExtra(ARGS_POPUP_DATA);
        View graphView = DisplayCardUtil.createFullScreenGraphView(this,
                graphData);
        layout.addView(graphView);
        // The graph view built by DisplayCardUtil must contain a GraphView with id graph_web_view,
        // or the call that follows throws a NullPointerException.
        GraphView graphView1 = layout.findViewById(R.id.graph_web_view);
        graphView1.setupZoomSettings();
        showPopupLayout(layout);
    }

    private void showMcqChoiceGraph(Intent intent) {
        LinearLayout layout = createCardLayout();
        ArrayList<String> urls = intent.getStringArrayListExtra(ARGS_POPUP_DATA);
        View views = DisplayCardUtil.createMCQChoiceFullScreenGraphView(this, urls);
        layout.addView(views);

        showPopupLayout(layout);
    }

    /**
     * The timeline arrives as a Serializable under the key "Timelinedata" inside a bundle extra
     * and reads back as Object[]. Each element is cast to String[] to rebuild the String[][] that
     * TimeLineView expects.
     */
    private void showTimeline(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ARGS_POPUP_DATA);
            if (bundle != null) {
                String[][] data = null;
                Object[] arrayDATA = (Object[]) bundle.getSerializable("Timelinedata");
                // With no array in the bundle, data stays null and null is passed to setData; with
                // no bundle at all, the view is never given data.
                if (arrayDATA != null) {
                    data = new String[arrayDATA.length][];
                    int i = 0;
                    for (Object o : arrayDATA) {
                        data[i] = (String[]) o;
                        i++;
                    }
                }

                TimeLineView timeLineView = findViewById(R.id.time_line);
                timeLineView.setData(data);
            }
        }
    }

    /**
     * Builds a vertical card that fills its parent. The card background is read from a theme
     * attribute through a context wrapped in the current assessment style, so light and dark
     * themes get different colors.
     */
    private LinearLayout createCardLayout() {
        LinearLayout layout = new LinearLayout(FullScreenModalActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);

        Context styledContext = new ContextThemeWrapper(this, AssessmentContentRenderer.getAssessmentStyle(
                ThemeSettings.instance.getCurrentTheme()));
        int colorSecondary = AssessmentContentRenderer.resolveThemeColor(styledContext, R.attr.assessmentSummaryViewCardBackgroundColor);
        layout.setBackgroundColor(colorSecondary);

        layout.setLayoutParams(new
                LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private void showToast(int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
    }

    /**
     * Created with the activity instance before onCreate runs, so it is ready when showWebLink
     * attaches it.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // processing: resolve resource scheme.
            if (webView != null) {
                String url = view.getUrl();
                // A title that is not itself a recognised URL is treated as a real page title;
                // zoom is then turned off for file pages and left on for every other scheme.
                if (UrlScheme.of(title) == UrlScheme.UNDEFINED) {
                    webView.getSettings().setSupportZoom(UrlScheme.of(url) != UrlScheme.FILE);
                }
            }
        }
    };

    /**
     * Holds the per-page failure flag: onPageStarted clears it, onReceivedError sets it and
     * onPageFinished reads it.
     */
    private final WebViewClient webClient = new WebViewClient() {
        private boolean loadFailed = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // processing: reset load failure flag
            loadFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // processing: display error message or present UI.
            if (loadFailed) {
                int msgId = DisplayUtils.isNetworkConnected(FullScreenModalActivity.this)
                        ? ERROR_MESSAGE : CONNECT_ERROR;
                showToast(msgId);
            } else {
                webView.setVisibility(View.VISIBLE);
            }
            // A viewer-wrapped document that finishes with an empty title is requested again.
            if (viewerDocument && view.getTitle().equals("")) {
                view.reload();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String url) {
            // processing: set load failure flag.
            loadFailed = true;
            // Only an error on the URL the activity was opened with, compared without case, ends
            // the load at once with a toast. Errors on other URLs just set the flag, which the
            // next onPageFinished reports.
            if (webUrl.equalsIgnoreCase(url)) {
                onPageFinished(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webView == null) {
                return true;
            }
            // clean last state.
            viewerDocument = false;
            // processing: dispatch event for target resources.
            UrlScheme scheme = UrlScheme.of(url);
            // Returning true every time means the WebView never follows a link by itself; web and
            // file links are loaded here through the same viewer rule, and geo, tel and mailto
            // links go to an external app only when one can handle them. Any other scheme is
            // consumed with no action.
            switch (scheme) {
                case HTTP, HTTPS, FILE -> {
                    String currentUrl = view.getUrl();
                    // A file link is blocked unless the current page is itself a file page, so a
                    // web page cannot open a local file.
                    if (scheme == UrlScheme.FILE
                            && (currentUrl == null || UrlScheme.of(currentUrl) != UrlScheme.FILE)) {
                        return true;
                    }
                    if (isViewerDocumentUrl(url)) {
                        webView.loadUrl(String.format("https://drive.google.com/viewerng/viewer?embedded=true&url=%s", Uri.encode(url)));
                    } else {
                        webView.loadUrl(url);
                    }
                }
                case GEO, TEL, MAILTO -> {
                    Intent intent = UrlIntents.intentForUrl(url);
                    ComponentName component = intent == null ? null : intent.resolveActivity(getPackageManager());
                    if (intent != null && component != null) {
                        startActivity(intent);
                    }
                }
            }
            return true;
        }
    };

    private boolean isViewerDocumentUrl(String url) {
        viewerDocument = false;
        if (url.contains(".")) {
            String extension = url.substring(url.lastIndexOf(".") + 1);
            viewerDocument = "pdf".equalsIgnoreCase(extension) ||
                    "xls".equalsIgnoreCase(extension) ||
                    "xlsx".equalsIgnoreCase(extension);
        }
        return viewerDocument;
    }

    private void setupActionBar() {
        ThemeSettings themeSettings = ThemeSettings.instance;
        Context styledContext = new ContextThemeWrapper(this, AssessmentContentRenderer.getAssessmentStyle(
                themeSettings.getCurrentTheme()));
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // A single space as the title keeps the bar from showing the activity label before a
            // popup sets its own title.
            bar.setTitle(" ");
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(ContextCompat.getDrawable(styledContext,
                    R.drawable.ic_close_24dp));
            if (themeSettings.getCurrentTheme().equals(ReaderTheme.DARK.name())) {
                bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(styledContext,
                        R.color.mojo_assessment_summary_bg_start_color_dark)));
            } else {
                bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(styledContext,
                        R.color.mojo_assessment_summary_bg_start_color)));
            }
        }
    }
}
