/*
 * An inline image span that centres its drawable on the vertical middle of the surrounding text
 * instead of on the baseline. getSize stretches the line's font metrics to the image height around
 * the text centre. draw then translates the canvas so the drawable's middle meets that same
 * centre.
 */
package glossary

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan(d: Drawable) : ImageSpan(d) {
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
        val drawable = drawable
        canvas.save()
        val fm = paint.fontMetricsInt
        val descent = fm.descent
        val ascent = fm.ascent
        // With baseline y=100, ascent -20 and descent 5, the text centre is 100+5-12=93, since
        // 25/2 is 12 in integer division. A 30px-tall image is then shifted to 93-15=78.
        val textCenter = y + descent - (descent - ascent) / 2
        val imageCenterOffset = (drawable.bounds.bottom - drawable.bounds.top) / 2
        val transY = textCenter - imageCenterOffset

        // save and restore keep the translation from leaking into later drawing on the canvas.
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fmi: Paint.FontMetricsInt?
    ): Int {
        val drawable = drawable
        val rect = drawable.bounds

        // fmi is null when only the width is requested. The width returned is bounds.right, which
        // equals the image width when bounds.left is 0.
        fmi?.apply {
            val fontMetrics = paint.fontMetricsInt
            // This is the same centre as in draw but measured from the baseline: with ascent -20
            // and descent 5 it is 12-20=-8.
            val textCenterY = (fontMetrics.descent - fontMetrics.ascent) / 2 + fontMetrics.ascent
            val imageHeightSpan = rect.bottom - rect.top
            top = textCenterY - imageHeightSpan / 2
            ascent = textCenterY - imageHeightSpan / 2
            descent = textCenterY + imageHeightSpan / 2
            bottom = textCenterY + imageHeightSpan / 2
        }

        return rect.right
    }
}
