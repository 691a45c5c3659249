/*
 * Shows a URL in a WebView with a title bar, close button and progress indicator. startInstance
 * packs book, page and content-type details into the intent. onCreate reads them back, writing the
 * book fields into companion state shared by every instance, then configures the WebView and loads
 * the URL. The WebViewClient shows progress during loads, replaces the title with the page's own
 * title for non-file pages, and closes the screen after an error dialog. It also routes each link
 * through loadUrl while recording whether the link is a file link or not.
 */
package com.dratetia.resource.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.resource.R

class ResourceWebviewActivity : AppCompatActivity() {

    var url: String = ""
    /**
     * Starts as the CONTENT_TYPE extra, then becomes "internalURL" or "externalURL" each time a
     * link is followed.
     */
    var contentType: String = ""

    companion object {
        const val URL = "url"
        const val TITLE = "title"
        const val BOOK_TITLE = "booktitle"
        const val BOOK_ID = "bookid"
        const val BOOK_TYPE = "booktype"
        const val PAGE_TITLE = "pagetitle"
        const val CONTENT_TYPE = "content_type"
        /**
         * These companion fields are shared by every instance and overwritten by each onCreate.
         */
        private var videoTitle = ""
        private var bookTitle = ""
        private var bookId = ""
        private var bookType = -1
        private var pageTitle = ""
        const val OPEN_CLASS_DOMAIN = "learnhub.example"

        @JvmStatic
        fun startInstance(activity: Context, bookTitle: String, bookId: String,
                          videoTitle: String, url: String, bookType: Int,
                          pageTitle: String, contentType: String) {
            val intent = Intent()
            intent.setClass( activity, ResourceWebviewActivity::class.java)
            intent.putExtra(BOOK_ID, bookId)
            intent.putExtra(BOOK_TITLE, bookTitle)
            intent.putExtra(TITLE, videoTitle)
            intent.putExtra(URL, url)
            intent.putExtra(BOOK_TYPE, bookType)
            intent.putExtra(PAGE_TITLE, pageTitle)
            intent.putExtra(CONTENT_TYPE, contentType)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resource_webview)

        findViewById<ImageView>(R.id.resourceWidgetTableViewClose).setOnClickListener { finish() }

        // All setup happens inside this null check, so an intent without extras leaves an empty
        // screen where only the close button works.
        val extras = intent.extras
        extras?.let {
            url = extras.getString(URL) ?: ""
            videoTitle = extras.getString(TITLE, "")
            bookTitle = extras.getString(BOOK_TITLE, "")
            bookId = extras.getString(BOOK_ID, "")
            // getInt yields 0 when the extra is missing, not the -1 the field starts with.
            bookType = extras.getInt(BOOK_TYPE)
            pageTitle = extras.getString(PAGE_TITLE, "")
            contentType = extras.getString(CONTENT_TYPE,"")
            findViewById<TextView>(R.id.resourceWidgetTableTextViewTitle).setText(videoTitle)
            // JavaScript and DOM storage are on. File pages may read other file URLs, but not
            // content from any origin.
            findViewById<WebView>(R.id.vegaWebView).settings.javaScriptEnabled = true
            findViewById<WebView>(R.id.vegaWebView).settings.domStorageEnabled = true
            findViewById<WebView>(R.id.vegaWebView).settings.loadWithOverviewMode = true
            findViewById<WebView>(R.id.vegaWebView).settings.builtInZoomControls = false
            findViewById<WebView>(R.id.vegaWebView).settings.displayZoomControls = false
            findViewById<WebView>(R.id.vegaWebView).settings.allowFileAccess = true
            findViewById<WebView>(R.id.vegaWebView).settings.allowUniversalAccessFromFileURLs = false
            findViewById<WebView>(R.id.vegaWebView).settings.allowFileAccessFromFileURLs = true
            findViewById<WebView>(R.id.vegaWebView).settings.allowContentAccess = true
            findViewById<WebView>(R.id.vegaWebView).settings.pluginState = WebSettings.PluginState.ON
            findViewById<WebView>(R.id.vegaWebView).settings.setSupportZoom(false)
            // The wide viewport combined with overview mode lays the page out at its declared
            // width and zooms out to fit, while user zoom stays off.
            findViewById<WebView>(R.id.vegaWebView).settings.useWideViewPort=true

            findViewById<WebView>(R.id.vegaWebView).setWebChromeClient(object : WebChromeClient() {
                // Returning true marks each console message as handled, so it is not passed to the
                // WebView's default logging.
                override fun onConsoleMessage(message: ConsoleMessage): Boolean {
                    return true
                }
            })

            findViewById<WebView>(R.id.vegaWebView).setWebViewClient(object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Progress shows at every page start, including pages reached through followed
                    // links.
                    findViewById<View>(R.id.resourceWidgetTableProgressbar).visibility = View.VISIBLE
                }
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    findViewById<WebView>(R.id.vegaWebView).visibility = View.VISIBLE
                    findViewById<View>(R.id.resourceWidgetTableProgressbar).visibility = View.GONE
                    // The title changes only for non-file pages with a non-empty title. A title
                    // containing "/", such as a bare URL, clears the title instead.
                    if (!url.contains("file://") && !TextUtils.isEmpty(view.title)) {
                        val pageTitle = if (view.title != null && !view.title.contains("/")) view.title else ""
                        setPageTitle(pageTitle ?: "")
                    }
                }
                override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    // Every reported error opens a dialog whose OK button finishes the activity.
                    val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this@ResourceWebviewActivity)
                    alertDialog.setMessage("Network Error")
                    alertDialog.setPositiveButton("OK") { _, _ -> finish() }
                    alertDialog.create().show()
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                     url?.let {
                         val isFileUrl = it.startsWith("file://")
                         if (isFileUrl && view?.url?.startsWith("file://") != true) return true
                         contentType = if (isFileUrl)"internalURL" else "externalURL"
                         loadUrl(url)
                     }
                    return true
                }
            })
            // The first load happens after both clients are set, so their callbacks apply to it.
            loadUrl(url)
        }
    }

    private fun loadUrl(url:String) {
        findViewById<WebView>(R.id.vegaWebView).loadUrl(url)
    }

    private fun setPageTitle(pageTitle: String) {
        // Called from onPageFinished on the UI thread, so the runnable runs at once.
        runOnUiThread { findViewById<TextView>(R.id.resourceWidgetTableTextViewTitle).text = pageTitle }
    }
}
