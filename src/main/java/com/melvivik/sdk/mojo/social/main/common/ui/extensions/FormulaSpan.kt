/*
 * Replaces a range of text with a rendered LaTeX formula. The formula is parsed once at
 * construction, getSize reports its width and stretches the line metrics, and draw paints it
 * through one reused Graphics2D.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.style.ReplacementSpan
import io.nano.tex.Graphics2D
import io.nano.tex.LaTeX
import io.nano.tex.TeXRender

/**
 * @property formula accept LaTeX formula to render
 * @property maxWidth the maxWidth for the Latex formula
 */
class FormulaSpan(
    val formula: String,
    val maxWidth: Int,
) : ReplacementSpan() {
    var r: TeXRender =
        LaTeX
            .instance()
            .parse(formula, maxWidth, 66f, 10f, Color.BLACK)
    private val g2 = Graphics2D()

    override fun draw(
        canvas: Canvas,
        sequence: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        g2.setCanvas(canvas)
        r.draw(g2, x.toInt(), top)
    }

    /**
     * When metrics are given, top becomes minus the line height and descent becomes formula height
     * minus line height plus bottom padding; for example, top -30, bottom 8 and height 50 give top
     * -38 and descent 12 plus padding.
     */
    override fun getSize(paint: Paint, sequence: CharSequence?, start: Int, end: Int, fmi: Paint.FontMetricsInt?): Int {
        if (fmi != null) {
            val fmiHeight: Int = fmi.bottom - fmi.top
            fmi.top = -fmiHeight
            fmi.descent = r.height - fmiHeight + BOTTOM_PADDING_DP.dpToPx.toInt()
        }
        return r.width + RIGHT_PADDING_PX
    }
}
