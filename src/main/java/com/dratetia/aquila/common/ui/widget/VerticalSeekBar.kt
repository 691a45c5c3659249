/*
 * Draws and measures a standard seek bar turned on its side, and maps the vertical touch position
 * to progress. Measuring swaps both the width and height specs and the measured results. Drawing
 * rotates the canvas 90° and shifts it by the view width. onSizeChanged passes the sizes to the
 * parent swapped. Touch handling reports to a listener kept here rather than the parent's.
 */
package com.dratetia.aquila.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 *     VerticalSeekBar is a seekbar drawn rotated by 90°.
 */
class VerticalSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatSeekBar(context, attrs, defStyle) {

    private var listener: SeekBar.OnSeekBarChangeListener? = null

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(90f)
        canvas.translate(0f, -width.toFloat())
        super.onDraw(canvas)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEnabled) {
            var progress: Int
            when (event.action) {
                MotionEvent.ACTION_DOWN -> listener?.onStartTrackingTouch(this)
                MotionEvent.ACTION_UP -> {
                    // progress is max minus the scaled y, and setProgress gets max minus that, so
                    // the value set equals the scaled y. With max 100, height 400 and y 100, it
                    // sets 25.
                    progress = max - (max * event.y / height).toInt()
                    setProgress(max - progress)
                    listener?.onStopTrackingTouch(this)
                }

                MotionEvent.ACTION_MOVE -> {
                    progress = max - (max * event.y / height).toInt()
                    setProgress(max - progress)
                    onSizeChanged(width, height, 0, 0)
                    listener?.onProgressChanged(this, max - progress, true)
                }
            }
            return true
        }
        return false
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        onSizeChanged(width, height, 0, 0)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    override fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener?) {
        this.listener = listener
    }
}
