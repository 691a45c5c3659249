/*
 * Carries one row of an assessment question as an optional list of column objects and moves it
 * through an Android Parcel. writeToParcel and CREATOR must mirror each other: each column is
 * written by its own writeToParcel and read back by PufAssessmentQuestionCols.CREATOR at the same
 * position.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionRows(
    var cols: List<PufAssessmentQuestionCols>? = null
) : Parcelable{

    override fun describeContents() = 0

    // A null list is written as 0, otherwise 1 followed by the size and the items
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest){
        // Copying the mutable property into a local lets the compiler smart-cast it to non-null
        // for the loop.
        val rowCols = cols
        if (rowCols == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(rowCols.size)
            for (col in rowCols) {
                col.writeToParcel(this, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufAssessmentQuestionRows> = object : Parcelable.Creator<PufAssessmentQuestionRows> {
            override fun createFromParcel(source: Parcel): PufAssessmentQuestionRows {
                // A flag of 1, a size of 0 and no items rebuilds an empty list, so an empty list
                // stays distinct from null.
                val cols = if (source.readInt() == 0) {
                    null
                } else {
                    val size = source.readInt()
                    val list = ArrayList<PufAssessmentQuestionCols>(size)
                    for (i in 0 until size) {
                        list.add(PufAssessmentQuestionCols.CREATOR.createFromParcel(source))
                    }
                    list
                }
                return PufAssessmentQuestionRows(cols)
            }
            override fun newArray(size: Int): Array<PufAssessmentQuestionRows?> = arrayOfNulls(size)
        }
    }
}
