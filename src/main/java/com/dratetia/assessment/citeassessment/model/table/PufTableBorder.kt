/*
 * Carries a table border's width, colour and frame through an Android Parcel, writing and reading
 * the int and then the two strings in one fixed order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufTableBorder(
    val borderwidth: Int = 0,
    val bordercolor: String? = null,
    val frame: String? = null
) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(borderwidth)
        out.writeString(bordercolor)
        out.writeString(frame)
    }

    companion object CREATOR : Parcelable.Creator<PufTableBorder> {
        override fun createFromParcel(parcel: Parcel): PufTableBorder {
            // Reads must follow the write order exactly, and writeString and readString keep a
            // null colour or frame as null.
            val borderwidth = parcel.readInt()
            val bordercolor = parcel.readString()
            val frame = parcel.readString()
            return PufTableBorder(borderwidth, bordercolor, frame)
        }

        override fun newArray(size: Int): Array<out PufTableBorder?> {
            return arrayOfNulls(size)
        }
    }
}
