/*
 * Draws a filled bar in the seek bar progress color, from the left edge out to a given pixel x. A
 * caller passes that x to setProgress, which stores it and invalidates the view so that onDraw
 * repaints. The bar takes the full view height, and its shape depends on the current screen
 * orientation.
 */
package com.dratetia.aquila.media.video.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dratetia.aquila.media.R

class VideoPlayerProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * The color is set once in init from a resource, so a later theme change does not repaint it
     * until the view is recreated.
     */
    private val progressPaint = Paint()
    /**
     * This is a pixel x coordinate measured from the left edge, not a fraction of the width; 0
     * draws an empty rectangle.
     */
    private var progress = 0f
    /**
     * These are x,y radius pairs for Path.addRoundRect, read clockwise from the top left, so only
     * the left end is rounded, at 80px.
     */
    val corners = floatArrayOf(
        80f,
        80f,  // top left radius in px
        0f,
        0f,  // top right radius in px
        0f,
        0f,  // bottom right radius in px
        80f,
        80f // bottom left radius in px
    )

    init {
        progressPaint.color = ContextCompat.getColor(context, R.color.seek_bar_progress)
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The rectangle is rebuilt on every draw, so it follows the current height and the latest
        // progress.
        val rect = RectF(0f, 0f, progress, height.toFloat())
        val orientation = getResources().getConfiguration().orientation
        // In portrait the bar is a plain rectangle; in any other orientation its left end gets the
        // rounded corners.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            canvas.drawRect(rect, progressPaint)
        } else {
            val path = Path()
            path.addRoundRect(rect, corners, Path.Direction.CW)
            canvas.drawPath(path, progressPaint)
        }
    }
}
