/*
 * Describes one choice of a question part: an optional id, an optional CiteContent list and an
 * optional list of PufAssessmentQuestionContentList items, all parcelled in that order. Both lists
 * use the same layout of null flag, size and elements, but they encode their elements differently.
 * The read and write sides must therefore stay paired for each list. CREATOR passes each incoming
 * parcel to the secondary constructor.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class AssessmentQuestionsPartsChoices(var id:String? = null,
                                           var content: List<CiteContent>? = null,
                                           var contentList: List<PufAssessmentQuestionContentList>? = null) : Parcelable {

    /**
     * The id is read first because writeToParcel writes it first. A null id comes back as null
     * through readString.
     */
    constructor(src: Parcel) : this(src.readString()
            , when (src.readInt()) {
        0 -> null
        else -> {
            val size = src.readInt()
            val result = ArrayList<CiteContent>(size)
            repeat(size) {
                result.add(src.readParcelable(AssessmentQuestionsPartsChoices::class.java.classLoader))
            }
            result
        }
    },when (src.readInt()) {
        0 -> null
        else -> {
            val size = src.readInt()
            val result = ArrayList<PufAssessmentQuestionContentList>(size)
            repeat(size) {
                // These elements are read with the type's CREATOR directly, because writeToParcel
                // writes them with writeToParcel and no class name. Changing only one side would
                // misalign every later read.
                result.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(src))
            }
            result
        }
    }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            writeString(id)
            when (content) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    content!!.let { t ->
                        dest.writeInt(t.size)
                        t.forEach { v -> dest.writeParcelable(v, flags) }
                    }
                }
            }
            // A null contentList writes just 0. A list of two writes 1 and 2, followed by each
            // item's own fields back to back.
            when (contentList) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    contentList!!.let { t ->
                        dest.writeInt(t.size)
                        t.forEach { v -> v.writeToParcel(dest, flags) }
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssessmentQuestionsPartsChoices> = object : Parcelable.Creator<AssessmentQuestionsPartsChoices> {
            override fun createFromParcel(source: Parcel): AssessmentQuestionsPartsChoices = AssessmentQuestionsPartsChoices(source)

            override fun newArray(size: Int): Array<AssessmentQuestionsPartsChoices?> = arrayOfNulls(size)
        }
    }
}
