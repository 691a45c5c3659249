/*
 * Holds a text block with an optional value, inline markup strings and nested inline contents, and
 * moves it through an Android Parcel. writeToParcel and the nested Creator walk the fields in one
 * fixed order, so both must change together.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufTextContent(
    val text: String? = null,
    val value: String? = null,
    val inlineMarkup: List<String>? = null,
    val inlineContents: ArrayList<PufCiteContent>? = null
) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.text)
        out.writeString(this.value)
        // A null markup list is written as length -1, and createStringArrayList turns that back
        // into null.
        out.writeStringList(this.inlineMarkup)
        // Flag 0 marks null; otherwise the stream holds 1, the size and the items, so two items
        // give 1, 2, a, b, and an empty list reads back empty, not null.
        if (this.inlineContents == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.inlineContents.size)
            for (t in this.inlineContents) {
                // writeParcelable records each element's class name, so mixed PufCiteContent
                // subtypes are rebuilt with the matching creator.
                out.writeParcelable(t, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufTextContent> = Creator()
    }

    class Creator :
        Parcelable.Creator<PufTextContent> {
        override fun createFromParcel(parcel: Parcel): PufTextContent {
            val text = parcel.readString()
            val value = parcel.readString()
            val inlineMarkup = parcel.createStringArrayList()
            var inlineContents: ArrayList<PufCiteContent>? = null
            if (parcel.readInt() != 0) {
                val N = parcel.readInt()
                inlineContents = ArrayList(N)
                for (i in 0 until N) {
                    val t = parcel.readParcelable<PufCiteContent>(PufTextContent::class.java.classLoader)
                    inlineContents.add(t)
                }
            }
            return PufTextContent(text, value, inlineMarkup,inlineContents)
        }

        override fun newArray(size: Int): Array<PufTextContent?> {
            return arrayOfNulls(size)
        }
    }
}
