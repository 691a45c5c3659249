/*
 * Draws a horizontal progress bar under a ruler drawable. A light grey strip with rounded top
 * corners covers the top fifth, and a yellow rounded rectangle grows rightward with percentage.
 * The ruler is drawn over both. onMeasure derives the height from the width through a fixed ratio
 * and sets the inset and corner radius. onSizeChanged then rebuilds the strip path, the progress
 * bounds and the ruler bounds from those values.
 */
package com.dratetia.aquila.quiz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.dratetia.aquila.quiz.R

class ProgressScaleView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

	/**
	 * Loaded on first use, in onSizeChanged or onDraw.
	 */
	private val ruler = lazy { ContextCompat.getDrawable(context, R.drawable.ic_ruler_lines_146dp) as Drawable }
	/**
	 * Width-to-height ratio used to compute the measured height.
	 */
	private val aspectRatio = 2.115942f

	private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		style = Paint.Style.FILL
		color = 0xFFE9E9E9.toInt()
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics)
	}
	private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		style = Paint.Style.FILL
		color = 0xFFF5C54C.toInt()
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics)
	}

	private var inset = 0f
	private val progressBounds = RectF()
	private var cornerRadius = 0f
	/**
	 * Built in onSizeChanged, which runs before the first onDraw after layout.
	 */
	private lateinit var backgroundPath: Path

	/**
	 * Update progress bar percentage to show
	 */
	var percentage = 0
		set(value) {
			if (value != field) {
				field = value
				// The right edge is a share of the full width. For example, 50% of a width of 400
				// gives 200.
				progressBounds.set(inset, inset, width.times(value).toFloat().div(100), height.toFloat())
				invalidate()
			}
		}

	override fun onDraw(canvas: Canvas?) {
		canvas?.let {
			// Only draw unfinished part of scale when <100%
			if (percentage < 100) {
				canvas.drawPath(backgroundPath, backgroundPaint)
			}

			if (percentage > 0) {
				canvas.drawRoundRect(progressBounds, cornerRadius, cornerRadius, progressPaint)
			}

			ruler.value.draw(it)
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		// The inset is 2.5% of the width. For example, a width of 400 gives an inset and corner
		// radius of 10.
		inset = measuredWidth.toFloat() * 0.025f
		cornerRadius = inset

		// Continuing the example, (400 + 10) / 2.115942 ≈ 193.8, which truncates to an exact
		// height of 193.
		val height = ((measuredWidth + inset) / aspectRatio).toInt()
		super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)

		// The grey strip is one fifth of the view's height.
		val tickSize = h.toFloat().div(5)

		// The path starts at the left edge one strip-height down, rises to a rounded top-left
		// corner and runs along the top. It then turns through a rounded top-right corner, comes
		// back down to strip depth and closes, giving a filled shape with a flat bottom.
		backgroundPath = Path().apply {
			moveTo(inset, inset + tickSize)
			rLineTo(0f, -(tickSize - cornerRadius))
			rQuadTo(0f, -cornerRadius, cornerRadius, -cornerRadius)
			rLineTo(w - (inset + cornerRadius * 2), 0f)
			rQuadTo(cornerRadius, 0f, cornerRadius, cornerRadius)
			rLineTo(0f, tickSize - cornerRadius)
			close()
		}

		// Recomputed here because percentage may have been set before the size was known.
		progressBounds.set(inset, inset, w.times(percentage).toFloat().div(100), h.toFloat())

		// The ruler stops one inset short of the right and bottom edges.
		ruler.value.setBounds(0, 0, (w - inset).toInt(), (h - inset).toInt())
	}
}
