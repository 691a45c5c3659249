/*
 * Displays one piece of web content with an optional title, description and caption, all styled
 * from a user theme. Subclasses supply the content through getDataSet, which onPostCreate reads
 * once, after onCreate has bound the views and set up the WebView. The WebView stays hidden while
 * a progress bar shows, and appears when its client reports that the page has finished. PDF links
 * are handed to another app, and a PDF source is shown through an external viewer service.
 * MetroDigiDataSet carries the content and theme as a Parcelable whose write order and read order
 * must match.
 */
package com.dratetia.aquila.common.ui

import app.util2.AccessibilityHeadingDelegate
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.base.BaseActivity
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.ui.widget.MetroDigiView
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.util.ParseUtil
import app.media3.CookieHelper
import app.media3.FontResolver
import app.media3.UrlNormalizer

/**
 * Shows the web content described by a [MetroDigiDataSet], styled with the user's theme.
 */
abstract class MetroDigiActivity : BaseActivity() {

    /**
     * These views are bound in onCreate; being lateinit, any use before then throws.
     */
    private lateinit var rootContainer: RelativeLayout
    private lateinit var titleTextView: MathMlTextView
    private lateinit var descriptionTextView: TextView
    private lateinit var webView: MetroDigiView
    private lateinit var captionTextView: TextView
    private val logTag = "MetroDigiActivity"
    private lateinit var progressLoaderView: ProgressBar

    /**
     * Enables JavaScript, zoom gestures without on-screen buttons, a wide viewport and DOM
     * storage, then installs a client that drives the progress bar and intercepts PDF links. It
     * must run after webView and progressLoaderView are bound, as onCreate ensures.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                // The WebView is hidden in onPostCreate and becomes visible only here, so content
                // appears once a page has fully loaded.
                progressLoaderView.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each navigation, including link clicks inside the page, shows the spinner again
                // until that page finishes.
                progressLoaderView.visibility = View.VISIBLE
            }

            // A PDF is handed to another app and the WebView does not load it. Any other URL
            // returns false, so the WebView loads it itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.takeIf { isPdfUrl(it) }?.let {
                    openPdfUrl(it)
                    return true
                }
                return false
            }

        }
    }

    /**
     * Searches depth-first in child order and returns the first Toolbar it meets. Any exception
     * during the search is swallowed and gives null, as does a tree with no Toolbar.
     */
    private fun findToolbar(view: View): ViewGroup? {
        try {
            if (view is ViewGroup) {
                if (view is Toolbar) {
                    return view
                }
                for (index in 0 until view.childCount) {
                    findToolbar(view.getChildAt(index))?.let { return it }
                }
            }
        } catch (ex: Exception) {
        }
        return null
    }

    /**
     * Called once, from onPostCreate. Subclasses return the content to show, and its theme may be
     * replaced with a default there.
     */
    abstract fun getDataSet(): MetroDigiDataSet

    private fun isPdfUrl(url: String?): Boolean {
        return url != null
                && url.contains(".")
                && url.substring(url.indexOf("."))
            .endsWith(".pdf", true)
    }

    /**
     * Опен pdf urls.
     */
    private fun openPdfUrl(url: String) {

        // The first attempt names the PDF MIME type and grants read access to the receiving app.
        // If no app accepts it, the resulting ActivityNotFoundException leads to a plain VIEW
        // intent on the same URI in a new task.
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse(url)
        intent.setDataAndType(uri, "application/pdf")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * Back first walks the WebView's own history and leaves the activity only when there is
     * nothing left to go back to.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Views must be bound before initWebView, which uses webView and, through its client,
     * progressLoaderView.
     */
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        setContentView(R.layout.activity_metrodigi)
        rootContainer = findViewById(R.id.root_container)
        titleTextView = findViewById(R.id.title_text)
        descriptionTextView = findViewById(R.id.description_text)
        webView = findViewById(R.id.web_view)
        captionTextView = findViewById(R.id.caption_text)
        progressLoaderView = findViewById(R.id.progress_loader)
        initWebView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView; it must not be used after this.
        webView.destroy()
    }

