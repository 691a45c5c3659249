/*
 * Draws a circular gauge: a 270° track with a gradient overlay whose length is the share of
 * correctCard in totalCard, plus a large count text, a caption, a "0" start label and the total at
 * the arc's end. Callers set totalCard, correctCard and the two texts, and onDraw turns them into
 * progressPercent and sweepAngle on every pass. onDraw then builds a square arc rectangle from the
 * view width and picks either the plain track or the gradient arcs. The property setters only
 * store values and never call invalidate, so a new value shows only on the next draw pass.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.dratetia.study.R
import com.dratetia.study.model.ext.getColorFromAttribute

/**
 * Every Paint is built inside the draw helpers on each onDraw call; none is kept between frames.
 */
class StudyCircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Stroke width in whole pixels, rounded by dpToPx; at density 2.0 it is 12 * 2 + 0.5 = 24.5,
     * truncated to 24. It also serves as the inset of the arc rectangle.
     */
    private var strokeWidth = dpToPx(12f)
    /**
     * Canvas angles run clockwise from 3 o'clock, so 135° is the lower left and the 270° track
     * ends at 405° (45°, the lower right), leaving a 90° gap at the bottom.
     */
    private var startAngle = 135f
    private var totalArcAngle = 270f
    /**
     * Recomputed in onDraw from progressPercent before any arc is drawn; it is never set from
     * outside.
     */
    private var sweepAngle = 0f
    private var progressPercent = 0f
    private var backgroundArcColor =
        context.getColorFromAttribute(R.attr.studyWidgetRecentProgressBackgroundArcColor)
    /**
     * Divisor that turns progressPercent (0 to 100) into a fraction of the track.
     */
    private var maxProgress = 100f
    private val textSize = resources
        .getDimensionPixelSize(R.dimen.study_summary_circle_progressbar_text_size).toFloat()
    private val largeTextSize = resources
        .getDimensionPixelSize(R.dimen.study_summary_circle_progressbar_text_large_size).toFloat()
    private val startTextOffsetX = resources
        .getDimensionPixelSize(R.dimen.study_summary_circle_progressbar_start_left_point_text)
        .toFloat()
    private val startTextOffsetY = resources
        .getDimensionPixelSize(R.dimen.study_summary_circle_progressbar_start_height_point_text)
        .toFloat()
    private val endTextOffsetY = resources
        .getDimensionPixelSize(R.dimen.study_summary_circle_progressbar_end_height_point_text)
        .toFloat()

    /**
     * Used as the divisor in onDraw; with totalCard and correctCard both 0, the percentage is 0/0
     * = NaN and only the plain track is drawn.
     */
    var totalCard: Int = 0
        set(value) {
            if(field != value) {
                field = value
            }
        }

    var correctCard: Int = 0
        set(value) {
            if(field != value) {
                field = value
            }
        }

    /**
     * Drawn with !!, so it must be non-null whenever onDraw runs.
     */
    var mFirstText: String? = ""
        set(value) {
            if(field != value) {
                field = value
            }
        }

    private var defaultSize = 56f

    /**
     * Caption below the count, read with !! in drawSecondText and measureTextHeight, so it must
     * also be non-null when drawn.
     */
    var mSecondText: String? = resources.getString(R.string.study_practice_summary_header_correct)
        set(value) {
            if(field != value) {
                field = value
            }
        }

    /**
     * Draws only the full 270° track in the theme's background colour, with round caps at both
     * ends.
     */
    private fun drawBackgroundArc(canvas: Canvas, rect: RectF) {
        val mPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = this@StudyCircularProgressView.strokeWidth.toFloat()
            isAntiAlias = true
            color = backgroundArcColor
            strokeCap = Paint.Cap.ROUND
        }
        canvas.drawArc(rect, startAngle, totalArcAngle, false, mPaint)
    }

    /**
     * Draws two arcs with one Paint: the full track with the incorrect-colour gradient, then the
     * correct share over it from the same start angle. Swapping the shader between the two drawArc
     * calls is what gives the two parts different colours.
     */
    private fun drawProgressArc(canvas: Canvas, rect: RectF) {
        val mPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = this@StudyCircularProgressView.strokeWidth.toFloat()

            // Horizontal gradient from x = 0 to the view's right edge, with the centre colour at
            // 63% of that width.
            shader= LinearGradient(0f, 0f, right.toFloat(), 0f,
                intArrayOf(
                    context.getColorFromAttribute(R.attr.studyWidgetRecentProgressIncorrectArcStartColor),
                    context.getColorFromAttribute(R.attr.studyWidgetRecentProgressIncorrectArcCenterColor),
                    context.getColorFromAttribute(R.attr.studyWidgetRecentProgressIncorrectArcEndColor),
                ),floatArrayOf(0f,0.63f,1f),Shader.TileMode.CLAMP)


            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
        }

        // Full track first, then the correct part on top of it
        canvas.drawArc(rect, startAngle, totalArcAngle, false, mPaint)

        mPaint.apply {
            color=android.graphics.Color.BLUE
        }
        val mFilledPaintValue1 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = this@StudyCircularProgressView.strokeWidth.toFloat()
        }
        Log.e("mcurrentanglesize", "" + sweepAngle)
        // Vertical gradient from y equal to the view's right edge up to y = 0, so the start colour
        // sits toward the bottom and the end colour toward the top.
        mPaint.shader=LinearGradient(0f, right.toFloat(), 0f, 0f,
            intArrayOf(
                context.getColorFromAttribute(R.attr.studyWidgetRecentProgressCorrectArcStartColor),
                context.getColorFromAttribute(R.attr.studyWidgetRecentProgressCorrectArcCenterColor),
               context.getColorFromAttribute(R.attr.studyWidgetRecentProgressCorrectArcEndColor),
            ),floatArrayOf(0f,0.63f,1f),Shader.TileMode.CLAMP)


        // Example: 6 correct out of 8 gives a sweepAngle of 202.5°, so the overlay covers the
        // track from 135° to 337.5°.
        canvas.drawArc(rect, startAngle, sweepAngle, false, mPaint)
    }

    /**
     * The rect parameter is an x coordinate, the arc rectangle's right edge; with centre alignment
     * the total is drawn under the arc's end, its baseline endTextOffsetY above the bottom.
     */
    private fun drawTotalCard(canvas: Canvas, rect: Float) {
        val mPaint = Paint().apply {
            isAntiAlias = true
            color = context.getColorFromAttribute(R.attr.studyWidgetRecentProgressEndTextColor)
            textAlign = Paint.Align.CENTER
            textSize = this@StudyCircularProgressView.textSize
            isFakeBoldText=true

        }
        val bounds = Rect()
        mPaint.getTextBounds(totalCard.toString(), 0, totalCard.toString().length, bounds)
        canvas.drawText(
            totalCard.toString(),
            (rect),
            (height - endTextOffsetY),
            mPaint
        )
    }

    /**
     * Baseline is half the text's bound height plus two fifths of the view height, in integer
     * math; at height 200 with a text 30 px tall it is 15 + 80 = 95.
     */
    private fun drawFirstText(canvas: Canvas, middlePoint: Float) {
        val mPaint = Paint().apply {
            isAntiAlias = true
            color = context.getColorFromAttribute(R.attr.studyWidgetRecentProgressCorrectCountTextColor)
            textAlign = Paint.Align.CENTER
            textSize = this@StudyCircularProgressView.largeTextSize
            isFakeBoldText=true
        }
        val bounds = Rect()
        val firstText = mFirstText!!
        mPaint.getTextBounds(firstText, 0, firstText.length, bounds)
        canvas.drawText(
            mFirstText!!, (middlePoint),
            (bounds.height() / 2 + (height * 2) / 5).toFloat(),
            mPaint
        )
    }

    /**
     * Baseline is half the height plus half the text height plus the height from
     * measureTextHeight; at height 200 with a text 30 px tall it is 100 + 15 + 30 = 145, so the
     * caption sits below the count.
     */
    private fun drawSecondText(canvas: Canvas, middlePoint: Float) {
        val mPaint = Paint().apply {
            isAntiAlias = true
            color = context.getColorFromAttribute(R.attr.studyWidgetRecentProgressCorrectTextColor)
            textAlign = Paint.Align.CENTER
            textSize = this@StudyCircularProgressView.largeTextSize
        }
        val bounds = Rect()
        val secondText = mSecondText!!
        mPaint.getTextBounds(secondText, 0, secondText.length, bounds)
        canvas.drawText(
            mSecondText!!, (middlePoint),
            (height / 2 + bounds.height() / 2 + measureTextHeight(
                mSecondText, largeTextSize
            )),
            mPaint
        )
    }

    /**
     * Measures with a fresh Paint that has only the text size set, so the result ignores the bold
     * and colour settings of the drawing paints.
     */
    private fun measureTextHeight(text: String?, textSize: Float): Float {
        val paint = Paint()
        paint.textSize = textSize
        val bounds = Rect()

        paint.getTextBounds(text!!, 0, text.length, bounds)
        return bounds.height().toFloat()
    }

    /**
     * Draws "0" centred at startTextOffsetX right of the given x; onDraw passes the stroke width,
     * so the label sits near the arc's lower-left start.
     */
    private fun drawStartLabel(canvas: Canvas, left: Float) {
        val mPaint = Paint().apply {
            isAntiAlias = true
            color = context.getColorFromAttribute(R.attr.studyWidgetRecentProgressStartTextColor)
            textAlign = Paint.Align.CENTER
            textSize = this@StudyCircularProgressView.textSize
            isFakeBoldText=true

        }
        val bounds = Rect()
        mPaint.getTextBounds("0", 0, 1, bounds)
        canvas.drawText("0", (left + startTextOffsetX), (height - startTextOffsetY), mPaint)
    }

    /**
     * Arcs are drawn before the texts, so the labels paint over the track.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Example: 6 correct out of 8 gives 75. With 0 cards in total and 0 correct, the division
        // is 0/0 and gives NaN.
        progressPercent = (correctCard * 100f / totalCard)
            Log.e("currentProgress12", "" + correctCard + totalCard)

        val progressValue = progressPercent / maxProgress
        // 75 / 100 * 270 = 202.5° of sweep.
        sweepAngle = totalArcAngle * progressValue
        Log.e("currentProgress", "" + progressPercent)

        // Integer half of the width, so both the arc size and the centre of the texts depend only
        // on width; height affects only where the text sits.
        val middlePoint = width / 2
        val arcRect = RectF()
        // The rectangle is inset by the full stroke width on every side; at width 200 and stroke
        // 24 it spans 24 to 176 both ways, a square circle.
        arcRect.left = strokeWidth.toFloat()
        arcRect.top = strokeWidth.toFloat()
        arcRect.right = (2*middlePoint - strokeWidth).toFloat()
        arcRect.bottom =(2* middlePoint - strokeWidth).toFloat()
       // Without progress (none or no cards at all) only the plain track is drawn
       if(progressPercent==0f|| progressPercent.isNaN()){
            drawBackgroundArc(canvas, arcRect)
           Log.e("currentProgress1", "" + progressPercent)

       }else {
           drawProgressArc(canvas, arcRect)
           Log.e("currentProgress2", "" + progressPercent)

       }
        // Both texts are centred on the horizontal middle of the view.
        drawFirstText(canvas, middlePoint.toFloat())
        drawSecondText(canvas, middlePoint.toFloat())
        drawStartLabel(canvas, strokeWidth.toFloat())
        // The total label is centred at the arc rectangle's right edge, the mirror of the "0"
        // label placed from the left inset.
        drawTotalCard(canvas, arcRect.right)
    }

    /**
     * Rounds half away from zero: a positive dp value gets +0.5 before truncation and a negative
     * one gets -0.5.
     */
    private fun dpToPx(dp: Float): Int {
        val density = resources.displayMetrics.density
        return (dp * density + (if (dp >= 0) 0.5f else -0.5f)).toInt()
    }
}
