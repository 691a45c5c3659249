/*
 * Defines a deck as a parcelable value of an optional id and name. Cards embed it when they are
 * parcelled. The parcel constructor reads the two strings in the order writeToParcel writes them.
 * Equality and hashing compare both fields.
 */
package com.melvivik.flashcards.lib.model

import android.os.Parcel
import android.os.Parcelable

class Deck(val deckId: String?, var deckName: String?) :
    Parcelable {

    /**
     * Reads deckId then deckName, matching the write order in writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deckId)
        parcel.writeString(deckName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Deck> {
        override fun createFromParcel(parcel: Parcel): Deck {
            return Deck(parcel)
        }

        override fun newArray(size: Int): Array<Deck?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Deck) return false

        // A renamed deck with the same id is not equal to the old instance, because the name is
        // part of equality.
        if (deckId != other.deckId) return false
        if (deckName != other.deckName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deckId?.hashCode() ?: 0
        result = 31 * result + (deckName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Deck(deckId=$deckId, deckName=$deckName)"
    }


}