    /**
     * Runs after onCreate, so all views are bound and the WebView is configured before the data
     * set is applied.
     */
    override fun onPostCreate(savedInstance: Bundle?) {

        super.onPostCreate(savedInstance)

        val dataSet = getDataSet()

        // Each text view is shown only when its field is non-null; an empty string still counts as
        // present.
        titleTextView.visibility = if (dataSet.label != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        descriptionTextView.visibility = if (dataSet.description != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        captionTextView.visibility = if (dataSet.caption != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        webView.visibility = View.GONE
        titleTextView.text = dataSet.label
        descriptionTextView.text = dataSet.description
        captionTextView.text = dataSet.caption
        // A missing theme is replaced with a default and stored back on the data set, so the !!
        // below cannot fail.
        if (dataSet.userPreferenceTheme == null) {
            dataSet.userPreferenceTheme = UserPreferenceTheme()
        }
        val userPreferenceTheme = dataSet.userPreferenceTheme!!
        supportActionBar?.let { actionBar ->
            dataSet.title?.let {
                // The title is set only when it is non-null, so otherwise the action bar keeps its
                // existing title.
                actionBar.title = ParseUtil.removeUnderLines(it)
            }
            // Chooses the back arrow by theme icon colour: white or black get their own drawable,
            // and any other value uses the brown one.
            actionBar.setHomeAsUpIndicator(
                when (userPreferenceTheme.iconColor) {
                    UserPreferenceTheme.IconColor.WHITE -> R.drawable.ic_arrow_back_white_24dp
                    UserPreferenceTheme.IconColor.BLACK -> R.drawable.ic_arrow_back_black_24dp
                    else -> R.drawable.ic_arrow_back_brown_24dp
                }
            )
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeActionContentDescription(R.string.a11y_back)
            actionBar.setBackgroundDrawable(
                ContextCompat.getDrawable(this, userPreferenceTheme.backgroundColor)
            )
            actionBar.show()
        }
        rootContainer.background = ContextCompat.getDrawable(this, userPreferenceTheme.backgroundColor)
        // Applies the same colour, caps, spacing, size and font family to all three text views.
        // Only the title is marked as an accessibility heading and set bold.
        arrayOf(descriptionTextView, captionTextView, titleTextView).forEach { textView ->
            textView.setTextColor(ContextCompat.getColor(this, userPreferenceTheme.textColor))
            textView.isAllCaps = userPreferenceTheme.isAllCaps
            // Extra line spacing is given in dp and converted to pixels. For example, 4 dp on a
            // density-2.0 screen adds 8 px between lines, while the normal spacing keeps a factor
            // of 1.
            textView.setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    userPreferenceTheme.indexToSpacing(userPreferenceTheme.lineSpacing),
                    textView.resources.displayMetrics
                ), // сколько доп. пикселей между строками
                1.0f   // коэффициент умножения «нормального» интервала
            )
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, userPreferenceTheme.toFontSize(userPreferenceTheme.fontSize))
            if (textView.id == titleTextView.id) {
                // Before API 28, the heading flag is set through a compat accessibility delegate
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    textView.isAccessibilityHeading = true
                } else {
                    ViewCompat.setAccessibilityDelegate(textView, AccessibilityHeadingDelegate(true))
                }
                textView.setTypeface(FontResolver.resolveTypeface(textView.context, userPreferenceTheme.fontFamily, Typeface.SANS_SERIF), Typeface.BOLD)
            } else {
                textView.setTypeface(FontResolver.resolveTypeface(textView.context, userPreferenceTheme.fontFamily, Typeface.SANS_SERIF), Typeface.NORMAL)
            }
        }

        // The screen size in pixels is read through the deprecated Display API and passed to the
        // WebView together with the frame size.
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // When src is null, nothing is loaded and the WebView stays hidden, because no page ever
        // finishes.
        dataSet.src?.let { srcStr ->
            webView.src = UrlNormalizer.normalize(srcStr)
            webView.type = dataSet.type.orEmpty()
            webView.width = dataSet.frameWidth
            webView.height = dataSet.frameHeight
            webView.deviceWidth = displayMetrics.widthPixels
            webView.deviceHeight = displayMetrics.heightPixels

            webView.src?.let { src ->
                val cookieUrl = dataSet.cookieUrl
                val cookie = dataSet.cookie
                // The cookie is set before loading, so the first request can carry it. Both the
                // cookie and its URL must be present.
                if (cookieUrl != null && cookie != null) {
                    CookieHelper.setWebCookie(webView, cookieUrl, cookie, webView.context)
                }
                // A PDF source is loaded through an external viewer service, with the source
                // appended as its url parameter; any other source goes through MetroDigiView.load.
                if (isPdfUrl(webView.src)) {
                    webView.loadUrl("https://docs.google.com/viewer?url=${src}")
                } else {
                    webView.load()
                }
            }

        }

