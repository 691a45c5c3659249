/*
 * Makes an optional list of content entries writable to and readable from an Android Parcel.
 * writeToParcel writes a presence flag, then a count and each entry in order.
 * CREATOR.createFromParcel reads the same values back in the same order, so the two methods must
 * always change together.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionInterface(var contentList: List<PufAssessmentQuestionContentList>? = null) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionInterface> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionInterface {
            val _contentList: java.util.ArrayList<com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList>?
            if (parcel.readInt() == 0) {
                _contentList = null
            } else {
                _contentList = ArrayList<com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList>()
                run {
                    var i = 0
                    // The count comes before the entries, and a count of 0 or below leaves the
                    // list empty. Example: two entries are written as flag 1, count 2, then two
                    // entry payloads.
                    val _contentListLen = parcel.readInt()
                    while (i < _contentListLen) {
                        // Entries are written without a class marker, so each one is rebuilt
                        // through the element type's own CREATOR.
                        _contentList.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
                        i++
                    }
                }
            }

            return PufAssessmentQuestionInterface(
                _contentList)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionInterface?> {
            return arrayOfNulls(size)
        }
    }


    override fun writeToParcel(out: Parcel, flags: Int) {
        if (contentList == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(this.contentList!!.size)
            for (several in this.contentList!!) {
                several.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
