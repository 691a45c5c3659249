/*
 * Represents a blank content item that has no fields. It still writes one placeholder int to the
 * Parcel, and createFromParcel reads and discards that int so the reader stays in step with the
 * writer.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

class PufBlankContent : PufCiteContent() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufBlankContent> = object : Parcelable.Creator<PufBlankContent> {
            override fun createFromParcel(inParcel: Parcel): PufBlankContent {
                inParcel.readInt()
                return PufBlankContent()
            }

            override fun newArray(size: Int): Array<PufBlankContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
