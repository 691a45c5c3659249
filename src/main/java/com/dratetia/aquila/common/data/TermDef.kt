/*
 * Holds one flash-card entry, a term and a definition each carried as Content, along with star
 * state, optional media, card type and answer choices, and moves it across an Android Parcel.
 * writeToParcel and Creator.createFromParcel must write and read fields in the same order, with
 * expertChoices framed by a presence flag and a count. Equality looks only at the term and
 * definition text and the star flag, not at id, media, cardType or choices.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.util.Collections

data class TermDef(
        val id : String = "",
        val term : Content,
        val definition : Content,
        var isStarred : Boolean = false,
        val media : SimpleMediaItem? = null,
        val cardType : String? = "",
        var choices : List<String>? = null,
        var expertChoices : List<Content>? = null

) : Parcelable {

    /**
     * Picks the list of Content to show as the definition. A "text" definition becomes a one-item
     * list. A definition whose first child is a "paragraph" yields that paragraph's children.
     * Anything else yields the definition's own children, which may be null.
     */
    fun getDefinitionContents() : List<Content>? {

        return if ("text" == definition.type) {
            Collections.singletonList(definition)
        } else if ("paragraph" == definition.content?.firstOrNull()?.type) {
            definition.content?.get(0)?.content
        } else {
            definition.content
        }
    }

    /**
     * Hashes to 0 when the term's text is empty, and otherwise to the term's own hash.
     */
    override fun hashCode(): Int = if (TextUtils.isEmpty(term.toString())) 0 else term.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is TermDef) {
            return if (!TextUtils.equals(term.toString(), other.term.toString())
                    || !TextUtils.equals(definition.toString(), other.definition.toString())
                    || isStarred != other.isStarred) {
                false
            } else true
            
        }
        return false
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeParcelable(term, flags)
        out.writeParcelable(definition, flags)
        out.writeInt(if (isStarred) 1 else 0)
        out.writeParcelable(media, flags)
        out.writeString(cardType)
        out.writeStringList(choices)
        // Writes 0 for null, or 1 followed by the count and then each Content, which is the layout
        // createFromParcel reads back.
        if (expertChoices == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(expertChoices!!.size)
            for (item in expertChoices!!) {
                out.writeParcelable(item, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "DordaLia { $term, $isStarred }"

    companion object {

        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<TermDef?> {

        /**
         * Reads fields in the order they were written. Id, term and definition must be present or
         * the !! throws. Any nonzero int restores isStarred as true.
         */
        override fun createFromParcel(parcel: Parcel): TermDef = TermDef(
                parcel.readString()!!,
                parcel.readParcelable<Content>(TermDef::class.java.classLoader)!!,
                parcel.readParcelable<Content>(TermDef::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readParcelable<SimpleMediaItem?>(TermDef::class.java.classLoader),
                parcel.readString(),
                parcel.createStringArrayList(),

                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt().let { count ->
                        ArrayList<Content?>(count).apply {
                            for (i in 0 until count) {
                                add(parcel.readParcelable<Content>(TermDef::class.java.classLoader))
                            }
                        } as List<Content>
                    }
                }
        )

        override fun newArray(n: Int): Array<TermDef?> {
            return arrayOfNulls(n)
        }
    }
}
