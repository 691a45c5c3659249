/*
 * Moves one bin, with its id, alt text and an optional title, through Android Parcels.
 * writeToParcel and the Parcel constructor use the same order: two strings followed by a typed
 * title. CREATOR builds instances through that constructor.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionBins(
        var id: String? = null,
        var altText: String? = null,
        var title: PufAssessmentQuestionTitle? = null
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readTypedObject(PufAssessmentQuestionTitle.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(altText)
        // The typed-object format records null, so a missing title comes back as null, and no
        // separate flag is needed.
        writeTypedObject(title, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufAssessmentQuestionBins> = object : Parcelable.Creator<PufAssessmentQuestionBins> {
            override fun createFromParcel(source: Parcel): PufAssessmentQuestionBins = PufAssessmentQuestionBins(source)
            override fun newArray(size: Int): Array<PufAssessmentQuestionBins?> = arrayOfNulls(size)
        }
    }
}
