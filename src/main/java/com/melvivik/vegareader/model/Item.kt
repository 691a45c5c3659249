/*
 * Parcelable holder for one item; every field defaults to null, and @Parcelize generates the
 * parcel code.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Item(
    var itemid : String? = null,
    var schema : String? = null,
    var term : Content? = null,
    var word : String? = null,
    var definition : Content? = null,
    var audio : Audio? = null,
    val lang : String? = null
) : Parcelable
