/*
 * Holds one timed transcript line (its start time, end time and text) plus a mutable highlight
 * flag. It parcels these in a fixed order that the private constructor reads back when
 * TranscriptCreator, exposed as CREATOR, rebuilds an item. Equality and hashing cover all four
 * values.
 */
package com.dratetia.aquila.media.audio.data

import android.os.Parcel
import android.os.Parcelable

class TranscriptItem(
    val startTime: Long,
    val endTime: Long,
    val transcriptText: String,
    var isHighlight: Boolean = false
) : Parcelable {

    /**
     * Reads in write order: two longs, then the text, then the flag, where any non-zero int means
     * true. The !! throws if a null string was read for the text.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeString(transcriptText)
        parcel.writeInt(if (isHighlight) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two lines with the same times and text are unequal when only one is highlighted, and
     * toggling the flag changes the hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TranscriptItem) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (transcriptText != other.transcriptText) return false
        if (isHighlight != other.isHighlight) return false
        return true
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + transcriptText.hashCode()
        result = 31 * result + (if (isHighlight) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "TranscriptItem(startTime=$startTime, endTime=$endTime, transcriptText=$transcriptText, isHighlight=$isHighlight)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TranscriptItem> = TranscriptCreator()
    }

    class TranscriptCreator : Parcelable.Creator<TranscriptItem> {
        override fun createFromParcel(parcel: Parcel): TranscriptItem {
            return TranscriptItem(parcel)
        }

        override fun newArray(size: Int): Array<TranscriptItem?> {
            return arrayOfNulls(size)
        }

    }
}
