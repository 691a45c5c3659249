/*
 * Carries four card counts for overall progress, each defaulting to 0, and parcels them as four
 * Ints in declaration order.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

data class StudyDeckOverallProgress(val totalCardsCount: Int = 0, val learnedCardsCount: Int = 0, val startedCardsCount: Int = 0, val unStartedCardsCount: Int = 0) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The creator reads positionally, so the write order of total, learned, started, unstarted
     * must match the constructor's parameter order; swapping two writes would swap those counts on
     * read without any error.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(totalCardsCount)
        out.writeInt(learnedCardsCount)
        out.writeInt(startedCardsCount)
        out.writeInt(unStartedCardsCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyDeckOverallProgress> = object : Parcelable.Creator<StudyDeckOverallProgress> {
            override fun createFromParcel(parcel: Parcel): StudyDeckOverallProgress {
                return StudyDeckOverallProgress(parcel.readInt(), parcel.readInt(),
                        parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<StudyDeckOverallProgress?> {
                return arrayOfNulls(size)
            }
        }
    }
}
