package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import android.text.Html
import android.text.Spannable

/**
 * Turns the editor's styled text back into the HTML that posts carry (the reverse of HtmlParser):
 * bold, italic, underline, strike-through, links and quotes become their tags, each line a
 * paragraph.
 */
object HtmlEncoder {
    fun toHtml(sp: Spannable): String = Html.toHtml(sp, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).trim()
}
