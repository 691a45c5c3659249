/*
 * Holds a tree of tables, each with an id, a context string and child tables, and copies it to and
 * from an Android Parcel. writeToParcel and Creator.createFromParcel must handle fields in the
 * same order: id, context, child count, then each child in turn, depth first.
 */
package com.melvivik.sdk.mojo.social.base.models

import android.os.Parcel
import android.os.Parcelable

data class LinksTable(
    val id: String = "",
    val context: String = "",
    val subTables: List<LinksTable> = emptyList()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(id)
            writeString(context)
            // The count tells the reader how many nested records follow, and a leaf writes 0,
            // which ends the recursion.
            writeInt(subTables.size)
            subTables.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }
    class Creator : Parcelable.Creator<LinksTable> {
        override fun createFromParcel(parcel: Parcel): LinksTable {
            return parcel.run {
                val id = readString()
                val context = readString()
                val subTablesSize = readInt()
                val subTables = MutableList(subTablesSize) {
                    CREATOR.createFromParcel(parcel)
                }
                // The non-null assertions make a record whose id or context came back null fail
                // here with a NullPointerException.
                LinksTable(
                    id = id!!,
                    context = context!!,
                    subTables = subTables
                )
            }
        }
        override fun newArray(size: Int): Array<LinksTable?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinksTable> = Creator()
    }
}
