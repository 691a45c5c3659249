/*
 * Flattens a glossary item's optional chapter fields into a Parcel and rebuilds them in the same
 * sequence, so any new field must go at the same point in both methods.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class GlossaryItem(
    val chapterIndex: Int? = null,
    val chapterImage: String? = null,
    val chapterTitle: String? = null,
    val lastReviewedDate: String? = null,
    val keys: List<String>? = null,
    val mediaCount: Int? = null,
    val chapterUrn: String? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nullable ints use a flag word: null writes 0, while chapterIndex 3 writes 1 then 3, and
        // the reader takes both ints in that order.
        if (chapterIndex == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(chapterIndex)
        }
        out.writeString(chapterImage)
        out.writeString(chapterTitle)
        out.writeString(lastReviewedDate)
        // writeStringList records a null list as length -1, which createStringArrayList turns back
        // into null.
        out.writeStringList(keys)
        if (mediaCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(mediaCount)
        }
        out.writeString(chapterUrn)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<GlossaryItem> {
        override fun createFromParcel(parcel: Parcel): GlossaryItem {
            // The flag is read first, and only a non-zero flag leads to a second read for the
            // value, which keeps later fields aligned.
            val chapterIndex = if (parcel.readInt() == 0) null else parcel.readInt()
            val chapterImage = parcel.readString()
            val chapterTitle = parcel.readString()
            val lastReviewedDate = parcel.readString()
            val keys = parcel.createStringArrayList()

            val mediaCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val chapterUrn = parcel.readString()
            return GlossaryItem(
                chapterIndex,
                chapterImage,
                chapterTitle,
                lastReviewedDate,
                keys,
                mediaCount,
                chapterUrn
            )
        }

        override fun newArray(size: Int): Array<GlossaryItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GlossaryItem> = Creator()
    }
}
