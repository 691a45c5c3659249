/*
 * Carries the binIdRef and cellType strings plus an optional list of content entries through a
 * Parcel. The two strings are written before the list and read back in the same order. The list
 * uses its own presence flag and size, while the strings rely on writeString's null handling.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionCols(
    val binIdRef: String? = null,
    val cellType: String? = null,
    var contentList: List<PufAssessmentQuestionContentList>? = null
) : Parcelable {
    // The list is preceded by a 0/1 presence flag and its size.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ArrayList<PufAssessmentQuestionContentList>().apply {
            // The size sets how many entries are read. A null list skips this block entirely, and
            // an empty list reads a size of 0 and runs the loop zero times.
            val size = parcel.readInt()
            for (index in 0 until size) {
                add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(binIdRef)
        parcel.writeString(cellType)
        val contentList = contentList
        if (contentList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(contentList.size)
            for (content in contentList) {
                content.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionCols> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionCols {
            return PufAssessmentQuestionCols(parcel)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionCols?> {
            return arrayOfNulls(size)
        }
    }
}
