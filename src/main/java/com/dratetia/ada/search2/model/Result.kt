/*
 * Models each outcome the search screen can show: history strings, a paged search with optional
 * suggestions and error, an empty filter, a chosen section, or chapter filter items.
 */
package com.dratetia.ada.search2.model

import com.dratetia.ada.search2.ui.SearchResultSection

sealed class Result {
    data class History(val items: List<String>) : Result()
    data class Search(val query: String, val suggestions: List<String>? = null, val result: PagedSearchResult, val initialFilterResult:PagedSearchResult? = null, val error:Throwable? = null) : Result()
    data class EmptyFilter(val filterSearchResult: PagedSearchResult?, val error: Throwable? = null): Result()
    data class Filter(val type: SearchResultSection) : Result()
    data class Chapters(val chapters: List<SearchFilterItem>): Result()
}
