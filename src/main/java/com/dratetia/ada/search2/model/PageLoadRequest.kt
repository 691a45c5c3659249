/*
 * Carries the query and paging values needed to request one page.
 */
package com.dratetia.ada.search2.model

data class PageLoadRequest(val query: String, val pageIndex: Int, val groupSize: Int, val startIndex: Int)
