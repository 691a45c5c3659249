package com.dratetia.ada.notebook.model

/**
 * One page of notes: those of the current book and those of its legacy (old) edition.
 */
data class NewOldNotes(
    val notes: List<Note>,
    val oldNotes: List<Note>
)
