/*
 * Holds an immutable snapshot of the search screen, which SearchViewModel replaces with copy() on
 * each change. networkState is a LiveData passed along, so loading status can update without a new
 * snapshot.
 */
package com.dratetia.ada.search2.model

import androidx.lifecycle.LiveData
import com.dratetia.ada.search2.ui.SearchResultSection

data class SearchViewState(
    val query: String,
    val history: List<String>? = null,
    val suggestions: List<String>? = null,
    val result: PagedSearchResult? = null,
    val itemsToShow: List<SearchItemModel> = emptyList(),
    val filter: SearchResultSection = SearchResultSection.All,
    val scrollToTop: Boolean = true,
    val filterSearchResult: PagedSearchResult? = null,
    val networkState: LiveData<NetworkState>,
    val resultFilters: List<SearchFilterItem> = emptyList(),
    val selectedFilters: List<SearchFilterItem> = emptyList(),
    val chapters: List<SearchFilterItem> = emptyList()
) {
    /**
     * For All this is the result's visibleCount, and for another section it is that section's
     * entry in countPerType. It is 0 when no result is loaded or the section has no entry.
     */
    fun getResultCountForFilter(): Int = (when (filter) {
        SearchResultSection.All -> result?.visibleCount
        else -> result?.countPerType?.get(filter)
    }) ?: 0
}
