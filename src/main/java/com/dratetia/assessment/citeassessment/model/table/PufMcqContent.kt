/*
 * Carries a multiple-choice question's layout settings and its list of choices through an Android
 * Parcel. Each nullable field is written as a presence int followed by its value. The creator must
 * read the same ints in the same order, or every later read shifts.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices

data class PufMcqContent (
        var choicesFlow: String? = null,
        var multiSelect: Boolean? = null,
        var labelType: String? = null,
        var choices : MutableList<PufAssessmentQuestionChoices>? = null
) : PufCiteContent() {
    override fun describeContents(): Int{
        return 0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(choicesFlow)
        // A nullable Boolean takes one int when null and two otherwise. null writes 0, true writes
        // 1 then 1, and false writes 1 then 0.
        if (multiSelect == null) { out.writeInt(0) }  else { out.writeInt(1); out.writeInt(if (multiSelect!!) 1 else 0) }
        out.writeString(labelType)
        if (choices == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size comes before the elements so the reader knows how many parcelables follow.
            // An empty list writes 1 then 0 and is restored as an empty list, not null.
            out.writeInt(choices!!.size)
            for (x in choices!!) { out.writeParcelable(x, flags) }
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufMcqContent> = object : Parcelable.Creator<PufMcqContent> {
            // Elements are taken as read; null entries are not rejected
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): PufMcqContent {
                val x1 = source.readString()
                // The value int is read only when the presence flag is non-zero, which mirrors how
                // multiSelect was written.
                val x2: Boolean? = when(source.readInt()) { 0 -> null; else -> source.readInt() != 0 }
                val x3 = source.readString()
                var x4: MutableList<PufAssessmentQuestionChoices>? = null
                if (source.readInt() != 0) {
                    val n = source.readInt()
                    // Each slot reads one parcelable in order, so a count of 4 consumes exactly
                    // four entries.
                    x4 = MutableList(n) { _ -> source.readParcelable<PufAssessmentQuestionChoices>(PufMcqContent::class.java.classLoader) } as MutableList<PufAssessmentQuestionChoices>
                }
                return PufMcqContent (x1, x2, x3, x4)
            }
            override fun newArray(size: Int): Array<PufMcqContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
