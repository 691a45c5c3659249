/*
 * Shared progress behaviour for widgets that implement this interface. initAttributes sets an 8dp
 * stroke width and builds two round-capped stroke paints, taking their colours from the
 * CircularProgressView styleable attributes or from defaults. updatePercentage and
 * updateProgressText turn values into a redraw. Implementers supply the state properties and the
 * setText, setProgress and invalidate hooks that these defaults call.
 */
package com.dratetia.aquila.quiz.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import com.dratetia.aquila.quiz.R

interface ProgressView {
	var backgroundPaint: Paint?
	var progressPaint: Paint?
	var scaledStrokeWidth: Int
	var percentage: Int
	@SuppressLint("CustomViewStyleable")
	fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
		val scale = context.resources.displayMetrics
		scaledStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, scale).toInt()
		// The TypedArray is read for the two colours and then recycled.
		val res = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView, defStyleAttr, 0)
		var backgroundColor = 0xFFC7C7C7.toInt()
		var progressColor = 0xFF008638.toInt()
		// Any failure while reading leaves the default colours in place.
		try {
			backgroundColor = res.getColor(R.styleable.CircularProgressView_backgroundArcColor, backgroundColor)
			progressColor = res.getColor(R.styleable.CircularProgressView_progressArcColor, progressColor)
		} catch (t: Throwable) { // NOSONAR Only interested in not breaking even if it fails
		}
		res.recycle()

		// Set up background and progress arc paints
		backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			color = backgroundColor
			style = Paint.Style.STROKE
			strokeWidth = scaledStrokeWidth.toFloat()
			strokeCap = Paint.Cap.ROUND
		}

		progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			color = progressColor
			style = Paint.Style.STROKE
			strokeWidth = scaledStrokeWidth.toFloat()
			strokeCap = Paint.Cap.ROUND
		}
	}

	fun updatePercentage(value: Int) {
		// Skips the redraw when the value is unchanged.
		if (value != percentage) {
			percentage = value
			invalidate()
		}
	}

	/**
	 * updates the progress text and percentage
	 */
	fun updateProgressText(progressValue: Int, maxProgressValue: Int) {
		// Integer division, so 3 of 4 gives 75. A max of 0 throws ArithmeticException.
		val progress = progressValue * 100 / maxProgressValue
		setText("$progressValue/$maxProgressValue")
		// The result is clamped to 0–100. For example, 5 of 4 gives 125, which becomes 100.
		setProgress(Math.max(0, progress).coerceAtMost(100))
	}

	fun setText(cs: CharSequence)

	fun setProgress(progress: Int)

	fun invalidate()
}
