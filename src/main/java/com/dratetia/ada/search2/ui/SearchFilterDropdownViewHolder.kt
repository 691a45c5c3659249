/*
 * Holds one checkable dropdown filter row whose itemView must be a SearchFilterDropdownItemView.
 * Each bind registers the holder as that view's listener, so a check change reported by the view
 * goes through onItemChecked to the optional lambda and then the optional listener. Factory.create
 * inflates the row layout and casts it, which is what makes the casts in bind hold.
 */
package com.dratetia.ada.search2.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem

class SearchFilterDropdownViewHolder(
    view: View,
    private val onCheckedChange: ((SearchFilterItem, Boolean) -> Unit)?,
    private val listener: SearchFilterDropdownItemView.OnItemCheckedListener?
) : RecyclerView.ViewHolder(view),
    SearchFilterDropdownItemView.OnItemCheckedListener {
    private var item: SearchFilterItem? = null

    /**
     * Either callback may be null and is then skipped; when both are set, the lambda runs before
     * the listener.
     */
    override fun onItemChecked(searchFilterItem: SearchFilterItem, checked: Boolean) {
        onCheckedChange?.invoke(searchFilterItem, checked)
        listener?.onItemChecked(searchFilterItem, checked)
    }

    fun bind(
        item: SearchFilterItem,
        selectable: Boolean,
        checked: Boolean
    ) {
        // The casts throw if itemView is not a SearchFilterDropdownItemView, which only holders
        // built through Factory.create guarantee.
        this.item = item.also {
            (itemView as SearchFilterDropdownItemView).listener = this@SearchFilterDropdownViewHolder
            (itemView as SearchFilterDropdownItemView).bind(it, selectable, checked)
        }
    }

    companion object Factory {
        fun create(
            parent: ViewGroup,
            onCheckedChange: ((SearchFilterItem, Boolean) -> Unit)?,
            listener: SearchFilterDropdownItemView.OnItemCheckedListener?
        ): SearchFilterDropdownViewHolder =
            SearchFilterDropdownViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_search_drop_down_filter_item,
                    parent,
                    false
                ) as SearchFilterDropdownItemView,
                onCheckedChange,
                listener
            )
    }
}
