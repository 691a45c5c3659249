/*
 * Holds one deck's title, card counts by learning state, optional type and recent
 * correct-versus-total tally, and flattens it into an Android Parcel. A Parcel carries no field
 * names, so writeToParcel and CREATOR.createFromParcel must handle the same fields in the same
 * order. StudyDeckList relies on both when it nests decks.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.study.model.enums.DeckType

data class StudyDeck(
        val deckId: String,
        val deckTitle: String,
        val totalCardsCount: Long,
        val learnedCardsCount: Int,
        val startedCardsCount: Int,
        val unStartedCardsCount: Int,
        val deckType: DeckType? = null,
        val recentActivity_correctCards: Int,
        val recentActivity_totalCards: Int) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deckId)
        out.writeString(deckTitle)
        out.writeLong(totalCardsCount)
        out.writeInt(learnedCardsCount)
        out.writeInt(startedCardsCount)
        out.writeInt(unStartedCardsCount)
        // A nullable enum goes out as a presence flag: 0 alone for null, or 1 followed by the
        // constant's name. The reader turns that name back into a constant with valueOf, so both
        // sides must share the same DeckType constant names.
        if (deckType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(deckType.name)
        }
        out.writeInt(recentActivity_correctCards)
        out.writeInt(recentActivity_totalCards)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyDeck> = object : Parcelable.Creator<StudyDeck> {
            // Reads run in write order; totalCardsCount is the only Long, so its read must stay
            // readLong, between the title and the Int counts.
            override fun createFromParcel(parcel: Parcel) =
                    StudyDeck(parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readLong(),
                            parcel.readInt(),
                            parcel.readInt(),
                            parcel.readInt(),
                            if (parcel.readInt() == 0) null else DeckType.valueOf(parcel.readString()!!),
                            parcel.readInt(),
                            parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<StudyDeck>(size)
        }
    }
}
