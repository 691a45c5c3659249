/*
 * A Parcelable value holding a list of nullable GuidedExampleContent items and a type string.
 * equals and hashCode compare both fields structurally, and ContentTypeCreator rebuilds an
 * instance by reading the fields in exactly the order writeToParcel writes them.
 */
package com.dratetia.aquila.basics.prirofen.data

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.dratetia.aquila.common.data.GuidedExampleContent

class ContentType(
    val inlineContents: List<GuidedExampleContent?>,
    private val type: String
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentType) return false

        if (inlineContents != other.inlineContents) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = inlineContents.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "ContentType(inlineContents=$inlineContents, type=$type)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The layout is the item count, then each item through writeParcelable (a null item
        // round-trips as null), then the type string.
        out.writeInt(inlineContents.size)
        for (item in inlineContents) {
            out.writeParcelable(item, flags)
        }
        out.writeString(type)
    }

    class ContentTypeCreator : Creator<ContentType> {
        override fun createFromParcel(parcel: Parcel): ContentType {
            val contentsCount = parcel.readInt()
            val contents: MutableList<GuidedExampleContent?> = ArrayList(contentsCount)

            for (i in 0..<contentsCount) {
                // The count read first fixes the number of reads, so a count of 3 gives exactly
                // three readParcelable calls using this class's loader.
                contents.add(parcel.readParcelable(ContentType::class.java.classLoader))
            }

            // The constructor needs a non-null type, so a null string read here throws.
            val type = parcel.readString()!!

            return ContentType(contents, type)
        }

        override fun newArray(size: Int): Array<ContentType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Creator<ContentType> = ContentTypeCreator()
    }
}
