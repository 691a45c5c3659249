/*
 * Immutable value pairing a page identifier with an audio offset and duration.
 */
package com.melvivik.vegareader.model

data class ReadAlongSelectionModel(
        val pageId: String,
        val audioOffset: Long,
        val audioDuration: Long
)
