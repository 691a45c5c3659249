/*
 * Carries a video concept-check question with its timing strings, video size and answers, and
 * moves it through an Android Parcel. writeToParcel and CREATOR.createFromParcel form a pair. Each
 * scalar field is written and read in the same fixed order, and a presence flag and then the
 * answers follow. Changing the order, or adding a field to one method without the other, corrupts
 * every value read after it.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A multiple-choice question tied to a time range of a video, together with its possible answers.
 */
data class ConceptCheck(
    @SerializedName("starttime")
    val startTime: String?,

    @SerializedName("endtime")
    val endTime: String?,

    @SerializedName("jumptime")
    val jumpTime: String?,

    var question: String?,
    val label: String?,

    @SerializedName("videoheight")
    val videoHeight: Int = 0,

    @SerializedName("videowidth")
    val videoWidth: Int = 0,

    val answers: List<Answer>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(startTime)
        out.writeString(endTime)
        out.writeString(jumpTime)
        out.writeString(question)
        out.writeString(label)
        out.writeInt(videoHeight)
        out.writeInt(videoWidth)

        // A leading 0 or 1 lets a null list and an empty list round-trip differently: null writes
        // only 0, while an empty list writes 1 and then a size of 0.
        if (answers == null) {
            out.writeInt(0)

        } else {
            out.writeInt(1)
            out.writeInt(answers.size)
            for (answer in answers) {
                // Answers are written inline without a class name, so the reader must use
                // Answer.CREATOR directly rather than readParcelable.
                answer.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ConceptCheck> {
        override fun createFromParcel(parcel: Parcel): ConceptCheck {
            val startTime = parcel.readString()
            val endTime = parcel.readString()
            val jumpTime = parcel.readString()
            val question = parcel.readString()
            val label = parcel.readString()
            val videoHeight = parcel.readInt()
            val videoWidth = parcel.readInt()

            var answers: MutableList<Answer>? = null
            if (parcel.readInt() != 0) {
                val answersSize = parcel.readInt()
                answers = ArrayList(answersSize)

                for (i in 0 until answersSize) {
                    val answer = Answer.CREATOR.createFromParcel(parcel)!!
                    answers.add(answer)
                }
            }

            return ConceptCheck(startTime, endTime, jumpTime, question,
                    label, videoHeight, videoWidth, answers)
        }

        override fun newArray(size: Int): Array<ConceptCheck?> {
            return arrayOfNulls(size)
        }
    }
}
