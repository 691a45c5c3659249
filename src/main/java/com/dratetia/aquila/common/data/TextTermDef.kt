/*
 * Holds a plain-string term and definition with star state, optional media, card type and choices,
 * and moves it across a Parcel in the field order that Creator.createFromParcel reads back.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class TextTermDef(
        val id : String = "",
        val term : String,
        val definition : String,
        var isStarred : Boolean = false,
        val media : SimpleMediaItem? = null,
        val cardType: String? = "",
        var choices: List<String>? = null
) : Parcelable {

    /**
     * Equal entries always share a term, so hashing the term alone keeps hashCode in line with
     * equals. equals ignores id, star state, media, cardType and choices.
     */
    override fun hashCode() : Int = term.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is TextTermDef) {
            if (term != other.term
                    || definition != other.definition) {
                return false
            }
            return true
        }
        return false
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(term)
        out.writeString(definition)
        out.writeInt(if (isStarred) 1 else 0)
        out.writeParcelable(media, flags)
        out.writeString(cardType)
        out.writeStringList(choices)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<TextTermDef?> {

        /**
         * Id, term and definition are asserted non-null, so a null string in any of them throws
         * here. Any nonzero int restores isStarred as true.
         */
        override fun createFromParcel(parcel: Parcel): TextTermDef {
            return TextTermDef(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readParcelable<SimpleMediaItem?>(TextTermDef::class.java.classLoader),
                    parcel.readString(),
                    parcel.createStringArrayList()
            )
        }

        override fun newArray(n: Int): Array<TextTermDef?> {
            return arrayOfNulls(n)
        }
    }

    companion object {

        @JvmField
        val CREATOR = Creator()
    }

    override fun toString(): String = "TextDordaLia { $term, $isStarred }"
}
