/*
 * Wraps an optional list of SortingData for parceling. Each item's writeToParcel is called
 * directly, with no class name written, so the constructor has to rebuild the items with
 * SortingData.CREATOR, reading the same flag, size and items order.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

data class SortingDataTitle(var inlineContents: List<SortingData>? = null) : Parcelable {
    constructor(source: Parcel) : this(
        when {
            // Zero marks a null list. An empty list writes 1 and then 0, and it is read back as an
            // empty list.
            source.readInt() == 0 -> null
            else -> {
                val isContentList = arrayListOf<SortingData>()
                val size = source.readInt()
                for (index in 0 until size) {
                    isContentList.add(
                        SortingData.CREATOR.createFromParcel(source)
                    )
                }
                isContentList
            }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) =
        with(dest) {

            when {
                inlineContents == null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeInt(inlineContents!!.size)
                    for (index in inlineContents!!) {
                        // The item's fields are written inline, so reading them back depends on
                        // SortingData keeping its own field order.
                        index.writeToParcel(dest, flags)
                    }
                }
            }
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SortingDataTitle> =
            object : Parcelable.Creator<SortingDataTitle> {
                override fun createFromParcel(source: Parcel): SortingDataTitle =
                    SortingDataTitle(source)

                override fun newArray(size: Int): Array<SortingDataTitle?> = arrayOfNulls(size)
            }
    }
}
