/*
 * Holds an optional list of answer choices and an allowFormulas flag, and parcels them. The list
 * is written as a presence flag, then a count, then each entry through writeParcelable. The reader
 * reverses this and loads each entry with readParcelable using this class's class loader.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices

data class PufFIBContent(
    var choices: List<PufAssessmentQuestionChoices>? = null,
    val allowFormulas: Boolean = false
) : PufCiteContent() {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null list writes only 0, and an empty list writes 1 and then a count of 0, so the
        // reader can tell the two apart.
        if (choices == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(choices!!.size)
            for (choice in choices!!) {
                // writeParcelable records each entry's class name, so the reader needs a class
                // loader that can find that class.
                out.writeParcelable(choice, flags)
            }
        }
        out.writeInt(if (allowFormulas) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufFIBContent> =
            object : Parcelable.Creator<PufFIBContent> {
                // The cast of the nullable-element list to List<PufAssessmentQuestionChoices>
                // cannot be checked at runtime because generics are erased.
                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(parcel : Parcel): PufFIBContent {
                    val hasChoices = parcel.readInt() != 0
                    val choices = if (hasChoices) {
                        // The count only presizes the list and sets how many entries are read; a
                        // count of 3 reads three parcelables.
                        val size = parcel.readInt()
                        // Entries are added as read, without rejecting nulls
                        ArrayList<PufAssessmentQuestionChoices?>(size).apply {
                            for (i in 0 until size) {
                                add(
                                    parcel.readParcelable(
                                        PufFIBContent::class.java.classLoader
                                    )
                                )
                            }
                        } as List<PufAssessmentQuestionChoices>
                    } else null
                    return PufFIBContent(
                        choices = choices,
                        allowFormulas = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<PufFIBContent?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
