/*
 * Wraps a list of nested CiteContent nodes as a paragraph and moves that list through a Parcel.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class ParagraphContent(
    val content: ArrayList<CiteContent>? = null
): CiteContent() {
    /**
     * Reads the null flag, then the count, then each element; flag 1 with count 3 rebuilds a
     * three-item list, while flag 0 gives null.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            ArrayList<CiteContent>(size).apply {
                repeat(size) {
                    add(parcel.readParcelable(ParagraphContent::class.java.classLoader))
                }
            }
        },
    )

    /**
     * Each element goes through writeParcelable, which records its class so mixed CiteContent
     * subtypes read back as their own types; an empty list writes 1 then 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(content.size)
            content?.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParagraphContent> {
        override fun createFromParcel(parcel: Parcel): ParagraphContent {
            return ParagraphContent(parcel)
        }

        override fun newArray(size: Int): Array<ParagraphContent?> {
            return arrayOfNulls(size)
        }
    }
}
