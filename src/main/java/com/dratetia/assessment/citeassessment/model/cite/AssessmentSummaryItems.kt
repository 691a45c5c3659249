/*
 * Holds one assessment item's id, status, titles, attempt count, points and type, and flattens it
 * into an Android Parcel that the companion creator rebuilds. A Parcel is read back by position
 * only, so createFromParcel must read the eight fields in the order writeToParcel writes them.
 */
package com.dratetia.assessment.citeassessment.model.cite

import android.os.Parcel
import android.os.Parcelable

data class AssessmentSummaryItems(
    var itemId: String? = null, var itemStatus: String? = null, var title: String? = null, var formattedTitle: String? = null,
    var attempts: Int = 0, var maxPoints: Float = 0f, var pointsEarned: Float = 0f, var type: String? = null) :
    Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes the fields in constructor order, so a new field needs a write here and a read at the
     * same position in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(itemId)
        out.writeString(itemStatus)
        out.writeString(title)
        out.writeString(formattedTitle)
        out.writeInt(attempts)
        out.writeFloat(maxPoints)
        out.writeFloat(pointsEarned)
        out.writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<AssessmentSummaryItems> {
        override fun createFromParcel(parcel: Parcel): AssessmentSummaryItems =
            AssessmentSummaryItems(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readFloat(), parcel.readFloat(), parcel.readString())

        override fun newArray(size: Int): Array<AssessmentSummaryItems?> = arrayOfNulls(size)
    }
}
