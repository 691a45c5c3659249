/*
 * Carries nullable text fields, a boolean flag and an optional HighlightedTextRange, and can be
 * passed between Android components through a Parcel. writeToParcel writes the fields in a fixed
 * order, and CREATOR.createFromParcel reads them back in that same order. Any change to one must
 * be mirrored in the other.
 */
package com.dratetia.study.model.prep

import android.os.Parcel
import android.os.Parcelable

data class LocationReference(
    val type: String? = null,
    val courseId: String? = null,
    val courseIdType: String? = null,
    val courseSectionId: String? = null,
    val courseSectionIdType: String? = null,
    val pageId: String? = null,
    val selectedText: String? = null,
    val hasMathml: Boolean = false,
    val highlightedTextRange: HighlightedTextRange? = null,
    val modificationDt: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(type)
            writeString(courseId)
            writeString(courseIdType)
            writeString(courseSectionId)
            writeString(courseSectionIdType)
            writeString(pageId)
            writeString(selectedText)
            // The boolean is stored as an int 1 or 0, and the reader treats any nonzero value as
            // true.
            writeInt(if(hasMathml) 1 else 0)
            // The 0 or 1 presence marker lets the reader skip HighlightedTextRange.CREATOR when
            // the range is null.
            if(highlightedTextRange == null) {
                writeInt(0)
            } else {
                writeInt(1)
                highlightedTextRange?.writeToParcel(dest, flags)
            }
            writeString(modificationDt)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationReference>{
            override fun createFromParcel(src: Parcel): LocationReference {
                // Arguments are positional and must follow the write order. For example, the int
                // after selectedText sets hasMathml, and the int after that decides whether a
                // range is read.
                return LocationReference(
                    src.readString(),
                    src.readString(),
                    src.readString(),
                    src.readString(),
                    src.readString(),
                    src.readString(),
                    src.readString(),
                    src.readInt() != 0,
                    if(src.readInt() == 0) null else HighlightedTextRange.CREATOR.createFromParcel(src),
                    src.readString()
                )
            }

            override fun newArray(size: Int): Array<LocationReference?> {
                return arrayOfNulls(size)
            }
        }
    }
}
