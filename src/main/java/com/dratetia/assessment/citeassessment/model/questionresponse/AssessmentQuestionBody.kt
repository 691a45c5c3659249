package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

data class AssessmentQuestionBody(var parts: List<AssessmentQuestionParts>? = null) : Parcelable {

    /**
     * Mirrors writeToParcel: a presence flag, then a count, then each part. A null list is
     * the single int 0; a two-item list is 1, 2, item, item.
     */
    constructor(src: Parcel) : this(
            when (src.readInt()) {
                0 -> null
                else -> {
                    val size = src.readInt()
                    val result = ArrayList<AssessmentQuestionParts>(size)
                    repeat(size) {
                        // This class's loader is used to resolve the part class name stored
                        // by writeParcelable.
                        result.add(src.readParcelable(AssessmentQuestionBody::class.java.classLoader))
                    }
                    result
                }
            }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        when (parts) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                parts!!.let { t ->
                    dest.writeInt(t.size)
                    t.forEach { v -> dest.writeParcelable(v, flags) }
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssessmentQuestionBody> = object : Parcelable.Creator<AssessmentQuestionBody> {
            override fun createFromParcel(source: Parcel): AssessmentQuestionBody = AssessmentQuestionBody(source)

            override fun newArray(size: Int): Array<AssessmentQuestionBody?> = arrayOfNulls(size)
        }
    }
}
