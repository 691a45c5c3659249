/*
 * Carries one answer's feedback through a Parcel: an assessment item, version and timestamp
 * strings, a state, settings and a point score. A Parcel has no field names and is read by
 * position. So writeToParcel and CREATOR.createFromParcel must handle the six values in the same
 * order.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

data class AnswerResponse(
    var assessmentItem: AssessmentItem? = null,
    var apiVersion: String? = null,
    var timestamp: String? = null,
    var state: State? = null,
    var settings: Settings? = null,
    var pointsEarned: Float = 0f
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(assessmentItem, flags)
        parcel.writeString(apiVersion)
        parcel.writeString(timestamp)
        parcel.writeParcelable(state, flags)
        // settings are written inline, preceded by a presence flag
        val settings = this.settings
        // A 0 marks missing settings and a 1 means the settings' own fields follow inline.
        // createFromParcel reads those fields straight through Settings.CREATOR, with no class
        // name stored.
        if (settings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            settings.writeToParcel(parcel, flags)
        }
        // The score is written last, so it must also be read last. It is 0f when no points were
        // set.
        parcel.writeFloat(pointsEarned)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnswerResponse> {
        override fun createFromParcel(parcel: Parcel): AnswerResponse {
            return AnswerResponse(
                parcel.readParcelable(AnswerResponse::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(AnswerResponse::class.java.classLoader),
                if (parcel.readInt() == 0) null else Settings.CREATOR.createFromParcel(parcel),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<AnswerResponse?> {
            return arrayOfNulls(size)
        }
    }
}
