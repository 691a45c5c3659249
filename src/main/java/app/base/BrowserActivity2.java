/*
 * Abstract activity that shows one web page in a WebView under a themed toolbar with a close icon
 * and a progress bar. onCreate only inflates the layout; the final onPostCreate then asks the
 * subclass for the URL, an optional cookie and a theme, binds the views, styles the toolbar, sets
 * up the WebView and loads the normalized URL. WebView events are forwarded to overridable no-op
 * hooks, and Back walks the page history before leaving the activity.
 */
package app.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.media3.CookieHelper;
import app.media3.FontResolver;
import app.media3.UrlNormalizer;
import app.util2.ViewUtilsKt;

import com.dratetia.aquila.common.R;
import com.dratetia.aquila.common.UserPreferenceTheme;
import com.dratetia.aquila.common.util.ParseUtil;

public abstract class BrowserActivity2 extends BaseActivity {

    protected WebView webView;
    protected Toolbar toolbar;
    protected TextView titleView;
    protected TextView statusView;
    protected ProgressBar progressBar;
    protected UserPreferenceTheme theme;

    @Override
    protected void onCreate(Bundle data) {
        super.onCreate(data);
        // The layout must be inflated here, before onPostCreate looks up the web view, toolbar,
        // title, status and progress views by id.
        this.setContentView(R.layout.activity_browser);
    }

    protected void configureToolbar() {
        // Installing the toolbar first makes getSupportActionBar return a bar backed by it; the
        // rest of this method also needs theme and titleView, which onPostCreate sets before
        // calling here.
        this.setSupportActionBar(this.toolbar);

        androidx.appcompat.app.ActionBar bar = this.getSupportActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);

            // configure the close icon
            int backDrawable = R.drawable.ic_close_brown_24dp;
            // Brown is the default, and only WHITE or BLACK swap it, so any other IconColor keeps
            // the brown close icon.
            if (theme.getIconColor() == UserPreferenceTheme.IconColor.WHITE) {
                backDrawable = R.drawable.ic_close_white_24dp;
            } else if (theme.getIconColor() == UserPreferenceTheme.IconColor.BLACK) {
                backDrawable = R.drawable.ic_close_black_24dp;
            }
            bar.setHomeAsUpIndicator(backDrawable);
            bar.setHomeActionContentDescription(R.string.a11y_close);

            // The theme's background color is a resource id, loaded here as a drawable for the
            // bar.
            bar.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(this, theme.getBackgroundColor()));
            // show the shadow
            View shadow = this.findViewById(R.id.toolbar_shadow);
            if (shadow != null) {
                shadow.setVisibility(View.VISIBLE);
            }

            this.titleView.setTextColor(androidx.core.content.ContextCompat.getColor(this, theme.getTextColor()));
            this.titleView.setAllCaps(theme.isAllCaps());
            this.titleView.setTypeface(FontResolver.Companion.resolveTypeface(this, theme.getFontFamily(), Typeface.SANS_SERIF), Typeface.NORMAL);
            // In sp, so the title follows the system font scale.
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.toFontSize(theme.getFontSize()));
            // A TextView using marquee ellipsizing scrolls only while it is selected.
            this.titleView.setSelected(true);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title is ignored and the current text stays; super is not called, so only the
        // custom title view changes.
        if (title != null) {
            ViewUtilsKt.setAccessibilityHeadingCompat(titleView, true);
            titleView.setText(ParseUtil.Companion.removeUnderLines(title.toString()));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void configureWebView() {
        // With no web view in the layout, all of the setup below is skipped.
        if (webView != null) {
            WebSettings settings = webView.getSettings();

            // enable features
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            settings.setDisplayZoomControls(false);
            // Together with the wide viewport, pages lay out at their own width and start zoomed
            // out to fit the screen.
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);

            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    BrowserActivity2.this.onLoadError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Each new load shows the bar again from zero before the subclass hook runs.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    BrowserActivity2.this.onPageLoadStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(android.webkit.WebView webView, String url) {
                    progressBar.setVisibility(View.GONE);
                    BrowserActivity2.this.onPageLoaded(webView, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    return BrowserActivity2.this.shouldOverrideUrl(webView, url);
                }

                @TargetApi(24)
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                    // The request-based overload reduces the request to a URL string, null when
                    // the request or its URL is missing, and routes through the string overload so
                    // both paths reach shouldOverrideUrl.
                    String url = null;
                    if (webResourceRequest != null) {
                        Uri uri = webResourceRequest.getUrl();
                        url = uri != null ? uri.toString() : null;
                    }
                    return shouldOverrideUrlLoading(webView, url);
                }

                @TargetApi(23)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    // A missing error becomes code 0 and an empty description; the call goes to
                    // the legacy overload above, which forwards to onLoadError. This overload also
                    // reports failed subresources, so onLoadError can fire more than once per
                    // page.
                    int code = webResourceError != null ? webResourceError.getErrorCode() : 0;
                    CharSequence description = webResourceError != null ? webResourceError.getDescription() : "";
                    String url = null;
                    if (webResourceRequest != null) {
                        Uri uri = webResourceRequest.getUrl();
                        url = uri != null ? uri.toString() : null;
                    }
                    onReceivedError(view, code, description.toString(), url);
                }
            });

        }
    }

    /**
     * Loads the specified URL.  Optionally sets a cookie to authenticate the user if
     * cookieName and cookieValue are specified.
     * @param savedInstanceState the bundle used to restore the activity to a saved state
     */
    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        // The method is final, so subclasses can change behavior only through the abstract getters
        // and the hooks, not this order of steps.
        super.onPostCreate(savedInstanceState);

        String url = UrlNormalizer.Companion.normalize(getUrl());
        String cookieName = getCookieName();
        String cookieValue = getCookieValue();
        // A null theme from the subclass falls back to a default UserPreferenceTheme; it must be
        // set before configureToolbar reads it.
        theme = getThemePreference() == null ? new UserPreferenceTheme() : getThemePreference();

        webView = findViewById(R.id.web_view);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        statusView = findViewById(R.id.status);
        progressBar = findViewById(R.id.progressbar);

        configureToolbar();
        configureWebView();

        // A cookie is set only when both name and value are non-null, and it is handed to
        // CookieHelper before the page starts loading.
        if (cookieName != null && cookieValue != null) {
            CookieHelper.Companion.setWebCookie(webView, cookieValue, cookieName, this);
        }

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is
        // nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before onPostCreate bound the web view;
        // destroy releases the WebView's resources.
        if (webView != null) {
            webView.destroy();
        }
    }

    // abstract methods

    public abstract UserPreferenceTheme getThemePreference();

    /**
     * The returned URL goes through UrlNormalizer before it is loaded.
     */
    public abstract String getUrl();
    /**
     * Cookie name and value work as a pair: if either is null, no cookie is set.
     */
    public abstract String getCookieName();
    public abstract String getCookieValue();

    // callback methods

    protected void onPageLoaded(WebView webView, String url) {

    }

    /**
     * No-op hook, called after the progress bar has been reset to zero for a new page.
     */
    protected void onPageLoadStarted(WebView webView, String url, Bitmap bitmap) {

    }

    /**
     * Receives errors from both onReceivedError overloads; failingUrl may be null and errorCode 0
     * when the newer overload lacks details.
     */
    protected void onLoadError(WebView view, int errorCode, String description, String failingUrl) {

    }

    /**
     * The default false lets the WebView follow every link itself; url may be null when it came
     * from a request without one.
     */
    protected boolean shouldOverrideUrl(WebView webView, String url) {
        return false;
    }

}
