/*
 * Holds an optional title, an optional PopupItem message and three flags, and makes them
 * Parcelable so they can pass between Android components. writeToParcel stores the flags as ints,
 * and createFromParcel reads all five fields back in the same order.
 */
package com.dratetia.assessment.analysis.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import kotlin.jvm.JvmField

data class RapidViewQuestionFeedback(
    val title: String? = null,
    val message: PopupItem? = null,
    val isNextBtnVisible: Boolean = false,
    val isSeeResultBtnVisible: Boolean = false,
    val isAnsweredCorrect: Boolean = false
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        // writeParcelable records the message's class name, so readParcelable needs a class loader
        // that can find PopupItem. A null message reads back as null.
        writeParcelable(message, flags)
        // Booleans are written as 1 or 0, and the reader maps any nonzero int back to true.
        writeInt(if (isNextBtnVisible) 1 else 0)
        writeInt(if (isSeeResultBtnVisible) 1 else 0)
        writeInt(if (isAnsweredCorrect) 1 else 0)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<RapidViewQuestionFeedback> =
            object : Parcelable.Creator<RapidViewQuestionFeedback> {
                override fun createFromParcel(source: Parcel): RapidViewQuestionFeedback = source.run {
                    RapidViewQuestionFeedback(
                        readString(),
                        readParcelable(RapidViewQuestionFeedback::class.java.classLoader),
                        readInt() != 0,
                        readInt() != 0,
                        readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<RapidViewQuestionFeedback?> = arrayOfNulls(size)
            }
    }
}
