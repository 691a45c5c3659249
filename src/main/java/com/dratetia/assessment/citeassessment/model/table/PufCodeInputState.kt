/*
 * Holds whether an item is answered and how many points it can earn, flattened to two ints in a
 * Parcel. PufCodeInputContent writes it inline and reads it with CREATOR directly, so these two
 * ints must stay in this order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufCodeInputState(
    val isAnswered: Boolean = false,
    val possiblePoints: Int = 0
) : PufCiteContent() {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // true is written as 1 and false as 0.
        out.writeInt(if (isAnswered) 1 else 0)
        out.writeInt(possiblePoints)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufCodeInputState> =
            object : Parcelable.Creator<PufCodeInputState> {
                override fun createFromParcel(parcel: Parcel): PufCodeInputState {
                    // Reads isAnswered before possiblePoints, matching writeToParcel.
                    return PufCodeInputState(
                        isAnswered = parcel.readInt() != 0,
                        possiblePoints = parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<PufCodeInputState?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
