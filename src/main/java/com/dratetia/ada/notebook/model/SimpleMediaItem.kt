/*
 * Describes a media entry (type, source, captions, sizes, optional display-title contents and an
 * optional nested thumbnail) and converts it to and from an Android Parcel. writeToParcel and the
 * Parcel constructor must use exactly the same field order, because Parcel values carry no names.
 * Each of the two composite fields is preceded by an int flag: 0 for null and 1 for present. The
 * platform rebuilds items through CREATOR, which also rebuilds the nested thumbnail.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class SimpleMediaItem(
    val type: String,
    val label: String? = null,
    val title: String? = null,
    val displayTitle: List<Content>? = null,
    val caption: String? = null,
    val credit: String? = null,
    val alt: String? = null,
    val src: String,
    val width: String? = null,
    val height: String? = null,
    val thumbnail: SimpleMediaItem? = null
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel wrote them; type and src are asserted non-null
     * with !!, so a parcel holding null in either slot throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { // get result of read and compare
            if (it == 0) { null // null
            } else {  // create list of contents from parcel
                // The list size is written after the presence flag, so it is read only when the
                // flag is nonzero.
                val length: Int = parcel.readInt()
                val contents = mutableListOf<Content>()

                // The loop runs length times (3 gives i = 2, 1, 0); i is never used, so the
                // contents keep the order in which they were written.
                for (i in length-1 downTo 0 ) {
                    contents.add(parcelableCreator<Content>().createFromParcel(parcel))
                }
                contents
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { // get result of read and compare
            if (it == 0) { null // return null for SimpleMediaItem
            } else { // return SimpleMediaItem
                // The thumbnail is decoded through this class's own CREATOR, so a chain of
                // thumbnails unwinds recursively until a 0 flag is read.
                CREATOR.createFromParcel(parcel)
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(label)
        parcel.writeString(title)
        displayTitle.let { // check if null
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size) //write size
                for (c in it.indices){
                    it[c].writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(caption)
        parcel.writeString(credit)
        parcel.writeString(alt)
        parcel.writeString(src)
        parcel.writeString(width)
        parcel.writeString(height)
        thumbnail.let{ // check if null
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleMediaItem> {
            override fun createFromParcel(parcel: Parcel) = SimpleMediaItem(parcel)

            override fun newArray(size: Int) = arrayOfNulls<SimpleMediaItem>(size)
        }
    }

    override fun toString(): String {
        return "SimpleMediaItem(type=$type" +
                ", label=$label" +
                ", title=$title" +
                ", displayTitle=$displayTitle" +
                ", caption=$caption" +
                ", credit=$credit" +
                ", alt=$alt" +
                ", src=$src" +
                ", width=$width" +
                ", height=$height" +
                ", thumbnail=$thumbnail)"
    }
}
