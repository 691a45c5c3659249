package com.dratetia.resource.ui.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R
import com.dratetia.resource.ui.ViewType

internal class RessourceSearchItemDecoration(
    private val context: Context
) : RecyclerView.ItemDecoration() {

    private val itemSpacingV by lazy {
        context.resources.getDimensionPixelSize(R.dimen.res_card_spacing_v)
    }

    private val itemSpacingH by lazy {
        context.resources.getDimensionPixelSize(R.dimen.res_card_spacing_h)
    }

    /**
     * Initialize the line Paint to be used to draw the dividers
     */
    private val dividerPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.LTGRAY
            strokeWidth = 1f
        }
    }

    /**
     * Determines whether to draw a divider on top of the current item.
     *
     * @param parent  The RecyclerView that contains the item.
     * @param current The View for which to decide whether to draw a divider on top of.
     * @return True if the divider needs to be drawn at the top of the current View, false otherwise.
     */
    private fun shouldDrawDividerAbove(
        parent: RecyclerView,
        current: View
    ): Boolean {
        val currentItemPosition = parent.getChildAdapterPosition(current)
        val previousItemPosition = currentItemPosition - 1
        // The first item has nothing above it. This also covers NO_POSITION (-1), which a view
        // being removed can report.
        if (currentItemPosition <= 0) return false
        val currentViewType = parent.adapter?.getItemViewType(
            currentItemPosition
        )
        val previousItemViewType =
            parent.adapter?.getItemViewType(previousItemPosition)
        // Dividers only separate neighbours of the same type, so no line is drawn where the type
        // changes.
        if (currentViewType != previousItemViewType) return false
        // Media types never get a divider, even between two of the same kind.
        return currentViewType != ViewType.Image.ordinal &&
                currentViewType != ViewType.Video.ordinal &&
                currentViewType != ViewType.Interactive.ordinal
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state:
        RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        parent.adapter?.getItemViewType(position)?.let { viewType ->
            when (viewType) {
                ViewType.Page.ordinal,
                ViewType.Quiz.ordinal,
                ViewType.Audio.ordinal,
                ViewType.Video.ordinal,
                ViewType.WebLink.ordinal,
                ViewType.Document.ordinal,
                ViewType.Image.ordinal,
                ViewType.Interactive.ordinal,
                    -> {
                    // Every listed type gets the same inset on all four sides. Any other view type
                    // leaves outRect as passed in.
                    outRect.set(itemSpacingH, itemSpacingV, itemSpacingH, itemSpacingV)
                }
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Drawn over the children so a card's background cannot hide the line. Only attached
        // children are visited.
        parent.children.forEach { child ->
            if (shouldDrawDividerAbove(parent, child)) {
                // Adding translationY keeps the line on the card's top edge while it animates.
                val dividerTop = child.top + child.translationY
                // The line is inset by the horizontal spacing at both ends, matching the cards'
                // side insets.
                canvas.drawLine(
                    itemSpacingH.toFloat(),
                    dividerTop,
                    parent.width.toFloat() - itemSpacingH,
                    dividerTop,
                    dividerPaint
                )
            }
        }
    }

    companion object {
        private const val TAG = "SearchItemDecoration"
    }
}
