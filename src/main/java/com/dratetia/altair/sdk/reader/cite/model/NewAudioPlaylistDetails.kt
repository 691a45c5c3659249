/*
 * Parcelable holder for an audio playlist plus playback settings: notification channel id, start
 * position, total duration, expand and auto-play flags, and cover image URL. Fields are written
 * and read by hand, so writeToParcel and NewAudioPlaylistDetailsCreator must keep the same field
 * order and encodings. A field added to one must be added at the same place in the other.
 */
package com.dratetia.altair.sdk.reader.cite.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.media.audio.data.NewAudioPlaylist

data class NewAudioPlaylistDetails(
    var newAudioPlaylist: NewAudioPlaylist? = null,
    val notificationChannelId: String? = null,
    var startPositionInMillis: Long? = 0,
    var totalDurationInMillis: Long? = 0,
    var isExpand: Boolean = false,
    var bookCoverImageUrl: String? = null,
    var isAutoPlay: Boolean = false
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out)
        {
            writeParcelable(newAudioPlaylist, flags)
            writeString(notificationChannelId)
            // Nullable longs are written as a presence int, 0 for null or 1 followed by the value;
            // a start of 5000 becomes 1 then 5000. The creator reads the int first to decide
            // whether a long follows.
            if (startPositionInMillis == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(startPositionInMillis!!)
            }
            if (totalDurationInMillis == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(totalDurationInMillis!!)
            }
            writeInt(if (isExpand) 1 else 0)
            writeString(bookCoverImageUrl)
            writeInt(if (isAutoPlay) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewAudioPlaylistDetails> = NewAudioPlaylistDetailsCreator()
    }

    class NewAudioPlaylistDetailsCreator : Parcelable.Creator<NewAudioPlaylistDetails> {
        override fun createFromParcel(parcel: Parcel): NewAudioPlaylistDetails {
            return with(parcel) {
                NewAudioPlaylistDetails(
                    readParcelable(NewAudioPlaylistDetails::class.java.classLoader),
                    readString(),
                    if (readInt() == 0) null else readLong(),
                    if (readInt() == 0) null else readLong(),
                    readInt() != 0,
                    readString(),
                    readInt() != 0
                )
            }
        }

        override fun newArray(size: Int): Array<NewAudioPlaylistDetails?> {
            return arrayOfNulls(size)
        }
    }
}
