/*
 * Writes fill-in-the-blank content to a Parcel and reads it back: an editor string, optional
 * document settings and an optional list of choices. writeToParcel and CREATOR handle the fields
 * in the same order. The list is framed by a presence flag and its size, so both sides must change
 * together.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.tdxassessment.response.DocSettings

data class FIBContent(
    val editor: String? = null,
    val docSettings: DocSettings? = null,
    var choices: List<AssessmentQuestionsPartsChoices>? = null
) : CiteContent(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(editor)
        // writeParcelable handles a null docSettings by itself, and readParcelable returns null
        // for it, so no flag is written.
        out.writeParcelable(docSettings, flags)
        if (choices == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // choices is a var, so Kotlin cannot smart-cast it after the null check, and each use
            // needs !!.
            out.writeInt(choices!!.size)
            for (v in choices!!) {
                out.writeParcelable(v, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FIBContent> = object : Parcelable.Creator<FIBContent> {
            override fun createFromParcel(source: Parcel): FIBContent {
                val editor = source.readString()
                val docSettings =
                    source.readParcelable<DocSettings>(FIBContent::class.java.classLoader)
                // Example: flag 1 and size 3 lead to three readParcelable calls and a three-item
                // list, while flag 0 gives null and no size is read.
                val choices =
                    if (source.readInt() == 0) null else ArrayList<AssessmentQuestionsPartsChoices>().apply {
                        repeat(source.readInt()) {
                            this.add(
                                source.readParcelable(
                                    FIBContent::class.java.classLoader
                                )!!
                            )
                        }
                    }
                return FIBContent(editor,
                docSettings,
                choices)
            }

            override fun newArray(size: Int): Array<FIBContent?> {
                return arrayOfNulls(size)
            }
        }
    }

}
