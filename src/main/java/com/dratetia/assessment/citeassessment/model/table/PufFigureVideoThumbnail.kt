/*
 * Stores a thumbnail's image reference and resource path, and writes both as nullable strings into
 * a Parcel. CREATOR reads them back through the private constructor in that same two-string order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufFigureVideoThumbnail(val imageRef: String? = null,
                                   val resourcePath: String? = null) : PufCiteContent() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(imageRef)
        out.writeString(resourcePath)
    }

    companion object CREATOR : Parcelable.Creator<PufFigureVideoThumbnail> {
        override fun createFromParcel(parcel: Parcel): PufFigureVideoThumbnail {
            return PufFigureVideoThumbnail(parcel)
        }

        override fun newArray(size: Int): Array<PufFigureVideoThumbnail?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * PufFigureVideoContent reads this inline, so adding a field here also changes that parent's
     * stream layout.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {}
}
