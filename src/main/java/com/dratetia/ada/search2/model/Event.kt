/*
 * A closed set of actions a search screen can raise. Actions without arguments are singletons; the
 * others carry a query, a result section or a page request.
 */
package com.dratetia.ada.search2.model

import com.dratetia.ada.search2.ui.SearchResultSection

sealed class Event{
    object FetchHistory: Event()
    object EmptyScreenFilter: Event()
    data class QueryChange(val query: String): Event()
    data class FilterChange(val type: SearchResultSection): Event()
    data class EmptyFilterChange(val query: String, val type: SearchResultSection): Event()
    data class PageLoad(val request: PageLoadRequest): Event()
    object ClearHistory: Event()
    data class ClearItemHistory(val historyItem:String): Event()
    object FetchChapters: Event()
}
