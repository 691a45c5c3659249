/*
 * Carries an xycursor item across a Parcel: writeToParcel writes type, name and graphId in that
 * order, and CREATOR reads the three strings back in the same order before building the object.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * An "xycursor" interaction: the graph (graphId) whose cursor the student places, named name.
 */
class XYCursorContent(
    var name: String? = null,
    var graphId: String? = null
) : CiteContent() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(name)
        dest.writeString(graphId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<XYCursorContent> = object : Parcelable.Creator<XYCursorContent> {
            override fun createFromParcel(source: Parcel): XYCursorContent {
                val type = source.readString()
                // type is read first but set afterwards, since the constructor takes only name and
                // graphId.
                return XYCursorContent(source.readString(), source.readString()).also { it.type = type }
            }

            override fun newArray(size: Int): Array<XYCursorContent?> = arrayOfNulls(size)
        }
    }
}
