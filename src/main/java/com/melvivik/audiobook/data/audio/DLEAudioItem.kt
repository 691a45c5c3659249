/*
 * Carries one audio entry (id, title, optional URL list, optional request headers) across Android
 * parcels. writeToParcel and CREATOR.createFromParcel must use the same order: id, title, URL
 * list, a 0/1 header flag, then the header count and key-value pairs.
 */
package com.melvivik.audiobook.data.audio

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class DLEAudioItem(
        private val id: String,
        private val title: String,
        private val urls: List<String>? = null,
        private val requestHeaders: Map<String, String>? = null
) :Parcelable {
    fun getId() = id
    fun getTitle() = title
    fun getUrls() : List<String>? = urls

    fun getRequestHeaders() = requestHeaders

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeStringList(urls)
        // The 1 flag plus the count lets the reader tell a null map from an empty one. An empty
        // map writes 1 then 0 and comes back empty, not null.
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
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DLEAudioItem> {
        override fun createFromParcel(parcel: Parcel): DLEAudioItem {
            val id: String = parcel.readString()!!
            val title: String = parcel.readString()!!
            // This returns null when writeStringList was given null, so a missing URL list stays
            // null after the round trip.
            val urls: ArrayList<String>? = parcel.createStringArrayList()
            val hasRequestHeaders = parcel.readInt()
            return DLEAudioItem(id,title,urls,if(hasRequestHeaders == 0)  null else {
                val nHeaders = parcel.readInt()
                // LinkedHashMap keeps the header pairs in the order they were written.
                val headers = LinkedHashMap<String, String>(nHeaders)
                for(i in 0 until nHeaders) {
                     headers[parcel.readString()!!] = parcel.readString()!!
                }
                headers
            })
        }

        override fun newArray(size: Int): Array<DLEAudioItem?> {
            return arrayOfNulls(size)
        }
    }
}
