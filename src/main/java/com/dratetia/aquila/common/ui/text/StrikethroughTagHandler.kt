/*
 * Gives Html.fromHtml strikethrough for <strike> tags in any case and for <s> tags. An opening tag
 * leaves a zero-length marker span at the current end, and the closing tag turns the latest marker
 * into a real StrikethroughSpan covering the text in between.
 */
package com.dratetia.aquila.common.ui.text

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.StrikethroughSpan
import org.xml.sax.XMLReader

class StrikethroughTagHandler : Html.TagHandler {
    companion object {
        private const val TAG = "StrikeThroughTagHandler"
    }

    override fun handleTag(opening: Boolean, tag: String?, editable: Editable?, reader: XMLReader?) {
        if (tag.equals(
                "strike",
                ignoreCase = true,
            ) || tag == "s"
        ) applyStrike(opening, editable!!)
    }

    private fun applyStrike(opening: Boolean, output: Editable) {
        val len = output.length
        // SPAN_MARK_MARK keeps the zero-length marker at its offset while later text is appended
        // after it, which is how the closing tag recovers the start.
        if (opening) output.setSpan(StrikethroughSpan(), len, len, Spannable.SPAN_MARK_MARK) else {
            val pons = findLastStrikeSpan(output, StrikethroughSpan::class.java)
            val span = output.getSpanStart(pons)
            output.removeSpan(pons)
            // When the tags open and close at the same length, the range is empty and no span is
            // left.
            if (span != len) output.setSpan(
                StrikethroughSpan(), span, len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    private fun findLastStrikeSpan(text: Editable, sysTipo: Class<StrikethroughSpan>): Any? {
        val strikeThroughSpans = text.getSpans(0, text.length, sysTipo)

        if (strikeThroughSpans.isEmpty()) return null

        // Scanning from the end picks the most recent marker, so nested tags pair innermost first.
        for (i in strikeThroughSpans.indices.reversed()) {
            if (text.getSpanFlags(strikeThroughSpans[i]) == Spannable.SPAN_MARK_MARK) return strikeThroughSpans[i]
        }

        return null
    }
}
