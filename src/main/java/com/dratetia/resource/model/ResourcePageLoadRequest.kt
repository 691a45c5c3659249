/*
 * Immutable query plus paging values describing one page load.
 */
package com.dratetia.resource.model

data class ResourcePageLoadRequest(
    val query: String,
    val pageIndex: Int,
    val groupSize: Int,
    val startIndex: Int
)
