/*
 * Holds a border style string for each side and parcels the four values.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class BorderStyle(
        var bottom: String? = null,
        var left: String? = null,
        var right: String? = null,
        var top: String? = null) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes bottom, left, right, top, unlike Border's top-first order; the reader below follows
     * the same bottom-first sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(bottom)
            writeString(left)
            writeString(right)
            writeString(top)
        }
    }

    companion object {
        @JvmField
        @Suppress("UNUSED")
        val CREATOR = object : Parcelable.Creator<BorderStyle> {
            override fun createFromParcel(source: Parcel) = BorderStyle(source)
            override fun newArray(size: Int) = arrayOfNulls<BorderStyle>(size)
        }

        /**
         * Each readString takes the next value, so the arguments map by position to bottom, left,
         * right and top.
         */
        private fun BorderStyle(source: Parcel) = BorderStyle(source.readString(),
                source.readString(), source.readString(), source.readString())
    }
}
