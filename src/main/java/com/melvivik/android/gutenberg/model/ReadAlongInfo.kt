/*
 * Read-along source, its selector elements and a settable page id.
 */
package com.melvivik.android.gutenberg.model

data class ReadAlongInfo(
    val source: String, val selectorElements: List<ReadAlongSelectorElement>, var pageId: String = "",
)
