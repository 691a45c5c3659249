/*
 * Parcelable record of one audio file: its name, duration text, optional path and an expanded
 * flag. writeToParcel and CREATOR.createFromParcel must keep the same order: two strings, the
 * nullable path, then the flag as an int.
 */
package com.dratetia.assessment.audio.model

import android.os.Parcel
import android.os.Parcelable

data class RecordInfo (val fileName: String, val fileDuration: String,
                       val filePath: String?, var isExpand: Boolean) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(fileName)
            writeString(fileDuration)
            writeString(filePath)
            // The flag travels as 1 or 0, and any non-zero value reads back as true.
            writeInt(if (isExpand) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecordInfo> {
        override fun createFromParcel(parcel: Parcel): RecordInfo {
            // The name and duration are read with !!, so a null in either slot throws.
            return RecordInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RecordInfo?> {
            return arrayOfNulls(size)
        }
    }
}
