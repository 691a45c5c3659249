/*
 * Parcels a block of text made of two strings and an optional list of inline content items. It
 * writes them in the order text, value, list, and createFromParcel reads them back in that order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufTextBlockContent(
    val text: String? = null,
    val value: String? = null,
    var inlineContents: List<PufCiteContent>? = null
) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeString(value)

        // The list takes a flag (0 for null, 1 for present), then a size, then one writeParcelable
        // record per item; writeParcelable keeps each item's concrete class, so mixed
        // PufCiteContent subclasses survive the round trip.
        if(inlineContents == null){
            out.writeInt(0)
        } else {
            out.writeInt(1)
            val c = inlineContents
            out.writeInt(c!!.size)
            for (b in c) {
                out.writeParcelable(b, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PufTextBlockContent> {
        override fun createFromParcel(parcel: Parcel): PufTextBlockContent {
            val text = parcel.readString()
            val value = parcel.readString()

            val inlineContents : ArrayList<PufCiteContent>?
            val test = parcel.readInt()
            if(test == 0){
                inlineContents = null
            } else {
                val size = parcel.readInt()
                inlineContents = ArrayList<PufCiteContent>(size)
                for (i in 0 until size) {
                    // Each item is rebuilt with this class's loader, which readParcelable uses to
                    // find the stored class.
                    inlineContents.add(parcel.readParcelable(PufTextBlockContent::class.java.classLoader))
                }
            }

            return PufTextBlockContent(text, value, inlineContents)
        }

        override fun newArray(size: Int): Array<out PufTextBlockContent?> {
            return arrayOfNulls(size)
        }
    }
}
