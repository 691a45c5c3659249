/*
 * Holds an assessment attempt's summary (name, status, type, due timestamp, mode, attempt and
 * point limits) with its list of item summaries, and flattens it into a Parcel. The scalar fields
 * are written first in constructor order, then the list. Each item goes through
 * AssessmentSummaryItems' own Parcelable code, so the write and read sides must stay in step field
 * by field.
 */
package com.dratetia.assessment.citeassessment.model.cite

import android.os.Parcel
import android.os.Parcelable

data class AssessmentSummaryResponse (
    var assessmentName: String? = null, var assessmentStatus: String? = null, var assessmentType: String? = null,
    var attemptId: String? = null, var dateDueTimestamp: String? = null, var mode: String? = null, var maxAttempts: Int = 0,
    var maxPoints: Float = 0f,var pointsEarned: Float = 0f,var items: List<AssessmentSummaryItems>? = null)
    : Parcelable{

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(assessmentName)
        out.writeString(assessmentStatus)
        out.writeString(assessmentType)
        out.writeString(attemptId)
        out.writeString(dateDueTimestamp)
        out.writeString(mode)
        out.writeInt(maxAttempts)
        out.writeFloat(maxPoints)
        out.writeFloat(pointsEarned)

        // A leading 0 or 1 marks whether the list exists, so null and empty stay distinct: null
        // writes just 0, an empty list writes 1 then 0, and two items write 1, 2, then both item
        // records.
        if(items == null){
            out.writeInt(0)
        } else{
            out.writeInt(1)
            out.writeInt(items!!.size)
            for (item in items!!){
                item.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AssessmentSummaryResponse> {
        override fun createFromParcel(parcel: Parcel): AssessmentSummaryResponse =
            AssessmentSummaryResponse(parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readFloat(),
                parcel.readFloat(), data(parcel))

        override fun newArray(size: Int): Array<AssessmentSummaryResponse?> = arrayOfNulls(size)

        // Reads the null marker, then the count and each item.
        private fun data(parcel: Parcel): List<AssessmentSummaryItems>?{
            if(parcel.readInt() == 0) {
                return null
            } else {
                val length = parcel.readInt()
                val items: MutableList<AssessmentSummaryItems>? = ArrayList(length)
                for (x in 0 until length) {
                    items!!.add(AssessmentSummaryItems.createFromParcel(parcel))
                }
                return items
            }
        }
    }
}
