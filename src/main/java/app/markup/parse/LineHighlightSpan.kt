/*
 * Draws one 5px line at the bottom of each text line that overlaps the character range start to
 * end. The framework's paint is used only to measure text, and the span's own paint draws. The
 * starting x is chosen from the gravity and the measured line text, then moved past any text
 * before the range.
 */
package app.markup.parse

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.LineBackgroundSpan

internal class LineHighlightSpan(color: Int, private val start: Int, private val end: Int, private val gravity: Int, extra: Int) :
        LineBackgroundSpan {
    private val transparent = color == 0
    private val paint: Paint

    init {
        paint = Paint()
        paint.color = color
        paint.strokeWidth = 5.0f
        paint.style = Paint.Style.FILL
    }

    override fun drawBackground(canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, lnum: Int) {

        // Both bounds are inclusive, so a range ending exactly at the line start still draws.
        if (this.end < start) {
            return
        }

        if (this.start > end) {
            return
        }

        var x: Float
        try {
            // Any gravity not listed starts at x = 1.
            x = when (gravity) {
                // horizontally centered gravities
                1, 17, 49, 65 -> (right.toFloat() - if (text.containsSpaceOrNewline(start, end)) paint.measureText(text.subSequence(start, end - 1).toString()) else paint.measureText(text.subSequence(start, end).toString())) / 2
                // right or end gravities
                5, 53, 8388613, 8388661 -> right.toFloat() - if (text.containsSpaceOrNewline(start, end)) paint.measureText(text.subSequence(start, end - 1).toString()) else paint.measureText(text.subSequence(start, end).toString())
                else -> 1.0f.toFloat()
            }
            if (this.start >= start) {
                x += paint.measureText(text.subSequence(start, this.start).toString())
            }

            val width: Float
            // If the line holds any space or newline anywhere, its last character is excluded from
            // both the alignment width and the highlighted width.
            if (text.containsSpaceOrNewline(start, end)) {
                val subString = text.subSequence(Math.max(start, this.start), Math.min(end - 1, this.end))
                width = paint.measureText(subString.toString())
            } else {
                val subString = text.subSequence(Math.max(start, this.start), Math.min(end, this.end))
                width = paint.measureText(subString.toString())
            }

            canvas.drawLine(x, bottom.toFloat(), x + width, bottom.toFloat(), this.paint)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun CharSequence.containsSpaceOrNewline(start: Int, end: Int) =
            subSequence(start, end).contains(" ") || subSequence(start, end).contains("\n")
}
