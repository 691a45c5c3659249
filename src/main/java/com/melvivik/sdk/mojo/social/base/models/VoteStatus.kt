/*
 * Wraps a nullable vote value, maps it to a tint color, and parcels it with a presence flag so
 * that null survives the round trip.
 */
package com.melvivik.sdk.mojo.social.base.models

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.ui.graphics.Color

/** Vote state:
 * 1L -> upvoted
 * -1L -> downvoted
 * 0L -> neutral
 */
data class VoteStatus(
    val value: Long? = NEUTRAL
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<VoteStatus> {
        override fun createFromParcel(parcel: Parcel): VoteStatus {
            // Flag 0 means null and no long follows; otherwise the long is read, so 1 followed by
            // -1L restores a downvote.
            return VoteStatus(if (parcel.readInt() == 0) null else parcel.readLong())
        }

        override fun newArray(size: Int): Array<VoteStatus?> {
            return arrayOfNulls(size)
        }

        const val POSITIVE = 1L
        const val NEGATIVE = -1L
        const val NEUTRAL = 0L
    }

    override fun describeContents(): Int {
        return 0
    }

    /** Tint color for the current vote state, as a packed color value. */
    fun getTint_0d7_KjU(): Long {
        // Any value other than POSITIVE or NEGATIVE, including NEUTRAL and null, falls to
        // LightGray.
        return when (value) {
            // Color.value is a packed ULong, and toLong keeps the same bits.
            POSITIVE -> Color.Red.value.toLong()
            NEGATIVE -> Color.DarkGray.value.toLong()
            else -> Color.LightGray.value.toLong()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(value)
        }
    }
}
