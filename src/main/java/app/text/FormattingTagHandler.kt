/*
 * Adds strikethrough and monospace spans for tags that Html.fromHtml hands to a TagHandler. An
 * opening tag drops a zero-length marker span at the current end of the output. The closing tag
 * finds the latest marker of the same span class, removes it and lays a fresh span over the text
 * written in between.
 */
package app.text

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.text.style.TypefaceSpan
import org.xml.sax.XMLReader

/**
 * Handles the 's'/'strike' and 'code' tags
 */
class FormattingTagHandler : Html.TagHandler {

    override fun handleTag(
        opening: Boolean
        , tag: String
        , output: Editable
        , xmlReader: XMLReader
    ) {
        when {
            // The strike tag is matched ignoring case, but s only as an exact lowercase match, and
            // any other tag falls through untouched.
            strikeTag.equals(tag, true) || sTag == tag -> { /* strikethrough */
                applySpan(
                    opening
                    , output
                    , StrikethroughSpan()
                )
            }
            codeTag.equals(tag, true) -> { /* monospace */
                applySpan(
                    opening
                    , output
                    , TypefaceSpan(monospaceFont)
                )
            }
        }
    }

    private fun applySpan(
        opening: Boolean
        , output: Editable
        , span: CharacterStyle
    ) {
        val len = output.length
        if (opening) {
            // SPAN_MARK_MARK keeps the zero-length marker at this position as text is appended
            // after it, and this flag is how findEmptySpan recognises it.
            output.setSpan(
                span
                , len
                , len
                , Spannable.SPAN_MARK_MARK
            )
        } else {
            val spanToClose: Any? = findEmptySpan(
                output
                , span.javaClass
            )
            val start = output.getSpanStart(spanToClose)
            output.removeSpan(spanToClose)
            // An empty range, such as an s tag with no text inside, gets no span.
            if (start != len) {
                output.setSpan(
                    span
                    , start
                    , len
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    private fun findEmptySpan(
        output: Editable
        , kind: Class<*>
    ): Any? {
        val spans: Array<out Any?> = output.getSpans(
            0
            , output.length
            , kind
        )
        if (spans.isEmpty()) {
            return null
        }
        // Walks from the last returned span backwards, and spans that are already closed carry
        // SPAN_EXCLUSIVE_EXCLUSIVE, so they are skipped.
        for (i in spans.size downTo 1) {
            if (output.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK) {
                return spans[i - 1]
            }
        }
        return null
    }

    companion object {
        val monospaceFont = "monospace"

        private val strikeTag = "strike"
        private val sTag = "s"
        private val codeTag = "code"
    }

}
