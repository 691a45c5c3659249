/*
 * A parcelable container for a vocabulary sentence's id, terms and cite contents.
 */
package com.dratetia.assessment.vocab.models

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent

class VocabSentence : Parcelable {
    var id: String? = null
    var terms: List<Terms>? = null
    var citeContents: List<PufCiteContent>? = null
    override fun describeContents(): Int = 0
    /**
     * Only a constant int 1 goes into the parcel, so id, terms and citeContents are not carried
     * across.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VocabSentence> = VocabSentenceCreator()
    }

    class VocabSentenceCreator : Parcelable.Creator<VocabSentence> {
        /**
         * Consumes the int written by writeToParcel and returns a new instance whose three fields
         * are all null.
         */
        override fun createFromParcel(parcel: Parcel): VocabSentence {
            parcel.readInt()
            return VocabSentence()
        }
        override fun newArray(size: Int): Array<VocabSentence?> = arrayOfNulls(size)
    }
}
