/*
 * Describes an image by id, type, alt text, caption, source and size, all held as nullable
 * strings, and makes it Parcelable. writeToParcel writes the seven strings in declaration order.
 * Creator.createFromParcel passes seven readString results to the constructor by position, so both
 * lists must stay aligned; swapping two writes would silently swap those fields on read.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

data class FallbackImage(
        var id: String? = null,
        var type: String? = null,
        var alt: String? = null,
        var caption: String? = null,
        var src: String? = null,
        var height: String? = null,
        var width: String? = null) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(id)
            writeString(type)
            writeString(alt)
            writeString(caption)
            writeString(src)
            // height and width are kept as strings, not numbers, and pass through unchanged.
            writeString(height)
            writeString(width)
        }
    }

    class Creator : Parcelable.Creator<FallbackImage> {
        override fun createFromParcel(parcel: Parcel): FallbackImage {
            return FallbackImage(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        /**
         * Supplies a typed array of nulls, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<FallbackImage?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FallbackImage> = Creator()
    }
}
