/*
 * Holds a term made of several Content pieces, a definition Content, a starred flag, optional
 * media, a card type and choices, and moves them through an Android Parcel. Equality looks only at
 * the term and the definition's text, and hashing looks only at the term. Entries that differ in
 * id, star, media or choices therefore compare equal.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class CustomTermDef(
        val id: String = "",
        val term: List<Content>,
        val definition: Content,
        var isStarred: Boolean = false,
        val media: SimpleMediaItem? = null,
        val cardType: String? = "",
        var choices: MutableList<String>? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        // The term count comes first so that createFromParcel knows how many Content parcelables
        // to read back.
        out.writeInt(term.size)
        for (term in term) {
            out.writeParcelable(term, flags)
        }
        out.writeParcelable(definition, flags)
        out.writeInt(if (isStarred) 1 else 0)
        out.writeParcelable(media, flags)
        out.writeString(cardType)
        // writeStringList on null writes a marker that createStringArrayList turns back into null,
        // so choices stays nullable across the round trip.
        out.writeStringList(choices)
    }

    override fun describeContents(): Int {
        return 0
    }

    operator override fun equals(other: Any?): Boolean {
        if (other === this)
            return true

        if (other is CustomTermDef)
            return term == other.term && definition.toString() == other.definition.toString()

        return false
    }

    override fun hashCode(): Int {
        return if (TextUtils.isEmpty(term.toString())) 0 else term.hashCode()
    }

    override fun toString(): String {
        return "DordaLia { $term, $isStarred }"
    }

    companion object CREATOR : Parcelable.Creator<CustomTermDef> {
        override fun createFromParcel(parcel: Parcel): CustomTermDef {
            val id = parcel.readString()
            val termSize = parcel.readInt()
            val term = ArrayList<Content>(termSize)
            for (i in 0 until termSize) {
                val parcelable = parcel.readParcelable<Content>(CustomTermDef::class.java.classLoader)
                term.add(parcelable)
            }

            // Kotlin evaluates these arguments left to right, so the inline reads consume the
            // definition, starred flag, media, cardType and choices in the order that
            // writeToParcel wrote them.
            return CustomTermDef(
                    id,
                    term,
                    parcel.readParcelable(CustomTermDef::class.java.classLoader),
                    parcel.readInt() != 0,
                    parcel.readParcelable(CustomTermDef::class.java.classLoader),
                    parcel.readString(),
                    parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<CustomTermDef?> {
            return arrayOfNulls(size)
        }
    }
}
