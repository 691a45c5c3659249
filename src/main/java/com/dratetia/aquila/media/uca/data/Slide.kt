package com.dratetia.aquila.media.uca.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The timing of the frame at [index]: how fast it fades in and how long it shows. */
@Parcelize
class Slide(
    val index: Int = 0,
    val fadeSpeed: String? = null,
    val frameTime: Int = 0
) : Parcelable
