package assessment.ui4

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.text.style.TypefaceSpan
import org.xml.sax.XMLReader

/**
 * Custom tag handler for handling strike through for the non canonical ("s") tag
 */
class StyleTagHandler : Html.TagHandler {
    /**
     * Handle the tag - we need to handle the s tag, which is non canonical
     * and always strikethrough, as well as handling the code tag by making it monospace
     */
    override fun handleTag(opening: Boolean, tag: String, textView: Editable, xmlReader: XMLReader) {
        // "strike" and "code" match in any case, but "s" matches only in lowercase.
        if ("strike".equals(tag, ignoreCase = true) || "s" == tag) {
            applySpan(opening, textView, StrikethroughSpan())
        } else if ("code".equals(tag, ignoreCase = true)) {
            applySpan(opening, textView, TypefaceSpan("monospace"))
        }
    }

    private fun applySpan(opening: Boolean, output: Editable, span: CharacterStyle) {
        val length = output.length
        // The zero-length SPAN_MARK_MARK span is the marker that findSpan looks for when the tag
        // closes.
        if (opening) {
            // We set the len on both sides as we're starting with an 0-len span
            output.setSpan(span, length, length, Spannable.SPAN_MARK_MARK)
        } else {
            // Find the most recent span within the range
            val obj = findSpan(output, span::class.java)

            // Find the start point
            val where: Int = output.getSpanStart(obj)
            // The marker is removed so a later closing tag cannot match it again.
            output.removeSpan(obj)
            // Only apply the span when there is content between start and end
            if (where != length) {
                // EXCLUSIVE_EXCLUSIVE keeps text appended after the closing tag out of the span.
                output.setSpan(span, where, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    private fun findSpan(text: Editable, kind: Class<*>): Any? {
        val o = text.getSpans(0, text.length, kind)

        if (o.isEmpty()) {
            return null
        }
        // Scanning from the end matches the most recently opened marker of this type, so nested
        // tags close innermost first.
        for (i in o.size downTo 1) {
            if (text.getSpanFlags(o[i-1]) == Spannable.SPAN_MARK_MARK) {
                return o[i-1]
            }
        }
        return null
    }
}
