/*
 * Draws a filled circular bullet in the leading margin, only on the line where the span begins.
 * The margin equals the bullet diameter plus two gaps. The bullet centre sits one gap plus one
 * radius from x in the text direction and is vertically centred in the line. After drawing, the
 * paint's style is restored, and so is its colour when a custom colour was applied.
 */
package app.ui.rows

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import androidx.core.graphics.withTranslation

/**
 * useCustomColor is true only when color differs from Color.BLACK, so passing STANDARD_COLOR keeps
 * the paint's own colour.
 */
class BulletSpan2(
        private val gapWidth: Int = STANDARD_GAP_WIDTH,
        private val color: Int = STANDARD_COLOR,
        private val useCustomColor: Boolean = color != STANDARD_COLOR,
        private val radius: Float? = null
) : LeadingMarginSpan {

    /**
     * Created on the first hardware-accelerated draw; NONE mode adds no locking.
     */
    private val lazyPath: Path by lazy(LazyThreadSafetyMode.NONE) { Path() }

    override fun getLeadingMargin(first: Boolean): Int {
        // With the defaults (radius 15, gap 2) the margin is 34; ListViewHolder's radius 8 and gap
        // 30 give 76.
        return (2 * getRadius() + gapWidth * 2).toInt()
    }

    override fun drawLeadingMargin(canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
                                   text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {
        // Called for every line; only the line at the span's start gets a bullet, so wrapped lines
        // keep an empty margin. text must be Spanned.
        if ((text as Spanned).getSpanStart(this) == start) {
            val style = paint.style
            val oldcolor = if (useCustomColor) paint.color else 0
            if (useCustomColor) {
                paint.color = color
            }
            paint.style = Paint.Style.FILL
            if (canvas.isHardwareAccelerated) {
                // The path circle is built at the origin and moved by translation, and it uses 1.2
                // times the radius, so it is larger than the software-drawn circle.
                getPath().addCircle(0f, 0f, 1.2f * getRadius(), Path.Direction.CW)
                canvas.withTranslation(computeX(x, dir), computeY(top, bottom)) {
                    drawPath(getPath(), paint)
                }
            } else {
                canvas.drawCircle(computeX(x, dir), computeY(top, bottom), getRadius(), paint)
            }
            if (useCustomColor) {
                paint.color = oldcolor
            }
            paint.style = style
        }
    }

    private fun getPath(): Path {
        return this.lazyPath
    }

    private fun computeX(x: Int, dir: Int): Float {
        // e.g. x 0, dir 1, gap 30, radius 8 gives 38; with dir -1 it gives -38.
        return x + dir * (gapWidth + getRadius())
    }

    private fun computeY(top: Int, bottom: Int): Float {
        // For example, top 100 and bottom 140 give a centre of 120.
        return (top + bottom) / 2f
    }

    private fun getRadius(): Float {
        // A null radius falls back to 15.
        return radius ?: STANDARD_BULLET_RADIUS
    }

    companion object {
        private const val STANDARD_GAP_WIDTH = 2
        const val STANDARD_COLOR = Color.BLACK
        private const val STANDARD_BULLET_RADIUS = 15f
    }
}
