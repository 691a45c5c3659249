/*
 * Holds a preformatted text block (sub-type, optional line numbering with a start value, a
 * language and its lines) and converts it to and from an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must agree field by field on the order and on the presence flags used
 * for nullable primitives.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PreFormattedTextContent(
    var subType: String? = null,
    var numbered: Boolean? = null,
    var startValue: Int? = null,
    var programLanguage: String? = null,
    var lines: List<String>? = null
) : CiteContent() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(subType)
        // A nullable Boolean is written as a presence flag followed by the value: null writes 0,
        // true writes 1 then 1, and false writes 1 then 0.
        val numberedValue = numbered
        if (numberedValue == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (numberedValue) 1 else 0)
        }
        val startValueValue = startValue
        if (startValueValue == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(startValueValue)
        }
        out.writeString(programLanguage)
        out.writeStringList(lines)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreFormattedTextContent> = object : Parcelable.Creator<PreFormattedTextContent> {
            override fun createFromParcel(inParcel: Parcel): PreFormattedTextContent {
                // Kotlin evaluates these arguments left to right, so each flag is read before its
                // value. A startValue of 5 arrives as 1 then 5, and a null startValue arrives as a
                // lone 0.
                return PreFormattedTextContent(
                    inParcel.readString(),
                    if (inParcel.readInt() == 0) null else java.lang.Boolean.valueOf(inParcel.readInt() != 0),
                    if (inParcel.readInt() == 0) null else inParcel.readInt(),
                    inParcel.readString(),
                    inParcel.createStringArrayList()
                )
            }

            override fun newArray(size: Int): Array<PreFormattedTextContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
