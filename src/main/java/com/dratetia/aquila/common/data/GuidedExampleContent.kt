/*
 * Holds a guided example's image and MathML fields on top of the base Content and carries them
 * through a Parcel. The base fields go first, then this class's own fields, so the Parcel
 * constructor and writeToParcel must keep the same order after their super calls.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

open class GuidedExampleContent : Content {
    companion object {
        const val DEFAULT_ALIGNMENT = "left"

        fun from(guidedExampleContent: GuidedExampleContent): Content {
            // Throws if Content.from returns null for this instance.
            return Content.from(guidedExampleContent)!!
        }

        @JvmField
        val CREATOR: Parcelable.Creator<GuidedExampleContent> = object : Parcelable.Creator<GuidedExampleContent> {
            override fun createFromParcel(source: Parcel): GuidedExampleContent {
                return GuidedExampleContent(source)
            }

            override fun newArray(size: Int): Array<GuidedExampleContent?> {
                return arrayOfNulls(size)
            }
        }
    }

    var altText: String? = ""
    var mathml: String? = ""
    var fallbackImageRef: String? = ""
    /**
     * Height and width are kept as strings, starting at "0"; nothing here converts them to
     * numbers.
     */
    var height: String? = "0"
    var width: String? = "0"
    /**
     * Starts as DEFAULT_ALIGNMENT, but if null was written to the parcel, the restored value is
     * null, not the default.
     */
    var alignment: String? = DEFAULT_ALIGNMENT
    /**
     * Unlike the other strings, this one starts as null rather than empty.
     */
    var fallbackImagePath: String? = null
    var showSeparator: Boolean = false

    /**
     * Reads after the base fields, in the order writeToParcel writes them. mathml is not in the
     * parcel, so a restored instance keeps "".
     */
    constructor(parcel: Parcel) : super(parcel){
        altText = parcel.readString()
        fallbackImagePath = parcel.readString()
        fallbackImageRef = parcel.readString()
        height = parcel.readString()
        width = parcel.readString()
        alignment = parcel.readString()
        // Any nonzero byte reads back as true.
        showSeparator = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(altText)
        parcel.writeString(fallbackImagePath)
        parcel.writeString(fallbackImageRef)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alignment)
        // showSeparator travels as one byte, 1 or 0.
        parcel.writeByte(if (showSeparator) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
