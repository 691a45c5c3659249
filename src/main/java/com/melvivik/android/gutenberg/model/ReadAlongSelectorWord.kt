/*
 * One word's play-position range and text range for read-along sync.
 */
package com.melvivik.android.gutenberg.model

data class ReadAlongSelectorWord(
        val startOffset: Long,
        val endOffset: Long,
        val textOffset: Long,
        val textLength: Long,
        val text: String
)
