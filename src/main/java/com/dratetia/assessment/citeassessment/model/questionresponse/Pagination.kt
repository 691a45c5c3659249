/*
 * Wraps an optional list of CiteContent items and makes it Parcelable. writeToParcel writes a
 * presence marker, then a count, then each item through writeParcelable. The Creator reverses
 * those steps to rebuild an ArrayList.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import java.util.ArrayList

data class Pagination(
        var content: List<CiteContent>? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {

            // A 0 marker stands for a null list. A 1 marker is followed by the count, so an empty
            // list comes back as empty rather than null.
            if (content == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(content!!.size)
                content?.forEach {
                    writeParcelable(it, flags)
                }
            }
        }
    }

    class Creator : Parcelable.Creator<Pagination> {
        override fun createFromParcel(parcel: Parcel): Pagination {
            return Pagination(
                    if (parcel.readInt() == 0) null
                    else ArrayList<CiteContent>().apply {
                        repeat(parcel.readInt()) {
                            // For example, marker 1 and count 3 cause three reads. Each read
                            // resolves the stored class name with this class's class loader.
                            add(parcel.readParcelable(Pagination::class.java.classLoader))
                        }
                    }
            )
        }

        override fun newArray(size: Int): Array<Pagination?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it by
         * reflection.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Pagination> = Creator()
    }
}
