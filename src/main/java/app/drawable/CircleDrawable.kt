/*
 * Draws a filled, anti-aliased oval stretched to the drawable's current bounds, so it is a circle
 * only when the bounds are square. One Paint holds both color and alpha. setColor and setAlpha
 * change that paint and call invalidateSelf so the host redraws, and draw reads the bounds anew on
 * every call.
 */
package app.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A [Drawable] that draws an oval that fills the bounds.
 */
class CircleDrawable: Drawable() {
    private var color: Int = Color.WHITE
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = this@CircleDrawable.color
        style = Paint.Style.FILL
    }

    /**
     * Skips the redraw when the color is unchanged. The paint takes the full ARGB value, so a
     * later setColor replaces any alpha set earlier through setAlpha.
     */
    fun setColor(color: Int) {
        if (color != this.color) {
            this.color = color
            paint.color = color
            invalidateSelf()
        }
    }
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int = paint.alpha

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun draw(canvas: Canvas) {
        val top = bounds.top.toFloat()
        val bottom = bounds.bottom.toFloat()
        val left = bounds.left.toFloat()
        val right = bounds.right.toFloat()
        canvas.drawOval(left, top, right, bottom, paint)
    }

    companion object {}
}
