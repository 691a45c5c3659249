/*
 * Turns HTML or plain text into a Spannable whose links draw without an underline. parseHtml picks
 * the Html.fromHtml overload for the device's API level, passes a StrikethroughTagHandler, and
 * then hands the result to removeUnderLine. The other Spannable helpers all end in
 * removeUnderLine, so they change the given text in place and return that same object. fromHtml is
 * the one helper that neither handles custom tags nor removes underlines.
 */
package com.dratetia.aquila.common.util

import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import com.dratetia.aquila.common.ui.text.StrikethroughTagHandler

class ParseUtil {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun parseHtml(html: String?): Spannable {
            // A null input is parsed as "". API 24 and later use FROM_HTML_MODE_LEGACY; older
            // devices use the overload without a mode flag.
            val spannableString: Spannable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler()) as Spannable else Html.fromHtml(html ?: "", null, StrikethroughTagHandler()) as Spannable
            return removeUnderLine(spannableString)
        }

        /**
         * Unlike parseHtml, this passes no tag handler, leaves link underlines in place and
         * returns a plain Spanned.
         */
        fun fromHtml(title: String): Spanned {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)
            else
                Html.fromHtml(title)
        }

        @JvmStatic
        fun removeUnderLine(spannable: Spannable): Spannable {
            // Each URLSpan stays in place, so links remain clickable. A matching span over the
            // same range clears the paint's underline flag. Text with no links comes back
            // unchanged, and calling this twice on the same text adds a second span per link.
            spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach {
                spannable.setSpan(object : UnderlineSpan() {
                    override fun updateDrawState(textPaint: TextPaint) {
                        textPaint.isUnderlineText = false
                    }
                }, spannable.getSpanStart(it), spannable.getSpanEnd(it), 0)
            }
            return spannable
        }

        /** Links of the text show without underlines. */
        @JvmStatic
        fun removeUnderLines(spannable: Spannable): Spannable = removeUnderLine(spannable)

        /**
         * Works like removeUnderLine: the given spannable is changed in place and returned.
         */
        @JvmStatic
        fun removeSpannableUnderLines(spannable: Spannable): Spannable = removeUnderLine(spannable)

        /** The text as a Spannable (the same object when it is one already), links without underlines. */
        @JvmStatic
        fun toSpannable(text: CharSequence): Spannable =
            removeUnderLine(text as? Spannable ?: android.text.SpannableString(text))

        /** The HTML text (a title, a caption) parsed, its links without underlines. */
        @JvmStatic
        fun removeUnderLines(html: String?): Spannable = parseHtml(html)
    }
}
