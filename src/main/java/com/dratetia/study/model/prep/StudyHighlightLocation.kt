/*
 * Wraps an optional LocationReference so it can travel through a Parcel. Writing puts a 0 marker
 * for null, or a 1 followed by the reference's own fields.
 */
package com.dratetia.study.model.prep

import android.os.Parcel
import android.os.Parcelable

data class StudyHighlightLocation(
    var locationReference: LocationReference? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            if (locationReference == null) {
                writeInt(0)
            } else {
                writeInt(1)
                locationReference?.writeToParcel(dest, flags)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StudyHighlightLocation> {
            override fun createFromParcel(src: Parcel): StudyHighlightLocation {
                 // Reads the marker first. When the marker is 1, it passes the same Parcel to
                 // LocationReference.CREATOR, which then consumes the fields that follow.
                 return StudyHighlightLocation(
                        if (src.readInt() == 0) null else LocationReference.CREATOR.createFromParcel(src)
                )
            }

            override fun newArray(size: Int): Array<StudyHighlightLocation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
