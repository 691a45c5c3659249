/*
 * Passes one PUF assessment item response between Android components as a Parcel. writeToParcel
 * flattens the fields into a stream of values, and Creator rebuilds the object by reading them
 * back in the same order. assessmentItem and settings are written inline by their own
 * writeToParcel, so no class name is stored for them. state and each learning aid go through
 * writeParcelable, which stores a class name that is resolved with this class's loader.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.tdxassessment.response.LearningAid
import java.util.ArrayList

/**
 * Parcelable response for one PUF assessment item (the steps form of AssessmentQuestionsResponse). The parcel holds values only, with no field names,
 * so writeToParcel and Creator must keep the same field order.
 */
data class PufAssessmentQuestionsResponse(
        var timestamp: String? = null,
        var assessmentItem: PufAssessmentQuestionItem? = null,
        var state: State? = null,
        var settings: Settings? = null,
        var attemptId: String? = null,
        var itemAttemptId: String? = null,
        var learningAids: List<LearningAid>? = null,
        var pointsEarned: Float=0f) : Parcelable {

    class Creator : Parcelable.Creator<PufAssessmentQuestionsResponse> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionsResponse {
            // The arguments are read in constructor order, which matches the write order, so one
            // read out of place shifts every later field. A 0 marker gives null, and any other int
            // makes the next values be read as the object.
            return PufAssessmentQuestionsResponse(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null
                    else PufAssessmentQuestionItem.CREATOR.createFromParcel(parcel),
                    parcel.readParcelable(PufAssessmentQuestionsResponse::class.java.classLoader),
                    if (parcel.readInt() == 0) null
                    else Settings.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null
                    else ArrayList<LearningAid>().apply {
                            // This is the count written after the marker. A null list reads as 0.
                            // An empty list comes back empty, not null (1, 0). A two-aid list
                            // reads 1, 2, aid, aid.
                            repeat(parcel.readInt()) {
                                    add(parcel.readParcelable(PufAssessmentQuestionsResponse::class.java.classLoader))
                            }
                    },
                    parcel.readFloat())
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionsResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PufAssessmentQuestionsResponse> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(timestamp)
            // nullable members are preceded by a 0 (absent) or 1 (present) marker
            if (assessmentItem == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Written inline with no class name, so Creator has to read it with
                // PufAssessmentQuestionItem.CREATOR, not readParcelable.
                assessmentItem!!.writeToParcel(this, flags)
            }
            writeParcelable(state, flags)
            if (settings == null) {
                writeInt(0)
            } else {
                writeInt(1)
                settings!!.writeToParcel(this, flags)
            }
            writeString(attemptId)
            writeString(itemAttemptId)
            if (learningAids == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(learningAids!!.size)
                learningAids!!.forEach {
                    writeParcelable(it, flags)
                }
            }

            writeFloat(pointsEarned)
        }
    }

}
