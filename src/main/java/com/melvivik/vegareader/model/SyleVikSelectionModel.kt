package com.melvivik.vegareader.model

/**
 * Identifies a page plus an audio span given by offset and duration.
 */
data class SyleVikSelectionModel(
        val pageId: String,
        val audioOffset: Long,
        val audioDuration: Long
)
