/*
 * Shows a link inside the base browser screen and logs when it opens and closes. The link address,
 * title and type come from intent extras written by createIntent and are read in onCreate. Links
 * typed "pdf" are loaded through an embedded document viewer rather than directly. Once such a
 * page loads, the window title is set from the page title and parts of the viewer page are hidden
 * by script. The same open and close events carry the title, the address and a label mapped from
 * the type.
 */
package com.dratetia.assessment.common.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import java.net.URLEncoder
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsManager2
import app.base.BrowserActivity2
import com.dratetia.aquila.common.ComponentVersion
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.UserPreferenceTheme

class CiteAssessmentBrowserActivity : BrowserActivity2() {

    /**
     * Set in onCreate; an empty or missing extra becomes "", so it is non-null after onCreate
     * whenever the activity had an intent.
     */
    private var url: String? = null
    private var contentTitle: String? = null
    private var type: String? = null

    /**
     * Stays null only if url or contentTitle is still null, which happens when there was no
     * intent.
     */
    private var tracker: AnalyticsEvent? = null

    override fun getThemePreference(): UserPreferenceTheme? {
        return UserPreferenceTheme()
    }

    /**
     * The "pdf" match is case-sensitive. A pdf link is URL-encoded into the viewer's query, so "a
     * b.pdf" is sent as "a+b.pdf"; any other type returns the raw address.
     */
    override fun getUrl(): String? {
        if ("pdf" == type) {
            return "https://docs.google.com/viewer?embedded=true&url=${URLEncoder.encode(url!!, "UTF-8")}"
        }
        return url
    }

    override fun getCookieName(): String? {
        return null
    }

    override fun getCookieValue(): String? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            // The extra is read twice: once to test for emptiness, once to keep it.
            url = if (!TextUtils.isEmpty(intent.getStringExtra("BrowserActivityImpl.url"))) intent.getStringExtra("BrowserActivityImpl.url") else ""
            contentTitle = if (!TextUtils.isEmpty(intent.getStringExtra("BrowserActivityImpl.title"))) intent.getStringExtra("BrowserActivityImpl.title") else ""
            type = intent.getStringExtra("BrowserActivityImpl.type")
        }
        val currentUrl = url
        val currentTitle = contentTitle
        // Copied to locals so the null checks hold for the createSimple call.
        tracker = if (currentUrl != null && currentTitle != null) {
            AnalyticsEvent.createSimple(currentUrl, currentTitle)
        } else {
            null
        }
        // Logged after the fields are filled, so the event carries the title, address and type.
        logEvent(UserAction.OPEN)
    }

    /**
     * Each event bundles the title, the address as content id and the component version tag, and
     * is logged with the tracker, which may be null.
     */
    private fun logEvent(userAction: UserAction) {
        val bundle = Bundle()
        bundle.putString("content_title", contentTitle)
        bundle.putString("content_id", url)
        bundle.putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value)
        // A null type is passed as "", which maps to "ExternalLink".
        AnalyticsManager2.logInteraction(userAction.label, linkTypeLabel(type ?: ""), tracker, bundle)
    }

    /**
     * Matching is case-sensitive: "PDF" or any unlisted value, including "", falls to
     * "ExternalLink".
     */
    private fun linkTypeLabel(type: String): String {
        return when (type) {
            "mdi" -> "Metrodigi"
            "pdf" -> "PDF"
            "ewl" -> "ExternalLink"
            "3pi" -> "3PI"
            "external-link" -> "ExternalLink"
            else -> "ExternalLink"
        }
    }

    override fun onPageLoadStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    override fun onPageLoaded(view: WebView?, url: String?) {
        if (!TextUtils.isEmpty(type)) {
            // Unlike getUrl, this test ignores case, so "pdf" and "PDF" both reach it.
            if (type!!.equals("PDF", true)) {
                view?.title?.let { pdfTitle ->
                    // Strip the file extension from the viewer title, if there is one
                    val extensionIndex = pdfTitle.lastIndexOf(".")
                    // Cuts at the last dot, so "Unit 3.2.pdf" becomes "Unit 3.2".
                    title = if (extensionIndex >= 0) pdfTitle.substring(0, extensionIndex) else pdfTitle
                }
                // Runs on the activity's webView, not the view argument: hides the first element
                // with one class list and shrinks the first element of another class to zero size.
                webView.loadUrl("javascript:(function() { document.getElementsByClassName('ndfHFb-c4YZDc-GSQQnc-LgbsSe ndfHFb-c4YZDc-to915-LgbsSe VIpgJd-TzA9Ye-eEGnhe ndfHFb-c4YZDc-LgbsSe')[0].style.display='none'; document.getElementsByClassName('ndfHFb-c4YZDc-Wrql6b')[0].style.width='0px'; document.getElementsByClassName('ndfHFb-c4YZDc-Wrql6b')[0].style.height='0px'; })()")
            }
        }
    }

    override fun onLoadError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
    }

    override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
        return super.shouldOverrideUrl(view, url)
    }

    override fun finish() {
        // Logged before super.finish, so every path that finishes the activity records a close
        // event.
        logEvent(UserAction.CLOSE)
        super.finish()
    }

    companion object {

        /**
         * Writes the three extras under the keys onCreate reads; title and type may be null.
         */
        fun createIntent(context: Context, url: String, title: String?, type: String?): Intent {
            val intent = Intent(context, CiteAssessmentBrowserActivity::class.java)
            intent.putExtra("BrowserActivityImpl.url", url)
            intent.putExtra("BrowserActivityImpl.title", title)
            intent.putExtra("BrowserActivityImpl.type", type)
            return intent
        }

    }

}
