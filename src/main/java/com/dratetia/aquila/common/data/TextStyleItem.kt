/*
 * Describes one styling span over text, with optional start, end and single-position indexes, an
 * HtmlTag kind, raw xml and a fallback image, and moves it across a Parcel. Every nullable field
 * except xml is written as an int presence flag: 0 for null, or 1 followed by the value.
 * createFromParcel reads the flag before deciding whether to read the value. Both methods must
 * keep the same field order, since each read depends on the flag just before it.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.HtmlTag

data class TextStyleItem(
        val charStart: Int?,
        val charEnd: Int?,
        val type: HtmlTag?,
        val xml: String?,
        val charAt: Int?,
        val fallbackimage : FallbackImage?
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        if(charStart == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            out.writeInt(charStart)
        }
        if(charEnd == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            out.writeInt(charEnd)
        }

        if(type == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            // The tag travels by its enum name and is restored with HtmlTag.valueOf, so renaming a
            // constant stops parcels that hold the old name from being read.
            out.writeString(type.name)
        }

        out.writeString(xml)

        if(charAt == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            out.writeInt(charAt)
        }

        if(fallbackimage == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            // The image is written inline, so it is read back with FallbackImage.CREATOR rather
            // than readParcelable.
            fallbackimage.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int  = 0

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is TextStyleItem) return false
        if(charStart != other.charStart) return false
        if(charEnd != other.charEnd) return false
        if(type != other.type) return false
        if(xml != other.xml) return false
        if(charAt != other.charAt) return false
        if(fallbackimage != other.fallbackimage) {
            return false
        }
        return true
    }

    class Creator : Parcelable.Creator<TextStyleItem?> {

        override fun createFromParcel(parcel: Parcel): TextStyleItem {
            return TextStyleItem(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else HtmlTag.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else FallbackImage.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(n: Int): Array<TextStyleItem?> {
            return arrayOfNulls(n)
        }
    }

    companion object {

        @JvmField
        val CREATOR = Creator()
    }
}
