package viewutils

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View

/**
 * Sets the given views to GONE.
 */
fun hide(vararg views: View) {
    views.forEach { it.visibility = View.GONE }
}

/**
 * If the given string is not null, create a [Spanned] by parsing the given string as HTML.
 *
 * @param html String to convert to HTML.
 * @return [Spanned].
 */
fun toSpanned(html: String?): Spanned? {
    // Null or empty input yields null rather than an empty Spanned.
    return if (html.isNullOrEmpty()) {
        null
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(html)
    }
}

/**
 * Sets the given views to VISIBLE.
 */
fun show(vararg views: View) {
    views.forEach { it.visibility = View.VISIBLE }
}
