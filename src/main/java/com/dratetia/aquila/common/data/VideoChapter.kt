/*
 * Parcelable, Compose-immutable value holding one Navigation, which may be null.
 */
package com.dratetia.aquila.common.data

import android.os.Parcelable
import androidx.compose.runtime.Immutable
import kotlinx.parcelize.Parcelize

@Immutable
@Parcelize
data class VideoChapter(
        val navigation: Navigation?
) : Parcelable
