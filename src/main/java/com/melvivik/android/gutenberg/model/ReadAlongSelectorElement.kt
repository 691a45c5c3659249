/*
 * One selector's read-along span: offsets, its sentences and an inserted flag.
 */
package com.melvivik.android.gutenberg.model

data class ReadAlongSelectorElement(
    val selector: String,
    val startOffset: Long,
    val endOffset: Long,
    val sentences: List<ReadAlongSelectorSentence>,
    val inserted: Boolean,
)
