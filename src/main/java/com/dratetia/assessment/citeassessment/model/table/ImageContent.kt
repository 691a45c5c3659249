/*
 * Packs an image's size, alt text, source, credits and caption text, plus an optional list of
 * caption content items, into an Android Parcel and rebuilds the image from one. All scalar fields
 * are Strings, written and read in the same fixed order. The caption list is preceded by a 0/1
 * presence flag and a count. Each item goes through writeParcelable, which records its class so
 * that readParcelable can rebuild whichever CiteContent subtype it was.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * Cite Content Data
 *  Derived from CiteContent class
 */
data class ImageContent(
    val height: String? = null,
    val width: String? = null,
    val alt: String? = null,
    val src: String? = null,
    val credits: String? = null,
    var txtCaption: String? = null,
    var captionList: List<CiteContent>? = null
): CiteContent() {

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alt)
        parcel.writeString(src)
        parcel.writeString(credits)
        parcel.writeString(txtCaption)

        if (captionList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count tells the reader how many parcelables to read; three captions are written
            // as 1, 3, then three entries.
            parcel.writeInt(captionList!!.size)
            captionList?.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
    }

    companion object CREATOR: Parcelable.Creator<ImageContent> {
        override fun createFromParcel(parcel: Parcel): ImageContent {
            val height = parcel.readString()
            val width = parcel.readString()
            val alt = parcel.readString()
            val src = parcel.readString()
            val credits = parcel.readString()
            val caption = parcel.readString()
            // entries are kept as read, null ones included
            val capLst = if (parcel.readInt() != 0) {
                val arrayLength = parcel.readInt()
                ArrayList<CiteContent?>(arrayLength).apply {
                    for (i in 0 until arrayLength) {
                        // The class loader of ImageContent is passed so that the class recorded
                        // for each entry can be resolved while unpacking.
                        this.add(parcel.readParcelable<CiteContent>(ImageContent::class.java.classLoader))
                    }
                }
            } else null

            return ImageContent(height, width,alt, src, credits, caption, capLst as List<CiteContent>?)
        }
        override fun newArray(size: Int): Array<out ImageContent?> = Array(size){null}
    }
}
