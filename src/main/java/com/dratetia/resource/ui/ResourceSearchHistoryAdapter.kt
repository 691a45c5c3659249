/*
 * Renders search history as a diffed list of section headers and keyword rows. getItemViewType
 * turns each item's view type into an ordinal, onCreateViewHolder maps that ordinal back to a
 * holder kind, and onBindViewHolder casts the item to the model the holder expects.
 */
package com.dratetia.resource.ui

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.model.getViewType
import com.dratetia.resource.ui.vh.HistoryItemViewHolder
import com.dratetia.resource.ui.vh.ResourceSectionHeaderViewHolder
import com.dratetia.resource.ui.vh.ResourceSectionHistoryHeaderViewHolder

internal class ResourceSearchHistoryAdapter(
        private val itemClickListener: View.OnClickListener,
        private val clearHistoryAction: () -> Unit
) : ListAdapter<ResourceItemModel,
        RecyclerView.ViewHolder>(
        ResourceSearchResultDiffCallback()
) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header holders get a hard cast, while history rows fall back to an empty keyword if the
        // item is not a History model.
        when (holder) {
            is ResourceSectionHeaderViewHolder -> holder.bind(getItem(position) as ResourceItemModel.SectionHeader)
            is HistoryItemViewHolder -> holder.bind((getItem(position) as? ResourceItemModel.History)?.keyword ?: "")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header ordinals get the history header holder wired to clearHistoryAction. Any ordinal
        // other than SectionHeader or History throws IllegalStateException.
        return if (viewType == ViewType.SectionHeader.ordinal) {
            ResourceSectionHistoryHeaderViewHolder.create(parent, clearHistoryAction)
        } else if (viewType == ViewType.History.ordinal) {
            HistoryItemViewHolder.create(parent, itemClickListener)
        } else {
            error("Unknown view type!")
        }
    }

    override fun getItemId(position: Int): Long {
        // Stable ids come from the hash of the item's id, and -1 is used when there is no id.
        return getItem(position)?.id?.hashCode()?.toLong() ?: -1
    }

    /**
     * Positions outside 0 until itemCount report -1.
     */
    override fun getItemViewType(position: Int): Int =
            if (position < 0 || position >= itemCount) -1 else getItem(position)
                    .getViewType().ordinal

}
