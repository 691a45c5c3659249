/*
 * Drives a fast scroller's handle from RecyclerView scroll events: each scroll moves and shows the
 * handle, and stopping schedules a hide after 1400 ms.
 */
package com.dratetia.ada.glossary.widget.viewutil

import androidx.recyclerview.widget.RecyclerView

class FastScrollerScrollListener internal constructor(scroller: RecyclerviewFastScroller) : RecyclerView.OnScrollListener() {
    private val scroller: RecyclerviewFastScroller = scroller

    override fun onScrollStateChanged(recyclerView: RecyclerView, i: Int) {
        super.onScrollStateChanged(recyclerView, i)
        // 0 is SCROLL_STATE_IDLE. Removing the pending hide first keeps a single one queued, timed
        // from the latest stop.
        if (i == 0) {
            recyclerView.removeCallbacks(RecyclerviewFastScroller.getHideRunnable(scroller))
            recyclerView.postDelayed(RecyclerviewFastScroller.getHideRunnable(scroller), 1400)
        }
    }

    public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        RecyclerviewFastScroller.updateHandlePosition(scroller)
        RecyclerviewFastScroller.showHandle(scroller)
    }
}
