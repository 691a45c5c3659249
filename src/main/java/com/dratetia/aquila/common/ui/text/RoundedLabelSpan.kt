/*
 * Replaces a range of text with a pill: a rounded rectangle in backgroundColor covering the line
 * from top to bottom, with the same characters drawn over it in textColor. The reported size is
 * the measured text width, and the font metrics are left untouched, so the line height stays the
 * same.
 */
package com.dratetia.aquila.common.ui.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * Span to draw a rounded label.
 */
class RoundedLabelSpan(private val textColor: Int, private val backgroundColor: Int, private val cornerRadius: Float) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return paint.measureText(text, start, end).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val originalColor = paint.color
        val width = paint.measureText(text, start, end).toInt()

        if (width > 0) {
            paint.color = backgroundColor
            val font = paint.fontMetrics
            canvas.drawRoundRect(x, top.toFloat(), x + width, bottom.toFloat(), cornerRadius, cornerRadius, paint)
            paint.color = textColor
            // Subtracting half the descent lifts the baseline slightly, so the glyphs sit nearer
            // the vertical middle of the box.
            canvas.drawText(text!!, start, end, x, y - font.descent / 2, paint)
        }

        paint.color = originalColor
    }
}
