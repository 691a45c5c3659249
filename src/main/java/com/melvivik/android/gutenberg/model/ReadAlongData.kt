/*
 * Read-along position: a selector with sentence and word start/end offsets.
 */
package com.melvivik.android.gutenberg.model

data class ReadAlongData(
    val selector: String,
    val sentenceStartOffset: Long,
    val sentenceEndOffset: Long,
    val wordStartOffset: Long,
    val wordEndOffset: Long,
)
