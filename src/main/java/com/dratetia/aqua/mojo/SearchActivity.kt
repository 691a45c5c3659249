/*
 * Shows search content in a WebView that is authenticated by copying the account's stored cookies
 * into the WebView cookie store before loading. setupWebView normalises the stored cookie string,
 * configures the WebView and calls loadUrlWithCookies. That method chains asynchronous callbacks:
 * session cookies are removed, then all cookies, then each segment is set. The page loads from the
 * callback of the last segment, with identity and authorization headers attached. While pages
 * load, a progress bar replaces the WebView, and a back arrow appears only when there is history
 * and the page is away from the start URL. Companion functions take the activity as a parameter to
 * reach its private members.
 */
package com.dratetia.aqua.mojo

import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import app.bookshelf3.ViewCacheActivity
import app.bookshelf3.applyOrientation
import app.network.ServiceUrls
import app.util5.AppPreferences
import app.util5.makeInvisible
import app.util5.show
import auth.AuthAccountManager
import com.melvivik.android.readerplus.R
import timber.log.Timber

class SearchActivity : ViewCacheActivity() {

    companion object {
        const val GONE_VISIBILITY           = View.GONE

        /**
         * Ends the loading state by hiding the progress bar and showing the WebView, because the
         * two views are shown one at a time.
         */
        private fun hideProgress(activity : SearchActivity) = activity.showWebView()

        private fun showProgress(activity: SearchActivity) = activity.showProgressBar()

        private fun onCancelClick(activity : SearchActivity, view : View) = activity.onBackPressed()

        private fun onImgBackClick(
            activity : SearchActivity,
            url      : String,
            cookie   : String,
            view     : View
        ) {
            // Reloads the start URL with freshly set cookies rather than stepping back through
            // WebView history, then hides the arrow.
            activity.loadUrlWithCookies(url, cookie)
            activity.findViewById<ImageView>(R.id.imgBack).makeInvisible()
        }

        /**
         * Cookie setting runs inside the removeAllCookies callback, so new cookies are written
         * only after the store has been cleared.
         */
        private fun clearCookiesThenLoad(
            cookieManager   : CookieManager,
            cookie          : String,
            activity        : SearchActivity,
            cookieUrl       : String,
            isCookiesRemoved: Boolean?
        ) = cookieManager.removeAllCookies { setCookieSegments(cookie, cookieManager, activity, cookieUrl, it) }

        private fun setCookieSegments(
            cookie          : String,
            cookieManager   : CookieManager,
            activity        : SearchActivity,
            cookieUrl       : String,
            isCookiesRemoved: Boolean?
        ) {
            // For example, "a=1; Path=/; Secure; SameSite=None,b=2; Path=/" splits into two
            // entries, and only each entry's text before its first semicolon (a=1, b=2) is stored.
            val spliter = cookie.split("Secure; SameSite=None,")

            spliter.forEachIndexed { index, cook ->
                val segment = cook.trim().split(";")
                val domain = ".learning.example"
                // Every segment is stored under the same fixed domain whatever cookieUrl is, and
                // each callback carries its own segment index.
                cookieManager.setCookie(domain, segment[0]) { loadUrlAfterCookies(index, spliter, activity, cookieUrl, cookieManager, it) }
            }


        }

        private fun loadUrlAfterCookies(
            index           : Int,
            spliter         : List<String>,
            activity        : SearchActivity,
            cookieUrl       : String,
            cookieManager   : CookieManager,
            setCookieSuccess: Boolean?
        ) {
            // the page is loaded once the last cookie segment has been set
            if (index == spliter.size - 1) {
                // The request carries the same headers that buildRequestHeaders produces for every
                // load, and the set-cookie success flag is not consulted.
                activity.findViewById<WebView>(R.id.web_view)?.loadUrl(cookieUrl, activity.buildRequestHeaders())
                Timber.d("cookieUrl-$cookieUrl, cookies set: ${cookieManager.getCookie(cookieUrl) != null}")
            }
        }
    }

