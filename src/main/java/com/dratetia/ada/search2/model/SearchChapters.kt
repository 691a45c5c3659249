/*
 * Groups chapter entries under an id and title; Gson reads items from JSON children.
 */
package com.dratetia.ada.search2.model

import com.google.gson.annotations.SerializedName

data class SearchChapters(
    val id: String? = null,
    val title: String? = null,
    @SerializedName("children")
    val items: List<SearchChapterItem>? = listOf()
)
