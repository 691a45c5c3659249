/*
 * Holds one selectable chapter entry; only the title is required.
 */
package com.dratetia.ada.search2.model

data class SearchChapterItem(
    val id: String? = null,
    val title: String,
    val type: String? = null,
    val isSelected: Boolean = false
)