        // Finds the action bar title by searching the whole window for a Toolbar and taking its
        // first child, but only if that child is a TextView. It then gets the same heading,
        // colour, caps, font and size styling as the content text, at normal weight.
        val toolbar = findToolbar(window.decorView)
        if (toolbar != null &&
            toolbar.getChildAt(0) is TextView
        ) {
            val textView = toolbar.getChildAt(0) as TextView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                textView.isAccessibilityHeading = true
            } else {
                ViewCompat.setAccessibilityDelegate(textView, AccessibilityHeadingDelegate(true))
            }
            textView.setTextColor(ContextCompat.getColor(this, userPreferenceTheme.textColor))
            textView.isAllCaps = userPreferenceTheme.isAllCaps
            textView.setTypeface(FontResolver.resolveTypeface(textView.context, userPreferenceTheme.fontFamily, Typeface.SANS_SERIF), Typeface.NORMAL)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, userPreferenceTheme.toFontSize(userPreferenceTheme.fontSize))
        }

    }

    /**
     * Holds immutable content fields plus a mutable theme, which onPostCreate may fill with a
     * default. The fields are written to a Parcel in declaration order and must be read back in
     * exactly that order.
     */
    @SuppressLint("ParcelCreator")
    data class MetroDigiDataSet(
        val title: String? = null,
        val type: String? = null,
        val label: String? = null,
        val description: String? = null,
        val src: String? = null,
        val caption: String? = null,
        val frameWidth: Int = 0,
        val frameHeight: Int = 0,
        val cookie: String? = null,
        val cookieUrl: String? = null,
        var userPreferenceTheme: UserPreferenceTheme? = null
    ) : Parcelable {

        /**
         * No file descriptors are written, so no content flags are reported.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(type)
            out.writeString(label)
            out.writeString(description)
            out.writeString(src)
            out.writeString(caption)
            out.writeInt(frameWidth)
            out.writeInt(frameHeight)
            out.writeString(cookie)
            out.writeString(cookieUrl)
            // A presence flag precedes the optional theme.
            val theme = userPreferenceTheme
            // 0 means no theme and 1 means a theme follows. The reader checks only for 0, so any
            // other value is read as a theme.
            if (theme == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                theme.writeToParcel(out, flags)
            }
        }

        /**
         * Holds the actual read logic; CREATOR delegates to a new instance on each call.
         */
        private class ParcelCreator : Parcelable.Creator<MetroDigiDataSet> {
            override fun newArray(size: Int): Array<MetroDigiDataSet?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): MetroDigiDataSet {
                // Reads the fields in the same order writeToParcel wrote them. Changing one side
                // without the other shifts every later value.
                return MetroDigiDataSet(
                    title = parcel.readString(),
                    type = parcel.readString(),
                    label = parcel.readString(),
                    description = parcel.readString(),
                    src = parcel.readString(),
                    caption = parcel.readString(),
                    frameWidth = parcel.readInt(),
                    frameHeight = parcel.readInt(),
                    cookie = parcel.readString(),
                    cookieUrl = parcel.readString(),
                    userPreferenceTheme = if (parcel.readInt() == 0) {
                        null
                    } else {
                        UserPreferenceTheme.CREATOR.createFromParcel(parcel)
                    }
                )
            }
        }

        /**
         * Named CREATOR so that the Parcelable machinery finds it as the static creator field.
         */
        companion object CREATOR : Parcelable.Creator<MetroDigiDataSet> {
            override fun createFromParcel(parcel: Parcel): MetroDigiDataSet {
                return ParcelCreator().createFromParcel(parcel)
            }

            override fun newArray(size: Int): Array<MetroDigiDataSet?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object
}
