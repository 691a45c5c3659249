/*
 * Pairs a type string with an optional list of content entries and moves both through an Android
 * Parcel. The layout is the type string, then an int flag, then, when the list exists, its size
 * and each entry's parcel data in list order. createFromParcel walks the same sequence, so it
 * depends on each entry's writeToParcel and CREATOR agreeing on how much data an entry takes up.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionListItem(var type: String? = null, var contentList: List<PufAssessmentQuestionContentList>? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        run {
            out.writeString(type)
            // Null and empty are kept apart: null writes only 0, while an empty list writes 1 and
            // a count of 0.
            if (contentList == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(this.contentList!!.size)
                for (several in this.contentList!!) {
                    several.writeToParcel(out, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionListItem> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionListItem {
            val _type: String?
            _type = parcel.readString()
            val _contentList: java.util.ArrayList<com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList>?
            if (parcel.readInt() == 0) {
                _contentList = null
            } else {
                _contentList = ArrayList<com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList>()
                run {
                    var i = 0
                    val _contentListLen = parcel.readInt()
                    while (i < _contentListLen) {
                        // Elements are appended in parcel order, so the rebuilt list keeps the
                        // original ordering.
                        _contentList.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
                        i++
                    }
                }
            }

            return PufAssessmentQuestionListItem(_type, _contentList)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<PufAssessmentQuestionListItem?> {
            return arrayOfNulls(size)
        }
    }
}
