/*
 * On each scroll event, reports whether the first visible row is position 0, then reports the
 * bottom edge of the first child view and dy, for subclasses to act on.
 */
package app.ui.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class TopScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        val firstItemPosition = layoutManager?.findFirstVisibleItemPosition()
        // Without a layout manager the position is null, which is not 0, so away-from-top is
        // reported.
        if (firstItemPosition != 0) {
            onScrolledAwayFromTop()
        } else {
            onScrolledToTop()
        }
        val firstView =
            (recyclerView.layoutManager as LinearLayoutManager?)?.getChildAt(0)
        val bottom = firstView?.bottom
        // The offset is 0 when there is no first child.
        onScrollOffsetChanged(bottom ?: 0, dy)
    }

    abstract fun onScrolledToTop()
    abstract fun onScrolledAwayFromTop()
    abstract fun onScrollOffsetChanged(offset: Int, dy: Int)
}
