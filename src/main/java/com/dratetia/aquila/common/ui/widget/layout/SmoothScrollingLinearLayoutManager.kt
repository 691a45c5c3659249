/*
 * Replaces LinearLayoutManager's smooth scroll with one that lines the target item up with the
 * start edge of the list. Each call builds a fresh scroller, sets its target and starts it.
 */
package com.dratetia.aquila.common.ui.widget.layout

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A linear layout manager whose smooth scrolls bring the target item to the start of the list
 * (vertical and not reversed unless told otherwise).
 */
class SmoothScrollingLinearLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int = VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = SnapToStartScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    private inner class SnapToStartScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * SNAP_TO_START aligns the item's start edge with the list's start, whether the item lies
         * before or after the visible range.
         */
        override fun getVerticalSnapPreference(): Int = SNAP_TO_START

        override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

        /**
         * Delegates to the layout manager, so the direction follows its orientation and
         * reverseLayout.
         */
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? =
            this@SmoothScrollingLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
    }
}
