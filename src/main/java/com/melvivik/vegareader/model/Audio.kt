/*
 * A parcelable holder for one optional, mutable full audio URL.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Audio(
    var completeUrl: String? = null
) : Parcelable
