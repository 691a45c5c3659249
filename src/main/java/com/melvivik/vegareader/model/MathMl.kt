/*
 * Parcelable MathML fragment; xml is required, while charAt and fallbackimage may be null.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MathMl(
    var charAt: Int? = null,
    var xml: String,
    var fallbackimage: FallbackImage? = null
) : Parcelable
