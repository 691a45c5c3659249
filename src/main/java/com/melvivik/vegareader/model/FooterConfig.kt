/*
 * Footer settings: the next link is shown and the previous link hidden by default, with empty
 * titles and page number.
 */
package com.melvivik.vegareader.model

data class FooterConfig(
    var showNext: Boolean = true,
    var showPrevious: Boolean = false,
    var nextPageTitle: String = "",
    var previousPageTitle: String = "",
    var pageNumber: String = ""
)
