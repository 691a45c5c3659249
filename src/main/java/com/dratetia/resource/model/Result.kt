/*
 * Sealed result types that carry either a chosen filter, a search outcome with optional
 * suggestions and error, or a history list.
 */
package com.dratetia.resource.model

import com.dratetia.resource.ui.ResultType

sealed class Result {

    data class Filter(val type: ResultType) : Result()

    data class Search(
            val query: String,
            val suggestions: List<String>? = null,
            val result: PagedSearchResult,
            val error: Throwable? = null
    ) : Result()

    data class History(val items: List<String>) : Result()
}
