/*
 * Draws a ring with a full background circle, a secondary arc and a primary arc that start at the
 * top and sweep clockwise, and optionally a bitmap in the middle. Progress is set as a percentage
 * but stored as degrees. The constructor reads the stroke width, colors, bitmap and starting
 * progress from attributes, and then configures the paints once. onMeasure forces a square size
 * and sets provisional bounds. onSizeChanged then recomputes the bounds from the real size and
 * centers the square inside the padding.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import com.dratetia.ada.notebook.R

class CircularProgressBar : View {

    /**
     * The setter stores degrees, not the percentage it was given, so reading the property back
     * returns degrees: setting 50 gives 180. It redraws only when the converted value changes.
     */
    var progress: Int = 0
        set(progress) {
            if (field != percentToDegrees(progress)) {
                field = percentToDegrees(progress)
                postInvalidate()
            }
        }

    var secondaryProgress: Int = 0
        set(secondaryProgress) {
            if (field != percentToDegrees(secondaryProgress)) {
                field = percentToDegrees(secondaryProgress)
                postInvalidate()
            }
        }

    private var width: Int = 0
    private var height: Int = 0
    private var backgroundBounds = RectF()
    private var progressBounds = RectF()
    /**
     * This starts as the raw dp default, and the constructor replaces it with a pixel value.
     */
    private var strokeWidth = defaultStrokeWidth

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val secondaryProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    @ColorInt
    private var backgroundColor: Int = 0
    @ColorInt
    private var progressColor: Int = 0
    @ColorInt
    private var secondaryProgressColor: Int = 0
    private var centerBitmap: Bitmap? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        val arr = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyleAttr, 0)
        // getDimension returns pixels. The fallback converts the 20 dp default with the screen
        // density, so a density of 2.0 gives 40 px.
        strokeWidth = arr.getDimension(R.styleable.CircularProgressBar_circular_strokeWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultStrokeWidth, resources.displayMetrics))
        backgroundColor = arr.getColor(R.styleable.CircularProgressBar_circular_background_color, Color.LTGRAY)
        progressColor = arr.getColor(R.styleable.CircularProgressBar_circular_progress_color, Color.MAGENTA)
        secondaryProgressColor = arr.getColor(R.styleable.CircularProgressBar_circular_secondary_progress_color, Color.LTGRAY)
        val drawableResId = arr.getResourceId(R.styleable.CircularProgressBar_circular_drawable, -1)

        centerBitmap = BitmapFactory.decodeResource(resources, drawableResId)
        // Both assignments go through the setters, so the XML values are read as percentages and
        // converted to degrees.
        progress = arr.getInteger(R.styleable.CircularProgressBar_circular_progress, progress)
        secondaryProgress = arr.getInteger(R.styleable.CircularProgressBar_circular_secondary_progress, secondaryProgress)

        // applyPaints sets up the paints with this instance's strokeWidth, in pixels. The bounds
        // use the same value.
        applyPaints()
        arr.recycle()
    }

    private fun updateBounds() {
        // Example: a 300 × 200 view gives minValue 200 and xOffset 100, so 50 px is added to the
        // left and right padding. Each edge is then inset by strokeWidth. The background and
        // progress bounds are identical.
        val minValue = Math.min(width, height)
        val xOffset = width - minValue
        val yOffset = height - minValue
        val paddingTop = this.paddingTop + yOffset / 2
        val paddingBottom = this.paddingBottom + yOffset / 2
        val paddingStart = this.paddingLeft + xOffset / 2
        val paddingEnd = this.paddingRight + xOffset / 2
        val viewWidth = getWidth()
        val viewHeight = getHeight()
        backgroundBounds = RectF(paddingStart.toFloat() + strokeWidth, paddingTop.toFloat() + strokeWidth, (viewWidth - paddingEnd).toFloat() - strokeWidth, (viewHeight - paddingBottom).toFloat() - strokeWidth)
        progressBounds = RectF(paddingStart.toFloat() + strokeWidth, paddingTop.toFloat() + strokeWidth, (viewWidth - paddingEnd).toFloat() - strokeWidth, (viewHeight - paddingBottom).toFloat() - strokeWidth)
    }

    private fun applyPaints() {
        backgroundPaint.color = backgroundColor
        progressPaint.color = progressColor
        secondaryProgressPaint.color = secondaryProgressColor

        setupDefaultPaint(backgroundPaint)
        setupDefaultPaint(progressPaint)
        setupDefaultPaint(secondaryProgressPaint)
    }

    /**
     * With STROKE, drawArc paints only the outline centered on the oval's edge, so insetting by
     * the full stroke width leaves half a stroke of margin.
     */
    private fun setupDefaultPaint(paint: Paint) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        // The order matters: the background is drawn first, then the secondary arc, then the
        // primary arc on top. Passing false for useCenter draws the arc without wedge lines to the
        // center.
        canvas.drawArc(backgroundBounds, 0f, 360f, false, backgroundPaint)
        canvas.drawArc(backgroundBounds, 270f, secondaryProgress.toFloat(), false, secondaryProgressPaint)
        canvas.drawArc(progressBounds, 270f, progress.toFloat(), false, progressPaint)
        centerBitmap?.let { icon ->
            val iconPositionX = backgroundBounds.left + backgroundBounds.width() / 2 - icon.width / 2
            // The width is used for Y as well, which only centers the icon when the bounds are
            // square. Example: top 40, width 200 and a 48 px icon give 40 + 100 - 24 = 116.
            val iconPositionY = backgroundBounds.top + backgroundBounds.width() / 2 - icon.height / 2
            canvas.drawBitmap(icon, iconPositionX, iconPositionY, backgroundPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The measured size is the smaller default size plus two strokes. For example, 300 and 200
        // with a 40 px stroke measure 280 × 280. onSizeChanged later replaces the bounds set here.
        val h = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val w = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)

        val size = Math.min(w, h)

        val finalSize = (size + 2 * strokeWidth).toInt()
        setMeasuredDimension(finalSize, finalSize)

        backgroundBounds.set(strokeWidth, strokeWidth, size + strokeWidth, size + strokeWidth)
        progressBounds.set(strokeWidth, strokeWidth, size + strokeWidth, size + strokeWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
        updateBounds()
    }

    /**
     * This uses integer math, so 33% becomes 11880 / 100 = 118 degrees. Values above 100 give
     * sweeps beyond a full circle.
     */
    private fun percentToDegrees(percent: Int): Int {
        return 360 * percent / 100
    }


    companion object {
        /**
         * The default stroke width in dp, converted to pixels when the attribute is absent.
         */
        private var defaultStrokeWidth = 20f
    }

}
