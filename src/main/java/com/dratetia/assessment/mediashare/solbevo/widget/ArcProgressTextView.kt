/*
 * Draws a half-circle track and a progress arc behind the view's text, with an optional star
 * bitmap at the progress end. Paints and the stroke width come from
 * ProgressDisplayDefaults.initPaints in init. setProgress or setProgressWithText change percentage
 * and invalidate the view. onMeasure fixes the height to half the width plus an inset, and
 * onSizeChanged turns the width into a square arc box. onDraw sweeps 180 degrees scaled by
 * percentage. The inset is half the larger of the icon size and stroke width, so the stroke caps
 * and the star stay inside the view.
 */
package com.dratetia.assessment.mediashare.solbevo.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.assessment.R
import app.util2.AccessibilityAnnouncer
import com.dratetia.assessment.mediashare.solbevo.widget.ProgressDisplay.ProgressDisplayDefaults

/**
 * A view that shows a half circle that fills up to indicate progress.
 *
 * Supports the following attributes:
 *<pre>
 *     app:backgroundArcColor="#D1D3D7"
 *     app:progressArcColor="#00ADB8"
 */
class ArcProgressTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), ProgressDisplay {
  override var backgroundPaint: Paint? = null
  override var progressPaint: Paint? = null
  override var scaledStrokeWidth = 0
  override var percentage = 0

  /**
   * A square box for the whole circle, from inset to width minus inset on both axes; only its
   * upper half is ever drawn.
   */
  private val arcBounds = RectF()
  private var iconBounds = RectF()
  /**
   * Set in init to 32dp in pixels; it also feeds computeArcInset.
   */
  private var iconSize: Int
  private var showStar = false
  private var starBitmap: Bitmap? = null

  /**
   * Show star instead of end point at the progress arc end
   *
   * @param showStar whether or not to show star at the end of the arc
   */
  fun setShowStar(showStar: Boolean) {
    // Redraws only when the flag actually changes.
    if (showStar != this.showStar) {
      this.showStar = showStar
      invalidate()
    }
  }

  override fun onDraw(canvas: Canvas?) {
    // draw the background arc
    if (percentage != 100)
      // At 100 the progress arc covers the whole track, so the track is skipped.
      backgroundPaint?.also { canvas?.drawArc(arcBounds, 180f, 180f, false, it) }

    // draw the progress arc and star
    if (percentage != 0) {
      // Integer math truncates; for example, 37 gives 37*180/100 = 66 degrees.
      val sweep = percentage * 180 / 100
      progressPaint?.also { canvas?.drawArc(arcBounds, 180f, sweep.toFloat(), false, it) }

      starBitmap?.also { iconRes ->
        if (showStar) {
          // Since arcBounds is square, width/2 is both the x and y of the circle centre, and r
          // equals the arc's radius. With sweep 90, the angle is 270, so the star sits at the top
          // of the arc, at (width/2, inset).
          val left = width / 2
          val r = left - computeArcInset()
          val angle = 180.0 + sweep
          val x = left + r * Math.cos(Math.toRadians(angle))
          val y = left + r * Math.sin(Math.toRadians(angle))
          // The icon is centred on the arc end, and its bounds are truncated to whole pixels.
          iconBounds.left = (x - iconSize / 2).toInt().toFloat()
          iconBounds.top = (y - iconSize / 2).toInt().toFloat()
          iconBounds.right = (x + iconSize / 2).toInt().toFloat()
          iconBounds.bottom = (y + iconSize / 2).toInt().toFloat()
          canvas?.drawBitmap(iconRes, null, iconBounds, null)
        }
      }
    }

    // Called last so the text is painted over the arcs.
    super.onDraw(canvas)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Only the width from the spec is used. For example, with width 400, a 16px stroke and a 64px
    // icon, the inset is 32 and the height is 232: the arc's centre line at 200 plus room for the
    // caps and star.
    val width = MeasureSpec.getSize(widthMeasureSpec)
    val height = width / 2 + computeArcInset()
    super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
    )
  }

  /**
   * Recomputes the arc box from the new width only; the height is not used.
   */
  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    val inset = computeArcInset()
    arcBounds.top = inset.toFloat()
    arcBounds.left = inset.toFloat()
    arcBounds.bottom = (w - inset).toFloat()
    arcBounds.right = (w - inset).toFloat()
  }

  private fun computeArcInset(): Int {
    return Math.max(iconSize, scaledStrokeWidth) / 2
  }

  override fun initFromAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) =
          ProgressDisplayDefaults.initPaints(this, context, attrs, defStyleAttr)

  override fun setProgressWithText(completed: Int, total: Int)
          = ProgressDisplayDefaults.applyProgressText(this,completed, total)

  override fun setProgress(progress: Int) =
          ProgressDisplayDefaults.applyPercentage(this,progress)

  companion object {}

  /**
   * Runs after the property initializers. initFromAttributes sets the paints and
   * scaledStrokeWidth, and iconSize is set next; computeArcInset reads both.
   */
  init {
    initFromAttributes(context, attrs, defStyleAttr)
    iconSize = AccessibilityAnnouncer.dpToPx(context, 32f).toInt()
    // load the star image drawn at the arc end
    starBitmap = try {
      val imageIdentifier = R.drawable.ic_belvivio_star_with_border_36dp
      BitmapFactory.decodeResource(resources, imageIdentifier)
    } catch (e: Throwable) {
      // without the image no star is drawn
      null
    }
  }
}
