/*
 * Holds a playlist with nullable id and title, a required list of NewAudioPlaylistItem entries, a
 * total duration and optional request headers, and converts it to and from an Android Parcel.
 * Unlike the other containers, the item list has no presence flag: only its size and then each
 * item's own encoding are written. totalDuration comes after the items, and the headers come last
 * with a 1/0 flag. createFromParcel reads the fields back in that same order through
 * NewAudioPlaylistItem.CREATOR.
 */
package com.dratetia.aquila.media.audio.data

import android.os.Parcel
import android.os.Parcelable

class NewAudioPlaylist(
    val id: String?,
    private val title: String?,
    var playlistItemList: ArrayList<NewAudioPlaylistItem>,
    private val totalDuration: Long,
    private val requestHeaders: Map<String, String>?
): Parcelable {

    /**
     * The headers are exposed through this getter while the property itself stays private.
     */
    fun getRequestHeaders(): Map<String, String>? = requestHeaders

    override fun describeContents(): Int = 0

    /**
     * totalDuration and the full item list both take part in equality, so equal ids alone do not
     * make two playlists equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewAudioPlaylist) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (playlistItemList != other.playlistItemList) return false
        if (totalDuration != other.totalDuration) return false
        if (requestHeaders != other.requestHeaders) return false

        return true
    }

    /**
     * Because playlistItemList is a var, the hash reflects whichever list is assigned at the time
     * of the call. A null id or title contributes 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + playlistItemList.hashCode()
        result = 31 * result + totalDuration.hashCode()
        result = 31 * result + (requestHeaders?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The headers appear under the label requestHeadersForAllTracks, not under the property
        // name.
        return "NewAudioPlaylist(id=$id, title=$title, playlistItemList=$playlistItemList, " +
                "totalDuration=$totalDuration," +
                " requestHeadersForAllTracks=$requestHeaders)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeString(title)
            // The list is non-nullable, so only its size is written; a size of 0 writes no items.
            writeInt(playlistItemList.size)
            for (item in playlistItemList) {
                item.writeToParcel(this, flags)
            }
            // This is written after all the items, so the reader has to consume every item before
            // it can read the duration.
            writeLong(totalDuration)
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
        val CREATOR: Parcelable.Creator<NewAudioPlaylist> = object : Parcelable.Creator<NewAudioPlaylist> {

            override fun createFromParcel(_proofreadParcel: Parcel): NewAudioPlaylist {
                // id and title are read without !! because both properties are nullable and
                // writeString accepts null.
                val _id = _proofreadParcel.readString()
                val _title = _proofreadParcel.readString()
                val n0 = _proofreadParcel.readInt()
                // The written size is used as the initial capacity, and exactly that many items
                // are read.
                val tmpDataList = ArrayList<NewAudioPlaylistItem>(n0)
                repeat(n0) {
                    tmpDataList.add(element = NewAudioPlaylistItem.CREATOR.createFromParcel(_proofreadParcel))
                }
                val totalDuration = _proofreadParcel.readLong()
                val _requestHeaders: Map<String, String>?
                if (_proofreadParcel.readInt() != 0) {
                    val n1 = _proofreadParcel.readInt()
                    val tmpHeaders = LinkedHashMap<String, String>(n1)
                    repeat(n1) {
                        tmpHeaders[_proofreadParcel.readString()!!] =
                            _proofreadParcel.readString()!!
                    }
                    _requestHeaders = tmpHeaders
                } else {
                    _requestHeaders = null
                }
                // The rebuilt list is an ArrayList, which the playlistItemList property requires.
                return NewAudioPlaylist(_id, _title, tmpDataList, totalDuration, _requestHeaders)
            }

            override fun newArray(size: Int): Array<NewAudioPlaylist?> = arrayOfNulls(size)
        }
    }
}
