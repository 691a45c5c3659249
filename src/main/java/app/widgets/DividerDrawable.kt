/*
 * Draws a row background: a filled rectangle over its bounds with optional horizontal divider
 * lines at the bottom and top edges, both drawn with one stroke paint. Changing showBottom redraws
 * immediately, and startInset moves where the bottom line begins.
 */
package app.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue

class DividerDrawable(context: Context) : Drawable() {

    var showBottom: Boolean = true
        set(value)  {
            field = value
            invalidateSelf()
        }
    /**
     * Stroke width is 1dp converted to pixels, for example 3f on a display with density 3.
     */
    private var strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)

    private var linePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = -0x222223
        style = Paint.Style.STROKE
        strokeWidth = this@DividerDrawable.strokeWidth
        strokeCap = Paint.Cap.ROUND
    }
    private var fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = -0x1
        style = Paint.Style.FILL
    }

    var startInset = 0f

    private var showBackground = true
    private var showTop = false

    override fun draw(canvas: Canvas) {
        val top = bounds.top.toFloat()
        val bottom = bounds.bottom.toFloat()
        val right = bounds.right.toFloat()
        val left = bounds.left.toFloat()
        if (showBackground) {
            canvas.drawRect(left, top, right, bottom, fillPaint)
        }
        if (showBottom) {
            // Offsetting by half the stroke keeps the line inside the bounds: with bottom 100 and
            // stroke 3, the line is centred at y 98.5.
            val strokeYOffset = bottom - strokeWidth / 2
            // startInset is used as an absolute x rather than added to left, and the line ends at
            // right.
            canvas.drawLine(startInset, strokeYOffset, right, strokeYOffset, linePaint)
        }
        if (showTop) {
            val strokeYOffset = top + strokeWidth / 2
            canvas.drawLine(left, strokeYOffset, right, strokeYOffset, linePaint)
        }
    }

    /**
     * Alpha applies to both paints, while getAlpha reports only the line paint's value.
     */
    override fun setAlpha(alpha: Int) {
        linePaint.alpha = alpha
        fillPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {}
    override fun getAlpha(): Int {
        return linePaint.alpha
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    companion object

}
