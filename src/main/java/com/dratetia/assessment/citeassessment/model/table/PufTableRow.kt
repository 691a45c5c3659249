/*
 * Parcels one table row as a nullable list of cells, and is the form PufTableContent uses to
 * flatten each of its rows.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufTableRow(
    val cells: List<PufTableCells>? = null
) : PufCiteContent()  {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // As with rows, a 0 marks a null list and a 1 comes before the cell count, so a row with
        // no cells reads back as an empty list.
        if(cells == null){
            out.writeInt(0)
        } else {
            out.writeInt(1)
            val list = cells
            out.writeInt(cells.size)
            for (p in list) {
                // Cells are written in place without a class name, which is why the reader calls
                // PufTableCells.createFromParcel directly instead of readParcelable.
                p.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PufTableRow> {
        override fun createFromParcel(parcel: Parcel): PufTableRow {

            val cell : ArrayList<PufTableCells>?
            val test = parcel.readInt()
            if(test == 0){
                cell = null
            } else {
                val size = parcel.readInt()
                cell = ArrayList<PufTableCells>(size)
                for (i in 0 until size) {
                    cell.add(PufTableCells.createFromParcel(parcel))
                }
            }

            return PufTableRow(cell)
        }

        override fun newArray(size: Int): Array<out PufTableRow?> {
            return arrayOfNulls(size)
        }
    }
}
