/*
 * Draws a deck's card counts as a horizontal bar split into three segments for learned, started
 * and not-seen cards. Each segment can also show a count circle and a caption. Setting
 * studyDeckOverallProgress copies the three counts and their sum into fields and updates the
 * content description. onDraw then turns those counts into segment widths and paints the segments
 * from left to right. One paint object is shared by all three segments and by the count circles,
 * so each segment pass resets its shader, color or style before drawing. Sizes come from dimension
 * resources read once in init, and colors come from theme attributes.
 */
package com.dratetia.study.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.dratetia.study.R
import com.dratetia.study.model.StudyDeckOverallProgress
import com.dratetia.study.model.ext.getColorFromAttribute

class StudyLinearProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    /**
     * Radius of the inner disc of each count circle; the colored ring adds circleStroke outside
     * it.
     */
    private val circleRadius: Float
    private val circleStroke: Float
    private val circleMargin: Float
    /**
     * The full footprint of a count circle, counting ring and margin on both sides. For example,
     * radius 10, stroke 2 and margin 4 give 32. It is the minimum segment width for showing labels
     * and it offsets the captions below the circles.
     */
    private val circleDiameter: Float
    private val circleTextSize: Float
    private val circleSpacing: Float
    private val linearPaddingTop: Float
    private val linearHeight: Float
    private val linearCornerWidth: Float
    private val linearDividerSpace: Float
    private val linearTextSize: Float
    private var viewHeight = 0
    private var viewWidth = 0
    /**
     * Shared segment paint; its shader, color and style are rewritten by each drawing pass in
     * onDraw and by drawCountCircle.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackPaint: Paint
    private val countPaint: Paint
    private val subTextPaint: Paint

    /**
     * Last progress accepted by the setter; the count fields below are derived from it and read by
     * onDraw.
     */
    private var overallProgress: StudyDeckOverallProgress? = null
    private var learnedCount: Int = 0
    private var startedCount: Int = 0
    private var unStartedCount: Int = 0
    /**
     * Sum of the three counts; it is the divisor for the pixels-per-card proportion in onDraw.
     */
    private var totalCount: Int = 0

    init {
        circleRadius =
            resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_circle_radius)
                .toFloat()
        circleStroke =
            resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_circle_stroke)
                .toFloat()
        circleMargin =
            resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_circle_margin)
                .toFloat()
        circleDiameter = (circleRadius + circleStroke + circleMargin) * 2
        circleTextSize =
            resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_circle_text_size)
                .toFloat()
        circleSpacing =
            resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_circle_spacing)
                .toFloat()
        linearPaddingTop =
            resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_linear_padding_top)
                .toFloat()
        linearHeight =
            resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_linear_height)
                .toFloat()
        linearCornerWidth =
            resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_linear_corner_width)
                .toFloat()
        linearDividerSpace =
            resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_linear_divider_space)
                .toFloat()
        linearTextSize =
            resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_linear_text_size)
                .toFloat()
        // Fills the inner disc of each count circle with the window background color, which leaves
        // only the ring in the segment's paint.
        trackPaint = Paint().apply {
            color = context.getColorFromAttribute(R.attr.studyWindowBackground)
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 0f
        }
        // Align.CENTER makes the x passed to drawText the midpoint of the count text.
        countPaint = Paint().apply {
            color = context.getColorFromAttribute(R.attr.studyTextPrimaryColor)
            textSize = circleTextSize
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        subTextPaint = Paint().apply {
            color = context.getColorFromAttribute(R.attr.studySubTextColor)
            textSize = linearTextSize
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }

    /**
     * The caption line lies below the circle footprint plus circleSpacing. Subtracting half of
     * descent plus ascent (ascent is negative) moves the baseline so the text's vertical middle
     * sits on that line.
     */
    private fun drawCaption(canvas: Canvas, position: Float, caption: String) {
        val positionY =
            linearPaddingTop + circleDiameter + circleSpacing - (subTextPaint.descent() + subTextPaint.ascent()) / 2
        canvas.drawText(caption, position, positionY, subTextPaint)
    }

    /**
     * Draws a ring in the segment paint, fills its inside with trackPaint, then writes the count
     * centered in it. The shared paint is left at FILL_AND_STROKE with zero stroke width, and
     * later passes inherit that.
     */
    private fun drawCountCircle(
        canvas: Canvas, paint: Paint, positionX: Float, positionY: Float, itemCount: Int
    ) {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = 0f
        canvas.drawCircle(positionX, positionY, circleRadius + circleStroke, paint)
        canvas.drawCircle(positionX, positionY, circleRadius, trackPaint)
        val positionTextY = positionY - (countPaint.descent() + countPaint.ascent()) / 2
        canvas.drawText(itemCount.toString(), positionX, positionTextY, countPaint)
    }

    /**
     * Fills one segment between left and right, with a half-circle cap on the start and/or end. An
     * uncapped side is inset by half of linearDividerSpace, so two adjacent segments leave a gap
     * of linearDividerSpace between them. A capped side is inset by linearCornerWidth, so the
     * rectangle starts at the cap's flat edge. The start cap's box spans from left to
     * linearCornerWidth * 2, so it lines up only when left is 0, as it is in onDraw.
     */
    private fun drawRoundedSegment(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        paint: Paint,
        isStart: Boolean,
        isEnd: Boolean
    ) {
        if (isStart) {
            // Starting at 90 degrees and sweeping 180 covers the left half of the oval; useCenter
            // true makes it a filled half-disc.
            canvas.drawArc(left, top, linearCornerWidth * 2, bottom, 90f, 180f, true, paint)
        }
        if (isEnd) {
            // Starting at 270 degrees and sweeping 180 covers the right half of the oval.
            canvas.drawArc(
                right - linearCornerWidth * 2, top, right, bottom, 270f, 180f, true, paint
            )
        }
        val rectLeft = left + if (isStart) linearCornerWidth else linearDividerSpace / 2
        val rectRight = right - if (isEnd) linearCornerWidth else linearDividerSpace / 2
        canvas.drawRect(rectLeft, top, rectRight, bottom, paint)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        // Widths are computed from the current view width on every draw, so a resize needs no
        // extra bookkeeping.
        val containerWidth = width.toFloat()
        var learnedWidth: Float
        var startedWidth: Float
        var unstartedWidth: Float

        // Equal counts get three equal thirds. An all-zero deck also takes this branch, so it
        // never reaches the division by totalCount below.
        if (learnedCount == startedCount && startedCount == unStartedCount) {
            learnedWidth = containerWidth / 3
            startedWidth = containerWidth / 3
            unstartedWidth = containerWidth / 3
        } else {
            // Each segment aims for at least 20% of the width. The smallest count is raised to
            // that floor, and the amount added is taken back from the middle count. Example with
            // width 1000 and counts 1, 3, 6: the proportion is 100 per card. The smallest gets 200
            // instead of 100 (remainedValue 100), the middle gets 300 - 100/3 ≈ 266.67, and the
            // largest takes the rest, ≈ 533.33.
            val minValue = containerWidth * 0.2f
            val proportion = containerWidth / totalCount

            val widths = mutableListOf(0f, 0f, 0f)
            // Each pair keeps its segment slot (0 learned, 1 started, 2 not seen), so widths can
            // be written back by slot after sorting.
            val indexes = mutableListOf(
                Pair(0, learnedCount),
                Pair(1, startedCount),
                Pair(2, unStartedCount),
            )
            // Ascending by count; sortWith is stable, so tied counts keep slot order.
            indexes.sortWith(SegmentOrderComparator())

            var remainedValue: Float = 0F

            if (indexes[0].second * proportion >= minValue) {
                widths[indexes[0].first] = indexes[0].second.toFloat() * proportion
            } else {
                widths[indexes[0].first] = minValue
                remainedValue = minValue - (indexes[0].second.toFloat() * proportion)
            }

            // The amount borrowed by the smallest segment is divided by the middle count before
            // being subtracted, and the result is still held to the 20% floor.
            if (indexes[1].second * proportion - (remainedValue / indexes[1].second) >= minValue) {
                widths[indexes[1].first] =
                    indexes[1].second * proportion - (remainedValue / indexes[1].second)
            } else {
                widths[indexes[1].first] = minValue
            }

            // The largest segment takes whatever is left, so the three widths add up to the full
            // width.
            widths[indexes[2].first] =
                containerWidth - (widths[indexes[0].first] + widths[indexes[1].first])

            learnedWidth = widths[0]
            startedWidth = widths[1]
            unstartedWidth = widths[2]
        }

        // The bar starts one circle radius below the top padding, and circle centers sit half a
        // radius below the bar's top edge, so the circles overlap the bar.
        val linearTop = linearPaddingTop + circleRadius
        val linearBottom = linearTop + linearHeight
        val circleCenterY = linearTop + circleRadius / 2

        // Learned Progress
        canvas?.let {
            // The learned gradient runs from x 0 to the end of the learned segment, so its whole
            // color range spans that segment.
            paint.shader = LinearGradient(
                0f,
                0f,
                learnedWidth,
                0f,
                intArrayOf(
                    context.getColorFromAttribute(
                        R.attr.studyWidgetProgressLearnedStartColor
                    ),
                    context.getColorFromAttribute(
                        R.attr.studyWidgetProgressLearnedCenterColor
                    ),
                    context.getColorFromAttribute(
                        R.attr.studyWidgetProgressLearnedEndColor
                    ),
                ),
                floatArrayOf(0f, 0.6042f, 1.0f),
                Shader.TileMode.CLAMP
            )
            drawRoundedSegment(
                it, 0f, linearTop, learnedWidth, linearBottom, paint, true, false
            )
            // The circle and caption are drawn only when the segment is wider than a circle's
            // footprint; narrower segments show only the bar.
            if (learnedWidth > circleDiameter) {
                val centerX = learnedWidth / 2
                // Learned Circle and text
                drawCountCircle(it, paint, centerX, circleCenterY, learnedCount)
                // Learned Caption
                val learnedString = context.getString(R.string.study_linear_progress_bar_learned)
                drawCaption(it, centerX, learnedString)
            }
        }

        // Started progress
        canvas?.let {
            // This gradient also starts at x 0. The started segment begins at learnedWidth, so it
            // shows only the colors past learnedWidth / (learnedWidth + startedWidth) of the
            // range.
            paint.shader = LinearGradient(
                0f,
                0f,
                (learnedWidth + startedWidth),
                0f,
                intArrayOf(
                    context.getColorFromAttribute(
                        R.attr.studyWidgetProgressStartedStartColor
                    ),
                    context.getColorFromAttribute(
                        R.attr.studyWidgetProgressStartedCenterColor
                    ),
                    context.getColorFromAttribute(
                        R.attr.studyWidgetProgressStartedEndColor
                    ),
                ),
                floatArrayOf(0f, 0.63f, 1.0f),
                Shader.TileMode.CLAMP
            )
            // Neither end is capped, because this segment sits between the learned and not-seen
            // segments.
            drawRoundedSegment(
                it, learnedWidth, linearTop, (learnedWidth + startedWidth), linearBottom, paint,
                false, false
            )
            if (startedWidth > circleDiameter) {
                val centerX = learnedWidth + startedWidth / 2
                // Started Circle and text
                drawCountCircle(it, paint, centerX, circleCenterY, startedCount)
                // Started caption
                val startedString = context.getString(R.string.study_linear_progress_bar_started)
                drawCaption(it, centerX, startedString)
            }
        }

        // Unseen Progress
        canvas?.let {
            // The shader must be cleared first. While a shader is set, the paint's color counts
            // only for its alpha, so the started gradient would otherwise fill this segment.
            paint.shader = null
            paint.color = context.getColorFromAttribute(
                R.attr.studyWidgetProgressNotSeenStartColor
            )
            // The style is set here because drawCountCircle may have left the shared paint at
            // FILL_AND_STROKE.
            paint.style = Paint.Style.FILL
            // Only this last segment gets the rounded end cap.
            drawRoundedSegment(
                it,
                (learnedWidth + startedWidth),
                linearTop,
                (learnedWidth + startedWidth + unstartedWidth),
                linearBottom,
                paint,
                false,
                true
            )
            if (unstartedWidth > circleDiameter) {
                val centerX = (learnedWidth + startedWidth) + unstartedWidth / 2
                // Unseen Circle
                drawCountCircle(it, paint, centerX, circleCenterY, unStartedCount)
                // Unseen caption
                val unSeenString = context.getString(R.string.study_linear_progress_bar_not_seen)
                drawCaption(it, centerX, unSeenString)
            }
        }

    }

    /**
     * Keeps the superclass measurement unchanged while recording it in viewWidth and viewHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewHeight = measuredHeight
        viewWidth = measuredWidth
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Setting this recomputes the counts and the accessibility text but does not invalidate. The
     * caller must request a redraw, as StudyOverallProgressView does.
     */
    var studyDeckOverallProgress: StudyDeckOverallProgress?
        get() = overallProgress
        set(value) {
            // Null and a value equal to the current one are ignored, so null cannot clear the
            // view.
            if (value != null && overallProgress != value) {
                overallProgress = value
                learnedCount = overallProgress?.learnedCardsCount ?: 0
                startedCount = overallProgress?.startedCardsCount ?: 0
                unStartedCount = overallProgress?.unStartedCardsCount ?: 0
                totalCount = learnedCount + startedCount + unStartedCount
                // The bar is painted on a canvas, so the three counts are exposed to accessibility
                // services through the content description.
                contentDescription = resources.getString(
                    R.string.a11y_study_deck_item_progress_description,
                    overallProgress?.learnedCardsCount ?: 0,
                    overallProgress?.startedCardsCount ?: 0,
                    overallProgress?.unStartedCardsCount ?: 0,
                )
            }
        }
}
