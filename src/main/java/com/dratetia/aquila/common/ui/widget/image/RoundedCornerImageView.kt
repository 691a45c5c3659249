/*
 * Draws its image clipped to a rectangle with rounded corners that covers the whole view, using a
 * radius read from a dimension resource each time the view draws.
 */
package com.dratetia.aquila.common.ui.widget.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dratetia.aquila.common.R

open class RoundedCornerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * A new Path and RectF are built on every draw so the clip always matches the current width
     * and height, which is why the lint warning about allocating in onDraw is suppressed.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        val pixelRadius = context.resources.getDimension(R.dimen.aquila_studyguide_image_radius)
        val path = Path()
        val rect = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
        path.addRoundRect(rect, pixelRadius, pixelRadius, Path.Direction.CW)
        // The clip must be set before super.onDraw, or the image would be drawn with square
        // corners.
        canvas?.clipPath(path)
        super.onDraw(canvas)
    }

}
