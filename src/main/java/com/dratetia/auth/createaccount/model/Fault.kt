/*
 * Pairs a Detail with a fault string and parcels them by hand, writing the Detail's error code
 * inline before faultstring.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

data class Fault(
    val detail: Detail,
    val faultstring: String
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        detail.writeToParcel(out, flags)
        out.writeString(faultstring)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Fault> {
        override fun createFromParcel(parcel: Parcel): Fault {
            // Detail.CREATOR reads exactly one string, which leaves the parcel at faultstring for
            // the next read.
            return Fault(Detail.CREATOR.createFromParcel(parcel), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Fault?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Fault> = Creator()
    }
}
