/*
 * Wraps a search response: total count, request id, keyed result groups and hit words.
 */
package com.melvivik.vegareader.model.search

data class PDFSearchResults(
    val count: Int,
    val requestId: String?,
    val searchResults: List<SearchResults>?,
    val wordHits: List<String>?
)
