/*
 * Carries a graded answer through Android Parcels: the assessment item, the API version and
 * timestamp strings, State, Settings and the points earned. The constructor reads the fields in
 * the same order that writeToParcel writes them. State uses the class-name-based parcelable
 * format, while the item and Settings use typed objects.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State

data class PufAnswerResponse(
        var assessmentItem: PufAssessmentQuestionItem? = null,
        var apiVersion: String? = null,
        var timestamp: String? = null,
        var state: State? = null,
        var settings: Settings? = null,
        var pointsEarned: Float = 0f
) : Parcelable {

    constructor(source: Parcel) : this(
            source.readTypedObject(PufAssessmentQuestionItem.CREATOR),
            source.readString(),
            source.readString(),
            source.readParcelable<State>(PufAnswerResponse::class.java.classLoader),
            source.readTypedObject(Settings.CREATOR),
            source.readFloat()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeTypedObject writes a presence marker first, so a null item reads back as null.
        writeTypedObject(assessmentItem, flags)
        writeString(apiVersion)
        writeString(timestamp)
        // This writes State's class name before its data, which is why its read needs a class
        // loader and not a CREATOR.
        writeParcelable(state, flags)
        writeTypedObject(settings, flags)
        writeFloat(pointsEarned)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufAnswerResponse> = object : Parcelable.Creator<PufAnswerResponse> {
            override fun createFromParcel(source: Parcel): PufAnswerResponse = PufAnswerResponse(source)
            override fun newArray(size: Int): Array<PufAnswerResponse?> = arrayOfNulls(size)
        }
    }
}
