package com.dratetia.aquila.common.ui.widget.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.format.DateUtils
import android.util.AttributeSet
import com.subinkrishna.aspect.AspectRatioImageView

/**
 * A video's thumbnail: the picture, cropped to fill, with a centred overlay (a play or replay
 * icon) and the video's duration at the bottom end; as a gallery item's hero image it keeps the
 * item's aspect ratio.
 */
class VideoThumbnailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AspectRatioImageView(context, attrs, defStyleAttr) {

    private var overlay: Drawable? = null
    private var durationText: String? = null
    private val padding = (context.resources.displayMetrics.density * 8).toInt()
    private val durationPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.RIGHT
        textSize = context.resources.displayMetrics.scaledDensity * 12
        setShadowLayer(2f, 0f, 0f, Color.BLACK)
    }

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setOverlay(drawable: Drawable?) {
        if (overlay === drawable) return
        overlay?.callback = null
        overlay = drawable
        drawable?.callback = this
        invalidate()
    }

    /** Shows the duration, e.g. 95000 ms as "1:35"; 0 or less shows none. */
    fun setDuration(durationMillis: Long) {
        durationText = if (durationMillis > 0) DateUtils.formatElapsedTime(durationMillis / 1000) else null
        invalidate()
    }

    override fun verifyDrawable(who: Drawable): Boolean = super.verifyDrawable(who) || who === overlay

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        overlay?.let {
            val left = (width - it.intrinsicWidth) / 2
            val top = (height - it.intrinsicHeight) / 2
            it.setBounds(left, top, left + it.intrinsicWidth, top + it.intrinsicHeight)
            it.draw(canvas)
        }
        durationText?.let {
            canvas.drawText(it, (width - padding).toFloat(), (height - padding).toFloat(), durationPaint)
        }
    }
}
