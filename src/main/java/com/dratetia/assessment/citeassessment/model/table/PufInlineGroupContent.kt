/*
 * Keeps a group type string and an optional list of mixed PufCiteContent items, and writes them to
 * a Parcel. It writes the string, a 1/0 presence flag, and, when the list is set, its count
 * followed by each item through writeParcelable. The private constructor reads in the same order
 * and rebuilds an ArrayList of the recorded count.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufInlineGroupContent(val groupType: String? = null,
                                  val inlineContents: ArrayList<PufCiteContent>? = null
                                 ) : PufCiteContent() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(groupType)
        var hasInlineContent = inlineContents?.let { 1 } ?: 0
        out.writeInt(hasInlineContent)
        inlineContents?.let {
            // Example: two items write 1, then 2, then both parcelables, while a null list writes
            // only 0.
            out.writeInt(inlineContents?.size ?: 0)
            inlineContents?.forEach { out.writeParcelable(it, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<PufInlineGroupContent> {
        override fun createFromParcel(parcel: Parcel): PufInlineGroupContent {
            return PufInlineGroupContent(parcel)
        }

        override fun newArray(size: Int): Array<PufInlineGroupContent?> {
            return arrayOfNulls(size)
        }
    }


    // The inline list is a presence flag, then its size, then each element
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                ArrayList<PufCiteContent>(size).apply {
                    // Runs once per counted item, so a count of 0 yields an empty list.
                    repeat(size) {
                        add(parcel.readParcelable<PufCiteContent>(PufInlineGroupContent::class.java.classLoader) as PufCiteContent)
                    }
                }
            }
    )
}
