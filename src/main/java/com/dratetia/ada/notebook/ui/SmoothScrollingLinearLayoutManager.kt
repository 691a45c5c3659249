/*
 * A vertical, non-reversed LinearLayoutManager whose smooth scrolls stop with the target item's
 * top aligned to the list's top. The scroller it creates takes its direction from this manager's
 * own computeScrollVectorForPosition.
 */
package com.dratetia.ada.notebook.ui

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SmoothScrollingLinearLayoutManager(context: Context) :
    LinearLayoutManager(context,
        VERTICAL,
        false) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView,
                                        state: RecyclerView.State?,
                                        position: Int) {
        // A new scroller is created on each call, and the state argument is not used.
        val smoothScroller: RecyclerView.SmoothScroller = SnapToStartScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private inner class SnapToStartScroller(context: Context) :
        LinearSmoothScroller(context) {
        protected override fun getVerticalSnapPreference(): Int {
            // SNAP_TO_START aligns the target child's top edge with the parent's top instead of
            // snapping to the nearest edge.
            return SNAP_TO_START
        }

        override fun computeScrollVectorForPosition(
                targetPosition: Int): PointF? {
            return this@SmoothScrollingLinearLayoutManager.computeScrollVectorForPosition(
                    targetPosition)
        }
    }

}
