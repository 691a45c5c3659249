/*
 * Holds a recent correct-card count against a total and parcels both as Ints, with EMPTY as a
 * zeroed instance.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

data class StudyDeckRecentScoreProgress(val correctCardCount: Int = 0, val totalCardCount: Int = 0) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Correct is written first, then total, the same order createFromParcel passes them to the
     * constructor.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(correctCardCount)
        out.writeInt(totalCardCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyDeckRecentScoreProgress> = object : Parcelable.Creator<StudyDeckRecentScoreProgress> {
            override fun createFromParcel(parcel: Parcel): StudyDeckRecentScoreProgress {
                return StudyDeckRecentScoreProgress(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<StudyDeckRecentScoreProgress?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        val EMPTY = StudyDeckRecentScoreProgress(0, 0)
    }
}
