/*
 * Paints the bounds as two stacked bands: a top band topHeight pixels tall in topColor, and the
 * rest down to bounds.bottom in bottomColor. Each setter stores its value, updates the matching
 * paint and calls invalidateSelf, but only when the value actually changed. setAlpha applies one
 * alpha to both paints, and draw works out both rectangles from the current bounds on each call.
 */
package app.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A [Drawable] that fills the top part of the bounds with one color and the rest with another.
 */
class SplitBarDrawable: Drawable() {

    /**
     * Pixels measured down from bounds.top. At 0, only the bottom band is drawn and it fills the
     * whole bounds.
     */
    private var topHeight: Int = 0
    private var topColor: Int = 0xFFEEEEEE.toInt()
    private var bottomColor: Int = Color.WHITE
    private var topPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = this@SplitBarDrawable.topColor
        style = Paint.Style.FILL
    }
    private var bottomPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = this@SplitBarDrawable.bottomColor
        style = Paint.Style.FILL
    }

    fun setBottomColor(color: Int) {
        if (color != bottomColor) {
            bottomColor = color
            bottomPaint.color = color
            invalidateSelf()
        }
    }

    fun setTopColor(color: Int) {
        if (color != topColor) {
            topColor = color
            topPaint.color = color
            invalidateSelf()
        }
    }

    fun setTopHeight(height: Int) {
        if (topHeight != height) {
            topHeight = height
            invalidateSelf()
        }
    }

    public override fun setAlpha(alpha: Int) {
        topPaint.alpha = alpha
        bottomPaint.alpha = alpha
        invalidateSelf()
    }

    /**
     * setAlpha keeps both paints at the same alpha, so reading it from one paint is enough.
     */
    override fun getAlpha(): Int = bottomPaint.alpha

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun draw(canvas: Canvas) {
        val top = bounds.top.toFloat()
        val bottom = bounds.bottom.toFloat()
        val left = bounds.left.toFloat()
        val right = bounds.right.toFloat()
        // With bounds top 10 and bottom 50 and a topHeight of 15, the top band covers 10..25 and
        // the bottom band covers 25..50. With a topHeight of 40 or more, the second check fails
        // and only the top band is drawn.
        if (topHeight > 0) {
            canvas.drawRect(left, top, right, top + topHeight, topPaint)
        }
        if (bottom > top + topHeight) {
            canvas.drawRect(left, top + topHeight, right, bottom, bottomPaint)
        }
    }

    companion object {}
}
