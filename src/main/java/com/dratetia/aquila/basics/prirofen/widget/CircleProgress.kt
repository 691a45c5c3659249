/*
 * Draws a circular progress indicator: a stroked outline plus a filled disc whose radius grows
 * with a 0–100 progress value. init reads both colors from styled attributes and falls back to the
 * circle_progress color resource. onLayout caches the view width, and setProgress stores the value
 * and calls invalidate so that onDraw repaints.
 */
package com.dratetia.aquila.basics.prirofen.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dratetia.aquila.basics.R

@SuppressLint("ViewConstructor")
internal class CircleProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The outline's radius is reduced by this width so its stroke stays inside the view bounds.
     */
    private val strokeWidth = 4f

    private val fillPaint: Paint
    private val borderPaint: Paint

    private var width = 0
    private var progress = 0

    init {
        // Get attributes.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress)
        val progressColor =
            ta.getColor(
                R.styleable.CircleProgress_circle_progress_filled_color,
                ContextCompat.getColor(context, R.color.circle_progress)
            )
        val borderColor =
            ta.getColor(
                R.styleable.CircleProgress_circle_progress_border_color,
                ContextCompat.getColor(context, R.color.circle_progress)
            )
        // The TypedArray goes back to the system here, so no attribute may be read from ta after
        // this line.
        ta.recycle()
        // Set up paint objects for rendering.
        borderPaint = Paint()
        borderPaint.color = borderColor
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = strokeWidth
        fillPaint = Paint()
        fillPaint.color = progressColor
        fillPaint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw Circle tu canvas.
        val x = (width / 2).toFloat()
        val y = (width / 2).toFloat()
        val borderRadius = width / 2 - strokeWidth
        canvas.drawCircle(x, y, borderRadius, borderPaint)
        // When progress is 0 only the outline is drawn.
        if (progress != 0) {
            // Fill in progress.
            val fillRadius = borderRadius * (progress.toFloat() / 100)
            canvas.drawCircle(x, y, fillRadius, fillPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        width = getWidth()
    }

    /**
     * Sets the progress for this Circle Progress View.
     *
     * @param progress The percentage progress to set this CircleProgress to.
     * Range: [0-100]
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        // invalidate schedules onDraw, which redraws the fill at the new radius.
        invalidate()
    }
}
