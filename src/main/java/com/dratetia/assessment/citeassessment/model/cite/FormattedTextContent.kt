/*
 * Describes a block of formatted text: a subtype, optional numbering with a start value, a
 * programming language and its lines. Nullable Boolean and Int fields have no direct Parcel form,
 * so each is written as a presence flag followed by its value. createFromParcel reads them back in
 * the same order.
 */
package com.dratetia.assessment.citeassessment.model.cite

import android.os.Parcel
import android.os.Parcelable

data class FormattedTextContent(
        var subType: String? = null,
        var numbered: Boolean? = null,
        var startValue: Int? = null,
        var programLanguage: String? = null,
        var lines: List<String>? = null) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(subType)

        // For example, numbered = false writes 1 then 0, while null writes only 0, so the reader
        // knows whether a second int follows.
        if (numbered == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1);
            out.writeInt(if(numbered!!) 1 else 0)
        }
        if (startValue == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1);
            out.writeInt(startValue!!)
        }
        out.writeString(programLanguage)
        out.writeStringList(lines)

    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FormattedTextContent> {
        /**
         * Kotlin evaluates arguments left to right, so each flag is read before the value it
         * guards.
         */
        override fun createFromParcel(parcel: Parcel): FormattedTextContent =
            FormattedTextContent(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.createStringArrayList())

        override fun newArray(size: Int): Array<FormattedTextContent?> = arrayOfNulls(size)
    }

}
