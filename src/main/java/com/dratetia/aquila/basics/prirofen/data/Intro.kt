/*
 * A Parcelable pair of a nullable GuidedExampleContent list and a non-null type string, with
 * structural equals and hashCode. GuidedExample keeps these in its intro list and parcels them
 * through writeToParcel and IntroCreator.
 */
package com.dratetia.aquila.basics.prirofen.data

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.dratetia.aquila.common.data.GuidedExampleContent

class Intro(
    val inlineContents: List<GuidedExampleContent?>,
    private val type: String
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Intro) return false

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
        return "Intro(inlineContents=$inlineContents, type=$type)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written as a count, then each item through writeParcelable (nulls allowed), then the
        // type. Because GuidedExample calls this method directly, these bytes sit inline in its
        // parcel.
        out.writeInt(inlineContents.size)
        for (item in inlineContents) {
            out.writeParcelable(item, flags)
        }
        out.writeString(type)
    }

    class IntroCreator : Creator<Intro> {
        override fun createFromParcel(parcel: Parcel): Intro {
            val inlineContentsCount = parcel.readInt()
            val inlineContents: MutableList<GuidedExampleContent?> =
                ArrayList(inlineContentsCount)
            for (i in 0..<inlineContentsCount) {
                // The count read above fixes how many items are read, each with this class's class
                // loader.
                inlineContents.add(parcel.readParcelable(Intro::class.java.classLoader))
            }
            // The constructor needs a non-null type, so a null string read here throws.
            val type = parcel.readString()!!

            return Intro(inlineContents, type)
        }

        override fun newArray(size: Int): Array<Intro?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Creator<Intro> = IntroCreator()
    }
}
