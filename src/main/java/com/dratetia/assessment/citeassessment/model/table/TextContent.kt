/*
 * Holds one piece of text content for a table, with an optional value and a same-line flag, and
 * lets it be sent through Android Parcels. writeToParcel writes text, value and the flag in that
 * order, and Creator.createFromParcel must read them back in the same order or the fields would
 * shift.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * To show Text
 */
data class TextContent(val text: String? = null,
                       val value: String? = null,
                       val keepOnSameLine: Boolean = false) : CiteContent() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextContent> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeString(value)
        // The flag is stored as 1 or 0, and createFromParcel turns any nonzero int back into true.
        out.writeInt(if (keepOnSameLine) 1 else 0)
    }

    class Creator : Parcelable.Creator<TextContent> {
        override fun createFromParcel(`in`: Parcel): TextContent {
            return TextContent(`in`.readString(),
                    `in`.readString(),
                    `in`.readInt() != 0)
        }

        override fun newArray(size: Int): Array<TextContent?> {
            return arrayOfNulls(size)
        }
    }

}
