/*
 * Holds an item's progress state (points, part counts, status and current part) and writes it to a
 * Parcel. The Parcel constructor reads back the same seven values that writeToParcel writes, in
 * the same order.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class State() : Parcelable {
    var parts: ArrayList<Part>? = null
    var pointsEarned = 0f
    /**
     * Because it is private, it is set only from a parcel and read only when written back to one.
     */
    private var normalizedScore = 0f
    var partsRemaining = 0
    var partsTotal = 0
    var showSimilar = false
    var status: String? = null
    var currentPart: String? = null

    constructor(source: Parcel) : this() {
        pointsEarned = source.readFloat()
        normalizedScore = source.readFloat()
        partsRemaining = source.readInt()
        partsTotal = source.readInt()
        status = source.readString()
        currentPart = source.readString()
        // The Boolean travels as an int, 1 for true and 0 for false. parts is not written to the
        // parcel, so it comes back null.
        showSimilar = source.readInt() == 1
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeFloat(pointsEarned)
        writeFloat(normalizedScore)
        writeInt(partsRemaining)
        writeInt(partsTotal)
        writeString(status)
        writeString(currentPart)
        writeInt((if (showSimilar) 1 else 0))
    }

    companion object CREATOR : Parcelable.Creator<State> {
        override fun createFromParcel(parcel: Parcel): State {
            return State(parcel)
        }

        override fun newArray(size: Int): Array<State?> {
            return arrayOfNulls(size)
        }
    }


}
