/*
 * Holds one assessment question's fields and flattens them into an Android Parcel and back.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them in that
 * same order, so the two must change together. Each nested object is preceded by an int flag: 1
 * followed by the object's own payload, or a lone 0 for null. Strings use writeString and
 * readString directly.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

data class AssessmentQuestionItem(
    var title: String? = null,
    var schema: String? = null,
    var stimulus:  AssessmentQuestionStimulus? = null,
    var instructions: AssessmentQuestionInstructions? = null,
    var pagination:  Pagination? = null,
    var body: AssessmentQuestionBody ? = null,
    var displayTitle: List<AssessmentQuestionTitle>? = null,
    var state: AssessmentQuestionState? = null,
    var policy: AssessmentQuestionState? = null,
    var id: String? = null
): Parcelable {
    /**
     * Rebuilds the item in the order writeToParcel wrote it: two strings, seven flag-guarded
     * values, then id. A flag of 0 yields null and reads no payload.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else AssessmentQuestionStimulus.CREATOR.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else AssessmentQuestionInstructions.CREATOR.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else Pagination.CREATOR.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else AssessmentQuestionBody.CREATOR.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else mutableListOf<AssessmentQuestionTitle>().apply {
            // The count follows the presence flag. For example, flag 1 and count 2 reads two
            // titles, while flag 1 and count 0 gives an empty list rather than null.
            repeat(parcel.readInt()) {
                add(AssessmentQuestionTitle.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else AssessmentQuestionState.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else AssessmentQuestionState.CREATOR.createFromParcel(parcel),
        parcel.readString()
    ) {
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.let {
            it.writeString(title)
            it.writeString(schema)
            // A flag of 1 tells the constructor to read a stimulus payload next; 0 means nothing
            // follows for this field.
            if (stimulus != null) {
                it.writeInt(1)
                stimulus?.writeToParcel(it, flags)
            } else {
                it.writeInt(0)
            }
            if (instructions != null) {
                it.writeInt(1)
                instructions?.writeToParcel(it, flags)
            } else {
                it.writeInt(0)
            }
            if (pagination != null) {
                it.writeInt(1)
                pagination?.writeToParcel(it, flags)
            } else {
                it.writeInt(0)
            }
            if (body != null) {
                it.writeInt(1)
                body?.writeToParcel(it, flags)
            } else {
                it.writeInt(0)
            }
            // The list is written as flag, size, then each title's payload, which matches the
            // repeat loop in the constructor.
            if (displayTitle != null) {
                it.writeInt(1)
                it.writeInt(displayTitle!!.size)
                displayTitle!!.forEach {dt->
                    dt.writeToParcel(out, flags)
                }
            } else {
                it.writeInt(0)
            }

            if (state != null) {
                it.writeInt(1)
                state?.writeToParcel(it, flags)
            } else {
                it.writeInt(0)
            }

            // policy uses the same AssessmentQuestionState layout as state, so the constructor
            // reads both with the same creator.
            if (policy != null) {
                it.writeInt(1)
                policy?.writeToParcel(it, flags)
            } else {
                it.writeInt(0)
            }
            it.writeString(id)
        }
    }

    companion object CREATOR : Parcelable.Creator<AssessmentQuestionItem> {
        override fun createFromParcel(parcel: Parcel): AssessmentQuestionItem {
            return AssessmentQuestionItem(parcel)
        }

        override fun newArray(size: Int): Array<AssessmentQuestionItem?> {
            return arrayOfNulls(size)
        }
    }
}
