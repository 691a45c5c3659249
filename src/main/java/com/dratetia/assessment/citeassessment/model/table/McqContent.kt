/*
 * Holds one multiple-choice content node (text, image attributes, choices, nested content, prompt
 * and limits) and converts it to and from an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, so adding or moving a field means changing
 * both. Each list is written as a presence flag, then a size, then one Parcelable per element,
 * which keeps a null list distinct from an empty one.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage

data class McqContent(
    var text: String? = null,
    var value: String? = null,
    var src: String? = null,
    var height: String? = null,
    var width: String? = null,
    var alt: String? = null,
    var credits: String? = null,
    var fallbackImage: FallbackImage? = null,
    var choices: List<AssessmentQuestionsPartsChoices>? = null,
    var content: ArrayList<CiteContent>? = null,
    var title: String? = null,
    var prompt: AssessmentQuestionsPartsChoices? = null,
    var labelType: String? = null,
    var maxChoices: String? = null
): CiteContent() {
    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; any
     * mismatch shifts every later read onto the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(McqContent::class.java.classLoader),
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            ArrayList<AssessmentQuestionsPartsChoices>(size).apply {
                repeat(size) {
                    add(parcel.readParcelable(McqContent::class.java.classLoader))
                }
            }
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            ArrayList<CiteContent>(size).apply {
                repeat(size) {
                    add(parcel.readParcelable(McqContent::class.java.classLoader))
                }
            }
        },
        parcel.readString(),
        parcel.readParcelable(McqContent::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
    )

    /**
     * An empty list writes 1 then 0 and reads back as an empty list rather than null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(value)
        parcel.writeString(src)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alt)
        parcel.writeString(credits)
        parcel.writeParcelable(fallbackImage, flags)
        if (choices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(choices!!.size)
            choices?.forEach {
                parcel.writeParcelable(it, flags)
            }
        }

        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(content!!.size)
            content?.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        parcel.writeString(title)
        parcel.writeParcelable(prompt, flags)
        parcel.writeString(labelType)
        parcel.writeString(maxChoices)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exposed as the static CREATOR that Parcel uses to rebuild McqContent instances and arrays of
     * them.
     */
    companion object CREATOR : Parcelable.Creator<McqContent> {
        override fun createFromParcel(parcel: Parcel): McqContent {
            return McqContent(parcel)
        }

        override fun newArray(size: Int): Array<McqContent?> {
            return arrayOfNulls(size)
        }
    }
}
