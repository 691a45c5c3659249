package com.melvivik.vegareader.sync.model

/** The search history of a book (SearchApi): the user's past queries, newest first. */
class SearchHistoryResponse(var searchResults: List<SearchResult>? = null) {

    class SearchResult(var source: Source? = null)

    class Source(var search_Query_Terms: String? = null)
}
