/*
 * Carries eight optional string fields for a print page entry and flattens them into a Parcel.
 * writeToParcel writes the fields in declaration order. The secondary constructor reads them back
 * in that same order, and CREATOR rebuilds every instance through it.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class PrintPageChildren(
    var csgReferenceId: String? = null,
    var pageId: String? = null,
    var pageNo: String? = null,
    var pageNumberUrn: String? = null,
    var pageTitle: String? = null,
    var pageUri: String? = null,
    var playOrder: String? = null,
    var type: String? = null
) : Parcelable {
    /**
     * Parcel values are read by position, so these reads must stay in the same order as
     * writeToParcel; swapping two would, for example, put pageNo into pageId.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * A null field is written as a null string and comes back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(csgReferenceId)
        parcel.writeString(pageId)
        parcel.writeString(pageNo)
        parcel.writeString(pageNumberUrn)
        parcel.writeString(pageTitle)
        parcel.writeString(pageUri)
        parcel.writeString(playOrder)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrintPageChildren> {
        override fun createFromParcel(parcel: Parcel): PrintPageChildren {
            return PrintPageChildren(parcel)
        }

        override fun newArray(size: Int): Array<PrintPageChildren?> {
            return arrayOfNulls(size)
        }
    }
}
