/*
 * Forwards PictureView gestures to one optional ZoomListener: a double tap switches between
 * minimum and maximum scale around the tap point and reports the new scale, a confirmed single tap
 * is reported, and each scale change is passed on with the current scale.
 */
package com.dratetia.aquila.media.uca.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.dratetia.aquila.media.gallery.widget.PictureView

/**
 * Adds single and double tap listeners to PictureView.
 */
class UcaPictureView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PictureView(context, attrs, defStyleAttr) {

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	var eventListener: ZoomListener? = null

	private var toggled: Boolean = false

	init {
		super.init(context)
		setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
			override fun onDoubleTap(e: MotionEvent): Boolean {
				try {
					val scale: Float = this@UcaPictureView.scale
					val x: Float = e.x
					val y: Float = e.y
					// Any scale above the minimum counts as zoomed in and returns to the minimum;
					// otherwise it zooms to the maximum.
					val newScale: Float = if (scale > minimumScale) minimumScale else maximumScale

					setScale(newScale, x, y, true)
					eventListener?.onDoubleTapZoom(newScale)
				} catch (t: Exception) {
				}
				toggled = !toggled

				// Returning true marks the double tap as consumed.
				return true
			}

			override fun onDoubleTapEvent(e: MotionEvent): Boolean {
				return false
			}

			override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
				eventListener?.onSingleTapConfirmed2()
				return true
			}
		})

		// The listener gets the incremental factor plus the view's scale as read when the callback
		// runs.
		setOnScaleChangeListener { scaleFactor, focusX, focusY ->
			eventListener?.onScaleChanged(scaleFactor, scale, focusX, focusY)
		}
	}

	interface ZoomListener {
		fun onDoubleTapZoom(scale: Float)

		fun onSingleTapConfirmed2()

		fun onScaleChanged(scaleFactor: Float, baseScaleFactor: Float, x: Float, y: Float)
	}
}
