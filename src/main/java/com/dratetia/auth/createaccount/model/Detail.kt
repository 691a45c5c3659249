/*
 * Holds a single error code string and makes it Parcelable by hand, writing and reading just that
 * one string.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

data class Detail(
    val errorcode: String
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(errorcode)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Detail> {
        override fun createFromParcel(parcel: Parcel): Detail {
            // Reads the one string writeToParcel wrote; the !! relies on errorcode being a
            // non-null String, so a parcel from writeToParcel always has a value here.
            return Detail(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Detail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Detail> = Creator()
    }
}
