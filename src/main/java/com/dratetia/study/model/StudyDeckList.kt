/*
 * Groups decks under a named, identified list and parcels it as name, id, deck count, then each
 * StudyDeck in turn. EMPTY is a shared placeholder whose blank name and id make isEmpty true.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class StudyDeckList(val deckListName: String, val deckListId: String, val decks: List<StudyDeck>) : Parcelable {
    /**
     * True when the id or the name is an empty string or the list holds no decks; only a list with
     * a name, an id and at least one deck counts as non-empty.
     */
    val isEmpty: Boolean
        get() = deckListId.isEmpty() || deckListName.isEmpty() || decks?.isEmpty() ?: true

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deckListName)
        out.writeString(deckListId)
        out.writeInt(decks.size)
        decks.forEach { it.writeToParcel(out, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyDeckList> = object : Parcelable.Creator<StudyDeckList> {
            // Both strings are asserted non-null to match the constructor, then the count drives
            // how many decks StudyDeck's creator reads.
            override fun createFromParcel(parcel: Parcel) =
                    StudyDeckList(parcel.readString()!!, parcel.readString()!!,
                            ArrayList<StudyDeck>().apply {
                                val decksCount = parcel.readInt()
                                for (i in 0 until decksCount) {
                                    add(StudyDeck.CREATOR.createFromParcel(parcel))
                                }
                            })

            override fun newArray(size: Int) = arrayOfNulls<StudyDeckList>(size)
        }

        @JvmStatic
        val EMPTY = StudyDeckList("", "", ArrayList<StudyDeck>())
    }
}
