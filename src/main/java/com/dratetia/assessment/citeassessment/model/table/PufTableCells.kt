/*
 * Parcels one table cell: its column and row span, a nested list of content items and a width
 * string. The fields travel in the order colspan, rowspan, content list, width, and
 * createFromParcel reads them back in that same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufTableCells(
    val colspan: Int = 1,
    val rowspan: Int = 1,
    val contentList: List<PufCiteContent>? = null,
    val width: String? = null
) : PufCiteContent()  {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(colspan)
        out.writeInt(rowspan)

        // The list is written as a flag (0 for null, 1 otherwise), then its size, then each item,
        // so an empty list comes back empty rather than null.
        if(contentList == null){
            out.writeInt(0)
        }else {
            out.writeInt(1)
            val c = contentList
            out.writeInt(c.size)
            for (b in c) {
                // Items may be any PufCiteContent subclass, so writeParcelable records the class
                // name that lets readParcelable rebuild the right type.
                out.writeParcelable(b, flags)
            }
        }

        out.writeString(width)
    }

    companion object CREATOR : Parcelable.Creator<PufTableCells> {
        override fun createFromParcel(parcel: Parcel): PufTableCells {
            val colspan = parcel.readInt()
            val rowspan = parcel.readInt()

            val contentList : ArrayList<PufCiteContent>?
            val test = parcel.readInt()
            if(test == 0){
                contentList = null
            } else {
                val size = parcel.readInt()
                contentList = ArrayList<PufCiteContent>(size)
                for (i in 0 until size) {
                    contentList.add(parcel.readParcelable(PufTableCells::class.java.classLoader))
                }
            }

            val width = parcel.readString()

            return PufTableCells(colspan, rowspan, contentList, width)
        }

        override fun newArray(size: Int): Array<out PufTableCells?> {
            return arrayOfNulls(size)
        }
    }

}
