/*
 * Wraps a single scrollable child placed inside a ViewPager2 and decides, move by move, whether
 * ancestors may take over the gesture. It never intercepts itself: each intercept call passes the
 * event to handleTouchEvent, which toggles requestDisallowInterceptTouchEvent on the parent, then
 * defers to FrameLayout. Touch down records the start point and blocks ancestors. Each move
 * compares total travel against the system touch slop and classifies the gesture as along or
 * across the pager. It then releases or keeps the block depending on direction and on whether the
 * child can still scroll that way.
 */
package com.dratetia.altair.sdk.reader.cite

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.sign

open class NestedScrollableHost : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var touchSlop = 0
    private val pagingTouchSlop: Float
    private var startX = 0f
    private var startY = 0f
    /**
     * Position of the previous move, used for per-step deltas; only the horizontal-pager
     * cross-gesture branch advances it.
     */
    private var lastX = 0f
    private var lastY = 0f

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        pagingTouchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop.toFloat()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleTouchEvent(e)
        return super.onInterceptTouchEvent(e)
    }

    // Decides whether the parent ViewPager2 may intercept the current gesture
    private fun handleTouchEvent(event: MotionEvent) {
        val parentViewPager = getParentViewPager()

        if (parentViewPager != null) {
            val orientation = parentViewPager.orientation

            if (event.action == MotionEvent.ACTION_DOWN) {
                startX = event.x
                startY = event.y
                lastX = event.x
                lastY = event.y

                // On touch down, keep the parent from intercepting
                parent.requestDisallowInterceptTouchEvent(true)
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                val dx = event.x - startX
                val dy = event.y - startY

                val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

                // Get the scaled down dx and dy according
                //to the orientation of the viewPager
                val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
                // Halving travel along the pager axis biases toward the child. In a horizontal
                // pager, dx 40 and dy 30 give scaledDx 20 and scaledDy 30, so the gesture counts
                // as vertical.
                val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f

                // Until either scaled distance passes touchSlop nothing changes, so the block set
                // on touch down stays in place.
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    if (isVpHorizontal == (scaledDy > scaledDx)) {
                        // Gesture is perpendicular to the pager
                        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                            // Within a cross gesture, a step that is mostly horizontal hands
                            // control back to the pager. A mostly vertical step keeps the block,
                            // but only once it exceeds pagingTouchSlop.
                            if (abs(event.x - lastX) > abs(event.y - lastY)) {
                                parent.requestDisallowInterceptTouchEvent(false)
                            } else {
                                if (abs(event.y - lastY) > pagingTouchSlop) {
                                    parent.requestDisallowInterceptTouchEvent(true)
                                }
                            }
                            lastY = event.y
                            lastX = event.x
                        } else {
                            // Let the parent handle it
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    } else {
                        // Gesture is parallel, query child if movement in that direction is possible
                        if (canChildScroll(
                                orientation,
                                if (isVpHorizontal) dx else dy
                            )
                        ) {
                            // Child can scroll, disallow all parents to intercept
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            // Child cannot scroll, allow all parents to intercept
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
    }

    private fun getParentViewPager(): ViewPager2? {
        var v: View? = parent as? View
        while (v != null && v !is ViewPager2) {
            val parent = v.parent
            v = parent as? View
        }
        return v as? ViewPager2
    }

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // Finger motion runs opposite to scroll direction. A dx of +50 gives direction -1, which
        // asks whether the child can scroll back toward its start; a zero delta gives 0.
        val direction = -delta.sign.toInt()
        return when (orientation) {
            // 0 and 1 are ViewPager2's horizontal and vertical constants. With no child the answer
            // is false, which releases the ancestors.
            0 -> getChild()?.canScrollHorizontally(direction) ?: false
            1 -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun getChild(): View? {
        return if (childCount > 0) getChildAt(0) else null
    }
}
