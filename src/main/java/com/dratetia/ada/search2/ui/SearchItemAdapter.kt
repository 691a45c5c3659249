/*
 * Feeds search history rows and section headers into a RecyclerView, diffing list updates through
 * SearchItemDiffCallback. Each item's view type comes from getViewType, and onCreateViewHolder
 * maps that ordinal to a holder. onBindViewHolder then fills the holder from the item, and the
 * stored keyword is handed to section headers when they bind.
 */
package com.dratetia.ada.search2.ui

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.search.item.HistoryHeaderViewHolder
import app.search.item.HistoryViewHolder
import app.search.item.SectionHeaderViewHolder

import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.getViewType

internal class SearchItemAdapter(
    private val itemClickListener: View.OnClickListener,
    private val onHeaderClick: (() -> Unit)?
) :
    ListAdapter<SearchItemModel, RecyclerView.ViewHolder>(SearchItemDiffCallback()) {
    /**
     * setKeyword changes this without refreshing the list, so a new keyword only reaches section
     * headers bound afterwards.
     */
    private var keyword: String? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SectionHeaderViewHolder -> {
                getItem(position)
                    .let { it as SearchItemModel.SectionHeader }
                    .let { holder.bind(it, keyword) }
            }
            is HistoryViewHolder -> {
                val item = getItem(position) as? SearchItemModel.History
                // Falls back to an empty query when the row is not a History item or has no
                // keyword.
                val curQuery: String = item?.keyword ?: ""

                holder.bind(curQuery)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            ViewType2.SectionHeader.ordinal -> {
                HistoryHeaderViewHolder.FACTORY.create(
                    parent,
                    onHeaderClick
                )
            }
            ViewType2.History.ordinal -> {
                HistoryViewHolder.create(
                    parent,
                    itemClickListener
                )

            }
            else -> {
                // Reached for the -1 that getItemViewType returns for out-of-range positions, and
                // for any ordinal other than these two.
                throw IllegalStateException("Unknown view type!")
            }
        }

    override fun getCurrentList(): List<SearchItemModel> {
        return super.getCurrentList()
    }

    override fun getItemId(position: Int): Long {
        // Hashes the item id into a Long, giving -1 when there is no id.
        return getItem(position)?.id?.hashCode()?.toLong() ?: -1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position in 0 until itemCount) {
            getItem(position).getViewType().ordinal
        } else
            -1
    }

    override fun onCurrentListChanged(
        previousList: MutableList<SearchItemModel>,
        currentList: MutableList<SearchItemModel>
    ) {
        super.onCurrentListChanged(previousList, currentList)
    }

    /**
     * Returns null when the row at that position is not a History item.
     */
    fun getHistoryItem(position: Int): SearchItemModel.History? {

        return getItem(position) as? SearchItemModel.History
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

}
