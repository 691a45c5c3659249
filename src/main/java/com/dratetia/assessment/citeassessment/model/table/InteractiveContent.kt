/*
 * Packs the strings that describe an interactive item (its alt text, size, video reference,
 * resource path, format and type) plus an optional poster thumbnail into an Android Parcel, and
 * rebuilds the item from one. The seven strings go in a fixed order, and createFromParcel reads
 * them back in that same order. The poster is marked by a 0/1 flag and then written inline by
 * InteractiveThumbnail's own writer, so it is read back through InteractiveThumbnail.CREATOR and
 * not through a class-tagged readParcelable.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * Cite Content Data
 *  Derived from CiteContent class
 */
data class InteractiveContent(
    val altText: String? = null,
    val width: String? = null,
    val height: String? = null,
    val videoRef: String? = null,
    val resourcePath: String? = null,
    val interactiveFormat: String? = null,
    val interactiveType: String? = null,
    val posterImage: InteractiveThumbnail? = null
): CiteContent() {


    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(altText)
        parcel.writeString(width)
        parcel.writeString(height)
        parcel.writeString(videoRef)
        parcel.writeString(resourcePath)
        parcel.writeString(interactiveFormat)
        parcel.writeString(interactiveType)
        if (posterImage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            posterImage.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR: Parcelable.Creator<InteractiveContent> {
        override fun createFromParcel(parcel: Parcel): InteractiveContent {
            val alTxt = parcel.readString()
            val width = parcel.readString()
            val height = parcel.readString()
            val videoRef = parcel.readString()
            val rsrcPath = parcel.readString()
            val formatType = parcel.readString()
            val intType = parcel.readString()
            // A flag of 0 means no poster data follows, so nothing more is read for the poster.
            val poster = if (parcel.readInt() != 0){
                InteractiveThumbnail.CREATOR.createFromParcel(parcel)
            } else null
            return InteractiveContent(
                alTxt, width, height, videoRef, rsrcPath, formatType, intType, poster)
        }

        override fun newArray(size: Int): Array<out InteractiveContent?> = Array(size) { null }

    }
}
