/*
 * Draws an inline drawable vertically centred on the text's ascent-to-descent box, and getSize
 * widens the line metrics to the drawable's height around that same centre, using the drawable's
 * preset bounds.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {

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
        val b = getDrawable()

        canvas.save()

        val fm = paint.fontMetricsInt

        // Example: ascent -40, descent 10 and image height 30 give y + 10 - 25 - 15 = y - 30,
        // which centres the image on y - 15.
        val transY: Int = y + fm.descent - (fm.descent - fm.ascent) / 2 - (b.bounds.bottom - b.bounds.top) / 2;

        canvas.translate(x, transY.toFloat())
        b.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int,
        end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        val d = getDrawable()
        val rect = d.bounds

        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.descent - fmPaint.ascent;
            val centerY = fmPaint.ascent + fontHeight / 2;
            val h = rect.bottom - rect.top;

            // The line metrics become the centre plus or minus half the image height, so the
            // example in draw gives -30 to 0.
            fm.ascent = centerY - h / 2;
            fm.top = fm.ascent;
            fm.descent = centerY + h / 2;
            fm.bottom = fm.descent;
        }
        // The width reported for the span is the right edge of the bounds.
        return rect.right;
    }
}
