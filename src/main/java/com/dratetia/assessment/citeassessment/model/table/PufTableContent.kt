/*
 * Parcels a table as a nullable list of rows, written as a presence flag, then a count, then each
 * row's fields.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufTableContent(
    val rows: List<PufTableRow>? = null
) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if(rows == null){
            out.writeInt(0)
        } else {
            out.writeInt(1)
            val list = rows!!
            out.writeInt(rows.size)
            for (p in list) {
                // Rows are written by calling writeToParcel directly, with no class name, so
                // createFromParcel must read them with PufTableRow.createFromParcel; switching
                // only one side to writeParcelable would misalign every later read.
                p.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PufTableContent> {
        override fun createFromParcel(parcel: Parcel): PufTableContent {

            val rows : ArrayList<PufTableRow>?
            val test = parcel.readInt()
            if(test == 0){
                rows = null
            } else {
                // For two rows the parcel holds 1, then 2, then both rows' bytes back to back.
                val size = parcel.readInt()
                rows = ArrayList<PufTableRow>(size)
                for (i in 0 until size) {
                    rows.add(PufTableRow.createFromParcel(parcel))
                }
            }

            return PufTableContent(rows)
        }

        override fun newArray(size: Int): Array<out PufTableContent?> {
            return arrayOfNulls(size)
        }
    }
}
