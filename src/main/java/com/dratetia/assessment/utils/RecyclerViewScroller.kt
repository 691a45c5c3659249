/*
 * A LinearLayoutManager whose smooth scrolls run through a custom LinearSmoothScroller.
 * smoothScrollToPositionWithOffset stores its offset and then starts the scroll. The scroller
 * reads that stored value back as its vertical snap preference, so the offset acts as a snap mode
 * rather than a pixel distance.
 */
package com.dratetia.assessment.utils

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewScroller(context: Context) : LinearLayoutManager(context) {
    /**
     * Starts at -1, the snap-to-start value of LinearSmoothScroller; a plain
     * smoothScrollToPosition call uses whichever value was stored last.
     */
    private var pendingOffset: Int = -1

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {

        val context = recyclerView.context
        val scroller = object : LinearSmoothScroller(context) {

            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@RecyclerViewScroller.computeScrollVectorForPosition(targetPosition)
            }

            // Snaps using the value set by smoothScrollToPositionWithOffset
            override fun getVerticalSnapPreference(): Int {
                return this@RecyclerViewScroller.getPendingOffset()
            }

            // Milliseconds per pixel: at 480 dpi this is 0.125, so a 1000 px scroll takes about
            // 125 ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 60f / displayMetrics.densityDpi
            }
        }

        scroller.setTargetPosition(position)
        startSmoothScroll(scroller)
    }

    fun smoothScrollToPositionWithOffset(recyclerView: RecyclerView, position: Int, offset: Int) {
        this.pendingOffset = offset
        this.smoothScrollToPosition(recyclerView, null, position)
    }

    fun getPendingOffset(): Int {
        return pendingOffset
    }
}
