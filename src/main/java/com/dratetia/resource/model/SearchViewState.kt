/*
 * Immutable snapshot of the search screen: query, history, suggestions, paged result, items to
 * show, active filter and network state.
 */
package com.dratetia.resource.model

import androidx.lifecycle.LiveData
import com.dratetia.resource.ui.ResultType

data class SearchViewState(
        val query: String,
        val history: List<String>? = null,
        val suggestions: List<String>? = null,
        val result: PagedSearchResult? = null,
        val itemsToShow: List<ResourceItemModel> = emptyList(),
        val filter: ResultType = ResultType.All,
        val scrollToTop: Boolean = true,
        val networkState: LiveData<NetworkState>
) {

    fun getResultCountForFilter(): Int {
        // The All filter counts visible results, and any other filter looks up its own entry in
        // the per-type counts.
        val count = when (filter) {
            ResultType.All -> result?.visibleCount
            else -> result?.countPerType?.get(filter)
        }
        // A missing result or a missing per-type entry yields 0.
        return count ?: 0
    }
}
