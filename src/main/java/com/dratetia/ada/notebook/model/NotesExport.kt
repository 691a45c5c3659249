/*
 * Carries one notes export record across Android parcels: writeToParcel writes the five strings in
 * field order, and Creator reads them back in that same order.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class NotesExport(
    val id: String,
    val url: String,
    val requestTime: String,
    val expectedTime: String,
    val status: String,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeString(requestTime)
        parcel.writeString(expectedTime)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<NotesExport> {
        /**
         * Reads must follow the write order exactly, and a null string in the parcel throws on the
         * !! check.
         */
        override fun createFromParcel(parcel: Parcel): NotesExport {
            return NotesExport(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<NotesExport?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotesExport> = Creator()
    }

}
