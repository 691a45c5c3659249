/*
 * Immutable Parcelable chapter media summary holding a count, urn, title and index, each nullable
 * and defaulting to null.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MediaItem(
    val mediaCount : Int? = null,
    val chapterUrn: String? = null,
    val chapterTitle: String? = null,
    val chapterIndex: Int? = null
) : Parcelable
