/*
 * Carries an optional list of CiteContent pieces for a question title and sends it through a
 * Parcel, reading it back in the order writeToParcel writes it.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class AssessmentQuestionTitle(var content: List<CiteContent>? = null) : Parcelable {

    constructor(src: Parcel) : this(
            when (src.readInt()) {
                0 -> null
                else -> {
                    val size = src.readInt()
                    val result = ArrayList<CiteContent>(size)
                    repeat(size) {
                        result.add(src.readParcelable(AssessmentQuestionTitle::class.java.classLoader))
                    }
                    result
                }
            }
    )

    override fun describeContents() = 0

    /**
     * Null content writes only the 0 flag. A non-null list writes 1, then its size, then each
     * element with its class name.
     */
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
        val CREATOR: Parcelable.Creator<AssessmentQuestionTitle> = object : Parcelable.Creator<AssessmentQuestionTitle> {
            override fun createFromParcel(source: Parcel): AssessmentQuestionTitle = AssessmentQuestionTitle(source)

            override fun newArray(size: Int): Array<AssessmentQuestionTitle?> = arrayOfNulls(size)
        }
    }
}
