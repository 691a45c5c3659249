/*
 * Holds a recommended list of TermDef items together with the deck, session, context and mastery
 * details they came with, and lets the whole bundle travel through an Android Parcel. Metadata is
 * written inline at the start of the parcel rather than as a nested parcelable, so
 * Recommendation.CREATOR reads it back with Metadata.CREATOR before it reads the item count and
 * then each item. The writer and the readers must keep the same field order for the data to line
 * up.
 */
package com.dratetia.aquila.belvivio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.TermDef

/**
 * Information regarding a recommended card.
 *
 * @param items the recommended items
 */
@SuppressLint("ParcelCreator")
data class Recommendation(
    val metadata: Metadata,
    val items: ArrayList<TermDef>
) : Parcelable {

    /**
     * Fields are written and read in declaration order; the readString()!! calls on the two ids
     * depend on them never being written as null, which their non-null types ensure.
     */
    data class Metadata(
        val deckId: String,
        val sessionId: String,
        val context: String? = null,
        val contextType: String? = null,
        val mastery: Float = 0f,
        val changeInMastery: Float = 0f
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Metadata> = object : Parcelable.Creator<Metadata> {
                override fun createFromParcel(parcel: Parcel): Metadata {
                    return Metadata(
                        deckId = parcel.readString()!!,
                        sessionId = parcel.readString()!!,
                        context = parcel.readString(),
                        contextType = parcel.readString(),
                        mastery = parcel.readFloat(),
                        changeInMastery = parcel.readFloat()
                    )
                }

                override fun newArray(size: Int): Array<Metadata?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(deckId)
            out.writeString(sessionId)
            out.writeString(context)
            out.writeString(contextType)
            out.writeFloat(mastery)
            out.writeFloat(changeInMastery)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel holds the metadata fields, then an int count, then each item written by
     * writeParcelable; for example, a list of three items gives the count 3 followed by three
     * entries.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        metadata.writeToParcel(out, flags)
        out.writeInt(items.size)
        for (item in items) {
            out.writeParcelable(item, flags)
        }
    }

    companion object {
        /**
         * A shared instance with blank ids and no items, exposed to Java through a static getter.
         */
        @JvmStatic
        val EMPTY = Recommendation(Metadata("", ""), arrayListOf())

        @JvmField
        val CREATOR: Parcelable.Creator<Recommendation> = object : Parcelable.Creator<Recommendation> {
            override fun createFromParcel(parcel: Parcel): Recommendation {
                val metadata = Metadata.CREATOR.createFromParcel(parcel)
                val length = parcel.readInt()
                val items = ArrayList<TermDef>(length)
                // Each item is read with this class's loader so the TermDef type can be resolved;
                // the !! expects a non-null entry, and writeToParcel only writes elements of a
                // non-null list.
                repeat(length) {
                    items += parcel.readParcelable<TermDef>(Recommendation::class.java.classLoader)!!
                }
                return Recommendation(metadata, items)
            }

            override fun newArray(size: Int): Array<Recommendation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
