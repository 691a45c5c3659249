/*
 * Holds an ordered, editable collection of CustomTermDef entries with set metadata, parcels it,
 * and converts it into a TermDefSet. Index access and removal return null at or past the end
 * instead of throwing, and add drops null entries. transform rebuilds each entry with its term
 * Content list collapsed by Content.from into one Content and keeps the other fields as they are.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class CustomTermDefSet(
        val id: String = "",
        val title: String = "",
        val caption: String = "",
        val thumbnail: SimpleMediaItem? = null,
        val items: ArrayList<CustomTermDef> = ArrayList()
) : Parcelable, TransformableTermDefSet {

    operator fun get(i: Int): CustomTermDef? {
        return if (size() > i) items[i] else null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(caption)
        out.writeParcelable(thumbnail, flags)
        out.writeInt(items.size)
        for (item in items) {
            // Each item is written inline without a class name, which matches createFromParcel
            // reading it through CustomTermDef.CREATOR. The count written before the items tells
            // the reader how many to expect.
            item.writeToParcel(out, flags)
        }
    }

    fun add(element: CustomTermDef?) {
        if (element != null) {
            items.add(element)
        }
    }

    operator fun plusAssign(element: CustomTermDef?) {
        add(element)
    }

    fun remove(index: Int): CustomTermDef? {
        return if (size() > index) items.removeAt(index) else null
    }

    fun size() = items.size

    override fun transform(): TermDefSet {
        // merge each term's list of Content into a single Content
        val mappedItems = items.map { termDef ->
            // map each CustomTermDef to a TermDef
            TermDef(
                termDef.id,
                Content.from(termDef.term)!!,
                termDef.definition,
                termDef.isStarred,
                termDef.media,
                termDef.cardType,
                termDef.choices
            )
        }

        return TermDefSet(
            id = id,
            title = title,
            caption = caption,
            thumbnail = thumbnail,
            items = ArrayList(mappedItems)
        )
    }

    companion object CREATOR : Parcelable.Creator<CustomTermDefSet> {
        override fun createFromParcel(parcel: Parcel): CustomTermDefSet {
            // Null strings are read back as empty strings, so the constructor's non-null fields
            // still hold values after a round trip.
            val id = parcel.readString() ?: ""
            val title = parcel.readString() ?: ""
            val caption = parcel.readString() ?: ""
            val thumbnail = parcel.readParcelable<SimpleMediaItem>(CustomTermDefSet::class.java.classLoader)
            val itemSize = parcel.readInt()
            val items = ArrayList<CustomTermDef>(itemSize)
            for (i in 0 until itemSize) {
                val termDef = CustomTermDef.CREATOR.createFromParcel(parcel)
                items.add(termDef!!)
            }

            return CustomTermDefSet(id, title, caption, thumbnail, items)
        }

        override fun newArray(size: Int): Array<CustomTermDefSet?> {
            return arrayOfNulls(size)
        }
    }
}
