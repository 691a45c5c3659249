/*
 * Carries one row of test-case feedback: five nullable strings plus a pass flag, made Parcelable.
 * writeToParcel writes the six properties in declaration order with the flag as 0/1. The Parcel
 * constructor, reached through CREATOR, reads them back in exactly that order.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.model

import android.os.Parcel
import android.os.Parcelable

data class TestCaseFeedbackTable(
    var testvalues: String? = null,
    var isCorrect: Boolean = false,
    var argument: String? = null,
    var popupfeedback: String? = null,
    var correctcode: String? = null,
    var userinputcode: String? = null
) : Parcelable {
    /**
     * Reads must mirror writeToParcel's order. Null strings come back as null, and any nonzero int
     * is read as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Changing this order, or adding a property, requires the same change in the Parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(testvalues)
        parcel.writeInt(if (isCorrect) 1 else 0)
        parcel.writeString(argument)
        parcel.writeString(popupfeedback)
        parcel.writeString(correctcode)
        parcel.writeString(userinputcode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TestCaseFeedbackTable> {
        override fun createFromParcel(parcel: Parcel): TestCaseFeedbackTable {
            return TestCaseFeedbackTable(parcel)
        }

        override fun newArray(size: Int): Array<TestCaseFeedbackTable?> {
            return arrayOfNulls(size)
        }
    }
}
