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

    /**
     * No presence flag or class name is written here; InteractiveContent writes the flag before
     * this, so both strings must be read back in this order.
     */
    override fun writeToParcel(p0: Parcel, p1: Int) {
        p0.writeString(imageRef)
        p0.writeString(resourcePath)
    }

    companion object CREATOR: Parcelable.Creator<InteractiveThumbnail> {
        override fun createFromParcel(p0: Parcel): InteractiveThumbnail {
            val refr = p0.readString()
            val rppath = p0.readString()
            return InteractiveThumbnail(refr, rppath)
        }

        override fun newArray(p0: Int): Array<out InteractiveThumbnail?> = Array(p0){null}

    }
}
