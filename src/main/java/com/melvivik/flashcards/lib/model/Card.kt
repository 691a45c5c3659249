/*
 * Defines a flashcard as a parcelable value holding an optional deck, an id and front and back
 * text. The parcel constructor and writeToParcel must handle the fields in the same order.
 * Equality, hashing and toString all use every field, including the nested Deck.
 */
package com.melvivik.flashcards.lib.model

import android.os.Parcel
import android.os.Parcelable

class Card(val deck: Deck?, val id: String?, var front: String?, var back: String?) :
    Parcelable {

    /**
     * Fields are read in the order writeToParcel writes them: deck, id, front, back. Reordering
     * either side would swap fields on the way back.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Deck::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(deck, flags)
        parcel.writeString(id)
        parcel.writeString(front)
        parcel.writeString(back)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card {
            return Card(parcel)
        }

        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Card) return false

        // Compares decks with Deck.equals, so two cards match only if their deck ids and names are
        // both equal.
        if (deck != other.deck) return false
        if (id != other.id) return false
        if (front != other.front) return false
        if (back != other.back) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields contribute 0. Each step multiplies by 31, so the same strings in different
        // fields give different hashes.
        var result = deck?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (front?.hashCode() ?: 0)
        result = 31 * result + (back?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Card(deck=$deck, id=$id, front=$front, back=$back)"
    }


}
