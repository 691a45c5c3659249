/*
 * Holds one table column's width and parcels it as a single float. The private constructor reads
 * that float back.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class Column(
    var width: Float = 0F
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Column> {
        override fun createFromParcel(parcel: Parcel): Column {
            return Column(parcel)
        }

        override fun newArray(size: Int): Array<Column?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readFloat()
    )

    override fun describeContents(): Int = 0
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(width)
    }
}
