/*
 * Parcels a question's instructions, a list of CiteContent, as a presence flag, then a count, then
 * each item; the Parcel constructor reads them back in that order. Each item goes through
 * writeParcelable, so its class name travels with it. A null list is the single int 0, and an
 * empty list is 1, 0.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class AssessmentQuestionInstructions(var content: List<CiteContent>? = null) : Parcelable {

    constructor(src: Parcel) : this(
            when (src.readInt()) {
                0 -> null
                else -> {
                    val size = src.readInt()
                    val result = ArrayList<CiteContent>(size)
                    repeat(size) {
                        // readParcelable uses the stored class name and this class's loader to
                        // pick the CiteContent subclass, such as PictureContent.
                        result.add(src.readParcelable(AssessmentQuestionInstructions::class.java.classLoader))
                    }
                    result
                }
            }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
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
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssessmentQuestionInstructions> = object : Parcelable.Creator<AssessmentQuestionInstructions> {
            override fun createFromParcel(source: Parcel): AssessmentQuestionInstructions = AssessmentQuestionInstructions(source)

            override fun newArray(size: Int): Array<AssessmentQuestionInstructions?> = arrayOfNulls(size)
        }
    }
}
