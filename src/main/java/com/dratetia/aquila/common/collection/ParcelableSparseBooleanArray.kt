package com.dratetia.aquila.common.collection

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseBooleanArray

/** A SparseBooleanArray (e.g. expanded states by position) that can be saved in a Bundle. */
class ParcelableSparseBooleanArray() : SparseBooleanArray(), Parcelable {
    /** A copy of [other]; empty when it is null. */
    constructor(other: SparseBooleanArray?) : this() {
        if (other != null) for (i in 0 until other.size()) put(other.keyAt(i), other.valueAt(i))
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(size())
        for (i in 0 until size()) { dest.writeInt(keyAt(i)); dest.writeInt(if (valueAt(i)) 1 else 0) }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ParcelableSparseBooleanArray> {
        override fun createFromParcel(source: Parcel) = ParcelableSparseBooleanArray().apply {
            repeat(source.readInt()) { put(source.readInt(), source.readInt() != 0) }
        }
        override fun newArray(size: Int) = arrayOfNulls<ParcelableSparseBooleanArray>(size)
    }
}
