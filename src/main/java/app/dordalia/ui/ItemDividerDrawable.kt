/*
 * Draws a list row's background as an optional solid fill plus one-dp divider strips along the top
 * and bottom edges of its bounds; each setter toggles one part and asks for a redraw.
 */
package app.dordalia.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue

/**
 * Background of a list row: an optional fill and hairline dividers along its top and bottom edges.
 */
class ItemDividerDrawable(context: Context) : Drawable() {
    private val dividerPaint = Paint().apply { color = 0xFFDDDDDD.toInt() }
    private val backgroundPaint = Paint().apply { color = 0xFFFFFFFF.toInt() }
    /**
     * One dp in pixels at the display density read at construction; for example, 3 px at density
     * 3.
     */
    private val dividerHeight =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
    /**
     * By default a row draws its fill and bottom divider but no top divider, so stacked rows show
     * one line between them.
     */
    private var drawTop = false
    private var drawBottom = true
    private var drawBackground = true

    fun setDrawTop(drawTop: Boolean) {
        this.drawTop = drawTop
        invalidateSelf()
    }

    fun setDrawBottom(drawBottom: Boolean) {
        this.drawBottom = drawBottom
        invalidateSelf()
    }

    fun setDrawBackground(drawBackground: Boolean) {
        this.drawBackground = drawBackground
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // The fill is drawn first so that the dividers paint over it.
        if (drawBackground) canvas.drawRect(b, backgroundPaint)
        if (drawTop) canvas.drawRect(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.top + dividerHeight, dividerPaint)
        // Both dividers lie inside the bounds, so they cover the row's own pixels rather than
        // extending it.
        if (drawBottom) canvas.drawRect(b.left.toFloat(), b.bottom - dividerHeight, b.right.toFloat(), b.bottom.toFloat(), dividerPaint)
    }

    override fun setAlpha(alpha: Int) {
        dividerPaint.alpha = alpha
        backgroundPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        dividerPaint.colorFilter = colorFilter
        backgroundPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
