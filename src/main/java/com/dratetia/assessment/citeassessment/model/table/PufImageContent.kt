/*
 * Describes an image by size, alt, source and credit strings, an optional list of caption content
 * and a text caption, and flattens it into a Parcel. After the five strings comes a 1/0 flag,
 * then, for a present list, its size and each element. writeParcelable records each element's
 * class, so mixed PufCiteContent subtypes come back as their own types. txtCaption is always
 * written last.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufImageContent(val height: String? = null,
                           val width: String? = null,
                           val alt: String? = null,
                           val src: String? = null,
                           val credits: String? = null,
                           var captionList: List<PufCiteContent>? = null,
                           var txtCaption: String? = null
                           ) : PufCiteContent() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(height)
        out.writeString(width)
        out.writeString(alt)
        out.writeString(src)
        out.writeString(credits)
        // An empty but non-null list writes flag 1 and size 0, and it reads back as an empty list,
        // not null.
        var hasCaptionList = captionList?.let { 1 } ?: 0
        out.writeInt(hasCaptionList)
        captionList?.let {
            out.writeInt(captionList?.size ?: 0)
            captionList?.forEach { out.writeParcelable(it, flags) }
        }
        out.writeString(txtCaption)
    }

    companion object CREATOR : Parcelable.Creator<PufImageContent> {
        override fun createFromParcel(parcel: Parcel): PufImageContent {
            return PufImageContent(parcel)
        }

        override fun newArray(size: Int): Array<PufImageContent?> {
            return arrayOfNulls(size)
        }
    }

    // The caption list is a presence flag, then its size, then each element
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
        ArrayList<PufCiteContent>(size).apply {
            repeat(size) {
                // Resolves each element's recorded class through this class's loader, then casts
                // the result to PufCiteContent.
                add(parcel.readParcelable<PufCiteContent>(PufImageContent::class.java.classLoader) as PufCiteContent)
            }
        }
    },
    parcel.readString()
    )
}
