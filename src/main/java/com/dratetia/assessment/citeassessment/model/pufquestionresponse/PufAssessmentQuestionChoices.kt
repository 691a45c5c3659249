/*
 * Carries one choice: an optional list of content entries plus the fixedPosition and id strings.
 * The content list is written first, then fixedPosition, then id, and the Parcel constructor reads
 * them in that order; reordering either side would make the strings read from the wrong bytes.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionChoices(var contentList: List<PufAssessmentQuestionContentList>? = null,
                                        var fixedPosition: String? = null,
                                        var id: String? = null) : Parcelable {
    // The list is preceded by a 0/1 presence flag and its size.
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else ArrayList<PufAssessmentQuestionContentList>().apply {
            val size = parcel.readInt()
            for (index in 0 until size) {
                add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val contentList = contentList
        if (contentList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(contentList.size)
            // Entries are written back to back with no per-entry flag, so the list cannot hold
            // nulls.
            for (content in contentList) {
                content.writeToParcel(parcel, flags)
            }
        }
        // writeString and readString carry null themselves, so the strings need no presence flag.
        parcel.writeString(fixedPosition)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionChoices> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionChoices {
            return PufAssessmentQuestionChoices(parcel)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionChoices?> {
            return arrayOfNulls(size)
        }
    }
}
