/*
 * Carries an optional introduction and an optional list of steps across a Parcel. writeToParcel
 * emits the introduction block and then the steps block, and the Parcel constructor must consume
 * them in that same order, because a Parcel has no field names and any mismatch shifts every later
 * read. Nested objects write themselves through their own writeToParcel and are rebuilt through
 * their CREATOR.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionBody(
    var introduction: PufAssessmentQuestionIntroduction? = null,
    var steps: List<PufAssessmentQuestionStep>? = null
) : Parcelable {
    // Each nullable value is preceded by a 0/1 presence flag; lists also carry their size.
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else PufAssessmentQuestionIntroduction.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ArrayList<PufAssessmentQuestionStep>().apply {
            // An empty list still writes flag 1 and size 0, so it comes back as an empty list
            // rather than null; two steps give 1, 2, step, step.
            val size = parcel.readInt()
            for (index in 0 until size) {
                add(PufAssessmentQuestionStep.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The local copy lets the null check smart-cast the mutable property.
        val introduction = introduction
        if (introduction == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            introduction.writeToParcel(parcel, flags)
        }
        val steps = steps
        if (steps == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(steps.size)
            for (step in steps) {
                step.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PufAssessmentQuestionBody> {
            override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionBody {
                return PufAssessmentQuestionBody(parcel)
            }

            override fun newArray(size: Int): Array<PufAssessmentQuestionBody?> {
                return arrayOfNulls(size)
            }
        }
    }
}
