/*
 * Carries a highlighted text range, with its string positions, MathML counts and selected resource
 * ids, across Android Parcel boundaries. writeToParcel writes the fields in declaration order, and
 * Creator.createFromParcel reads them back in that same order into the constructor, so the two
 * must change together.
 */
package com.dratetia.study.model.prep

import android.os.Parcel
import android.os.Parcelable

data class HighlightedTextRange(
    val title: String? = null,
    val start: String? = null,
    val end: String? = null,
    val startOffset: String? = null,
    val endOffset: String? = null,
    val mathmlCount: Int = 0,
    val mathmlLength: Int = 0,
    val mathmlStartCount: Int = 0,
    val mathmlStartLength: Int = 0,
    val selectedResourceIds: ArrayList<String>? = null,
    val isFromWeb: Boolean = false,
    val isV2MathmlAnnotation: Boolean = false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HighlightedTextRange> = Creator()
    }

    class Creator : Parcelable.Creator<HighlightedTextRange> {

        override fun createFromParcel(parcel: Parcel): HighlightedTextRange {
            // Reads are positional: each read consumes the next value written by writeToParcel, so
            // reordering either side shifts every later field.
            return HighlightedTextRange(
                parcel.readString(),
                parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(),
                parcel.readInt(), parcel.readInt(),
                parcel.readInt(), parcel.readInt(),
                parcel.createStringArrayList(),parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<HighlightedTextRange?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(start)
        parcel.writeString(end)
        parcel.writeString(startOffset)
        parcel.writeString(endOffset)
        parcel.writeInt(mathmlCount)
        parcel.writeInt(mathmlLength)
        parcel.writeInt(mathmlStartCount)
        parcel.writeInt(mathmlStartLength)
        parcel.writeStringList(selectedResourceIds)
        // Booleans travel as ints, 1 or 0, and createFromParcel maps any nonzero value back to
        // true.
        parcel.writeInt(if (isFromWeb) 1 else 0)
        parcel.writeInt(if (isV2MathmlAnnotation) 1 else 0)


    }

}
