/*
 * Describes a block of preformatted text lines with optional numbering, a start value and a
 * language label, and parcels it. Optional Boolean and Int values each carry a leading presence
 * int. The creator reads the ints, strings and line list back in exactly the order they were
 * written.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufPreFormattedTextContent (
    var subType: String? = null,
    var numbered: Boolean? = null,
    var startValue : Int? = null,
    var programLanguage: String? = null,
    var lines : MutableList<String>? = null
) : PufCiteContent() {
    override fun describeContents(): Int{
        return 0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(subType)
        if (numbered == null) { out.writeInt(0) }  else { out.writeInt(1); out.writeInt(if (numbered!!) 1 else 0) }
        // A startValue of 5 writes 1 then 5, while null writes a single 0, so a stored start value
        // of 0 stays distinct from no value.
        if (startValue == null) { out.writeInt(0) }  else { out.writeInt(1); out.writeInt(startValue!!) }
        out.writeString(programLanguage)
        // Android writes a null list as a length of -1, which createStringArrayList turns back
        // into null, so null and empty lines stay distinct.
        out.writeStringList(lines)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufPreFormattedTextContent> = object : Parcelable.Creator<PufPreFormattedTextContent> {
            override fun createFromParcel(source: Parcel): PufPreFormattedTextContent {
                val x1 = source.readString()
                val x2 : Boolean? = when(source.readInt()) { 0 -> null; else -> source.readInt() != 0 }
                val x3 : Int? = when(source.readInt()) { 0 -> null; else -> source.readInt() }
                val x4 = source.readString()
                val x5 = source.createStringArrayList()
                return PufPreFormattedTextContent (x1, x2, x3, x4, x5)
            }
            override fun newArray(size: Int): Array<PufPreFormattedTextContent?> {
                return arrayOfNulls(size)
            }
        }
    }

}
