/*
 * Holds a playlist's id, title, optional chapters and optional request headers, and converts them
 * to and from an Android Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields
 * in the same order: id, title, chapters, then headers. Each nullable collection is preceded by a
 * presence flag of 1 or 0 and, when present, by its size. Chapters are written and read through
 * Chapter's own writeToParcel and CREATOR, so any change to Chapter's parcel layout also changes
 * the layout of a playlist.
 */
package com.dratetia.aquila.media.audio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class AudioPlaylist(
    private val id: String,
    private val title: String,
    val chapters: List<Chapter>?,
    val requestHeaders: Map<String, String>?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Compares all four fields by value: chapters and headers are compared entry by entry, and a
     * null collection equals only another null. Two playlists built separately from the same data
     * are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioPlaylist) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (chapters != other.chapters) return false
        if (requestHeaders != other.requestHeaders) return false

        return true
    }

    /**
     * Combines the same four fields that equals uses, so equal playlists get equal hashes; a null
     * collection contributes 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (chapters?.hashCode() ?: 0)
        result = 31 * result + (requestHeaders?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AudioPlaylist(id=$id, title=$title, chapters=$chapters, requestHeadersForAllTracks=$requestHeaders)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeString(title)
            // Example: null chapters and headers {"k": "v"} produce id, title, 0, then 1, 1, "k",
            // "v".
            chapters?.let { tmpList ->
                writeInt(1)
                writeInt(tmpList.size)
                for (item in tmpList) {
                    item.writeToParcel(this, flags)
                }
            } ?: writeInt(0)
            requestHeaders?.let { tmpMap ->
                writeInt(1)
                writeInt(tmpMap.size)
                for ((k, v) in tmpMap) {
                    writeString(k)
                    writeString(v)
                }
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioPlaylist> = object : Parcelable.Creator<AudioPlaylist> {

            // id and title are read with !! because writeToParcel always writes them from non-null
            // properties. The flag checks below must mirror the write order exactly, or every
            // later read is misaligned.
            override fun createFromParcel(_proofreadParcel: Parcel): AudioPlaylist {
                val _id = _proofreadParcel.readString()!!
                val _title = _proofreadParcel.readString()!!
                val _chapters: List<Chapter>?
                if (_proofreadParcel.readInt() != 0) {
                    _chapters = ArrayList<Chapter>().apply {
                        val n = _proofreadParcel.readInt()
                        repeat(n) {
                            add(Chapter.CREATOR.createFromParcel(_proofreadParcel))
                        }
                    }
                } else {
                    _chapters = null
                }
                val _requestHeaders: Map<String, String>?
                if (_proofreadParcel.readInt() != 0) {
                    val n3 = _proofreadParcel.readInt()
                    // LinkedHashMap keeps keys in the order they were written, so header iteration
                    // order survives the round trip.
                    val tmpRequestHeaders = LinkedHashMap<String, String>(n3)
                    repeat(n3) {
                        tmpRequestHeaders[_proofreadParcel.readString()!!] =
                            _proofreadParcel.readString()!!
                    }
                    _requestHeaders = tmpRequestHeaders
                } else {
                    _requestHeaders = null
                }
                return AudioPlaylist(_id, _title, _chapters, _requestHeaders)
            }

            override fun newArray(size: Int): Array<AudioPlaylist?> = arrayOfNulls(size)
        }
    }
}
