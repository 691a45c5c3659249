/*
 * Carries an image reference and a resource path as two Strings, written to a Parcel and read back
 * in that same order; it writes no presence flag of its own, so InteractiveContent writes one
 * before it.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class InteractiveThumbnail (
    val imageRef: String? = null,
    val resourcePath: String? = null
): CiteContent(){
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageRef)
        parcel.writeString(resourcePath)
    }

    companion object CREATOR: Parcelable.Creator<InteractiveThumbnail> {
        override fun createFromParcel(parcel: Parcel): InteractiveThumbnail {
            val refr = parcel.readString()
            val rppath = parcel.readString()
            return InteractiveThumbnail(refr, rppath)
        }

        override fun newArray(size: Int): Array<out InteractiveThumbnail?> = Array(size){null}

    }
}
