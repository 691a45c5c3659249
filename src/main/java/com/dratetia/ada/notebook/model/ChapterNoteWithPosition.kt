package com.dratetia.ada.notebook.model

import kotlinx.parcelize.Parcelize

/**
 * Models a chapter note together with its position.
 */

@Parcelize
data class ChapterNoteWithPosition(
        val note: Note,
        val position: Int

) : android.os.Parcelable
