/*
 * Spaces the items of a RecyclerView: every item gets a fixed top offset, and in a
 * GridLayoutManager each cell also gets left and right offsets so the columns spread evenly across
 * the screen width. The last adapter item also gets a one-time layout listener that pushes it down
 * by the height left empty below it.
 */
package app.bookshelf2

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util5.getScreenWidth
import com.melvivik.android.readerplus.R

class CardSpacingDecoration(parent: RecyclerView, private val topSpacing: Int) :
    RecyclerView.ItemDecoration() {
    /**
     * Pixel width one card needs, which is the card minimum width plus a 16 margin dimension;
     * times the span count it gives the width all columns take.
     */
    private var mMinItemWidth: Int = parent.context.resources.getDimensionPixelSize(R.dimen.mojo_card_min_width) +
            parent.context.resources.getDimensionPixelSize(R.dimen.margin_16)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLastItem(view, parent, state)) {
            // Padding is cleared first so that a top padding from an earlier pass is not counted
            // when the listener measures the free height.
            view.setPadding(0, 0, 0, 0)
            outRect.top = topSpacing
            // regular spacing between items (including the ones in the last row)
            view.viewTreeObserver.addOnGlobalLayoutListener(PaddingLayoutListener(view, parent, outRect))
        } else {
            outRect.top = topSpacing
            // regular spacing between all items
        }
        val layoutManager = parent.layoutManager

        if (layoutManager is GridLayoutManager) {
            if (RecyclerView.NO_POSITION != layoutManager.getPosition(view)) {
                val spanCount = layoutManager.spanCount
                val spanIndex =
                    (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
                val resources = parent.resources
                // Free width is split by integer division into spanCount + 1 equal gaps. For
                // example, with a screen of 1080, an item width of 300 and 3 spans, (1080 - 900) /
                // 4 = 45.
                val margin = (resources.getScreenWidth() - mMinItemWidth * spanCount) / (spanCount + 1)

                val spacing = margin

                // With spacing 45 and 3 spans, span 0 gets left 45 and right 15, span 1 gets 30
                // and 30, and span 2 gets 15 and 45, so both outer edges and each gap between
                // cells come to 45.
                outRect.left = spacing - spanIndex * spacing / spanCount
                outRect.right = (spanIndex + 1) * spacing / spanCount
            }
        }
    }

    private fun isLastItem(
        view: View,
        recyclerView: RecyclerView,
        state: RecyclerView.State
    ): Boolean {
        return recyclerView.getChildAdapterPosition(view) == state.itemCount - 1
    }

    // Once laid out, pads the last item down by the height left free below it.
    private class PaddingLayoutListener(
        private val view: View,
        private val recyclerView: RecyclerView,
        private val rect: Rect
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Unregisters first so the padding is applied once, not on every later layout pass.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val availableRecyclerHeight = recyclerView.height - view.bottom
            // Nothing changes when the item already reaches the list's bottom edge.
            if (availableRecyclerHeight > 0) {
                view.setPadding(0, availableRecyclerHeight, 0, 0)
                rect.top = availableRecyclerHeight
            }
        }
    }
}
