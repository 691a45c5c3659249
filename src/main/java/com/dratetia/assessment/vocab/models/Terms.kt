/*
 * A parcelable model of one term in a vocabulary sentence, together with its correct-answer and
 * user-selection state.
 */
package com.dratetia.assessment.vocab.models

import android.os.Parcel
import android.os.Parcelable

data class Terms(
    var type: String? = null,
    var text: String? = null,
    var isCorrect: Boolean = false,
    var correctAnswerIndex: Int = -1,
    var userSelectedIndex: Int = -1
) : Parcelable {

    /**
     * Writes the fields in declaration order, with isCorrect written as 1 or 0; createFromParcel
     * must read them back in exactly this order, because the parcel holds no field names.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(type)
        writeString(text)
        writeInt(if (isCorrect) 1 else 0)
        writeInt(correctAnswerIndex)
        writeInt(userSelectedIndex)
    }

    override fun describeContents(): Int = 0
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Terms> = TermsCreator()
    }

    class TermsCreator : Parcelable.Creator<Terms> {
        /**
         * Reads the five values in write order; any nonzero int restores isCorrect as true.
         */
        override fun createFromParcel(parcel: Parcel): Terms {
            return Terms(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Terms?> {
            return arrayOfNulls(size)
        }
    }
}
