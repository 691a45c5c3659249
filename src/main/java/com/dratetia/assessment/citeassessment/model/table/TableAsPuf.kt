/*
 * Converts a table made of content entries, border entries and a width string into an Android
 * Parcel and rebuilds it from one. Each nullable list is written as a flag (1 present, 0 null),
 * then, when present, its size and each element in order, and width comes last. CREATOR reads the
 * same values in the same order, because a Parcel carries no field names, so any change to
 * writeToParcel needs a matching change in createFromParcel.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * @property tableContents PufTableContent list holding the contents of the table
 * @property border PufTableBorder list of border information
 * @property width Width of the table
 * @constructor
 * Parcelable PUF version of a table.
 */
data class TableAsPuf(
        val tableContents: List<PufTableContent>? = null,
        val border: List<PufTableBorder>? = null,
        val width: String? = null
): PufCiteContent() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null list writes only 0, while an empty list writes 1 then size 0, so null and empty
        // stay distinct after reading.
        tableContents?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            it.forEach {
                // Elements write their fields inline, with no class name, so reading must call
                // PufTableContent.createFromParcel directly.
                it.writeToParcel(out, flags)
            }
        } ?: out.writeInt(0)

        border?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            it.forEach {
                it.writeToParcel(out, flags)
            }
        } ?: out.writeInt(0)

        out.writeString(width)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TableAsPuf> {
        override fun createFromParcel(parcel: Parcel): TableAsPuf {
            val tableContents =
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        val array = ArrayList<PufTableContent>(size)
                        // With size 0 the range 0..-1 is empty and nothing is read, and with size
                        // 3 exactly three entries are read.
                        for(i in 0..size - 1) {
                            array.add(PufTableContent.createFromParcel(parcel))
                        }
                        array
                    }
            val border =
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        val array = ArrayList<PufTableBorder>(size)
                        for(i in 0 until size) {
                            array.add(PufTableBorder.createFromParcel(parcel))
                        }
                        array
                    }
            // Width is read only after both lists have been fully consumed, matching the write
            // order.
            val width = parcel.readString()
            return TableAsPuf(
                    tableContents = tableContents,
                    border = border,
                    width = width
            )
        }

        override fun newArray(size: Int): Array<TableAsPuf?> {
            return arrayOfNulls(size)
        }
    }
}
