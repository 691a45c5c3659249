/*
 * Helpers that set visibility on several views at once and convert HTML to Spanned text on any API
 * level.
 */
package ui.views

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View

/**
 * GONE also removes the views from layout, unlike INVISIBLE.
 */
fun hideViews(vararg view: View) {
    for(v in view){
        v.visibility = View.GONE
    }
}
fun toSpanned(html: String?): Spanned? {
    // Null or empty input returns null; N and later use legacy mode, and older versions use the
    // deprecated one-argument call.
    if (html.isNullOrEmpty())
        return null

    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(html)
    }
}
fun showViews(vararg view: View) {
    for(v in view){
        v.visibility = View.VISIBLE
    }
}
