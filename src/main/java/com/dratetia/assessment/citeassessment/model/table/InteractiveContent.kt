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
    /**
     * Seven strings, then a 0/1 flag and the poster. This parcel is embedded inside
     * FigureContent's, so changing the layout here shifts every field FigureContent reads after
     * it.
     */
    override fun writeToParcel(p0: Parcel, p1: Int) {
        p0.writeString(altText)
        p0.writeString(width)
        p0.writeString(height)
        p0.writeString(videoRef)
        p0.writeString(resourcePath)
        p0.writeString(interactiveFormat)
        p0.writeString(interactiveType)
        if (posterImage == null) {
            p0.writeInt(0)
        } else {
            p0.writeInt(1)
            // The thumbnail is written inline without its class name, so the read side calls
            // InteractiveThumbnail.CREATOR.
            posterImage.writeToParcel(p0, p1)
        }
    }

    companion object CREATOR: Parcelable.Creator<InteractiveContent> {
        override fun createFromParcel(p0: Parcel): InteractiveContent {
            val alTxt = p0.readString()
            val width = p0.readString()
            val height = p0.readString()
            val videoRef = p0.readString()
            val rsrcPath = p0.readString()
            val formatType = p0.readString()
            val intType = p0.readString()
            val poster = if (p0.readInt() != 0){
                InteractiveThumbnail.CREATOR.createFromParcel(p0)
            } else null
            return InteractiveContent(
                alTxt, width, height, videoRef, rsrcPath, formatType, intType, poster)
        }

        override fun newArray(p0: Int): Array<out InteractiveContent?> = Array(p0) { null }

    }
}
