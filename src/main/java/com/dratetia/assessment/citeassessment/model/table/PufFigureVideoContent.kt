/*
 * Holds a video figure's text attributes and an optional poster thumbnail, and flattens them into
 * a Parcel. The five strings go out in declaration order, then a 1/0 flag, then the thumbnail's
 * two strings when it is set. The private constructor reads the same sequence and passes the rest
 * of the stream to PufFigureVideoThumbnail.CREATOR.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufFigureVideoContent(val altText: String? = null,
                            val width: String? = null,
                            val height: String? = null,
                            val videoRef: String? = null,
                            val resourcePath: String? = null,
                            val posterImage: PufFigureVideoThumbnail? = null
                                 ) : PufCiteContent() {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(altText)
        out.writeString(width)
        out.writeString(height)
        out.writeString(videoRef)
        out.writeString(resourcePath)
        // Example: a null posterImage writes only 0 after the five strings, and the reader then
        // stops without touching the thumbnail.
        var hasPosterImage = posterImage?.let { 1 } ?: 0
        out.writeInt(hasPosterImage)
        hasPosterImage?.let {
            posterImage?.writeToParcel(out, flags)
        }
    }


    companion object CREATOR : Parcelable.Creator<PufFigureVideoContent> {
        override fun createFromParcel(parcel: Parcel): PufFigureVideoContent {
            return PufFigureVideoContent(parcel)
        }

        override fun newArray(size: Int): Array<PufFigureVideoContent?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads by position only, because Parcel values carry no names, so reordering any argument
     * shifts every later read.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else PufFigureVideoThumbnail.CREATOR.createFromParcel(parcel)
    )
}
