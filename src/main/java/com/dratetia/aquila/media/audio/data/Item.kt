/*
 * Holds a single media item's id, title, optional URL list and optional request headers, with
 * value-based equality and Parcel support. The parcel layout is id, title, the urls in Parcel's
 * string-list encoding, then a 1/0 header flag followed by a count and alternating keys and
 * values. createFromParcel reads back the same sequence. Module parcels its items by calling these
 * methods.
 */
package com.dratetia.aquila.media.audio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class Item(
    val id: String,
    val title: String,
    val urls: List<String>?,
    val requestHeaders: Map<String, String>?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Compares all four fields by value, so items decoded from a parcel equal the ones that were
     * written.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Item) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (urls != other.urls) return false
        if (requestHeaders != other.requestHeaders) return false

        return true
    }

    /**
     * A null urls list or null headers contributes 0, so null and an empty collection hash
     * differently.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (urls?.hashCode() ?: 0)
        result = 31 * result + (requestHeaders?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Item(id=$id, title=$title, urls=$urls, requestHeaders=$requestHeaders)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeString(title)
            writeStringList(urls)
            // Example: headers {"a": "1", "b": "2"} are written as 1, 2, "a", "1", "b", "2".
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
        val CREATOR: Parcelable.Creator<Item> = object : Parcelable.Creator<Item> {

            // The !! on id and title holds because writeToParcel writes them from non-null
            // properties.
            override fun createFromParcel(_proofreadParcel: Parcel): Item {
                val _id = _proofreadParcel.readString()!!
                val _title = _proofreadParcel.readString()!!
                val _urls: ArrayList<String>? = _proofreadParcel.createStringArrayList()
                val _requestHeaders: Map<String, String>?
                if (_proofreadParcel.readInt() != 0) {
                    val n3 = _proofreadParcel.readInt()
                    // Keys are read before their values, matching the write loop; a repeated key
                    // would overwrite the earlier value.
                    val tmpRequestHeaders = LinkedHashMap<String, String>(n3)
                    repeat(n3) {
                        tmpRequestHeaders[_proofreadParcel.readString()!!] =
                            _proofreadParcel.readString()!!
                    }
                    _requestHeaders = tmpRequestHeaders
                } else {
                    _requestHeaders = null
                }
                return Item(_id, _title, _urls, _requestHeaders)
            }

            override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
        }
    }
}
