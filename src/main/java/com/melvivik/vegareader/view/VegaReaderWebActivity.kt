/*
 * Shows one interactive book item in a WebView. launch packs the book and link details into an
 * Intent, and onCreate copies them into companion fields that every instance shares, configures
 * the WebView and calls loadUrl. For book types 11, 13 and 14, local pages are read from disk,
 * given a bundled asset head and loaded as HTML with the HtmlViewer bridge attached; external,
 * table and guideline links are loaded directly without the bridge. The WebViewClient sends link
 * clicks back through loadUrl and refetches requests to the configured hosts with a CDN token
 * header. Audio playback state is saved and restored through the base activity.
 */
package com.melvivik.vegareader.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melvivik.vegareader.R
import com.dratetia.aquila.common.UserAction
import app.annotation2.AnalyticsEvents
import app.annotation2.AppConfig
import app.annotation2.ContentLauncher
import app.annotation2.ensureHttps
import app.config.SyncConfigurator
import app.text2.LinkType
import analytics3.AnalyticsTracker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import data.maintenance.ReaderManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter

class VegaReaderWebActivity : BaseReaderActivity() {
    /**
     * Assigned only for book types 11, 13 and 14, and read only by the touch listener installed in
     * that same branch, so it is never read before it is set.
     */
    lateinit var gestureDetector: GestureDetector
    var url = ""
        private set
    /**
     * Read by loadUrl to decide whether the bridge is attached and by shouldInterceptRequest to
     * decide whether requests are refetched; shouldOverrideUrlLoading rewrites it on each
     * navigation, and viewWidgetTable sets it to "table".
     */
    var contentType = ""
    private var chapterName: String? = null
    private var audioUrlPath: String? = null
    /**
     * Both stay -1 unless restored from a saved instance state.
     */
    private var seekTime: Long = -1
    private var playingState = -1

    /**
     * Registered as HtmlViewer only for local pages; the WebView calls these methods off the UI
     * thread, so activity helpers that touch views go through runOnUiThread.
     */
    private class JsBridge(private val activity: VegaReaderWebActivity) {
        /**
         * Empty until the page calls ReturnPageTitle; playAudio forwards whatever value is held at
         * that moment.
         */
        private var chapterName = ""

        @JavascriptInterface
        fun PageInitialised(pageNumber: String) {

        }

        @JavascriptInterface
        fun playAudio(audioURLPath: String) {
            // bookId comes from the companion object, so it is the value set by the most recent
            // onCreate of any instance.
            activity.playAudio(audioURLPath, bookId, chapterName, "")
        }

        /**
         * Called from the page's script to show a glossary entry
         * @param termKey is the glossary key of the term
         */
        @JavascriptInterface
        @Throws(IOException::class)
        fun showGlossary(termKey: String) {
            // Routed through postGlossaryTerm so that the glossary UI is shown on the main thread.
            activity.postGlossaryTerm(termKey)
        }

        /**
         * Called from the page's script to set the chapter title
         * @param chapterName is the title of the chapter
         */
        @JavascriptInterface
        fun ReturnPageTitle(chapterName: String) {
            // The title is kept in three places: here for playAudio, in the shared pageTitle2 for
            // viewVideo, viewWidgetTable and onPageFinished, and on screen.
            this.chapterName = chapterName
            pageTitle2 = chapterName
            activity.setPageTitle(chapterName)
        }

        //a method called from the js to view the video
        @JavascriptInterface
        fun viewVideo(videoURL: String, subTitleURL: String, source: String, track: String) {
            // Only videoURL and the shared page title are passed to the player; the other
            // arguments are not forwarded.
            ContentLauncher.openVideo(activity, videoURL, "", pageTitle2)
        }

        //a method called from the js to view the image
        @JavascriptInterface
        fun viewImage(url: String, title: String, caption: String) {
            ContentLauncher.openImage(activity, url, title, null, caption.trim())
        }

        //a method called from the js to view the table
        @JavascriptInterface
        fun viewWidgetTable(contentUrl: String, contentTitle: String) {
            // Setting this on the current activity also stops it from refetching later requests
            // with the token, because shouldInterceptRequest skips the "table" type.
            activity.contentType = "table"
            // The new instance receives "table", so its loadUrl loads contentUrl directly, without
            // the bridge.
            launch(activity, bookTitle, bookId, videoTitle, contentUrl, bookType, pageTitle2, activity.contentType)
        }
    }

