/*
 * Draws a fixed link text, underlined and colored, in place of the characters the span covers. It
 * measures that text once at creation so that getSize and draw agree.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.style.ReplacementSpan

class StaticURLSpan(val text: String, val url: String) : ReplacementSpan() {

    private val rect = Rect()
    private val paint = Paint().apply {
        typeface = Typeface.DEFAULT
        textSize = LINK_TEXT_SIZE_DP.dpToPx
        getTextBounds(text, 0, text.length, rect)
        color = LINK_COLOR.toInt()
        flags = Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * Width and line extent come from the stored text bounds, not from the covered characters.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            fm.top = rect.top
            fm.bottom = rect.bottom
        }
        return rect.right
    }

    /**
     * Uses its own paint and ignores inpaint.
     */
    override fun draw(canvas: Canvas, intext: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, inpaint: Paint) {
        canvas.drawText(text, x, y.toFloat(), paint);
    }

}
