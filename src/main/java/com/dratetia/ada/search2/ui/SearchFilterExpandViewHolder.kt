/*
 * Binds an expandable filter row whose itemView must be a SearchFilterDropdownExpandItemView,
 * giving it the item, whether it is selectable and the selected count. A tap on the row calls
 * onItemClick with the item only when the row was bound as selectable; otherwise the tap does
 * nothing. Factory.create inflates and casts the layout that bind relies on.
 */
package com.dratetia.ada.search2.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem

class SearchFilterExpandViewHolder(
    view: View,
    private val onItemClick: ((SearchFilterItem) -> Unit)?
) : RecyclerView.ViewHolder(view) {
    private var item: SearchFilterItem? = null

    private fun onItemClicked(isSelectable: Boolean, filterItem: SearchFilterItem) {
        if (isSelectable) {
            onItemClick?.invoke(filterItem)
        }
    }

    fun bind(item: SearchFilterItem, selectable: Boolean, selectedCount: Int) {
        this.item = item
        (itemView as SearchFilterDropdownExpandItemView).apply {
            this.selectedCount = selectedCount
        }
        // The listener captures this bind's selectable flag and item, so each rebind replaces
        // both.
        itemView.setOnClickListener { onItemClicked(selectable, item) }
        (itemView as SearchFilterDropdownExpandItemView).bind(item, selectable)
    }

    companion object Factory {
        fun create(parent: ViewGroup, onItemClick: ((SearchFilterItem) -> Unit)?): SearchFilterExpandViewHolder {
            val holder = LayoutInflater.from(parent.context).inflate(
                R.layout.view_search_drop_down_filter_expandable_item,
                parent, false) as SearchFilterDropdownExpandItemView
            return SearchFilterExpandViewHolder(holder, onItemClick)
        }
    }
}
