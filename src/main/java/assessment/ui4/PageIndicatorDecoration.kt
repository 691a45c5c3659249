/*
 * Draws a row of ring-shaped dots under a RecyclerView, with one dot in the active color that
 * follows the first visible item. getItemOffsets reserves space below every item. onDrawOver first
 * draws all dots in the inactive color, then draws the active dot at the first visible position,
 * moved toward the next dot by how far that item has scrolled off the left edge. All sizes are dp
 * constants scaled by the system display density.
 */
package assessment.ui4

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import kotlin.math.max

/**
 * A [RecyclerView.ItemDecoration] which draws a liquidating page indicator below the
 * visible [RecyclerView.Adapter] items of the assigned [RecyclerView].
 */
class PageIndicatorDecoration(
    context: Context,
    @Px private val selectedPosition: Int
) : RecyclerView.ItemDecoration() {

    @ColorInt
    private val activeColor: Int = ContextCompat.getColor(
        context,
        R.color.page_indicator_active
    )
    @ColorInt
    private val inactiveColor: Int = ContextCompat.getColor(
        context,
        R.color.page_indicator_inactive
    )
    /**
     * Each item gets this much bottom inset, and the dots are drawn halfway into it; 16 dp is 32
     * px at density 2.0.
     */
    @Px
    private val bottomOffset: Int = (BASE_PAGE_INDICATOR_OFFSET * density).toInt()

    private val strokeWidth: Float = BASE_PAGE_INDICATOR_STROKE_WIDTH * density
    private val dotSize: Float = BASE_PAGE_INDICATOR_DOT_SIZE * density
    private val dotSpacing: Float = BASE_PAGE_INDICATOR_DOT_SPACING * density
    /**
     * Eases the scroll fraction: 0.25 maps to about 0.15 while 0.5 stays 0.5, so the active dot
     * moves slowly at the start and end of a swipe.
     */
    private val interpolator: AccelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()
    private val paint: Paint = Paint()

    /**
     * left is the first dot's center and one step is dotSize + dotSpacing; a fractional offset
     * moves the dot that share of a step toward position + 1.
     */
    private fun drawSelectedDot(c: Canvas, left: Float, top: Float, position: Int, offset: Float) {
        paint.color = activeColor

        // offset the dot center to where it is currently supposed to be
        val dot = left + (dotSize + dotSpacing) * position

        if (offset == 0f) {
            c.drawCircle(dot, top, dotSize / 2, paint)
        } else {
            c.drawCircle(dot + (dotSize * offset) + (dotSpacing * offset), top, dotSize / 2, paint)
        }
    }

    private fun drawInactiveDots(c: Canvas, left: Float, top: Float, itemCount: Int) {
        paint.color = inactiveColor

        var dotLeft = left
        for (i in 0 until itemCount) {
            c.drawCircle(dotLeft, top, dotSize / 2, paint)
            dotLeft += (dotSize + dotSpacing)
        }
    }

    /**
     * One Paint is shared by both draw methods, and each sets its color before drawing; STROKE
     * makes every dot a ring of strokeWidth.
     */
    init {
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        outRect.bottom = bottomOffset
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        // A list with fewer than two items, or with no adapter, draws nothing.
        var itemCount = parent.adapter?.itemCount ?: 0

        // don't draw an indicator for a single view
        if (itemCount <= 1) {
            return
        }

        // At density 2.0 with 3 items, dotSize 8 and spacing 20 give 3 * 8 + 2 * 20 = 64. On a
        // 1080 px wide list, left is 508, and the dot centers fall at 508, 536 and 564.
        val totalLength = dotSize * itemCount + max(0, itemCount - 1) * dotSpacing
        var left = (parent.width - totalLength) / 2
        val top = parent.height - bottomOffset / 2f

        drawInactiveDots(canvas, left, top, itemCount)

        // The cast throws ClassCastException if the RecyclerView uses a layout manager that is not
        // a LinearLayoutManager.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()

        if (position == RecyclerView.NO_POSITION) {
            return
        }

        val firstVisibleView = layoutManager.findViewByPosition(position)
        val visibleLeft = firstVisibleView?.left ?: 0
        val visibleRight = firstVisibleView?.right ?: 0
        val visibleWidth = firstVisibleView?.width ?: 0

        // The share of the item that has scrolled off: a 1080 px wide item with left at -540 gives
        // 0.5, which puts the active dot halfway to the next one.
        val offset = -visibleLeft / visibleWidth.toFloat()
        val relativeOffset = interpolator.getInterpolation(offset)

        drawSelectedDot(canvas, left, top, position, relativeOffset)
    }

    companion object {
        /**
         * Uses the system resources' density, not the given context's, so every pixel size is
         * fixed when the class loads.
         */
        private val density = Resources.getSystem().displayMetrics.density
        private const val BASE_PAGE_INDICATOR_OFFSET = 16
        private const val BASE_PAGE_INDICATOR_STROKE_WIDTH = 4
        private const val BASE_PAGE_INDICATOR_DOT_SIZE = 4
        private const val BASE_PAGE_INDICATOR_DOT_SPACING = 10
    }
}
