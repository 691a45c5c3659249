/*
 * On every scroll event, reports whether the first item is the first visible one, then passes the
 * first item's bottom edge along with the vertical delta. The layout manager must be a
 * LinearLayoutManager or a subclass, or the cast throws.
 */
package app.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class ScrollPositionListener : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layout = recyclerView.layoutManager as LinearLayoutManager?
        val scrollPosition = layout?.findFirstVisibleItemPosition()
        // An empty list reports -1 here, so it counts as away from the top.
        if (scrollPosition == null || scrollPosition != 0) {
            onLeftTop()
        } else {
            onAtTop()
        }
        onOffsetChanged(
            (recyclerView.layoutManager as LinearLayoutManager?)?.findViewByPosition(0)?.bottom
                ?: 0,
            dy
        )
    }

    abstract fun onAtTop()

    abstract fun onLeftTop()

    abstract fun onOffsetChanged(offset: Int, dy: Int)
}
