/*
 * A read-along sentence: span offsets, text offset, length, text and words.
 */
package com.melvivik.android.gutenberg.model

data class ReadAlongSelectorSentence(
    val startOffset: Long,
    val endOffset: Long,
    val textOffset: Long,
    val textLength: Long,
    val text: String,
    val words: List<ReadAlongSelectorWord>,
)
