/*
 * Draws a half-circle progress gauge behind the view's own text. A background arc covers the upper
 * semicircle, and a coloured arc sweeps clockwise from its left end to show progress. A star
 * bitmap can be drawn at the tip of that arc. The paints and stroke width come from the
 * ProgressView defaults set in init, and setProgress or updateProgressText change percentage and
 * redraw. onMeasure fixes the height to half the width plus the stroke inset, and onSizeChanged
 * fits square arc bounds inside that inset so neither the stroke nor the star is clipped.
 */
package com.dratetia.aquila.quiz.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.aquila.quiz.R

@SuppressLint("AppCompatCustomView")
class ArcProgressTextView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), ProgressView {

	override var percentage: Int = 0
	private var starVisible = false

	override var backgroundPaint: Paint? = null
	override var progressPaint: Paint? = null
	override var scaledStrokeWidth: Int = 0
	private val arcBounds = RectF()
	private var starBounds = RectF()

	private var starSize: Int
	private var starBitmap: Bitmap? = null

	init {
		initAttributes(context, attrs, defStyleAttr)

		starSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STAR_WIDTH_DP, context.resources.displayMetrics).toInt()
		// If decoding fails, starBitmap stays null and onDraw skips the star.
		try {
			starBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_belvivio_star_with_border_36dp)
		} catch (t: Throwable) { // NOSONAR Only interested in not breaking even if it fails
		}
	}

	/**
	 * Redraws only when visibility actually changes.
	 */
	fun setStarVisible(visible: Boolean) {
		if (visible != starVisible) {
			starVisible = visible
			invalidate()
		}
	}

	override fun onDraw(canvas: Canvas?) {
		// Only draw unfinished part of arc when <100%
		if (percentage != 100 && canvas != null) {
			// The paints are non-null because initAttributes runs in init.
			canvas.drawArc(arcBounds, UNFILLED_START, UNFILLED_SWEEP, false, backgroundPaint!!)
		}

		if (percentage != 0) {
			// Integer maths maps 0–100 onto 0–180 degrees. For example, 50% gives 90.
			val endArcSweep = percentage.times(180).div(100)

			if (canvas != null) {
				canvas.drawArc(arcBounds, UNFILLED_START, endArcSweep.toFloat(), false, progressPaint!!)
			}

			// Draw a star at the end of the progress arc
			if (starVisible && starBitmap != null) {
				// The circle's centre is at (width/2, width/2), and its radius is reduced by the
				// inset to match arcBounds.
				val radius = (width / 2) - strokeInset
				// For example, at 50% the angle is 270 degrees. On screen, with y pointing down,
				// cos gives 0 and sin gives -1, so the star sits at the top of the arc, at centerY
				// = inset.
				val positionAngleDeg = (endArcSweep + UNFILLED_START.toInt())

				// derive cartesian coordinates of star center from offset polar coordinates
				val centerX = (width / 2) + radius * Math.cos(Math.toRadians(positionAngleDeg.toDouble()))
				val centerY = (width / 2) + radius * Math.sin(Math.toRadians(positionAngleDeg.toDouble()))

				// Corners are truncated to whole pixels.
				starBounds.set(
						(centerX - starSize / 2).toInt().toFloat(),
						(centerY - starSize / 2).toInt().toFloat(),
						(centerX + starSize / 2).toInt().toFloat(),
						(centerY + starSize / 2).toInt().toFloat()
				)

				canvas?.drawBitmap(starBitmap!!, null, starBounds, null)
			}
		}

		// The text is drawn last, so it appears above the arc.
		super.onDraw(canvas)
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// This local is the available width and shadows the arcBounds field.
		val arcBounds = MeasureSpec.getSize(widthMeasureSpec)
		// For example, at density 1 the star (32) is wider than the stroke (8), so the inset is
		// 16. A width of 300 then gives a height of 166, just enough for the upper half of the
		// circle plus the inset.
		val arcHeight = arcBounds / 2 + strokeInset
		super.onMeasure(MeasureSpec.makeMeasureSpec(arcBounds, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(arcHeight, MeasureSpec.EXACTLY))
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		// Only w is used, so the bounds form a square inset on every side. Its lower half lies
		// outside the view's height.
		val inset = strokeInset

		// Set up bounds of progress wheel
		arcBounds.top = inset.toFloat()
		arcBounds.left = inset.toFloat()
		arcBounds.bottom = (w - inset).toFloat()
		arcBounds.right = (w - inset).toFloat()
	}

	override fun setProgress(progress: Int) {
		updatePercentage(progress)
	}

	/**
	 * Half the larger of the star size and stroke width, so that both stay inside the view's
	 * edges.
	 */
	private val strokeInset: Int
		get() = Math.max(starSize, scaledStrokeWidth) / 2

	companion object {
		private const val UNFILLED_START = 180f // angle in degrees
		private const val UNFILLED_SWEEP = 180f // angle in degrees

		private const val STAR_WIDTH_DP = 32f
	}
}
