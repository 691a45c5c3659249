/*
 * Bundles an overall progress number with a list of deck groups and parcels them as the Long, a
 * count, then each StudyDeckList's own fields in sequence.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class StudyDeckInfo(val overAllProgress: Long, var decksList: ArrayList<StudyDeckList>) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(overAllProgress)
        // The size goes first so the reader knows how many nested StudyDeckList records follow,
        // since they are written back to back with no separators.
        out.writeInt(decksList.size)
        decksList.forEach { it.writeToParcel(out, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyDeckInfo> = object : Parcelable.Creator<StudyDeckInfo> {
            override fun createFromParcel(parcel: Parcel) =
                    StudyDeckInfo(parcel.readLong(),
                            ArrayList<StudyDeckList>().apply {
                                // Each entry is delegated to StudyDeckList's creator, which
                                // consumes exactly what its writeToParcel wrote and leaves the
                                // parcel at the next entry; a count of 0 yields an empty list.
                                val decksCount = parcel.readInt()
                                for (i in 0 until decksCount) {
                                    add(StudyDeckList.CREATOR.createFromParcel(parcel))
                                }
                            })

            override fun newArray(size: Int) = arrayOfNulls<StudyDeckInfo>(size)
        }
    }
}
