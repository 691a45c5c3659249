/*
 * Wraps an optional list of CiteContent and writes it to a Parcel by hand, so that a null list and
 * an empty list stay distinct.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class SampleAnswer (val content: List<CiteContent>? = null)  : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // A 0/1 flag comes before the data so that null survives the round trip. A two-item list
        // writes 1, 2 and then both items, while an empty list writes 1, 0 and comes back as an
        // empty list.
        if (content == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(content.size)
            content.forEach {
                writeParcelable(it, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<SampleAnswer> {
        override fun createFromParcel(parcel: Parcel): SampleAnswer = with(parcel) {
            if (readInt() == 0) {
                SampleAnswer(null)
            } else {
                val size = readInt()
                val list = ArrayList<CiteContent>(size)
                for (i in 0 until size) {
                    list.add(readParcelable(SampleAnswer::class.java.classLoader))
                }
                SampleAnswer(list)
            }
        }

        override fun newArray(size: Int): Array<SampleAnswer?> = arrayOfNulls(size)

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SampleAnswer> = Creator()
    }
}