    private fun showWebView() {
        // Does nothing when the current layout has no progress bar.
        if (findViewById<ProgressBar>(R.id.progressBar) != null) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = GONE_VISIBILITY
            findViewById<WebView>(R.id.web_view).visibility =  View.VISIBLE
        }
    }

    private fun showProgressBar() {
        if (findViewById<ProgressBar>(R.id.progressBar) != null) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            findViewById<WebView>(R.id.web_view).visibility = GONE_VISIBILITY
        }
    }
    /**
     * X-UserId is added when an identity id exists. X-Authorization uses the stored impersonation
     * token if one is present, otherwise the account's auth token. A fixed Application-Id is
     * always added last. An exception keeps whatever headers were added before it.
     */
    private fun buildRequestHeaders(): Map<String, String> {
        val headers         = hashMapOf<String, String>()

        try {
            val authManager = AuthAccountManager

            authManager.userIdentityId?.let {
                headers["X-UserId"] = it
            }

            if (AppPreferences.getImpersonateToken(this).isNullOrEmpty())
                authManager.getAuthToken(false, false, null)?.let {
                    headers["X-Authorization"] = it
                }
            else headers["X-Authorization"] = AppPreferences.getImpersonateToken(this).toString()

            headers["Application-Id"] = "<APPLICATION_ID>"

        } catch (_: Exception) { }

        return headers

    }


    private fun setupWebView() {
        // Remote inspection of WebView contents is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        showProgressBar()
        val domain = ServiceUrls.getSearchContentUrl()

        val authManager = AuthAccountManager

        val sessionUrl = authManager.cookies

        // With no stored cookies the method returns before configuring the WebView or adding
        // listeners, leaving the progress bar visible.
        if (sessionUrl.isNullOrEmpty()) return

        // normalises the stored cookie list into "Secure; SameSite=None," separated segments
        val refreshToken = sessionUrl.replaceFirst("[", "")
            .replace("]|", "")
            .replace("Path=/,AWSALBCORS", "Path=/; Secure; SameSite=None,AWSALBCORS")
            .replace("SameSite=None; Secure", "Secure; SameSite=None")

        // File-URL access is disabled while content URIs stay reachable, and
        // LOAD_CACHE_ELSE_NETWORK serves cached pages even when they are stale.
        findViewById<WebView>(R.id.web_view).settings.apply {
            javaScriptEnabled                  = true
            domStorageEnabled                  = true
            builtInZoomControls                = false
            displayZoomControls                = false
            allowFileAccess                    = false
            allowFileAccessFromFileURLs        = false
            allowUniversalAccessFromFileURLs   = false
            allowContentAccess                 = true
            cacheMode                          = WebSettings.LOAD_CACHE_ELSE_NETWORK
            // Replaces the default user agent with the account's device info header.
            userAgentString                    = authManager.buildDeviceInfoHeader(this@SearchActivity)
        }

        loadUrlWithCookies(domain, refreshToken)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onImgBackClick(this, domain, refreshToken, it) }

        findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                hideProgress(this@SearchActivity)
                if (url != domain) url.contains("session-ended")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgress(this@SearchActivity)
                try {
                    // The arrow is shown only when the WebView has history and the URL differs
                    // from the start URL. Exceptions from the view lookups are swallowed.
                    if (findViewById<WebView>(R.id.web_view).canGoBack() && url != domain)
                        findViewById<ImageView>(R.id.imgBack).show()
                    else findViewById<ImageView>(R.id.imgBack).makeInvisible()
                } catch (ex: Exception) {
                }
            }
        }

    }

    private fun loadUrlWithCookies(
        cookieUrl   : String,
        cookie      : String
    ) {

        // Third-party cookies are accepted for this WebView. flush is called right after removal
        // starts, before the asynchronous callbacks finish.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(findViewById(R.id.web_view), true)
        // Removing session cookies, then all cookies, then setting new ones means each load starts
        // from an emptied store.
        cookieManager.removeSessionCookies { clearCookiesThenLoad(cookieManager, cookie, this, cookieUrl,it) }
        cookieManager.flush()

    }

    override fun onBackPressed() {
        // Reports RESULT_OK for every back press, including the cancel button, then plays a
        // slide-down exit animation.
        setResult(RESULT_OK)
        super.onBackPressed()
        this.overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyOrientation()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        setupWebView()

        findViewById<ImageView>(R.id.imgCancel).setOnClickListener { onCancelClick(this, it) }
    }
}
