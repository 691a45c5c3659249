/*
 * Immutable snapshot of one answer cell: its response and answer items, the user's response, the
 * correct answer, text, grid row and column, type, and the answered and correct flags.
 * writeToParcel writes the fields in declaration order, and CREATOR passes them back to the
 * constructor by position.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

/**
 * Unset indices default to -1 rather than null.
 */
data class CellState(
    val responseItem: Int = -1,
    val answerItem: Int = -1,
    val userResponse: String? = null,
    val correctAnswer: String? = null,
    val text: String? = null,
    val row: Int = -1,
    val column: Int = -1,
    val type: String? = null,
    val isCorrect: Boolean = false,
    val isAnswered: Boolean = false
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(responseItem)
        dest.writeInt(answerItem)
        dest.writeString(userResponse)
        dest.writeString(correctAnswer)
        dest.writeString(text)
        dest.writeInt(row)
        dest.writeInt(column)
        dest.writeString(type)
        // Booleans travel as ints, 1 for true and 0 for false, and any nonzero value reads back as
        // true. The two flags are read by position, so they must stay last and in this order.
        dest.writeInt(if (isCorrect) 1 else 0)
        dest.writeInt(if (isAnswered) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CellState> {
        override fun createFromParcel(parcel: Parcel): CellState {
            return CellState(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CellState?> {
            return arrayOfNulls(size)
        }
    }
}
