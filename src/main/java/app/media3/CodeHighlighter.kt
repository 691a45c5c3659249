/*
 * Turns source text into a Spanned with syntax colours from the shared highlighter, a
 * LineNumberSpan on every line and a monospace face over the whole text. Each line found by
 * scanning for '\n' gets a span numbered from firstLineNumber. The number column is as wide as the
 * measured number text plus two font sizes, or zero wide when lineNumbers is false.
 */
package app.media3

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.util.TypedValue
import app.base.LineNumberSpan
import com.dratetia.aquila.common.ui.text.Theme

class CodeHighlighter {
    companion object {
        fun highlight(
            context: Context,
            src: String,
            language: String,
            lineNumbers: Boolean = false,
            firstLineNumber: Int = 1,
            numberColor: Int = 0xFF999999.toInt(),
            backgroundColor: Int = Color.TRANSPARENT,
            theme: Theme = Theme.LightTheme
        ): Spanned {
            // 12dp converted to pixels; at density 2.0 this is 24px, used both for measuring the
            // number text and as padding.
            val density = context.resources.displayMetrics
            val fontSize: Int = 12
            val pxFontSize: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat(), density)
            val highlighter = com.dratetia.aquila.common.ui.text.CodeHighlighter()
            val highlightedSource = SpannableString(highlighter.highlight(src, language, theme))

            // Any LineNumberSpan already in the highlighter output is removed, so each line ends
            // up with only the span set below.
            for (old in highlightedSource.getSpans(0, highlightedSource.length, LineNumberSpan::class.java)) {
                highlightedSource.removeSpan(old)
            }

            // Each entry holds the start and end offsets of one line, without the line break
            val lineStarts = mutableListOf<Pair<Int, Int>>()
            var lineEnd = -1
            // For "a\nb" this yields (0,1) and (2,3); a trailing newline adds an empty last range,
            // and an empty source still yields the single range (0,0).
            while (lineEnd < highlightedSource.length) {
                val lineStart = lineEnd + 1
                lineEnd = highlightedSource.indexOf("\n", lineStart)
                if (lineEnd == -1) {
                    lineEnd = highlightedSource.length
                }
                lineStarts.add(Pair<Int, Int>(lineStart, lineEnd))
            }

            val lastLineNumber = firstLineNumber + lineStarts.size
            val lastLineNumberLength = Paint().apply { textSize = pxFontSize }.measureText(lastLineNumber.toString())
            for ((index, range) in lineStarts.withIndex()) {
                val span = LineNumberSpan(
                    lineNumber = index + firstLineNumber,
                    lineNumberColor = numberColor,
                    lineNumberBackgroundColor = backgroundColor,
                    lineNumberWidth = if (lineNumbers) (lastLineNumberLength + 2 * pxFontSize).toInt() else 0,
                    lineNumberPaddingEnd = pxFontSize.toInt()
                )
                highlightedSource.setSpan(span, range.first, range.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // INCLUSIVE_INCLUSIVE lets text inserted at either end also take the monospace face.
            highlightedSource.setSpan(TypefaceSpan("monospace"), 0, highlightedSource.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            return highlightedSource
        }
    }
}
