/*
 * Small string helpers: converting HTML to plain text with a custom tag handler, trimming
 * characters from the end, checking parsability, and zero padding.
 */
package app.ui2

import android.os.Build
import android.text.Html
import app.markup.parse.StrikeCodeTagHandler
import app.markup.parse.StringUtils

fun String.stripHtml(): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY, null, StrikeCodeTagHandler()).toString()
    } else {
        Html.fromHtml(this, null, StrikeCodeTagHandler()).toString()
    }
}

fun dropLast(input: String?, num: Int): String? {
    var out = input
    // Null or too-short input is returned unchanged; dropLast("abcdef", 2) gives "abcd".
    if (out != null && out.length >= num) {
        out = out.substring(0, out.length - num)
    }
    return out
}

fun String.isParsable():Boolean {
   return StringUtils.parseOrNull(this) != null
}

// The receiver is the width; num is zero-padded to that width.
fun Int.padNumber(num:Int):String {
    // A number wider than the receiver is not truncated: 2.padNumber(123) gives "123".
    return String.format("%0" + this + "d", num)

}
