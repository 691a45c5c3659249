/*
 * Carries an optional index ID and an optional list of glossary items through a Parcel. The list
 * is written as a presence flag, a count, and then each item's own encoding in turn.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class GlossaryList(val indexId: String?=null, val glossaryItems: List<GlossaryItem>? = null) : Parcelable {

    override fun writeToParcel(out: android.os.Parcel, flags: Int) {
        out.writeString(indexId)
        // Flag 0 means null, while two items write 1 and 2 and then each item's fields back to
        // back.
        if (glossaryItems == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(glossaryItems!!.size)
            glossaryItems!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<GlossaryList> {
        override fun createFromParcel(parcel: Parcel): GlossaryList {
            val indexId = parcel.readString()
            var glossaryItems: MutableList<GlossaryItem>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                glossaryItems = arrayListOf()
                for (i in 0 until size) {
                    // Each call consumes exactly one item's fields, so after size passes the
                    // parcel sits just past the list.
                    glossaryItems.add(GlossaryItem.CREATOR.createFromParcel(parcel))
                }
            }
            return GlossaryList(indexId, glossaryItems)
        }

        override fun newArray(size: Int) = arrayOfNulls<GlossaryList>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GlossaryList> = Creator()
    }
}
