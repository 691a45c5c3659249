/*
 * Holds one step of an assessment question: an optional interface, id, stimulus and type. It
 * flattens them into a Parcel field by field in declaration order. createFromParcel reads them
 * back in exactly that order and hands nested objects to their own CREATORs. Reordering a write
 * without the matching read shifts every later value.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionStep(
    var `interface`: PufAssessmentQuestionInterface? = null,
    var id: String? = null,
    var stimulus: PufAssessmentQuestionStimulus? = null,
    var type: String? = null
) : Parcelable{

    override fun describeContents() = 0

    // Nested objects are preceded by a presence flag (0 for null, 1 otherwise)
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        val questionInterface = `interface`
        if (questionInterface == null) {
            writeInt(0)
        } else {
            writeInt(1)
            questionInterface.writeToParcel(this, flags)
        }
        writeString(id)
        val stepStimulus = stimulus
        if (stepStimulus == null) {
            writeInt(0)
        } else {
            writeInt(1)
            stepStimulus.writeToParcel(this, flags)
        }
        writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufAssessmentQuestionStep> = object : Parcelable.Creator<PufAssessmentQuestionStep> {
            // Constructor arguments are evaluated left to right, which keeps each read aligned
            // with its write. The two flag tests are phrased differently, but both treat 0 as
            // null.
            override fun createFromParcel(source: Parcel): PufAssessmentQuestionStep = PufAssessmentQuestionStep(
                if (source.readInt() == 0) null else PufAssessmentQuestionInterface.CREATOR.createFromParcel(source),
                source.readString(),
                if (source.readInt() != 0) PufAssessmentQuestionStimulus.CREATOR.createFromParcel(source) else null,
                source.readString()
            )
            override fun newArray(size: Int): Array<PufAssessmentQuestionStep?> = arrayOfNulls(size)
        }
    }
}
