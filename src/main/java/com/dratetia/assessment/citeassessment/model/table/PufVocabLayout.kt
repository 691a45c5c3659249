/*
 * Holds a layout type string and a list of vocab sentences and writes them to an Android Parcel,
 * which its Creator reads back in the same order: the type string, then a presence flag, the
 * sentence count and each sentence.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.vocab.models.VocabSentence

data class PufVocabLayout(val layoutType: String? = null, val sentences: List<VocabSentence>? = null) : Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    // PufVocabContent also calls this method directly and reads the result with CREATOR, so the
    // field order here is shared with that class and must stay in step with createFromParcel.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.layoutType)
        if (this.sentences == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.sentences.size)
            for (t in this.sentences) {
                out.writeParcelable(t, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufVocabLayout> = Creator()
    }

    class Creator :
        Parcelable.Creator<PufVocabLayout> {
        override fun createFromParcel(parcel: Parcel): PufVocabLayout {
            val layoutType = parcel.readString()

            var sentences : ArrayList<VocabSentence>? = null
            if (parcel.readInt() != 0) {
                val N = parcel.readInt()
                sentences = ArrayList(N)
                for (i in 0 until N) {
                    val t = parcel.readParcelable<VocabSentence>(PufVocabLayout::class.java.classLoader)
                    sentences.add(t)
                }
            }

            return PufVocabLayout(layoutType, sentences)
        }

        override fun newArray(size: Int): Array<PufVocabLayout?> {
            return arrayOfNulls(size)
        }
    }

}
