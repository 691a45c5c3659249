/*
 * Writes a glossary's two strings and its optional item list to an Android Parcel by hand, and
 * reads them back. writeToParcel and Creator.createFromParcel must keep the same order: indexId,
 * contentModel, a presence flag, then a count and each item.
 */
package com.melvivik.vegareader.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class Glossary(val indexId: String, val contentModel: String, var items: List<Item>? = null) : Parcelable {

    override fun writeToParcel(out: android.os.Parcel, flags: Int) {
        out.writeString(indexId)
        out.writeString(contentModel)
        // A null list writes only flag 0, while an empty list writes 1 then size 0 and reads back
        // as an empty list, not null.
        if (items == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(items!!.size)
            items!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<Glossary> {
        override fun createFromParcel(parcel: Parcel): Glossary {
            val indexId = parcel.readString()
            val contentModel = parcel.readString()
            var items: MutableList<Item>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                items = arrayListOf()
                for (i in 0 until size) {
                    items.add(parcelableCreator<Item>().createFromParcel(parcel))
                }
            }
            // A parcel holding null at either string position throws here.
            return Glossary(indexId!!, contentModel!!, items)
        }

        override fun newArray(size: Int) = arrayOfNulls<Glossary>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Glossary> = Creator()
    }
}
