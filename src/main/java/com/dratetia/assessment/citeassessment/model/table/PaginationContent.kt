/*
 * Carries a pagination label, an enabled flag and a parent item id, and copies them through a
 * Parcel in a fixed order: text, flag, parent id.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PaginationContent(
    val text: String? = null,
    val isEnable: Boolean = false,
    var parentItemId: String? = null,
): CiteContent() {
    /**
     * The flag is read as an int, so any nonzero value becomes true; writeToParcel only ever
     * stores 1 or 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeInt(if (isEnable) 1 else 0)
        parcel.writeString(parentItemId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaginationContent> {
        override fun createFromParcel(parcel: Parcel): PaginationContent {
            return PaginationContent(parcel)
        }

        override fun newArray(size: Int): Array<PaginationContent?> {
            return arrayOfNulls(size)
        }
    }
}
