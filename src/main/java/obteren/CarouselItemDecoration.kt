/*
 * Sets spacing around grid items. Figure, Interactive and Video items get a bottom gap plus an
 * inner horizontal gap chosen by whether their position is even or odd. Section footers get no
 * offsets, and every other type gets only the bottom gap.
 */
package obteren

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.ui.ViewType2

class CarouselItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Both dimensions are read lazily, so resources are touched only when offsets are first
     * computed.
     */
    private val suggestionsSpacing: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.search_suggestions_item_spacing)
    }

    private val carouselSpacing: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.search_carousel_item_spacing)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        val size = parent.adapter?.itemCount ?: 0
        // With no adapter or no items, the method returns early and leaves outRect as it was
        // passed in.
        if (size == 0)
            return
        var bottom = carouselSpacing
        val viewType = parent.adapter?.getItemViewType(position)
        val carousel = viewType == ViewType2.Figure.ordinal || viewType == ViewType2.Interactive.ordinal
        if (carousel || viewType == ViewType2.Video.ordinal) {
            // Items alternate between the two columns
            when (position % 2) {
                // Position 4 gives 4 % 2 = 0, so the right side gets suggestionsSpacing. A
                // position of -1 gives -1 and falls to the else branch.
                0 -> outRect.set(0, 0, suggestionsSpacing, bottom)
                1 -> outRect.set(suggestionsSpacing, 0, 0, bottom)
                else -> outRect.set(0, 0, 0, bottom)
            }
        } else if (viewType == ViewType2.SectionFooter.ordinal) {
            // Footers get zero bottom spacing, unlike every other type handled here.
            bottom = 0
            outRect.set(0, 0, 0, bottom)
        } else {
            outRect.set(0, 0, 0, bottom)
        }
    }
}
