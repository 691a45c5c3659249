/*
 * Provides an image span that centres its drawable vertically on the font's ascent-descent
 * midpoint instead of sitting on the baseline. draw translates the canvas so the drawable's middle
 * meets that midpoint. getSize returns the drawable's right edge as the width and, when metrics
 * are passed in, stretches them to the drawable's height around the same centre.
 */
package spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {
    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val drawable = drawable

        canvas.save()

        val fm = paint.fontMetricsInt
        // Example: y=100, ascent=-20, descent=5 gives a text centre of 100+5-12=93. A 30px-high
        // drawable then starts at 93-15=78.
        val transY = (y + fm.descent - (fm.descent - fm.ascent) / 2 - (drawable.bounds.bottom - drawable.bounds.top) / 2)

        canvas.translate(x, transY.toFloat());
        drawable.draw(canvas);
        canvas.restore();

    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val drawable = drawable
        val rect = drawable.bounds
        if (fm != null) {
            val origFmInt = paint.fontMetricsInt
            val fontMetricsInt = origFmInt.descent
            val fontMetrics = origFmInt.ascent
            val previousBottom = fontMetricsInt - fontMetrics
            val drHeight = rect.bottom - rect.top
            val centerY = fontMetrics + previousBottom / 2
            val halfDrHeight = drHeight / 2
            // Ascent and top are set equal, as are descent and bottom, so the line is exactly as
            // tall as the drawable when the drawable is the taller of the two.
            fm.top = centerY - halfDrHeight
            fm.ascent = fm.top
            fm.bottom = centerY + halfDrHeight
            fm.descent = fm.bottom
        }
        return rect.right
    }
}
