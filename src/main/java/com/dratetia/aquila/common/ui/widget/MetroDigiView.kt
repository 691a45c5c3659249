/*
 * Shows web content in one of two ways, chosen by type. For "mdi", load clamps width and height to
 * the device size and loads an HTML page that embeds src in an iframe of that size. For any other
 * type it loads src directly as a URL. Callers set the size, type and src properties before
 * calling load.
 */
package com.dratetia.aquila.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class MetroDigiView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : WebView(context, attrs, defStyle) {

    /**
     * Each size setter turns 0 into its default, so a width of 0 becomes 770 and a height of 0
     * becomes 600.
     */
    var width: Int? = 770
        set(value) {
            if (value != field) {
                field = if (value == 0) 770 else value
            }
        }
    var height: Int? = 600
        set(value) {
            if (value != field) {
                field = if (value == 0) 600 else value
            }
        }
    var deviceHeight = 600
        set(value) {
            if (value != field) {
                field = if (value == 0) 600 else value
            }
        }
    var deviceWidth: Int = 770
        set(value) {
            if (value != field) {
                field = if (value == 0) 770 else value

            }
        }

    var type: String = ""
    var src: String? = null

    private fun buildHtml(): String {
        return "<html><head><meta name=viewport content=' " +
                "width=" + width + "' " +
                "/></head> <body> <iframe " +
                "width='" + width + "' " +
                "height='" + height + "' " +
                "src=' " + src + "' /> </body> </html>"
    }

    fun load() {
        if (type == "mdi") {
            // Takes the smaller of the two values: a device width of 480 against a width of 770
            // gives an iframe 480 wide.
            width = if (deviceWidth < width!!) deviceWidth else width
            height = if (deviceHeight < height!!) deviceHeight else height
            loadDataWithBaseURL("", buildHtml(), "text/html", "UTF-8", null)
        } else {
            src?.let { loadUrl(it) }
        }
    }

    companion object {
        private val TAG: String = "MetroDigiWebView"
    }
}
