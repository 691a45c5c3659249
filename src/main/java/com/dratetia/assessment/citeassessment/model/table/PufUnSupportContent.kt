/*
 * Wraps a single optional string for content of an unsupported kind and carries it through an
 * Android Parcel as one string, which the nested Creator reads back.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufUnSupportContent(val data: String? = null) :  PufCiteContent(){

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only one string is written, so createFromParcel must read exactly one value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.data)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufUnSupportContent> = Creator();
    }

    class Creator :
        Parcelable.Creator<PufUnSupportContent> {
        override fun createFromParcel(parcel: Parcel): PufUnSupportContent {
            val data = parcel.readString()
            return PufUnSupportContent(data)
        }

        override fun newArray(size: Int): Array<PufUnSupportContent?> {
            return arrayOfNulls(size)
        }
    }
}
