package com.dratetia.ada.notebook.model

/**
 * One export request of the notebook: the selected note ids, chapters and colours, and the notes
 * left out of the selection.
 */
data class ExportNotes(
    val noteIds: List<String>? = null,
    val chapters: List<String>? = null,
    val color: List<String>? = null,
    val excludeNoteIds: List<String>? = null
)
