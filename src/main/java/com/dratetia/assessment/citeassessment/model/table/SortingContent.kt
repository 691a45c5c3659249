/*
 * Carries a sorting item's control, prompt and evaluation through Android parcels. The Parcel
 * constructor reads the three values back in the same order that writeToParcel writes them, each
 * as a nested Parcelable that may be null, and the companion CREATOR passes createFromParcel
 * straight to that constructor. The class loader of SortingContent is used to resolve the nested
 * types.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.models.Control
import com.dratetia.assessment.models.MatchingEvaluation

data class SortingContent(
    val control: Control? = null,
    var prompt: AssessmentQuestionsPartsChoices? = null,
    var evaluation: MatchingEvaluation? = null
) : Parcelable, CiteContent() {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(SortingContent::class.java.classLoader),
        parcel.readParcelable(SortingContent::class.java.classLoader),
        parcel.readParcelable(SortingContent::class.java.classLoader)
    )

    /**
     * Fields are read by position, so this order must match the Parcel constructor exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(control, flags)
        parcel.writeParcelable(prompt, flags)
        parcel.writeParcelable(evaluation, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SortingContent> {
        override fun createFromParcel(parcel: Parcel): SortingContent {
            return SortingContent(parcel)
        }

        override fun newArray(size: Int): Array<SortingContent?> {
            return arrayOfNulls(size)
        }
    }
}
