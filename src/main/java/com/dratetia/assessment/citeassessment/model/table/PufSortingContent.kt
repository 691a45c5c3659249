/*
 * Flattens a sorting question's choices, bins and reuse flag into an Android Parcel and rebuilds
 * it from one. writeToParcel and CREATOR.createFromParcel share one field order: choices, then
 * bins, then reusableItems. Each list goes out as a presence flag, a count and one writeParcelable
 * record per item, so the two methods must be changed together.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBins
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices

data class PufSortingContent(
    var choices: List<PufAssessmentQuestionChoices>? = null,
    var bins: List<PufAssessmentQuestionBins>? = null,
    var reusableItems: Boolean = false
) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading 0 marks a null list and a 1 marks a present one, so null and empty lists come
        // back distinct; for example, null choices with two bins and reuse on writes 0, 1, 2, bin,
        // bin, 1.
        if (choices == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            val list = choices!!
            out.writeInt(choices!!.size)
            for (p in list) {
                // writeParcelable stores each item's class name ahead of its data, and
                // readParcelable needs that name to pick the matching creator.
                out.writeParcelable(p, flags)
            }
        }
        if (bins == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            val list = bins!!
            out.writeInt(bins!!.size)
            for (p in list) {
                out.writeParcelable(p, flags)
            }
        }
        out.writeInt(if (reusableItems) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PufSortingContent> {
        override fun createFromParcel(parcel: Parcel): PufSortingContent {
            val choices: ArrayList<PufAssessmentQuestionChoices>?
            val bins: ArrayList<PufAssessmentQuestionBins>?

            if (parcel.readInt() == 0) {
                choices = null
            } else {
                val size = parcel.readInt()
                choices = ArrayList<PufAssessmentQuestionChoices>(size)
                var i = 0
                while (i < size) {
                    // The class loader of this class is passed so that the app's item classes can
                    // be resolved while unparcelling.
                    choices.add(parcel.readParcelable<PufAssessmentQuestionChoices>(
                        PufSortingContent::class.java.classLoader
                    ))
                    i++
                }
            }

            if (parcel.readInt() == 0) {
                bins = null
            } else {
                val size = parcel.readInt()
                bins = ArrayList(size)
                var i = 0
                while (i < size) {
                    bins.add(parcel.readParcelable<PufAssessmentQuestionBins>(
                        PufSortingContent::class.java.classLoader
                    ))
                    i++
                }
            }

            // Any nonzero int reads back as true, matching the 1 or 0 written last.
            val reusableItems = parcel.readInt() != 0
            return PufSortingContent(choices, bins, reusableItems)
        }

        override fun newArray(size: Int): Array<out PufSortingContent?> {
            return arrayOfNulls(size)
        }
    }
}
