/*
 * Holds course, assignment and assessment ids, a list of question ids, a policy URL and an attempt
 * id, and makes them Parcelable. writeToParcel writes the six values in declaration order, and
 * CREATOR reads them back in that same order.
 */
package com.dratetia.assessment.analysis.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class ChallengingQuestionDetails(
    val courseId: String,
    val assignmentId: String,
    val assessmentId: String,
    val questionIds: ArrayList<String>,
    val policyUrl: String,
    var attemptId: String
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order must match createFromParcel below, because a swap on either side shifts
     * every following field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) =
        with(dest) {
            writeString(courseId)
            writeString(assignmentId)
            writeString(assessmentId)
            writeStringList(questionIds)
            writeString(policyUrl)
            writeString(attemptId)
        }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ChallengingQuestionDetails> =
            object : Parcelable.Creator<ChallengingQuestionDetails> {
                // Every read is forced non-null with !!, so a parcel holding a null string or list
                // throws while unpacking.
                override fun createFromParcel(source: Parcel): ChallengingQuestionDetails =
                    ChallengingQuestionDetails(
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.createStringArrayList()!!,
                        source.readString()!!,
                        source.readString()!!
                    )

                override fun newArray(size: Int): Array<ChallengingQuestionDetails?> =
                    arrayOfNulls(size)
            }
    }
}
