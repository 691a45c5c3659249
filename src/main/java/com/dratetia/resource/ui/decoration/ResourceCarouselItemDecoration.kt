/*
 * Adds a fixed end gap after carousel items of the Image, Interactive and Video view types, so
 * that neighbouring cards are spaced apart. The gap size is read once from a dimension resource.
 */
package com.dratetia.resource.ui.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R
import com.dratetia.resource.ui.ViewType

/**
 * This class is intended to be set on a RecyclerView and defines
 * a predefined gap between elements of the carousel.
 */
internal class ResourceCarouselItemDecoration(
    private val context: Context,
) :
    RecyclerView.ItemDecoration() {
    private val itemSpacingEnd by lazy {
        context.resources
            .getDimensionPixelSize(R.dimen.res_carousel_item_spacing)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state:
        RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: 0
        val itemViewType = parent.adapter?.getItemViewType(position)
        val shouldApplySpacing =
            itemViewType == ViewType.Image.ordinal ||
                    itemViewType == ViewType.Interactive.ordinal ||
                    itemViewType == ViewType.Video.ordinal
        // Only the right offset is set. For example, with 5 items, an Image at position 2 gets
        // itemSpacingEnd, while position 4, the last, gets 0 so no gap trails the list.
        outRect.set(0, 0, if (shouldApplySpacing && position != (itemCount - 1)) {
            itemSpacingEnd
        } else {
            0
        }, 0)
    }
}
