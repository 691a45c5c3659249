package ui2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue

/**
 * A generic drawable for showing a specialized colored line
 * divider with rounded ends and an optional opaque background
 * color associated with it.
 *
 * @param context The given application [Context] for resources.
 */
class LineDividerDrawable(private val context: Context) : Drawable() {

    /**
     * The default constant values associated with a [LineDividerDrawable].
     */
    companion object {

        /**
         * The default color of the drawable's lines.
         */
        private const val DEFAULT_LINE_COLOR = 0xFFDDDDDD.toInt()
    }

    /**
     * The [Paint] object responsible for handling the drawing of
     * the dividing line's color.
     */
    private val linePaint: Paint

    /**
     * An opaque [Paint] object responsible for handling the drawing
     * of the view's background.
     */
    private val backgroundPaint: Paint

    /**
     * The width of the drawable's lines.
     */
    private var strokeWidth = 0f

    /**
     * The start value for the initial position when we should actually
     * begin to start drawing the bottom line.
     * This defaults to the beginning of the view.
     */
    private var startX = 0f

    // region Drawing decisions.

    /**
     * A flag determining whether the bottom of the drawable should be drawn or not.
     * Determines whether the view should be permitted to draw the bottom line
     * on the drawable if set.
     */
    private var drawBottom: Boolean = true

    /**
     * A flag determining whether the top of the drawable should be drawn or not.
     * Determines whether the view should be permitted to draw the top line
     * on the drawable if set.
     */
    private var drawTop: Boolean = false

    /**
     * A flag determining whether the background of the drawable should be drawn or not.
     * Defaults to true.
     */
    private var drawBackground: Boolean = true

    // endregion

    init {

        // Set the stroke/line width to 1dp.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1F,
                this.context.resources.displayMetrics) // The metrics necessary for calculations.

        // strokeWidth is 1dp in pixels, for example 3px at density 3.0.
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Set the default color.
            color = DEFAULT_LINE_COLOR

            // Draw all strokes and generate rounded brush tips.
            style = Paint.Style.STROKE
            strokeWidth = this@LineDividerDrawable.strokeWidth
            // Round caps extend each line by half a stroke past its end points.
            strokeCap = Paint.Cap.ROUND
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }
    }

    /**
     * Tells whether the bottom of this [LineDividerDrawable] should be drawn or not.
     *
     * @param value True if the bottom of the view should be drawn, false otherwise.
     */
    fun setDrawBottom(value: Boolean) {
        // invalidateSelf asks the owning view to redraw with the new setting.
        this.drawBottom = value
        invalidateSelf()
    }

    // region Overridden Drawable implementation.

    override fun draw(canvas: Canvas) {
        val top = bounds.top.toFloat()
        val bottom = bounds.bottom.toFloat()
        val right = bounds.right.toFloat()
        val left = bounds.left.toFloat()

        // Try to draw the background if any.
        if (drawBackground)
            // The background is drawn first, so the lines paint on top of it.
            canvas.drawRect(left, top, right, bottom, backgroundPaint)

        // Try to draw the bottom line if any.
        if (drawBottom) {
            // The half-stroke inset keeps the line inside the bounds. With bottom 100 and a 3px
            // stroke, the line is at y 98.5.
            val bottomOffset = bottom - (strokeWidth / 2)
            // The bottom line starts at startX, an absolute x defaulting to 0, while the top line
            // starts at bounds.left.
            canvas.drawLine(startX, bottomOffset, right, bottomOffset, linePaint)
        }

        // Try to draw the top line if any.
        if (drawTop) {
            val topOffset = top + (strokeWidth / 2)
            canvas.drawLine(left, topOffset, right, topOffset, linePaint)
        }
    }

    /**
     * Applies to both paints. getAlpha reports the line paint's value.
     */
    override fun setAlpha(alpha: Int) {
        linePaint.alpha = alpha
        backgroundPaint.alpha = alpha
        invalidateSelf()
    }

    /**
     * Colour filters are ignored.
     */
    override fun setColorFilter(cf: ColorFilter?) {}

    override fun getAlpha(): Int = linePaint.alpha

    /**
     * setAlpha can make both paints partly transparent.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    // endregion
}
