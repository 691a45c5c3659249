/*
 * Holds an audio figure's text attributes (alt text, width and height as strings, references,
 * source type) and an optional poster thumbnail, and parcels them. The six strings are written in
 * declaration order, then a presence flag and the thumbnail inline. createFromParcel reads in that
 * same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufFigureAudioContent(
    val altText: String? = null,
    val width: String? = null,
    val height: String? = null,
    val audioRef: String? = null,
    val resourcePath: String? = null,
    val srcType: String? = null,
    val posterImage: PufFigureVideoThumbnail? = null
) : PufCiteContent() {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeString accepts null, and readString returns null for it, so each nullable string
        // round-trips without a separate flag.
        out.writeString(altText)
        out.writeString(width)
        out.writeString(height)
        out.writeString(audioRef)
        out.writeString(resourcePath)
        out.writeString(srcType)
        // When the flag is 1, the thumbnail's fields follow it directly, and the reader calls
        // PufFigureVideoThumbnail.CREATOR without a class name.
        if (posterImage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            posterImage.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufFigureAudioContent> =
            object : Parcelable.Creator<PufFigureAudioContent> {
                override fun createFromParcel(parcel: Parcel): PufFigureAudioContent {
                    // Argument order mirrors the write order; a swapped pair, such as width and
                    // height, would silently exchange values.
                    return PufFigureAudioContent(
                        altText = parcel.readString(),
                        width = parcel.readString(),
                        height = parcel.readString(),
                        audioRef = parcel.readString(),
                        resourcePath = parcel.readString(),
                        srcType = parcel.readString(),
                        posterImage = if (parcel.readInt() == 0) null else PufFigureVideoThumbnail.CREATOR.createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<PufFigureAudioContent?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
