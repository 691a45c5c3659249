/*
 * Describes an audio module that is either playable through its own URLs or a container of
 * DLEAudioItem entries, and parcels it across components. containsItem decides whether an item id
 * belongs to the module. The parcel code follows the DLEAudioItem layout, then appends a flagged
 * list of nested items, each written by its own writeToParcel.
 */
package com.melvivik.audiobook.data.audio

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class DLEAudioModule(
        private val id: String,
        private val title: String,
        private val urls: List<String>? = null,
        private val requestHeaders: Map<String, String>? = null,
        @SerializedName("mediaItems") private val items: List<DLEAudioItem>? = null
) : Parcelable {
    fun getId() = id
    fun getTitle() = title
    fun getUrls() : List<String>? = urls
    fun getRequestHeaders() = requestHeaders
    fun getItems(): List<DLEAudioItem>? = items

    fun containsItem(id: String?): Boolean {
        id ?: return false
        // A module with its own URLs is matched as a whole against its id, and its items are not
        // searched; items are checked only when urls is null. For example, "m1::4" matches a
        // module whose id is "m1".
        return if(urls != null) {
            matchesId(id, this.id)
        } else {
            // A null item list, or no item whose id matches, gives false.
            items?.find { matchesId(id, it.getId()) } != null
        }
    }

    // Compares only the part of id1 before the first "::" separator
    private fun matchesId(id1: String, id2: String) = id1.split("::")[0] == id2

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeStringList(urls)
        if(requestHeaders != null){
            parcel.writeInt(1)
            parcel.writeInt(requestHeaders.size)
            requestHeaders.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }else{
            parcel.writeInt(0);
        }
        // This uses the same flag-then-count scheme as the headers, so a null list and an empty
        // list stay distinct after parceling.
        if(items != null) {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            items.forEach {
                it.writeToParcel(parcel, flags)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DLEAudioModule> {
        override fun createFromParcel(parcel: Parcel): DLEAudioModule {
            val id: String = parcel.readString()!!
            val title: String = parcel.readString()!!
            val urls: ArrayList<String>? = parcel.createStringArrayList()
            val hasRequestHeaders = parcel.readInt()
            val requestHeaders = if(hasRequestHeaders == 0) null else {
                val nHeaders = parcel.readInt()
                val headers = LinkedHashMap<String, String>(nHeaders)
                for(i in 0 until nHeaders) {
                    headers[parcel.readString()!!] = parcel.readString()!!
                }
                headers
            }
            val items: ArrayList<DLEAudioItem>? = if(parcel.readInt() != 0) {
                val nItems = parcel.readInt()
                ArrayList<DLEAudioItem>(nItems).apply {
                    for(i in 0 until nItems) {
                        // Each nested item is read in the order DLEAudioItem.writeToParcel used,
                        // which leaves the parcel at the start of the next item.
                        add(DLEAudioItem.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }

            return DLEAudioModule(id,title,urls, requestHeaders, items)
        }

        override fun newArray(size: Int): Array<DLEAudioModule?> {
            return arrayOfNulls(size)
        }
    }
}
