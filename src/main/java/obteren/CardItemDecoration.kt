package obteren

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.ui.SearchUiUtils
import com.dratetia.ada.search2.ui.ViewType2

/**
 * Offsets Figure, Video and Interactive cards from the list's edges, and draws separator lines between
 * children over the content.
 */
class CardItemDecoration(
        private val context: Context,
        private val spacing: Int
) : RecyclerView.ItemDecoration() {
    companion object

    private val cardSpacingV: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.search_card_spacing_v)
    }

    private val cardSpacingH: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.search_card_spacing_h)
    }

    private val dividerPaint: Paint by lazy {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.color = Color.LTGRAY
        paint.strokeWidth = 1f
        paint
    }

    private val indicatorPaint: Paint by lazy {
        val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        indicatorPaint.style = Paint.Style.STROKE
        indicatorPaint.color = with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchDividerIndicator) }
        indicatorPaint.strokeWidth = 3f
        indicatorPaint
    }

    /**
     * True only when the previous adapter item has the same view type and that type is not a
     * standalone type. Position 0 and an unbound child (-1) never get one.
     */
    private fun shouldDrawDividerAbove(parent: RecyclerView, view: View): Boolean {
        val currentPosition = parent.getChildAdapterPosition(view)
        if (currentPosition > 0) {
            val currentPositionViewType = parent.adapter?.getItemViewType(currentPosition)
            val previousPositionViewType = parent.adapter?.getItemViewType(currentPosition - 1)
            if (currentPositionViewType == previousPositionViewType) {
                when (currentPositionViewType) {
                    // These standalone item types get no divider between them
                    ViewType2.Figure.ordinal,
                    ViewType2.Video.ordinal,
                    ViewType2.Interactive.ordinal,
                    ViewType2.Note.ordinal,
                    ViewType2.FlashCard.ordinal -> return false

                    else -> return true
                }
            }
        }
        return false
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val viewType = parent.adapter?.getItemViewType(position)
        if (viewType == ViewType2.Video.ordinal || viewType == ViewType2.Figure.ordinal || viewType == ViewType2.Interactive.ordinal) {
            // Turning off clipToPadding lets these cards draw into any parent padding.
            parent.clipToPadding = false
            // The list-level spacing is folded into this card's own offsets, so the parent
            // padding is left as it is; only the first item gets the extra top spacing.
            val topSpacing = if (position == 0) spacing * 2 else spacing
            // Each such card gets spacing on all four sides, plus the list-level spacing.
            outRect.set(spacing * 2, topSpacing, spacing * 2, spacing)
        } else {
            // Other view types get no offsets
            outRect.setEmpty()
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The first visible child never gets a line, since no child sits above it on screen.
        parent.children.forEachIndexed { index, child ->
            if (index == 0) return@forEachIndexed
            if (shouldDrawDividerAbove(parent, child)) {
                // The left end is inset by cardSpacingH. Adding translationY keeps the line on the
                // child while it is translated.
                c.drawLine(cardSpacingH.toFloat(), (child.top + child.translationY), parent.width.toFloat(), (child.top + child.translationY), dividerPaint)
            } else {
                // Otherwise a full-width indicator line is drawn, except at adapter position 0,
                // for unbound children (-1), and for the listed types.
                val position = parent.getChildAdapterPosition(child)
                val viewType = parent.adapter?.getItemViewType(position)
                val x1 = 0f
                val y1 = (child.top + child.translationY)
                val x2 = parent.width.toFloat()
                when {
                    position == 0 || position == -1 || viewType == ViewType2.SectionFooter.ordinal || viewType == ViewType2.Carousel.ordinal ||
                            viewType == ViewType2.Figure.ordinal || viewType == ViewType2.Video.ordinal || viewType == ViewType2.Interactive.ordinal ||
                            viewType == ViewType2.Note.ordinal || viewType == ViewType2.FlashCard.ordinal -> {
                        // Do not draw the divider
                    }
                    else -> c.drawLine(x1, y1, x2, y1, indicatorPaint)
                }
            }
        }
    }
}
