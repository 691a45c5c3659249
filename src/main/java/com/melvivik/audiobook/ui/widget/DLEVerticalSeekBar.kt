/*
 * Shows an AppCompatSeekBar turned on its side. Measurement and size changes swap width and
 * height, drawing rotates the canvas 90 degrees, and touches map the y coordinate to progress. The
 * change listener is kept here and called only from onTouchEvent, so the base class never reports
 * to it.
 */
package com.melvivik.audiobook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * This is a custom vertical seek bar.
 *
 * It inherits from AppCompat Seek Bar and rotates it by 90 degrees.
 *
 */
class DLEVerticalSeekBar : AppCompatSeekBar {

    private var seekBarListener: OnSeekBarChangeListener? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Width and height are swapped so the base seek bar lays its track out along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures with swapped specs and swaps the result back, so the view is tall when the
        // unrotated bar is wide.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        // The rotation turns the drawing below the origin, and the translation by the width brings
        // it back inside the view's bounds.
        canvas.rotate(90f)
        canvas.translate(0f, -width.toFloat())
        super.onDraw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // We ignore all touches when disabled
        if (!isEnabled) {
            return false
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                seekBarListener?.onStartTrackingTouch(this)
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: max 100, height 400, y 100 gives 100 − 25 = 75, then 100 − 75 = 25.
                // Progress grows from 0 at the top to max at the bottom, and ProgressBar clamps
                // values past either end.
                var progress = max - (max * event.y / height).toInt()
                progress = max - progress
                setProgress(progress)
                // Re-runs the swapped size logic so the thumb is repositioned for the rotated
                // geometry.
                onSizeChanged(width, height, 0, 0)

                seekBarListener?.onProgressChanged(this, progress, true)
            }
            MotionEvent.ACTION_UP -> {
                var progress = max - (max * event.y / height).toInt()
                progress = max - progress
                setProgress(progress)
                seekBarListener?.onStopTrackingTouch(this)
            }
            MotionEvent.ACTION_CANCEL -> {
                seekBarListener?.onStopTrackingTouch(this)
            }
        }
        // Other actions are consumed without any listener call.
        return true
    }

    /**
     * Every progress change, from touch or code, refreshes the rotated thumb position.
     */
    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        onSizeChanged(width, height, 0, 0)
    }

    /**
     * Kept here and not passed to super.
     */
    override fun setOnSeekBarChangeListener(l: OnSeekBarChangeListener?) {
        seekBarListener = l
    }
}
