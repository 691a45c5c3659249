/*
 * Moves one playlist through a Parcel. writeToParcel writes the fields in a fixed order, and
 * PlaylistDataCreator.createFromParcel reads them back in that same order, so the two must change
 * together. Each nullable collection is framed by a presence flag and a count, and the listener
 * travels as a nested Parcelable.
 */
package com.melvivik.audiobook.data.audio

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.melvivik.audiobook.media.exo.DLEMediaSessionListener
import java.util.ArrayList
import java.util.LinkedHashMap

@SuppressLint("ParcelCreator")
data class DLEAudioPlaylistData(val id: String, val title: String, val chapters: List<DLEChapterData>? = null, val requestHeadersForAllTracks: Map<String, String>? = null, val dleMediaSessionListener: DLEMediaSessionListener? = null) : Parcelable {

    /**
     * A null chapter list and an empty one both report 0.
     */
    val chapterCount: Int
        get() = chapters?.size ?: 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        // The 0/1 flag keeps null apart from empty: null writes just 0, while an empty list writes
        // 1 and then a count of 0.
        if (chapters == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(chapters.size)
            // Chapters are written back to back with no flag per item, so the reader must call
            // DLEChapterData.CREATOR exactly count times.
            chapters.forEach { current ->
                current.writeToParcel(out, flags)
            }
        }
        if (requestHeadersForAllTracks == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(requestHeadersForAllTracks.size)
            // Each entry is written key first, then value, in map iteration order, and the
            // reader's LinkedHashMap keeps that order.
            requestHeadersForAllTracks.forEach { current ->
                out.writeString(current.key)
                out.writeString(current.value)
            }
        }
        out.writeParcelable(dleMediaSessionListener, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DLEAudioPlaylistData> = PlaylistDataCreator()
    }

    class PlaylistDataCreator : Parcelable.Creator<DLEAudioPlaylistData> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): DLEAudioPlaylistData {
            // The !! throws if the parcel holds a null string at this position.
            val id = parcel.readString()!!
            val title = parcel.readString()!!
            var chapters: MutableList<DLEChapterData>? = null
            if (parcel.readInt() != 0) {
                val chaptersCount = parcel.readInt()
                chapters = ArrayList(chaptersCount)
                for (i in 0..<chaptersCount) {
                    chapters.add(DLEChapterData.CREATOR.createFromParcel(parcel))
                }
            }
            // keys and values are stored exactly as read, null included
            var requestHeaders: MutableMap<String?, String?>? = null
            if (parcel.readInt() != 0) {
                val requestHeadersCount = parcel.readInt()
                requestHeaders = LinkedHashMap(requestHeadersCount)
                for (x in 0..<requestHeadersCount) {
                    requestHeaders[parcel.readString()] = parcel.readString()
                }
            }
            // This class's loader is used to resolve the listener's concrete class.
            val dleMediaSessionListener = parcel.readParcelable<DLEMediaSessionListener>(DLEAudioPlaylistData::class.java.classLoader)
            return DLEAudioPlaylistData(id = id, title = title, chapters = chapters, requestHeadersForAllTracks = requestHeaders as Map<String, String>?, dleMediaSessionListener)
        }

        override fun newArray(size: Int): Array<DLEAudioPlaylistData?> = arrayOfNulls(size)
    }
}
