package com.dratetia.ada.notebook.model

import kotlinx.parcelize.Parcelize

/**
 * Model of a chapter read from json.
 */

@Parcelize
data class ChapterItem(
        val id: String? = null,
        val title: String,
        val type: String? = null,
        val isSelected: Boolean = false

) : android.os.Parcelable
