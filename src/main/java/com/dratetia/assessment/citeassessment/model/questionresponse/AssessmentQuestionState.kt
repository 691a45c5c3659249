/*
 * Holds a question's correctness, feedback and list of inputs, and writes them into an Android
 * Parcel so the state can be passed between components. The Parcel constructor reads the fields in
 * the same order writeToParcel writes them: correctness, feedback, then the inputs list. CREATOR
 * hands each incoming parcel to that constructor.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.submitdata.Inputs
import java.io.Serializable

data class AssessmentQuestionState(var correctness: Correctness? = null,
                                   var feedback:AssessmentFeedback?=null,
                                   var inputs: List<Inputs>? = null) : Parcelable {


    constructor(src: Parcel) : this(
            src.readSerializable() as Correctness?,
            src.readSerializable() as AssessmentFeedback?,
            when (src.readInt()) {
                0 -> null
                else -> {
                    val size = src.readInt()
                    val result = ArrayList<Inputs>(size)
                    repeat(size) {
                        result.add(src.readSerializable() as Inputs)
                    }
                    result
                }
            }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each value is cast to Serializable, so at runtime these objects must implement it or the
        // cast throws.
        dest.writeSerializable(correctness as Serializable?)
        dest.writeSerializable(feedback as Serializable?)
        when (inputs) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                inputs!!.let { t ->
                    dest.writeInt(t.size)
                    t.forEach { v -> dest.writeSerializable(v as Serializable?) }
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssessmentQuestionState> = object : Parcelable.Creator<AssessmentQuestionState> {
            override fun createFromParcel(source: Parcel): AssessmentQuestionState = AssessmentQuestionState(source)

            override fun newArray(size: Int): Array<AssessmentQuestionState?> = arrayOfNulls(size)
        }
    }
}
