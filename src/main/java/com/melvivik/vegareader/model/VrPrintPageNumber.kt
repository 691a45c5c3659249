/*
 * Holds string fields and an optional list of PrintPageChildren, and lets an instance cross
 * Android component boundaries as a Parcelable. writeToParcel flattens the fields into a Parcel,
 * and CREATOR rebuilds an instance through the Parcel constructor, which reads them back in the
 * same order.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class VrPrintPageNumber(
    var assetType: String? = null,
    var bookId: String? = null,
    var children: List<PrintPageChildren>? = null,
    var lastUpdatedDateTime: String? = null,
    var productId: String? = null,
    var productModel: String? = null,
    var productPlatformCode: String? = null,
    var serverUpdatedDateTime: String? = null
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes, so reordering either side alone shifts
     * every field. The children list is rebuilt by PrintPageChildren's companion, which must act
     * as its Parcelable creator.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(PrintPageChildren),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(assetType)
        parcel.writeString(bookId)
        parcel.writeTypedList(children)
        parcel.writeString(lastUpdatedDateTime)
        parcel.writeString(productId)
        parcel.writeString(productModel)
        parcel.writeString(productPlatformCode)
        parcel.writeString(serverUpdatedDateTime)
    }

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VrPrintPageNumber> {
        override fun createFromParcel(parcel: Parcel): VrPrintPageNumber {
            return VrPrintPageNumber(parcel)
        }

        override fun newArray(size: Int): Array<VrPrintPageNumber?> {
            return arrayOfNulls(size)
        }
    }
}
