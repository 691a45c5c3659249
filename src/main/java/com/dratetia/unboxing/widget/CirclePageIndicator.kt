/*
 * Draws one filled circle per page of a `ViewPager` in a horizontal row centred in the canvas
 * clip, painting the current page's dot with `selectedPaint` and the rest with `unselectedPaint`.
 * Assigning `pager` records its adapter's page count once and registers this view as a page-change
 * listener. `onPageSelected` then invalidates, so `onDraw` redraws using `pager.currentItem`. The
 * colour properties hold colour resource ids, and their setters resolve them into the two paints.
 */
package com.dratetia.unboxing.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dratetia.unboxing.R

class CirclePageIndicator(context: Context, attrs: AttributeSet) : View(context, attrs), ViewPager.OnPageChangeListener {
    /**
     * Radius in pixels, read from a dimension resource in `init` and used for dot size, spacing
     * and measured size.
     */
    private var indicatorRadius: Int = 0
        private set
    private var pageCount: Int = 0

    var pager: ViewPager? = null
        set(pager) {
            // A null pager or the same pager again is ignored, so assigning null keeps the earlier
            // pager.
            if (pager == null || field == pager)
                return
            field = pager
            // Page count is read only here; a missing adapter gives 0 and nothing is drawn. Later
            // adapter changes are not picked up, and `refresh` does not re-read the count.
            pageCount = field?.adapter?.count ?: 0
            pager.addOnPageChangeListener(this)
        }

    /**
     * The initial value does not run the setter, so both paints keep `Paint`'s default colour
     * until a colour property is assigned.
     */
    var selectedColor: Int = R.color.unboxing_primary_color
        set(selectedColor) {
            field = selectedColor
            selectedPaint.color = context.resources.getColor(selectedColor)
            // With `FILL_AND_STROKE`, the stroke extends half its width past the radius, so the
            // selected dot draws larger than the others.
            selectedPaint.strokeWidth = context.resources.getDimension(R.dimen.unboxing_indicator_selected_radius)
        }

    var unselectedColor: Int = R.color.unboxing_secondary_color
        set(unselectedColor) {
            field = unselectedColor
            unselectedPaint.color = context.resources.getColor(unselectedColor)
        }

    private val selectedPaint: Paint = Paint()
    private val unselectedPaint: Paint = Paint()
    private val clipBounds: Rect = Rect()

    init {
        this.indicatorRadius = context.resources.getDimensionPixelSize(R.dimen.unboxing_indicator_radius)
        selectedPaint.style = Paint.Style.FILL_AND_STROKE
        selectedPaint.isAntiAlias = true
        unselectedPaint.style = Paint.Style.FILL_AND_STROKE
        unselectedPaint.isAntiAlias = true
    }

    private fun drawDots(canvas: Canvas, pageCount: Int, position: Int) {
        canvas.getClipBounds(clipBounds)
        val helperDimension = indicatorRadius * 1
        // Dot centres are 4r apart, so the row spans from centre − (2n−2)r to centre + (2n−2)r.
        // For n = 3, r = 4 and a clip centre of 100, x is 80 and the centres are 84, 100 and 116.
        val x = clipBounds.centerX() - (pageCount * helperDimension + (pageCount - 1) * helperDimension).toFloat()
        var centerX = x + helperDimension
        val centerY = clipBounds.centerY().toFloat()
        for (i in 0 until pageCount) {
            canvas.drawCircle(
                centerX,
                centerY,
                indicatorRadius.toFloat(),
                if (i == position)
                    selectedPaint
                else
                    unselectedPaint
            )
            centerX += (helperDimension * 4).toFloat()
        }
    }

    override fun onDraw(canvas: Canvas) {
        this.pager?.let {
            drawDots(
                canvas,
                pageCount,
                it.currentItem
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The unconstrained size fits a single dot plus padding, so showing several dots depends
        // on the parent passing an exact or larger at-most width.
        var desiredWidth = indicatorRadius * 2 + paddingLeft + paddingRight
        var desiredHeight = indicatorRadius * 2 + paddingTop + paddingBottom

        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        when (widthMode) {
            View.MeasureSpec.AT_MOST -> desiredWidth = desiredWidth.coerceAtMost(widthSize)
            View.MeasureSpec.EXACTLY -> desiredWidth = widthSize
        }
        when (heightMode) {
            View.MeasureSpec.AT_MOST -> desiredHeight = desiredHeight.coerceAtMost(heightSize)
            View.MeasureSpec.EXACTLY -> desiredHeight = heightSize
        }
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    /**
     * Only redraws; the page count stays as it was when `pager` was set.
     */
    fun refresh() {
        invalidate()
    }

    override fun onPageScrolled(i: Int, v: Float, i2: Int) {}

    /**
     * The selected index comes from `pager.currentItem` in `onDraw`, not from `i`.
     */
    override fun onPageSelected(i: Int) {
        invalidate()
    }

    override fun onPageScrollStateChanged(i: Int) {}

}
