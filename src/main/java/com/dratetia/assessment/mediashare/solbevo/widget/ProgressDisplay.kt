/*
 * Defines what a progress view must expose, so that the shared defaults in ProgressDisplayDefaults
 * can drive any view that implements it. Views forward their overrides to these helpers.
 * initPaints reads two colors from the CircularProgressView styleable and builds matching
 * round-capped stroke paints. applyProgressText writes "completed/total" and passes a clamped
 * percent to setProgress. applyPercentage stores the value and redraws only on change.
 */
package com.dratetia.assessment.mediashare.solbevo.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.util.AttributeSet
import com.dratetia.assessment.R
import app.util2.AccessibilityAnnouncer

interface ProgressDisplay {
  var progressPaint: Paint?
  var backgroundPaint: Paint?
  var percentage: Int
  var scaledStrokeWidth: Int
  /**
   * Declared so the helpers can reach the text view's setText and invalidate through the
   * interface.
   */
  fun setText(text: CharSequence)
  fun invalidate()
  fun setProgress(progress: Int)
  fun initFromAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
  fun setProgressWithText(completed: Int, total: Int)

  object ProgressDisplayDefaults {
    fun initPaints(display: ProgressDisplay, context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
      // Set before the paints are built, because both paints read it for their stroke width.
      display.scaledStrokeWidth = AccessibilityAnnouncer.dpToPx(context, 8.0F).toInt()
      val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView, defStyleAttr, 0)
      var trackColor = 0xffc7c7c7.toInt()
      var progressColor = 0xff008638.toInt()
      try {
        trackColor = typedArray.getColor(R.styleable.CircularProgressView_backgroundArcColor, trackColor)
        progressColor = typedArray.getColor(R.styleable.CircularProgressView_progressArcColor, progressColor)
      } catch (e: Throwable) {
        // keep the default colors
      }
      // Recycled after the colors are read, whether or not reading failed.
      typedArray.recycle()
      display.run {
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          color = trackColor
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
    }

    fun applyPercentage(display: ProgressDisplay, percent: Int) {
      if (percent != display.percentage) {
        display.percentage = percent
        display.invalidate()
      }
    }

    fun applyProgressText(display: ProgressDisplay, completed: Int, total: Int) {
      // A total of 0 gives 0 rather than dividing by zero. For example, 3/8 gives 37, and 10/8
      // gives 125, which is clamped to 100.
      val pct = if (total == 0) 0 else completed * 100 / total
      display.setText("$completed/$total")
      // Goes through the view's own setProgress override, which stores the value only when it
      // differs.
      display.setProgress(Math.min(Math.max(0, pct), 100))
    }
  }
}
