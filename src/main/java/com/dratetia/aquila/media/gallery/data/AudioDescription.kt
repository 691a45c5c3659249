/*
 * Parcelable pair of a display label and an audio source string.
 */
package com.dratetia.aquila.media.gallery.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AudioDescription(val label: String, val src: String) : Parcelable
