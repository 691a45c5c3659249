/*
 * A parcelable node whose optional contentList holds further Content, so entries can nest into a
 * tree.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Content(
    val text: String? = null,
    val type: String,
    val highlightedImage: SimpleMediaItem? = null,
    val contentList: List<Content>? = null
) : Parcelable
