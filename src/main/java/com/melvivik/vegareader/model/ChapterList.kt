/*
 * A Parcelable list of ChapterItem entries in glossaryRef, with optional model and index id.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChapterList(
    val contentModel: String? = null,
    val glossaryRef: List<ChapterItem>? = null,
    val indexId: String? = null
) : Parcelable
