/*
 * Holds one playlist entry and carries it across Android Parcel boundaries. Its private
 * constructor reads the fields back in exactly the order writeToParcel writes them. ItemCreator,
 * exposed as CREATOR, is what the framework calls to rebuild an item from a parcel. Both id checks
 * compare only the part before the first "::", but matchesId also needs a non-null urls list while
 * isSelected does not. Equality, hashing and toString cover every constructor field, including the
 * mutable highlight and listened flags.
 */
package com.dratetia.aquila.media.audio.data

import android.os.Parcel
import android.os.Parcelable

class NewAudioPlaylistItem(
    val id: String,
    val title: String,
    val urls: List<String>?,
    val dueDate: String?,
    private var currentDuration: Long,
    private val totalDuration: Long,
    var isHighlight: Boolean,
    var isListened: Boolean,
    val isAssigned: Boolean,
    val requestHeaders: Map<String, String>?,
) : Parcelable {

    /**
     * The order of reads must mirror writeToParcel. The two non-null reads throw if a null string
     * was written for id or title.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        kotlin.run {
            // A leading 0 means the map was null. Otherwise a size follows and then key, value
            // pairs, so {"a":"1"} arrives as 1, 1, "a", "1".
            if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // LinkedHashMap keeps the pairs in the order they were written, and the size only
                // presizes it.
                LinkedHashMap<String, String>(size).apply {
                    repeat(size) {
                        put(parcel.readString()!!, parcel.readString()!!)
                    }
                }
            }
        }
    )

    // Compares only the part of the id before the first "::" separator.
    private fun prefixMatches(playingId: String, expectedId: String): Boolean {
        // split returns the whole string when there is no separator, so "abc::2" and "abc" both
        // yield "abc" before the comparison.
        return playingId.split("::")[0] == expectedId
    }

    fun matchesId(playingId: String?): Boolean {
        if (playingId == null) return false
        // An item whose urls is null never matches, even when its id prefix would.
        return if (urls != null) {
            prefixMatches(playingId, id)
        } else {
            return false
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeStringList(urls)
        parcel.writeString(dueDate)
        parcel.writeLong(currentDuration)
        parcel.writeLong(totalDuration)
        parcel.writeInt(if (isHighlight) 1 else 0)
        parcel.writeInt(if (isListened) 1 else 0)
        parcel.writeInt(if (isAssigned) 1 else 0)
        // Null and empty maps stay distinct on the wire: null writes only 0, while an empty map
        // writes 1 followed by size 0.
        if (requestHeaders == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(requestHeaders.size)
            requestHeaders.forEach { (key, value) ->
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /** True when [selectedId] is this item or one of its tracks ("<id>::<index>"). */
    fun isSelected(selectedId: String?): Boolean = selectedId != null && selectedId.split("::")[0] == id

    /**
     * isHighlight and isListened are mutable and take part here and in hashCode. Flipping either
     * one changes equality and the hash of an item already stored in a hash-based collection.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewAudioPlaylistItem) return false
        if (id != other.id) return false
        if (title != other.title) return false
        if (urls != other.urls) return false
        if (dueDate != other.dueDate) return false
        if (currentDuration != other.currentDuration) return false
        if (totalDuration != other.totalDuration) return false
        if (isHighlight != other.isHighlight) return false
        if (isListened != other.isListened) return false
        if (isAssigned != other.isAssigned) return false
        if (requestHeaders != other.requestHeaders) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (urls?.hashCode() ?: 0)
        result = 31 * result + (dueDate?.hashCode() ?: 0)
        result = 31 * result + currentDuration.hashCode()
        result = 31 * result + totalDuration.hashCode()
        result = 31 * result + (if (isHighlight) 1 else 0)
        result = 31 * result + (if (isListened) 1 else 0)
        result = 31 * result + (if (isAssigned) 1 else 0)
        result = 31 * result + (requestHeaders?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NewAudioPlaylistItem(id=$id, title=$title, urls=$urls, dueDate=$dueDate, " +
                "currentDuration=$currentDuration, totalDuration=$totalDuration, isHighlight=$isHighlight, " +
                "isListened=$isListened, isAssigned=$isAssigned, requestHeaders=$requestHeaders)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewAudioPlaylistItem> = ItemCreator()
    }

    /**
     * Builds each item through the private parcel constructor. newArray returns an array of nulls
     * of the requested size.
     */
    class ItemCreator : Parcelable.Creator<NewAudioPlaylistItem> {
        override fun createFromParcel(parcel: Parcel): NewAudioPlaylistItem {
            return NewAudioPlaylistItem(parcel)
        }

        override fun newArray(size: Int): Array<NewAudioPlaylistItem?> {
            return arrayOfNulls(size)
        }

    }
}
