/*
 * Registers a scroll listener that, on each scroll, reports the first visible adapter position and
 * the top and left pixel offsets of the first attached child view.
 */
package app.util2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

inline fun RecyclerView.addScrollListener(
    crossinline action: (rv: RecyclerView, first: Int, offset: Int, posFine: Int) -> Unit
) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            // A layout manager that is not linear yields NO_POSITION, and an empty list yields
            // offsets of 0.
            val lm = rv.layoutManager as? LinearLayoutManager
            val first = lm?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
            val v = rv.getChildAt(0)
            val offset = v?.top ?: 0
            val posFine = v?.left ?: 0
            action(rv, first, offset, posFine)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
    })
}
