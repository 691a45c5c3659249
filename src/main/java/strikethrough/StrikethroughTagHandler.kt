/*
 * Applies a StrikethroughSpan to text inside strike and s tags while HTML is parsed. An opening
 * tag leaves a zero-length marker span at the current end of the output. The closing tag finds the
 * latest such marker, removes it, and spans from the marker's start to the current end.
 */
package strikethrough

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.StrikethroughSpan
import org.xml.sax.XMLReader

/**
 * Tag handler for used to support strike-through in HTML
 */
class StrikethroughTagHandler : Html.TagHandler {
    private fun findStrikeSpan(
            editable: Editable,
            clazz: Class<StrikethroughSpan>
    ): Any? {
        val spans = editable.getSpans(0, editable.length, clazz)
        if (spans.size == 0) {
            return null
        }
        // Scans from last to first so nested tags close against their nearest opening marker.
        for (i in spans.size downTo 1) {
            if (editable.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK) {
                return spans[i - 1]
            }
        }
        return null
    }

    private fun applyStrike(
            opening: Boolean,
            output: Editable
    ) {
        val length = output.length
        if (opening) {
            // SPAN_MARK_MARK keeps the empty marker at its start while later text is appended
            // after it.
            output.setSpan(StrikethroughSpan(), length, length, Spannable.SPAN_MARK_MARK)
        } else {
            val obj = findStrikeSpan(
                    output,
                    StrikethroughSpan::class.java
            )
            val where = output.getSpanStart(obj)
            output.removeSpan(obj)
            // When nothing lies between the tags, where equals length and no span is added.
            if (where != length) {
                output.setSpan(
                        StrikethroughSpan(),
                        where,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    override fun handleTag(
            opening: Boolean,
            tag: String?,
            output: Editable?,
            xmlReader: XMLReader?
    ) {
        // "strike" matches in any case, while "s" must be lowercase.
        if (tag.equals("strike", true) || tag == "s") {
            applyStrike(opening, output!!)
        }
    }

    companion object {
        private const val TAG = "StrikeThroughTagHandler"
    }
}
