/*
 * Holds an integer border width for each side, defaulting to 0, and parcels the four values.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class BorderWidth(
        var bottom: Int = 0,
        var left: Int = 0,
        var right: Int = 0,
        var top: Int = 0) : Parcelable {

    override fun describeContents() = 0

    /**
     * Uses the same bottom, left, right, top order as BorderStyle; the reader must match it,
     * because all four values are ints and a mismatch would not fail.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(bottom)
            writeInt(left)
            writeInt(right)
            writeInt(top)
        }
    }

    companion object {
        @JvmField
        @Suppress("UNUSED")
        val CREATOR = object : Parcelable.Creator<BorderWidth> {
            override fun createFromParcel(source: Parcel) = BorderWidth(source)
            override fun newArray(size: Int) = arrayOfNulls<BorderWidth>(size)
        }

        private fun BorderWidth(source: Parcel) = BorderWidth(source.readInt(),
                source.readInt(), source.readInt(), source.readInt())
    }
}
