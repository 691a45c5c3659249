/*
 * Parcelable record pairing a type string with an optional character range.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TextSemantic(
    var charStart:Int? = null,
    var charEnd:Int? = null,
    var type:String
): Parcelable
