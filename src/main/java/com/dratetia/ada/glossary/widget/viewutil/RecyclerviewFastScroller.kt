/*
 * Lets the user drag along this view to scroll an attached RecyclerView. setRecyclerView and
 * initViews must both run first: without a list, touches go to the default handling, and without
 * the inflated bubble and handle those views are never shown or moved. Each press or drag maps the
 * touch height to a row in scrollTo, which scrolls there, shows the bubble with the adapter's
 * section title when the adapter provides one, and shows the handle. Lifting the finger hides both
 * after a delay. The companion lets other code reach the private hide runnable and handle and move
 * the handle to the list's scroll fraction.
 */
package com.dratetia.ada.glossary.widget.viewutil

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The fast scroller beside the glossary list: a handle that follows the list position and, while
 * dragged, scrolls the list and shows the section title (the term's first letter) in a bubble.
 */
class RecyclerviewFastScroller @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Gives the bubble text for a list position. */
    interface SectionTitleProvider {
        fun getSectionTitle(pos: Int): String
    }

    private var recyclerView: RecyclerView? = null
    private var bubble: TextView? = null
    private var handle: View? = null
    private val scrollListener = FastScrollerScrollListener(this)
    /**
     * Hides both the handle and the bubble, so one delayed post clears the whole scroller.
     */
    private val hideRunnable = Runnable { handle?.visibility = INVISIBLE; bubble?.visibility = INVISIBLE }

    init {
        orientation = HORIZONTAL
        clipChildren = false
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        // The identity check keeps the same listener from being added twice, and the old list's
        // listener is removed so it stops reaching this view.
        if (this.recyclerView !== recyclerView) {
            this.recyclerView?.removeOnScrollListener(scrollListener)
            this.recyclerView = recyclerView
            recyclerView.addOnScrollListener(scrollListener)
        }
    }

    fun initViews(layoutRes: Int, bubbleId: Int, handleId: Int) {
        // Clearing first keeps repeated calls from stacking layouts; the bubble and handle are
        // null if their ids are missing from the layout.
        removeAllViews()
        LayoutInflater.from(context).inflate(layoutRes, this, true)
        bubble = findViewById(bubbleId)
        handle = findViewById(handleId)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val list = recyclerView ?: return super.onTouchEvent(event)
        return when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // The height is at least 1 so the division works before layout; for example, y=150
                // in a 300 px view gives 0.5.
                scrollTo(list, event.y / height.coerceAtLeast(1))
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Removing any pending hide restarts the delay, so a new release waits the full
                // 1400 ms.
                removeCallbacks(hideRunnable)
                postDelayed(hideRunnable, HIDE_DELAY)
                true
            }
            else -> super.onTouchEvent(event)
        }
    }

    /** Scrolls the list to the row at [proportion] (0..1) of its length and names its section. */
    fun scrollTo(list: RecyclerView, proportion: Float) {
        val count = list.adapter?.itemCount ?: 0
        if (count == 0) return
        // With 11 rows, 0.5 gives row 5, and touches outside the view clamp to row 0 or row 10.
        val position = (proportion.coerceIn(0f, 1f) * (count - 1)).toInt()
        (list.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
            ?: list.scrollToPosition(position)
        (list.adapter as? SectionTitleProvider)?.let { bubble?.text = it.getSectionTitle(position) }
        bubble?.visibility = VISIBLE
        showHandle(this)
    }

    companion object {
        private const val HIDE_DELAY = 1400L

        fun getHideRunnable(scroller: RecyclerviewFastScroller): Runnable = scroller.hideRunnable

        /** Moves the handle to the list's current scroll fraction. */
        fun updateHandlePosition(scroller: RecyclerviewFastScroller) {
            val list = scroller.recyclerView ?: return
            val handle = scroller.handle ?: return
            // The range is the scrollable distance and is 0 when the content fits. For example,
            // with a range of 2000, an extent of 500 and an offset of 750, the fraction is 0.5 and
            // the handle sits halfway down its track.
            val range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent()
            val fraction = if (range > 0) list.computeVerticalScrollOffset().toFloat() / range else 0f
            handle.y = fraction * (scroller.height - handle.height).coerceAtLeast(0)
        }

        fun showHandle(scroller: RecyclerviewFastScroller) {
            scroller.handle?.visibility = VISIBLE
        }
    }
}
