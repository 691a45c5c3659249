/*
 * A chapter entry whose fields all default to null, with @Parcelize generating its parceling code.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChapterItem(
    val chapterIndex: Int? = null,
    val chapterImage: String? = null,
    val chapterTitle: String? = null,
    val lastReviewedDate: String? = null,
    val keys: List<String>? = null
) : Parcelable
