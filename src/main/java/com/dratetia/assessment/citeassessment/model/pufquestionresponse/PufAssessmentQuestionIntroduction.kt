/*
 * Holds an optional list of content entries and stores it in an Android Parcel as an int presence
 * flag, then, if the list is present, an int count followed by each entry's own parcel data. The
 * reader in CREATOR must consume exactly what writeToParcel produced, in the same order, or every
 * later value in the parcel is misread.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionIntroduction(var contentList: List<PufAssessmentQuestionContentList>? = null) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null list writes only the flag 0, while an empty list writes 1 then 0, which the
        // reader turns back into an empty list rather than null.
        if (contentList == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(this.contentList!!.size)
            for (several in this.contentList!!) {
                // Each entry appends its fields directly with no type marker, which is why the
                // reader calls the element CREATOR itself.
                several.writeToParcel(out, flags)
            }
        }
    }

    /**
     * Returns 0 because no special contents such as file descriptors are declared.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionIntroduction> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionIntroduction {
            val _contentList: java.util.ArrayList<com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList>?
            if (parcel.readInt() == 0) {
                _contentList = null
            } else {
                _contentList = ArrayList<com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList>()
                run {
                    var i = 0
                    val _contentListLen = parcel.readInt()
                    while (i < _contentListLen) {
                        _contentList.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
                        i++
                    }
                }
            }

            return PufAssessmentQuestionIntroduction(
                    _contentList)
        }

        /**
         * Lets the framework allocate typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<PufAssessmentQuestionIntroduction?> {
            return arrayOfNulls(size)
        }
    }
}
