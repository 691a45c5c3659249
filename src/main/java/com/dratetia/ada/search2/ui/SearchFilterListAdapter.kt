/*
 * Shows a mixed list of filter rows through a ListAdapter, choosing a header, expandable or
 * checkable dropdown holder from each item's viewType. submitFilters is the entry point: it stores
 * the full list, the filters that have results and the selected filters, derives resultCount and
 * submits the full list. Binding reads those stored lists, while the callback properties are
 * passed into holders when they are created, so they must be set before the first rows appear.
 */
package com.dratetia.ada.search2.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.model.SearchFilterItem

class SearchFilterListAdapter : ListAdapter<SearchFilterItem, RecyclerView.ViewHolder>(diffCallback) {

    var onRemoveListener: ((SearchFilterItem) -> Unit)? = null
    var onCheckedChange: ((SearchFilterItem, Boolean) -> Unit)? = null
    var dropdownListener: SearchFilterDropdownItemView.OnItemCheckedListener? = null
    /**
     * Set by submitFilters to the number of selected filters with a non-empty chapter id; header
     * and expandable rows receive it as a count.
     */
    var resultCount: Int = 0
    private var allFilters: List<SearchFilterItem> = mutableListOf()
    private var resultFilters: List<SearchFilterItem> = mutableListOf()
    var selectedFilters: List<SearchFilterItem> = listOf()

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType 0 gives a header, 2 an expandable row, and every other value, including 3, a
        // dropdown row; taps on the expandable row go to onRemoveListener.
        return when (viewType) {
            0 -> SearchFilterHeaderViewHolder.create(parent)
            2 -> SearchFilterExpandViewHolder.create(parent, onRemoveListener)
            else -> SearchFilterDropdownViewHolder.create(parent, onCheckedChange, dropdownListener)
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids come from hashCode, so items that hash alike share an id; this only matters when
        // stable ids are enabled.
        return getItem(position).hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchFilterHeaderViewHolder) {
            val filterItem = getItem(position)
            holder.bind(resultFilters, filterItem, resultCount)
        } else if (holder is SearchFilterExpandViewHolder) {
            val filterItem = getItem(position)
            // The expandable row is disabled once any selected filter is neither of viewType 3 nor
            // of type Content; selecting only Content filters keeps it enabled.
            val disabled = selectedFilters.any { it.viewType != 3 && it.type != SearchResultSection.Content }

            holder.bind(filterItem, !disabled, resultCount)
        } else if (holder is SearchFilterDropdownViewHolder){
            val filterItem = getItem(position) as SearchFilterItem
            val hasResult = resultFilters.any {
                it.type == filterItem.type
            }
            // Chapter rows, with a chapter id but no type, are checked by matching chapter id; all
            // other rows by matching section type.
            val isChecked = if (filterItem.chapterId.isNotEmpty() && filterItem.type == null) {
                selectedFilters.any {
                    it.chapterId == filterItem.chapterId
                }
            } else {
                selectedFilters.any {
                    it.type == filterItem.type
                }
            }
            // Rows of viewType 3 or type Content are selectable whenever results exist for their
            // type; other rows also need resultCount <= 0, so with one chapter selected
            // (resultCount 1) a Figure row is disabled even if figures have results.
            holder.bind(filterItem, if (filterItem.viewType == 3 || filterItem.type == SearchResultSection.Content) hasResult else hasResult && resultCount <= 0, isChecked)
        }
    }

    /**
     * Stores the filter lists, counts the selected filters that carry a chapter id
     * into [resultCount] and submits all filters for display. Rows are bound from these lists as
     * well, which the diff does not see, so every row is rebound.
     */
    fun submitFilters(allFilters: List<SearchFilterItem>, resultFilters: List<SearchFilterItem>, selectedFilters: List<SearchFilterItem>) {
        this.allFilters = allFilters
        this.resultFilters = resultFilters
        this.selectedFilters = selectedFilters
        val chapterResults = mutableListOf<SearchFilterItem>().apply {
            selectedFilters.forEach {
                if (it.chapterId.isNotEmpty()) {
                    add(it)
                }
            }
        }
        resultCount = chapterResults.size
        notifyDataSetChanged()
        submitList(this.allFilters)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<SearchFilterItem>() {
            override fun areItemsTheSame(oldItem: SearchFilterItem, newItem: SearchFilterItem): Boolean {
                // Identity includes isSelected, so toggling selection makes DiffUtil treat the row
                // as removed and reinserted rather than changed.
                return oldItem.type == newItem.type && oldItem.isSelected == newItem.isSelected
                        && oldItem.viewType == newItem.viewType
                        && oldItem.chapterId == newItem.chapterId
            }

            override fun areContentsTheSame(oldItem: SearchFilterItem, newItem: SearchFilterItem): Boolean {
                return oldItem.type == newItem.type && oldItem.isSelected == newItem.isSelected
                        && oldItem.viewType == newItem.viewType
            }
        }
    }

}
