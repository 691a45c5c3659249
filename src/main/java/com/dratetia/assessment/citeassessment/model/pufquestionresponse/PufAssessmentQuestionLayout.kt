/*
 * Keeps a layout type string and an optional list of rows, and carries both through an Android
 * Parcel. writeToParcel writes the type string first, then a presence flag, a count and each row's
 * own data. CREATOR reads them in the same sequence and rebuilds each row with the row type's
 * CREATOR. The run block around the writes only groups them and has no effect on the output.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionLayout(var layoutType: String? = null, var rows: List<PufAssessmentQuestionRows>? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        run {
            out.writeString(layoutType)
            // Null rows write flag 0 with no count; a list of three rows writes 1, then 3, then
            // three row payloads back to back.
            if (rows == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(this.rows!!.size)
                for (several in this.rows!!) {
                    several.writeToParcel(out, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionLayout> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionLayout {
            val _layoutType: String?
            _layoutType = parcel.readString()
            val _rows: java.util.ArrayList<com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionRows>?

            if (parcel.readInt() == 0) {
                _rows = null
            } else {
                _rows = ArrayList<com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionRows>()
                run {
                    var i = 0
                    // A zero or negative count gives an empty list that is not null.
                    val _rowsLen = parcel.readInt()
                    while (i < _rowsLen) {
                        _rows.add(PufAssessmentQuestionRows.CREATOR.createFromParcel(parcel))
                        i++
                    }
                }
            }

            return PufAssessmentQuestionLayout(_layoutType, _rows)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<PufAssessmentQuestionLayout?> {
            return arrayOfNulls(size)
        }
    }
}
