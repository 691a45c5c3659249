package com.dratetia.ada.search2.model

/**
 * The reading theme the search screen is drawn in.
 */
enum class SearchTheme {
    LIGHT,
    SEPIA,
    DARK
}
