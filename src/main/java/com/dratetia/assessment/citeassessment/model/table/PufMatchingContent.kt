/*
 * Holds choices, a reusable-items setting, bins and a layout, and flattens them to an Android
 * Parcel. writeToParcel writes choices, reusableItems, bins and layout in that order.
 * Creator.createFromParcel builds the constructor arguments by reading in the same order, so the
 * two methods must be edited together. The two lists and the Boolean each get their own presence
 * int. The layout has none and goes through writeParcelable and readParcelable directly.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBins
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionLayout

data class PufMatchingContent(
    var choices: List<PufAssessmentQuestionChoices>? = null,
    var reusableItems: Boolean? = null,
    var bins: List<PufAssessmentQuestionBins>? = null,
    var layout: PufAssessmentQuestionLayout? = null
) : PufCiteContent() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag
        if (choices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(choices!!.size)
            choices!!.forEach { choice ->
                parcel.writeParcelable(choice, flags)
            }
        }
        // reusableItems has three states: null writes 0, true writes 1 then 1, and false writes 1
        // then 0.
        if (reusableItems == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (reusableItems!!) 1 else 0)
        }
        if (bins == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bins!!.size)
            bins!!.forEach { bin ->
                parcel.writeParcelable(bin, flags)
            }
        }
        // The layout has no presence flag of its own; writeParcelable records a null value, and
        // readParcelable returns it as null.
        parcel.writeParcelable(layout, flags)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<PufMatchingContent> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PufMatchingContent {
            return PufMatchingContent(
                parcel.readInt().let { present ->
                    if (present == 0) null else {
                        // The size is read only after a nonzero flag; a choices list of two yields
                        // flag 1, size 2, then two items.
                        val size = parcel.readInt()
                        val list = ArrayList<PufAssessmentQuestionChoices?>(size)
                        repeat(size) {
                            list.add(parcel.readParcelable<PufAssessmentQuestionChoices>(PufMatchingContent::class.java.classLoader))
                        }
                        // The unchecked cast narrows the nullable elements to the non-null type
                        // without checking each item.
                        list as ArrayList<PufAssessmentQuestionChoices>
                    }
                },
                parcel.readInt().let { present ->
                    if (present == 0) null else parcel.readInt() != 0
                },
                parcel.readInt().let { present ->
                    if (present == 0) null else {
                        // Bins are read third, after the Boolean's one or two ints, matching the
                        // writer's order.
                        val size = parcel.readInt()
                        val list = ArrayList<PufAssessmentQuestionBins?>(size)
                        repeat(size) {
                            list.add(parcel.readParcelable<PufAssessmentQuestionBins>(PufMatchingContent::class.java.classLoader))
                        }
                        list as ArrayList<PufAssessmentQuestionBins>
                    }
                },
                parcel.readParcelable(PufMatchingContent::class.java.classLoader)
            )
        }

        /**
         * Gives an array of the requested size whose slots all start null.
         */
        override fun newArray(size: Int): Array<PufMatchingContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufMatchingContent> = Creator()
    }
}