    /**
     * The second argument is the full cookie string written for url; the method returns silently
     * if either value is null. Session cookies are removed first, and third-party cookies are
     * allowed for this WebView.
     */
    private fun setCookies(url: String?, domain: String?) {
        if (url == null || domain == null) {
            return
        }
        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeSessionCookies(null)
        val webView = findViewById<WebView>(R.id.vegaWebView)
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        cookieManager.setCookie(url, domain)
        CookieSyncManager.getInstance().sync()
    }

    /**
     * Decodes the whole stream as UTF-8 in 1024-char chunks and returns "" for a null stream. If a
     * read throws, the text read so far is returned.
     */
    private fun readStream(vegaStream: InputStream?): String {
        if (vegaStream == null) {
            return ""
        }
        val writer = StringWriter()
        try {
            val CHUNK_SIZE = 1024
            val reader = BufferedReader(InputStreamReader(vegaStream, "UTF-8"))
            val buffer = CharArray(CHUNK_SIZE)
            var chunkSize : Int = 0
            chunkSize = reader.read(buffer)
            while (chunkSize != -1) {
                writer.write(buffer, 0, chunkSize)
                chunkSize = reader.read(buffer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return writer.toString()
    }

    private fun loadUrl(currentURL: String) {
        val tableTitle = findViewById<LinearLayout>(R.id.readerWidgetTableTitleLayout)
        tableTitle.visibility = View.VISIBLE
        if (bookType == 13 || bookType == 14 || bookType == 11) {
            val urlStr = normalizeUrl(currentURL)
            var vegaURL: String? = urlStr?.replace("file://", "")
            val cookie: String? = SyncConfigurator.getCdnAuthToken(bookId)
            // The token cookie is set for AppConfig.host only when a non-empty token exists for
            // this book.
            if (!TextUtils.isEmpty(cookie)) {
                setCookies(AppConfig.host, "etext-cdn-token=" + cookie+";")
            }
            // The fragment is dropped because vegaURL is opened as a file path, not as a URL.
            if (vegaURL != null && vegaURL.indexOf('#') >= 0) {
                vegaURL = vegaURL.substring(0, vegaURL.indexOf('#'))
            } else {
                Log.d("VegaReaderWebActivity", "sTempPath is null")
            }
            if (contentType == "externalURL" || contentType == "table" ||  contentType == LinkType.COMMUNITY_GUIDELINES_URL.name) {
                findViewById<WebView>(R.id.vegaWebView).removeJavascriptInterface("HtmlViewer")
                // The WebView applies a removed interface only on its next load, so loading a
                // blank page first means the target page loads without HtmlViewer.
                findViewById<WebView>(R.id.vegaWebView).loadUrl("about:blank")
                findViewById<WebView>(R.id.vegaWebView).loadUrl(urlStr)
            }else {
                findViewById<WebView>(R.id.vegaWebView).addJavascriptInterface(JsBridge(this), "HtmlViewer")
                // Using urlStr as the base URL lets relative links and resources in the file
                // resolve against the page's own location; a null path gives an empty page.
                findViewById<WebView>(R.id.vegaWebView).loadDataWithBaseURL(urlStr, vegaURL?.let { buildHtmlPage(it) } ?: "", "text/html", "utf-8", null)
            }
        } else {
            findViewById<WebView>(R.id.vegaWebView).loadUrl(currentURL)
        }
    }

    /**
     * Returns the file's text with the asset head appended at its end. On an IOException, which
     * includes a missing file, it returns whatever was built, which is "" if the read never
     * started.
     */
    protected fun buildHtmlPage(path : String) : String {
        val contentFilePath = path
        var builder = StringBuilder()
        try {
            var buffer = FileInputStream(contentFilePath)
            var fileBody = buffer.use { readStream(it) }
            // Removes one fixed remote MathJax script tag; the bundled MathJax loader is added
            // below when the page contains math.
            fileBody = fileBody.replace("<script type=\"text/javascript\" src=\"https://media.publisher.example/bc/bc_0global/re2/e2-mathjax.js\"></script>", "")
            builder.append(fileBody)
            // Both the plain "<math" and the prefixed "<m:math" MathML forms turn on the MathJax
            // loader.
            if (fileBody.contains("<math") || fileBody.contains("<m:math"))
                builder.append(buildHeadHtml(true))
            else
                builder.append(buildHeadHtml(false))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return builder.toString()
    }

    /**
     * Always adds the stylesheet and the jQuery, annotator, annotation-config and default scripts
     * from app assets, plus the bundled MathJax loader when isMathContent is true.
     */
    protected fun buildHeadHtml(isMathContent: Boolean): StringBuilder {
        //Building Head Html
        val HEAD_HTML = "<link href=\"file:///android_asset/css/styles.css\" rel=\"stylesheet\" type=\"text/css\" />" + "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.12.0.min.js\"></script>" + "<script type=\"text/javascript\" src=\"file:///android_asset/js/annotator.js\"></script>" + "<script type=\"text/javascript\" src=\"file:///android_asset/js/annotation-config.js\"></script>" + "<script type=\"text/javascript\" src=\"file:///android_asset/js/default.js\"></script>"

        //Building Script based on the content

        val MATH_JAX_HTML = "<script type=\"text/javascript\" src=\"file:///android_asset/js/mathjax/unpacked/MathJax.js?config=MML_HTMLorMML\"></script>"
        var builder = StringBuilder()


        builder.append(HEAD_HTML)
        if (isMathContent) {
            builder.append(MATH_JAX_HTML)
        }
        return builder
    }

    /**
     * Only URLs containing the fixed host marker change. The text after the marker is re-prefixed:
     * a path starting "/eps" gets AppConfig.host, and any other path gets AppConfig.epsHost; the
     * result then passes through ensureHttps. For "…<marker>/eps/a" the result is AppConfig.host +
     * "/eps/a", while an empty or unmatched URL comes back unchanged.
     */
    fun normalizeUrl(url: String): String {
        var newUrl = url
        if (!TextUtils.isEmpty(url) && url.contains("classroom.example")) {
            val urlCmp = TextUtils.split(url, "classroom.example")
            if (urlCmp.size > 1) {
                val urlHost: String = if (url.contains("classroom.example/eps")) {
                    AppConfig.host
                } else {
                    AppConfig.epsHost
                }

                newUrl = urlHost + urlCmp[1]
            }
            newUrl = newUrl.ensureHttps()
        }
        return newUrl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableLandscapeSupportForMobile()

        setContentView(R.layout.activity_vegareader_webview)

        findViewById<ImageView>(R.id.readerWidgetTableViewClose).setOnClickListener { finish() }

        // Everything up to the first load happens only when the Intent carries extras; without
        // them, the WebView is neither configured nor loaded.
        intent.extras?.let {
            url = it.getString("url") ?: ""

            // These are companion fields, so this overwrites the values seen by every other live
            // instance and by JsBridge.
            videoTitle = it.getString("title", "")
            bookTitle = it.getString("booktitle", "")
            bookId = it.getString("bookid", "")
            bookType = it.getInt("booktype")
            pageTitle2 = it.getString("pagetitle", "")
            contentType = it.getString("content_type", "")
            /*analytics data*/
            AnalyticsTracker.trackContentAction(UserAction.OPEN.label, AnalyticsTracker.InteractiveActionType.ActionOnContentLink, url, bookTitle)
            val params = AnalyticsEvents.buildParams(book_id = bookId, book_title = bookTitle, url = url, type = "Interactive")
            ReaderManager.trackEvent(ReaderManager.EventName.MEDIA_EVENT, params)

            /*
            *  Clear the cache and all cookies before loading.
            * */
            findViewById<WebView>(R.id.vegaWebView).clearCache(true)
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()

            findViewById<WebView>(R.id.vegaWebView).settings.javaScriptEnabled = true
            findViewById<WebView>(R.id.vegaWebView).settings.domStorageEnabled = true
            findViewById<WebView>(R.id.vegaWebView).settings.loadWithOverviewMode = true
            findViewById<WebView>(R.id.vegaWebView).settings.useWideViewPort = true
            findViewById<WebView>(R.id.vegaWebView).settings.builtInZoomControls = false
            findViewById<WebView>(R.id.vegaWebView).settings.displayZoomControls = false
            findViewById<WebView>(R.id.vegaWebView).settings.allowFileAccess = true
            findViewById<WebView>(R.id.vegaWebView).settings.allowUniversalAccessFromFileURLs = true
            findViewById<WebView>(R.id.vegaWebView).settings.allowContentAccess = true

            // Same book-type set as in loadUrl; the gesture detector, the touch listener and the
            // file-URL access setting exist only for these types.
            if (bookType == 13 || bookType == 14 || bookType == 11) {
                findViewById<WebView>(R.id.vegaWebView).setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
                gestureDetector = GestureDetector(applicationContext, GestureListener())
                findViewById<WebView>(R.id.vegaWebView).setOnTouchListener { _, e -> handleTouchEvent(e) }
                findViewById<WebView>(R.id.vegaWebView).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                findViewById<WebView>(R.id.vegaWebView).settings.allowFileAccessFromFileURLs = true
                findViewById<WebView>(R.id.vegaWebView).setLayerType(View.LAYER_TYPE_HARDWARE, null)
                findViewById<WebView>(R.id.vegaWebView).settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            } else {
                findViewById<WebView>(R.id.vegaWebView).settings.pluginState = WebSettings.PluginState.ON
                findViewById<WebView>(R.id.vegaWebView).settings.setSupportZoom(false)
                findViewById<WebView>(R.id.vegaWebView).settings.useWideViewPort = true
            }
            findViewById<WebView>(R.id.vegaWebView).webChromeClient = ConsoleChromeClient()
            findViewById<WebView>(R.id.vegaWebView).webViewClient = object : WebViewClient() {
                // The page title comes from the loaded document only when the URL is not a file
                // URL, the document has a title and no title is stored yet. A title containing "/"
                // becomes "", so "Ch 1" is shown but "a/b" is blanked. In every other case,
                // pageTitle2 is shown.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    val webView = findViewById<WebView>(R.id.vegaWebView)
                    webView.visibility = View.VISIBLE
                    findViewById<View>(R.id.readerWidgetTableProgressbar).visibility = View.GONE
                    if (!url.contains("file://") && !TextUtils.isEmpty(view.title) && TextUtils.isEmpty(pageTitle2)) {
                        val title = view.title
                        val pageTitle = if (title != null && !title.contains("/")) view.title else ""
                        if (pageTitle != null) {
                            setPageTitle(pageTitle)
                        }
                    } else {
                        setPageTitle(pageTitle2)
                    }
                    findViewById<WebView>(R.id.vegaWebView).loadUrl("javascript:<script type=\"text//javascript\" src=\"https:////c328740.ssl.cf1.rackcdn.com/mathjax/latest/MathJax.js?config=TeX-AMS-MML_HTMLorMML<//script>")
                }

                // The progress bar is shown at each page start and hidden again in onPageFinished.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    findViewById<View>(R.id.readerWidgetTableProgressbar).visibility = View.VISIBLE
                }

                // Any error reported through this callback shows a dialog, and pressing OK closes
                // the activity.
                override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    val alertDialog = AlertDialog.Builder(this@VegaReaderWebActivity)
                    alertDialog.setMessage("Network Error")
                    alertDialog.setPositiveButton("OK") { dialog, which -> finish() }
                    alertDialog.create().show()
                }

                // This runs off the UI thread, so the blocking OkHttp call is allowed here.
                // Requests are refetched only when the item is not a YouTube link, the content
                // type is not external, table or guidelines, and the request targets a configured
                // host.
                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    if (!this@VegaReaderWebActivity.url.contains("youtu.be") && !this@VegaReaderWebActivity.url.contains("youtube") && contentType != "externalURL" && contentType != "table" &&  contentType != LinkType.COMMUNITY_GUIDELINES_URL.name) {
                        if (!isTokenHost(request?.url)) {
                            return null
                        }
                        val toastText = request?.url.toString()
                        try {
                            // The CDN token is sent as a request header here, in addition to the
                            // cookie set in loadUrl.
                            val cdnRequest: Request = Request.Builder().url(toastText).header("etext-cdn-token", SyncConfigurator.getCdnAuthToken(bookId)).build()
                            val response: Response = OkHttpClient().newCall(cdnRequest).execute()
                            val body: ResponseBody? = response.body
                            // The MIME type is left null; the encoding is taken from the
                            // content-encoding header, defaulting to "utf-8".
                            return WebResourceResponse(null, response.header("content-encoding", "utf-8"), body?.byteStream())
                        } catch (ex: Exception) {
                            // Returning null on failure lets the WebView fetch the resource
                            // itself.
                            return null
                        }
                    } else {
                        return null
                    }

                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (url != null) {
                        // The new type set here steers the loadUrl call just below and later
                        // request interception.
                        contentType = if (url.startsWith("file://")) {
                            "internalURL"
                        } else {
                            "externalURL"
                        }
                        if (url.startsWith("file://")) {
                            // A file URL is mapped through the page-load listener to a disk path;
                            // without a listener the path is "".
                            val manager = ReaderManager.getInstance().getPageLoadListener()
                            val contentFilePath = manager?.getPageText(bookId, url) ?: ""

                            val file: File = File(contentFilePath)
                            if (!file.exists()) {
                                // When no file exists at the mapped path, the superclass decides,
                                // which lets the WebView follow the link itself.
                                return super.shouldOverrideUrlLoading(view, url)
                            }

                            loadUrl(contentFilePath)

                            return true
                        } else {
                            loadUrl(url)
                            return true
                        }
                    }
                    // A null URL is still reported as handled, so nothing is loaded.
                    return true
                }
            }
            loadUrl(url)
        }
        // This runs whether or not extras were present.
        savedInstanceState?.let {
            chapterName = it.getString("CHAPTER_NAME")
            audioUrlPath = it.getString("AUDIO_URL_PATH")
            seekTime = it.getLong("SEEK_TIME")
            slidingPanelState = it.getInt("SLIDING_PANEL_STATE", -1)
            playingState = it.getInt("IS_PLAYING", -1)
            // Playback is restored only when the audio sheet was expanded or collapsed; other
            // panel states leave audio stopped.
            if (slidingPanelState == BottomSheetBehavior.STATE_EXPANDED || slidingPanelState == BottomSheetBehavior.STATE_COLLAPSED) {
                restoreAudioPlayback(chapterName ?: "", audioUrlPath ?: "", seekTime, slidingPanelState, playingState, "")
            }
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before the base class tears down, and the close event is
        // recorded afterwards using the url from the extras.
        findViewById<WebView>(R.id.vegaWebView).destroy()
        super.onDestroy()
        AnalyticsTracker.trackContentAction(UserAction.CLOSE.label, AnalyticsTracker.InteractiveActionType.ActionOnContentLink, url, bookTitle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // saveAudioState stores the audio state that onCreate later reads back from the bundle.
        saveAudioState(outState)
    }

    override fun getToolbarTitle(): String  = "title"
    override fun getAudioContainer(): FrameLayout? = findViewById(R.id.sheet_content)
    override fun getLayoutResId() = R.layout.activity_vegareader_webview

    /**
     * Every callback overridden here returns false, so the detector claims none of these gestures
     * and the WebView keeps its own touch handling.
     */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = false
        override fun onDoubleTap(e: MotionEvent) = false
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) = false
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float) = false
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean = false
    }

    private fun handleTouchEvent(event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)

    private fun isTokenHost(requestUrl: Uri?): Boolean {
        val host = requestUrl?.host ?: return false
        return listOf<String?>(AppConfig.host, AppConfig.epsHost).any { configured ->
            if (configured.isNullOrEmpty()) return@any false
            val configuredHost = Uri.parse(configured).host ?: configured.trimEnd('/')
            host.equals(configuredHost, ignoreCase = true)
        }
    }

    private fun postGlossaryTerm(term: String) {
        runOnUiThread { showGlossaryForTerm(bookType, bookId, term) }
    }

    // Under another JVM name: BaseReaderActivity's pageTitle property already has setPageTitle.
    @JvmName("showPageTitle")
    private fun setPageTitle(pageTitle: String) {
        // Called from JsBridge and the WebViewClient, so the TextView update is posted to the UI
        // thread.
        runOnUiThread { findViewById<TextView>(R.id.readerWidgetTableTextViewTitle).text = pageTitle }
    }

    /**
     * Held statically and shared by all instances and by JsBridge; each onCreate with extras
     * replaces them, except that pageTitle2 is also replaced by ReturnPageTitle.
     */
    companion object {
        private var videoTitle: String = ""
        private var bookTitle: String = ""
        private var bookId: String = ""
        private var bookType: Int = -1
        private var pageTitle2: String = ""

        fun launch(activity: Context, bookTitle: String, bookId: String, videoTitle: String, url: String, bookType: Int, pageTitle: String, contentType: String) {
            var intent = Intent()
            intent.setClass(activity, VegaReaderWebActivity::class.java)
            intent.putExtra("bookid", bookId)
            intent.putExtra("booktitle", bookTitle)
            intent.putExtra("title", videoTitle)
            intent.putExtra("url", url)
            intent.putExtra("booktype", bookType)
            intent.putExtra("pagetitle",pageTitle)
            // An empty contentType is derived from the URL scheme.
            intent.putExtra("content_type", contentType.ifEmpty { resolveContentType(url) })
            activity.startActivity(intent)
        }

        private fun resolveContentType(url : String) : String {
            var contentType = "externalURL"
            if (url.startsWith("file://")) {
                contentType = "internalURL"

            }

            return contentType
        }

    }
}
