/*
 * Parcels a title as its inline content count, each content through writeParcelable, then
 * titleType and type. TitleCreator reads the same sequence back, so both methods must change
 * together.
 */
package com.dratetia.aquila.basics.prirofen.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.GuidedExampleContent

/**
 * Data class used to hold the title component of the Guided Example.
 */
data class Title(
    val inlineContents: List<GuidedExampleContent>,
    val titleType: String,
    val type: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(inlineContents.size)
        // writeParcelable also records each element's class name, which readParcelable needs along
        // with a class loader to rebuild it.
        inlineContents.forEach { out.writeParcelable(it, flags) }
        out.writeString(titleType)
        out.writeString(type)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Title> = TitleCreator()
    }

    internal class TitleCreator : Parcelable.Creator<Title> {

        override fun createFromParcel(parcel: Parcel): Title {

            val contentLen = parcel.readInt()
            val contentList = ArrayList<GuidedExampleContent>(contentLen)

            for (i in 0 until contentLen) {
                contentList.add(parcel.readParcelable(Title::class.java.classLoader))
            }

            // The !! calls depend on titleType and type being non-null properties, so
            // writeToParcel never writes null for them.
            val titleType = parcel.readString()!!
            val type = parcel.readString()!!

            return Title(contentList, titleType, type)
        }

        override fun newArray(size: Int): Array<Title?> = arrayOfNulls(size)
    }
}
