/*
 * Draws a span's text unchanged and then strokes a dashed line under it. The dash length, gap,
 * stroke width, color and distance below the text are all read from resources and the theme when
 * the span is built. The width reported for layout is just the measured text width, so the span
 * takes the same room as plain text.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.style.ReplacementSpan
import com.dratetia.ada.search2.R

class DottedUnderlineSpan(context: Context) :
    ReplacementSpan() {
    /**
     * Stroke-only paint whose dash pattern makes the line dotted. It is built once and used by
     * every draw call of this span.
     */
    private val underlinePaint = Paint()
    private val underlinePath = Path()
    private val underlineSeparation: Float

    init {
        underlineSeparation = context.resources.getDimensionPixelSize(R.dimen.search_underline_separation).toFloat()
        this.underlinePaint.color = with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchBoldDottedline) }
        this.underlinePaint.style = Paint.Style.STROKE
        this.underlinePaint.pathEffect = DashPathEffect(
            floatArrayOf(
                context.resources.getDimensionPixelSize(R.dimen.search_underline_interval_on).toFloat(), context.resources.getDimensionPixelSize(R.dimen.search_underline_interval_off).toFloat()
            ), 0f
        )
        this.underlinePaint.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.search_underline_width).toFloat()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.drawText(
            text,
            start,
            end,
            x.toFloat(),
            y.toFloat(),
            paint
        )
        val width = paint.measureText(text.subSequence(start, end).toString())
        val ff = paint.fontMetrics.bottom - paint.fontMetrics.descent + underlineSeparation
        // The path is reused across draws, so it is cleared first. Without this, each draw would
        // add another segment to the path.
        this.underlinePath.reset()
        this.underlinePath.moveTo(x, y + ff)
        this.underlinePath.lineTo(x + width, y + ff)
        canvas.drawPath(this.underlinePath, this.underlinePaint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fontMetrics: Paint.FontMetricsInt?
    ): Int {
        // Any fractional width is truncated, so 42.7 becomes 42. fontMetrics is left untouched, so
        // line height comes from the paint.
        return paint.measureText(text, start, end).toInt()
    }

    companion object
}
