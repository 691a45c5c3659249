package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Equality and hash use only title, so items differing in id, count, type, color or selection
 * compare equal.
 */
data class FilterItem(val id: String? = null, val title: String, val count: Int, val type: FilterType = FilterType.ALL, val color: Int = Color.None.color, val isSelected: Boolean = false, val isEnable: Boolean = false): Parcelable {

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other !is FilterItem) false else title == other.title
    }

    override fun hashCode() = title.hashCode()

    /**
     * Field order here must match createFromParcel exactly. The type is written by its name and
     * booleans as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeInt(count)
        writeString(type.name)
        writeInt(color)
        writeInt((if (isSelected) 1 else 0))
        writeInt((if (isEnable) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterItem> = object : Parcelable.Creator<FilterItem> {
            override fun createFromParcel(source: Parcel): FilterItem = FilterItem(source.readString(), source.readString()!!, source.readInt(), FilterType.valueOf(source.readString()!!), source.readInt(), source.readInt() != 0, source.readInt() != 0)
            override fun newArray(size: Int): Array<FilterItem?> = arrayOfNulls(size)
        }
    }
}
