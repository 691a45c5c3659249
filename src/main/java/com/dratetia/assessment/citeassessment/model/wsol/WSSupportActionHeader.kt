/*
 * Pairs a support option used as a header with a flag that marks where its group ends, and lets
 * the pair pass through a Parcel. The option is written first as a nested parcelable and the flag
 * second as an int, and createFromParcel reads them back in that order.
 */
package com.dratetia.assessment.citeassessment.model.wsol

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.wsol.lib.core.model.external.WSSupportOption

data class WSSupportActionHeader(var headerText: WSSupportOption? = null,
                                 var isGroupEnded: Boolean = false) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(headerText, flags)
        // The flag is stored as 1 or 0, and on reading any nonzero value becomes true.
        out.writeInt(if (isGroupEnded) 1 else 0)
    }

    class Creator : Parcelable.Creator<WSSupportActionHeader> {
        override fun createFromParcel(`in`: Parcel): WSSupportActionHeader {
            return WSSupportActionHeader(
                    `in`.readParcelable(WSSupportActionHeader::class.java.classLoader),
                    `in`.readInt() != 0)

        }

        override fun newArray(size: Int): Array<WSSupportActionHeader?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WSSupportActionHeader> = Creator()
    }

}
