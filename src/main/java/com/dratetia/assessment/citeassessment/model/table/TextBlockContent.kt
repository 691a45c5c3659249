/*
 * A CiteContent block with optional text, value and nested inline content, flattened to a Parcel
 * as the two strings followed by a flagged, counted list of inline items and read back in that
 * same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TextBlockContent(
    val text: String? = null,
    val value: String? = null,
    var inlineContents: List<CiteContent>? = null
) : CiteContent() {
    companion object CREATOR : Parcelable.Creator<TextBlockContent> {
        override fun createFromParcel(source: Parcel): TextBlockContent {
            val text = source.readString()
            val value = source.readString()
            var inlineContents: MutableList<CiteContent>? = null
            // Each inline item was written with writeParcelable, so readParcelable rebuilds it as
            // its own CiteContent subclass, letting blocks hold further blocks to any depth; a
            // flag of 0 leaves the list null.
            if (source.readInt() != 0) {
                inlineContents = mutableListOf()
                val count = source.readInt()
                for (i in 0 until count)
                    inlineContents.add(source.readParcelable(TextBlockContent::class.java.classLoader))
            }
            return TextBlockContent(text, value, inlineContents)
        }

        override fun newArray(size: Int): Array<TextBlockContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeString(value)
        if (inlineContents == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(inlineContents?.size ?: 0)
            inlineContents?.forEach { out.writeParcelable(it, flags) }
        }
    }
}
