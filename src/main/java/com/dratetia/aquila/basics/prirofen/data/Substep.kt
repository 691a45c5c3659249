/*
 * Holds one substep's alignment, content list, optional entry value (Gson reads it from the JSON
 * key "in") and keep flag, and flattens it to and from a Parcel. writeToParcel and
 * SubstepCreator.createFromParcel must stay in the same field order: alignment, content count,
 * each content, entry, then keep as 0 or 1.
 */
package com.dratetia.aquila.basics.prirofen.data

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.google.gson.annotations.SerializedName

data class Substep(
    val alignment: String,
    val contentList: List<ContentType>,
    @SerializedName("in") val entry: String?,
    val keep: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(alignment)
        // The count goes before the elements so the creator knows how many ContentType records to
        // read back.
        out.writeInt(contentList.size)
        contentList.forEach { cl -> cl.writeToParcel(out, flags) }
        out.writeString(entry)
        out.writeInt(if (keep) 1 else 0)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Substep> = SubstepCreator()
    }

    internal class SubstepCreator : Parcelable.Creator<Substep> {

        override fun createFromParcel(parcel: Parcel): Substep {

            // The !! holds because alignment is non-null, so writeToParcel never writes a null
            // string here.
            val alignment = parcel.readString()!!
            val contentLen = parcel.readInt()
            val contentList = ArrayList<ContentType>(contentLen)

            for (i in 0 until contentLen) {
                contentList.add(ContentType.CREATOR.createFromParcel(parcel))
            }

            val entry = parcel.readString()
            val keep = parcel.readInt() != 0

            return Substep(alignment, contentList, entry, keep)
        }

        override fun newArray(size: Int): Array<Substep?> = arrayOfNulls(size)
    }
}
