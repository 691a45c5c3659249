/*
 * Holds one TOC menu entry of three strings and an int level, and parcels the four fields in
 * declaration order.
 */
package com.melvivik.sdk.mojo.social.base.models

import android.os.Parcel
import android.os.Parcelable

data class TOCMenuItem(
    val unit: String,
    val label: String,
    val level: Int,
    val path: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TOCMenuItem> {
        override fun createFromParcel(parcel: Parcel): TOCMenuItem {
            // Reads in the same order writeToParcel writes, and the non-null assertions throw if
            // any string was written as null.
            val unit = parcel.readString()!!
            val label = parcel.readString()!!
            val level = parcel.readInt()
            val path = parcel.readString()!!

            return TOCMenuItem(
                unit,
                label,
                level,
                path
            )
        }

        override fun newArray(size: Int): Array<out TOCMenuItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(unit)
        parcel.writeString(label)
        // level sits between label and path, so reordering these writes needs the same change in
        // createFromParcel.
        parcel.writeInt(level)
        parcel.writeString(path)
    }
}
