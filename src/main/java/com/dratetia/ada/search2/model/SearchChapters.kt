package com.dratetia.ada.search2.model

import sc.c_2

/**
 * items defaults to an empty list rather than null.
 */
data class SearchChapters(
    val id: String? = null,
    val title: String? = null,
    @c_2("children")
    val items: List<SearchChapterItem>? = listOf()
)
