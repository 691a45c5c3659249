/*
 * Carries one question's details between Android components through a Parcel. Parcel reads are
 * positional, so writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order and with matching types. Android uses CREATOR to rebuild instances from a Parcel. Any
 * field added here must be written and read at the same position in both methods.
 */
package com.dratetia.assessment.citeassessment.model

import android.os.Parcel
import android.os.Parcelable

class QuestionDetails() : Parcelable {
    var questionId: String? = null
    var questionTitle: String? = null
    var worthPoints = 0f
    var earnedPoints = -1f
    var questionStatus = QuestionStatus.DEFAULT
    var isLatePenalty = false
    var hideEarnedPoints = false
    var videoDuration: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(questionId)
        dest.writeString(questionTitle)
        dest.writeFloat(worthPoints)
        dest.writeFloat(earnedPoints)
        // Stores the enum by its name so the reader can restore it with valueOf.
        dest.writeString(questionStatus.name)
        // Parcel has no boolean write here, so booleans go out as 1 or 0; the reader treats only 1
        // as true.
        dest.writeInt(if (isLatePenalty) 1 else 0)
        dest.writeInt(if (hideEarnedPoints) 1 else 0)
        dest.writeString(videoDuration)
    }

    constructor(parcel: Parcel) : this() {
        questionId = parcel.readString()
        questionTitle = parcel.readString()
        worthPoints = parcel.readFloat()
        earnedPoints = parcel.readFloat()
        questionStatus = QuestionStatus.valueOf(parcel.readString() ?: "")
        isLatePenalty = parcel.readInt() == 1
        hideEarnedPoints = parcel.readInt() == 1
        videoDuration = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<QuestionDetails> {
        override fun createFromParcel(parcel: Parcel): QuestionDetails {
            return QuestionDetails(parcel)
        }

        override fun newArray(size: Int): Array<QuestionDetails?> {
            return arrayOfNulls(size)
        }
    }
}
