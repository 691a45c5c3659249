/*
 * Displays an HTML table in a WebView, with a separate math view above it that shows one of the
 * table's title elements. The table arrives as a LabeledElement event from EventTracker. The
 * observer takes its label2 as HTML, its className as the layout mode and its titles as elements,
 * centers the HTML unless the mode mentions multiColumn, and then wraps it with the MathJax
 * script. onCreate loads that HTML and sets the WebView up for zooming and a wide viewport. After
 * each page finishes, it loads a style script chosen by the layout mode. createIntent carries no
 * extras, so the content depends entirely on that event.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.util.ViewUtils
import app.content.Element2 as Element
import app.content.LabeledElement
import app.content.TextElement2 as TextElement
import databinding.HtmlTableBinding
import app.inject.EventTracker
import app.markup.parse.CiteLogger
import app.markup.parse.CiteSdkUtils
import app.markup.parse.OrientationLock
import io.reactivex.observers.DisposableObserver
import app.ui2.setHeading

class HtmlTableActivity: AppCompatActivity() {
    private lateinit var binding: HtmlTableBinding

    private val tag = "HtmlTableActivity"
    private var layoutMode: String? = null
    private var htmlContent: String? = null
    private var elements: ArrayList<Element>? = null
    private var subscription: DisposableObserver<LabeledElement>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HtmlTableBinding.inflate(layoutInflater)
        setContentView(binding.root)
        OrientationLock.applyOrientation(this)
        binding.mathView.setHeading(true)

        // The load below reads htmlContent straight after subscribing, so the table only appears
        // if the event is delivered during subscribeWith. Errors are logged under the tag.
        subscription = EventTracker.instance.observe(LabeledElement::class.java)
                .subscribeWith(object : DisposableObserver<LabeledElement>() {
                    override fun onComplete() {}
                    override fun onError(e: Throwable) {
                        CiteLogger.errorWithCause(tag, "Exception", e) }
                    override fun onNext(htmlTableElement: LabeledElement) {
                        htmlContent = htmlTableElement.label2
                        layoutMode = htmlTableElement.className
                        elements = htmlTableElement.getTitles()

                        // A null layoutMode makes this test null rather than false, so content
                        // without a className is left uncentered. The match ignores case, so
                        // "table MultiColumn" is not centered.
                        if (layoutMode?.contains("multiColumn", true) == false)
                            htmlContent = htmlContent?.let { wrapInCenteredDiv(it) }
                        htmlContent = htmlContent?.let { ViewUtils.wrapMathJaxScript(it) }
                    }
                })
        htmlContent?.let {
            with (binding) {
                webView.loadDataWithBaseURL("", it, "text/html", "UTF-8", null)
                webView.settings.javaScriptEnabled = true
                webView.settings.builtInZoomControls = true
                webView.settings.displayZoomControls = false
                webView.settings.loadWithOverviewMode = true
                webView.settings.useWideViewPort = true
                webView.webViewClient = object : WebViewClient() {
                    // This check is exact and case-sensitive. "multiColumn" gets the style
                    // injection script built from this activity, while "table MultiColumn" gets
                    // the table style script. A null script string loads nothing.
                    override fun onPageFinished(view: WebView, url: String) {
                        var mathJaxUrl: String?
                        if(layoutMode == "multiColumn")
                            mathJaxUrl = CiteSdkUtils.buildStyleInjectionScript(this@HtmlTableActivity)
                        else
                            mathJaxUrl = CiteSdkUtils.getTableStyleScript()

                        mathJaxUrl?.let { binding.webView.loadUrl(it) }
                        super.onPageFinished(view, url)
                    }
                }
            }
        }
        configureToolbar()
        bindSecondElement()
    }
    private fun configureToolbar() {
        setSupportActionBar(binding.toolbar)
        // Enable back arrow
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        }
    }

    // Centers the table by wrapping it in a div with text-align: -webkit-center
    private fun wrapInCenteredDiv(htmlContent: String): String{
        val centeredHtml = "<div style=\"text-align: -webkit-center;\">$htmlContent</div>"
        return centeredHtml;
    }

    /**
     * Only the element at index 1 is shown, so at least two titles are needed. The cast throws if
     * that element is not a TextElement.
     */
    private fun bindSecondElement() {
        if ((elements != null) && (elements!!.size > 1))
            binding.mathView.setItem(elements!![1] as TextElement, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        subscription?.dispose()
        subscription = null
        super.onDestroy()
    }

    companion object IntentFactory {
        fun createIntent(context: Context): Intent {
            return Intent(context, HtmlTableActivity::class.java)
        }
    }
}
