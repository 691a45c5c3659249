/*
 * Records which of the four sides have a border and parcels each flag as an int.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class Border(
        val top: Boolean = false,
        val bottom: Boolean = false,
        val left: Boolean = false,
        val right: Boolean = false) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Booleans are stored as 1 or 0 in top, bottom, left, right order; for example,
            // Border(top = true, left = true) writes 1, 0, 1, 0.
            writeInt(if (top) 1 else 0)
            writeInt(if (bottom) 1 else 0)
            writeInt(if (left) 1 else 0)
            writeInt(if (right) 1 else 0)
        }
    }

    companion object {
        @JvmField
        @Suppress("UNUSED")
        val CREATOR = object : Parcelable.Creator<Border> {
            override fun createFromParcel(source: Parcel) = Border(source)
            override fun newArray(size: Int) = arrayOfNulls<Border>(size)
        }

        /**
         * Any nonzero int reads back as true.
         */
        private fun Border(source: Parcel) = Border(source.readInt() != 0,
                source.readInt() != 0, source.readInt() != 0, source.readInt() != 0)
    }
}
