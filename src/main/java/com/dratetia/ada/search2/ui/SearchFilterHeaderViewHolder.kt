/*
 * Decides whether a search filter dropdown header shows as having matching results, and binds its
 * label with that flag. The decision uses the whole filter list, the header's own item and the
 * result count. The companion create inflates the header layout and builds the holder.
 */
package com.dratetia.ada.search2.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem

internal class SearchFilterHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(
        resultFilter: List<SearchFilterItem>,
        filterItem: SearchFilterItem,
        searchResultCount: Int
    ) {

        // Any of these seven sections counts as a match for the Book header.
        val hasBookRelatedItem = resultFilter.any {
            it.type in listOf(
                SearchResultSection.Content,
                SearchResultSection.Page,
                SearchResultSection.Glossary,
                SearchResultSection.Figure,
                SearchResultSection.Video,
                SearchResultSection.Interactive,
                SearchResultSection.Chapter
            )
        }

        val hasNoteRelatedItem = resultFilter.any { it.type == SearchResultSection.Note }
        val hasFlashCardRelatedItem =
            resultFilter.any { it.type == SearchResultSection.FlashCard }

        // The Notebook and Study headers can only be enabled under this condition. For example, a
        // Page header item with a count of 5 and a view type other than 3 leaves both disabled
        // even when notes exist.
        val isSingleBookResult =
            filterItem.type == SearchResultSection.Content || (filterItem.viewType == 3) ||
                    searchResultCount <= 0

        // Labels are compared with localized resource strings, so a label that matches none of the
        // three resolves to false.
        val hasFilterItem: Boolean = when (filterItem.label) {
            itemView.context.resources.getString(R.string.search_result_section_book) -> {
                hasBookRelatedItem
            }
            itemView.context.resources.getString(R.string.search_result_section_notebook) -> {
                if (isSingleBookResult) {
                    hasNoteRelatedItem
                } else false
            }
            itemView.context.resources.getString(R.string.search_result_section_study) -> {
                if (isSingleBookResult) {
                    hasFlashCardRelatedItem
                } else false
            }
            else -> {
                false
            }
        }

        (itemView as SearchFilterDropdownHeaderItemView).bindTitle(filterItem.label, hasFilterItem)
    }

    companion object {
        /**
         * The inflated layout root must be a SearchFilterDropdownHeaderItemView, because bind
         * casts itemView to that type.
         */
        fun create(parent: ViewGroup) =
            (LayoutInflater.from(parent.context)
                .inflate(R.layout.view_search_drop_down_filter_header_item, parent, false)
                    as SearchFilterDropdownHeaderItemView).let {
                SearchFilterHeaderViewHolder(it)
            }
    }
}
