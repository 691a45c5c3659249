/*
 * Packs a figure's type, size, alt text, optional interactive part and list of pictures into an
 * Android Parcel, and rebuilds the figure from one. writeToParcel and createFromParcel must visit
 * the fields in the same order, because a Parcel stores no field names. Each nullable Int, nested
 * object and list is preceded by an Int flag: 0 for null, 1 for present. Nested InteractiveContent
 * and PictureContent values are written inline by their own writers and read back through their
 * own CREATOR objects.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * Cite Content Data
 *  Derived from CiteContent class
 */
data class FigureContent(
    val figureType: String? = null,
    val height: Int? = null,
    val width: Int? = null,
    val altText: String? = null,
    val interactive: InteractiveContent? = null,
    val objects: MutableList<PictureContent>? = null
): CiteContent() {

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(figureType)
        // Height 120 is written as 1 then 120, while null is written as a lone 0, so the reader
        // must check the flag before reading a value.
        if (height == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(height)
        }
        if (width == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(width)
        }
        parcel.writeString(altText)
        if (interactive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            interactive.writeToParcel(parcel, flags)
        }

        if (objects == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(objects.size)
            objects.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR: Parcelable.Creator<FigureContent> {
        override fun createFromParcel(parcel: Parcel): FigureContent {
            val figType = parcel.readString()

            val height = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else null

            val width = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else null

            val altTxt = parcel.readString()

            val inter = if (parcel.readInt() != 0) {
                InteractiveContent.CREATOR.createFromParcel(parcel)
            } else null

            // A list of two pictures reads back as flag 1, count 2, then the two pictures; an
            // empty list reads back as an empty list, not null.
            val objs = if (parcel.readInt() != 0) {
                val arrayLength = parcel.readInt()
                ArrayList<PictureContent>(arrayLength).apply {
                    for (i in 0 until arrayLength) {
                        this.add(PictureContent.CREATOR.createFromParcel(parcel))
                    }
                }
            } else null

            return FigureContent(figType, height, width, altTxt,
                inter, objs)
        }
        override fun newArray(size: Int): Array<out FigureContent?> = Array<FigureContent?>(size){ null }

    }
}
