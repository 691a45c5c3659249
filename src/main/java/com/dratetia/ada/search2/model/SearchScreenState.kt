package com.dratetia.ada.search2.model

/**
 * What the search screen shows in place of results: the welcome panel, no results, an offline
 * notice or an error.
 */
enum class SearchScreenState {
    WELCOME,
    SEARCH_EMPTY,
    NETWORK_ERROR,
    ERROR
}
