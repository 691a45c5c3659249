/*
 * Holds an optional named string list that can be passed through an Android Parcel.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TableList (val listItems: List<String>? = null, val listName: String? = null) : Parcelable {

    /**
     * Factory for creating TableList objects from parcels
     */
    companion object CREATOR : Parcelable.Creator<TableList> {
        override fun createFromParcel(source: Parcel): TableList {
            // Fields are read in the order writeToParcel writes them, items first and then the
            // name; a null list comes back as null.
            return TableList(source.createStringArrayList(), source.readString())
        }

        override fun newArray(size: Int): Array<TableList?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(listItems)
        out.writeString(listName)
    }


}
