/*
 * Wraps a sequence of PufCiteContent items so that items of different subclasses can sit in one
 * paragraph. It is parcelled as a presence flag, a count and then each item.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufParagraphContent (
    val content: ArrayList<PufCiteContent>? = null
) : PufCiteContent() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (content == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(content.size)
            // writeParcelable records each item's class, so the reader can rebuild each subclass
            // through its own creator.
            for (x in content) { out.writeParcelable(x, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufParagraphContent> = object : Parcelable.Creator<PufParagraphContent> {
            // Elements are taken as read; null entries are not rejected
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): PufParagraphContent {
                var x1: ArrayList<PufCiteContent>? = null
                if (source.readInt() != 0) {
                    val n = source.readInt()
                    // Capacity is taken from the count read just before. With three items, exactly
                    // three parcelables are read, leaving the parcel positioned after the
                    // paragraph.
                    val list = ArrayList<PufCiteContent?>(n)
                    for (i in 0 until n) { list.add(source.readParcelable(PufParagraphContent::class.java.classLoader)) }
                    x1 = list as ArrayList<PufCiteContent>
                }
                return PufParagraphContent (x1)
            }

            override fun newArray(size: Int): Array<PufParagraphContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
