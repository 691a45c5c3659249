package app.base

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * Marks one line of source text: a gutter of the given width in front of it, filled with the
 * background colour, shows the line number right-aligned, lineNumberPaddingEnd before the text.
 * A width of 0 hides the gutter.
 */
class LineNumberSpan(
    val lineNumber: Int,
    var lineNumberColor: Int,
    var lineNumberBackgroundColor: Int,
    lineNumberWidth: Int,
    val lineNumberPaddingEnd: Int
) : LeadingMarginSpan {

    var width: Int = lineNumberWidth

    override fun getLeadingMargin(first: Boolean): Int = width

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        if (width == 0) return
        val color = p.color
        val style = p.style
        val align = p.textAlign
        p.style = Paint.Style.FILL
        p.color = lineNumberBackgroundColor
        val right = x + dir * width
        c.drawRect(minOf(x, right).toFloat(), top.toFloat(), maxOf(x, right).toFloat(), bottom.toFloat(), p)
        // The number goes on the first line of the span only, not on its wrapped lines.
        if (first && (text !is Spanned || text.getSpanStart(this) == start)) {
            p.color = lineNumberColor
            p.textAlign = if (dir > 0) Paint.Align.RIGHT else Paint.Align.LEFT
            c.drawText(lineNumber.toString(), (right - dir * lineNumberPaddingEnd).toFloat(), baseline.toFloat(), p)
        }
        p.color = color
        p.style = style
        p.textAlign = align
    }
}
