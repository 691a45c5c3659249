/*
 * Carries a vocabulary exercise's settings, choice items and optional layout through an Android
 * Parcel. Both booleans are stored as ints, the choices as a presence flag, a count and the items,
 * and the layout as a presence flag followed by its own fields; the Creator reads them back in
 * this same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.models.ChoiceItem

data class PufVocabContent(
    val reusableItems: Boolean = false,
    val showSentenceNumbers: Boolean = false,
    val choices: List<ChoiceItem>? = null,
    val layout: PufVocabLayout? = null
) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (this.reusableItems) 1 else 0)
        out.writeInt(if (this.showSentenceNumbers) 1 else 0)

        if (this.choices == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.choices.size)
            for (t in this.choices) {
                out.writeParcelable(t, flags)
            }
        }

        if (this.layout == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The layout is written directly rather than with writeParcelable, so no class name
            // precedes it and the reader must call PufVocabLayout.CREATOR itself, as
            // createFromParcel does.
            this.layout.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufVocabContent> = Creator()
    }

    class Creator :
        Parcelable.Creator<PufVocabContent> {
        override fun createFromParcel(parcel: Parcel): PufVocabContent {
            // Any nonzero int reads as true, matching the 1 or 0 written for each flag.
            val reusableItems = parcel.readInt() != 0
            val showSentenceNumbers= parcel.readInt() != 0

            var choices : ArrayList<ChoiceItem>? = null
            if (parcel.readInt() != 0) {
                val N = parcel.readInt()
                choices = ArrayList(N)
                for (i in 0 until N) {
                    val t = parcel.readParcelable<ChoiceItem>(PufVocabContent::class.java.classLoader)
                    choices.add(t)
                }
            }

            var layout : PufVocabLayout? = null
            if (parcel.readInt() != 0) {
                layout = PufVocabLayout.CREATOR.createFromParcel(parcel)
            }

            return PufVocabContent(reusableItems, showSentenceNumbers,choices, layout)
        }

        override fun newArray(size: Int): Array<PufVocabContent?> {
            return arrayOfNulls(size)
        }
    }
}
