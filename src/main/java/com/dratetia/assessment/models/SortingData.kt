/*
 * Carries a typed text block with two optional lists of CiteContent across Android Parcels.
 * writeToParcel writes three nullable strings, then each list as a presence flag, a size and its
 * items. The Parcel constructor reads the same sequence in the same order, and CREATOR passes
 * incoming parcels to that constructor. A change to field order on either side must be made on the
 * other too, or every later read is misaligned.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent

@Suppress("NullableProblems")
data class SortingData(
    var type: String? = null,
    var textBlockType: String? = null,
    var text: String? = null,
    var content: List<CiteContent?>? = null,
    var inlineContents: List<CiteContent?>? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        when {
            // A zero flag means the list was null. Any other value means a size and that many
            // items follow, so an empty list comes back empty rather than null.
            source.readInt() == 0 -> {
                null
            }
            else -> {
                val isModelList = arrayListOf<CiteContent?>()
                val size = source.readInt()
                for (index in 0 until size) {
                    // Items are loaded through SortingData's class loader. writeParcelable stored
                    // each item's concrete class name, and a null item comes back as null.
                    isModelList.add(
                        source.readParcelable(SortingData::class.java.classLoader)
                    )
                }
                isModelList
            }
        },
        when {
            source.readInt() == 0 -> {
                null
            }
            else -> {
                val isModelList = arrayListOf<CiteContent?>()
                val size = source.readInt()
                for (index in 0 until size) {
                    isModelList.add(
                        source.readParcelable(SortingData::class.java.classLoader)
                    )
                }
                isModelList
            }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) =
        with(dest) {
            writeString(type)
            writeString(textBlockType)
            writeString(text)
            when {
                content == null -> writeInt(0)
                else -> {
                    // For a two-item list this writes 1, then 2, then both items, which matches
                    // the constructor's flag, size and loop.
                    writeInt(1)
                    writeInt(content!!.size)
                    for (index in content!!) {
                        writeParcelable(index, flags)
                    }
                }
            }
            when {
                inlineContents == null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeInt(inlineContents!!.size)
                    for (index in inlineContents!!) {
                        writeParcelable(index, flags)
                    }
                }
            }
        }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<SortingData> = object : Parcelable.Creator<SortingData> {
            override fun createFromParcel(source: Parcel): SortingData = SortingData(source)
            override fun newArray(size: Int): Array<SortingData?> = arrayOfNulls(size)
        }
    }
}
