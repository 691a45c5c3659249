/*
 * Holds a titled, ordered list of TermDef entries with an optional thumbnail and moves it across a
 * Parcel. get and remove return null instead of throwing when the index is at or past the end. add
 * and plusAssign drop null entries. The parcel layout is id, title, caption and thumbnail, then a
 * count followed by each TermDef written inline, and Creator.createFromParcel reads it back in
 * that order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class TermDefSet(
        val id : String = "",
        val title : String = "",
        val caption : String = "",
        val thumbnail : SimpleMediaItem? = null,
        val items : ArrayList<TermDef> = ArrayList<TermDef>()
) : Parcelable, TransformableTermDefSet {

    /**
     * For a set of 3 items, get(3) returns null while get(2) returns the last item.
     */
    operator fun get(i : Int) : TermDef? {
        if (size() > i) {
            return items[i]
        }
        return null
    }

    fun size(): Int {
        return items.size
    }

    fun add(def : TermDef?) {
        def?.let { items.add(it) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TermDefSet) {
            return false
        }

        if (id != other.id) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (caption != other.caption) {
            return false
        }
        if (thumbnail != other.thumbnail) {
            return false
        }
        // List equality defers to TermDef.equals for each pair, so two sets whose items differ
        // only in id or media still match.
        if (items != other.items) {
            return false
        }

        return true
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(caption)
        out.writeParcelable(thumbnail, flags)
        out.writeInt(items.size)
        for (def in items) {
            // Each entry is written inline rather than with writeParcelable, so the reader must
            // call TermDef.CREATOR directly, as createFromParcel does.
            def.writeToParcel(out, flags)
        }
    }

    fun remove(i: Int) : TermDef? {
        if (size() > i) {
            return items.removeAt(i)
        }
        return null
    }

    operator fun plusAssign(td : TermDef?) {
        add(td)
    }


    override fun describeContents(): Int = 0

    override fun transform() : TermDefSet {return this}

    class Creator : Parcelable.Creator<TermDefSet?> {

        override fun createFromParcel(parcel: Parcel): TermDefSet {

            val id : String? = parcel.readString()
            val title : String? = parcel.readString()
            val caption : String? = parcel.readString()
            val thumbnail : SimpleMediaItem? = parcel.readParcelable<SimpleMediaItem?>(TermDefSet::class.java.classLoader)
            val items = parcel.readInt().let(fun(listSize) : ArrayList<TermDef> {
                val list : ArrayList<TermDef> = ArrayList<TermDef>(listSize)
                for (i in 0 until listSize) {
                    list += TermDef.CREATOR.createFromParcel(parcel)
                }
                return list
            })
            // Id, title and caption are asserted non-null, so a null string read for any of them
            // throws here.
            return TermDefSet(id!!, title!!, caption!!, thumbnail, items)
        }

        override fun newArray(n: Int): Array<TermDefSet?> {
            return arrayOfNulls(n)
        }
    }

    companion object {

        @JvmField
        val CREATOR = Creator()
        val EMPTY = TermDefSet("", "",  "", null, arrayListOf<TermDef>())
    }
}
