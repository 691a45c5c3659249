/*
 * Holds one notes export record (id, url, request and expected times, status) as five strings. It
 * writes them to an Android Parcel, and CREATOR reads them back in the same order.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

data class NotesExport(val id: String, val url: String, val requestTime: String, val expectedTime: String, val status: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(url)
            writeString(requestTime)
            writeString(expectedTime)
            writeString(status)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotesExport> = object : Parcelable.Creator<NotesExport> {
            override fun createFromParcel(source: Parcel): NotesExport {
                // All five strings are asserted non-null, so a parcel holding a null string throws
                // here.
                return NotesExport(source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!)
            }

            override fun newArray(size: Int): Array<NotesExport?> {
                return arrayOfNulls(size)
            }
        }
    }
}
