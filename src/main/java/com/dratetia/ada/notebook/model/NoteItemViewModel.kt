/*
 * Models one row of the notebook list, where type holds one of the companion constants; isExpanded
 * is the only mutable field.
 */
package com.dratetia.ada.notebook.model

/**
 * Used to determine whether the note renders in Header or Card.
 */
data class NoteItemViewModel(
        val type: Int,
        val note: Note? = null,
        val chapterId: String? = null,
        val chapterTitle: String? = null,
        val chapterItemCount: Int = 0,
        var isExpanded: Boolean = true,
        val courseId: String?=null,
        val rootHeaderTitle: String?=null,
        val isLegacyNote: Boolean = false
) {
    /**
     * These are the accepted values for type: header, result card, root header and legacy note
     * card.
     */
    companion object {
        const val Header = 0
        const val ResultItem = 1
        const val RootHeader = 2
        const val OldNoteCard = 3
    }
}
