/*
 * Holds a module's id, title, optional URLs, optional headers and optional Item list, and parcels
 * them in that order. URLs use Parcel's string-list encoding, while headers and items each carry a
 * 1/0 presence flag and a count, and items are delegated to Item's writeToParcel and CREATOR.
 * matches tests an id string against the module itself when it has URLs, and otherwise against its
 * items. Chapter.matches calls it for each of the chapter's modules.
 */
package com.dratetia.aquila.media.audio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson fills items from the JSON key mediaItems because of the annotation on that property.
 */
@SuppressLint("ParcelCreator")
class Module(
    val id: String,
    private val title: String,
    private val urls: List<String>?,
    private val requestHeaders: Map<String, String>?,
    @SerializedName("mediaItems")
    val items: List<Item>?
) : Parcelable {

    /** Whether the part of [id] before the first "::" equals [part] */
    private fun matchesIdPrefix(id: String, part: String): Boolean = id.split("::")[0] == part

    override fun describeContents(): Int = 0

    /** Fetch utility functions */
    fun getTitle(): String = title

    fun getUrls(): List<String>? = urls

    fun getRequestHeaders(): Map<String, String>? = requestHeaders

    /** Check utility functions */
    fun matches(part: String?): Boolean {
        // With a non-null urls list, the answer depends only on whether the text of part before
        // its first "::" equals this module's id; items are never checked. Otherwise the method
        // looks for an item whose id equals that same prefix. For example, part "abc::7" matches
        // an item with id "abc". A null part returns false.
        if (part == null) return false
        // Check direct hit
        urls?.let { return matchesIdPrefix(part, id) }
        // Find the first item whose id matches
        val filterPart: Item? = items?.firstOrNull { selectedItem -> matchesIdPrefix(part, selectedItem.id) }
        // Null items, empty items or no matching item all give false.
        return filterPart != null
    }

    /**
     * Items are compared with Item.equals element by element, and a null list equals only another
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Module) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (urls != other.urls) return false
        if (requestHeaders != other.requestHeaders) return false
        if (items != other.items) return false

        return true
    }

    /**
     * Uses the same five fields as equals, so equal modules hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (urls?.hashCode() ?: 0)
        result = 31 * result + (requestHeaders?.hashCode() ?: 0)
        result = 31 * result + (items?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Module(id=$id, title=$title, urls=$urls, requestHeaders=$requestHeaders, items=$items)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeString(title)
            // A null urls list is written as -1, which createStringArrayList reads back as null.
            writeStringList(urls)
            requestHeaders?.let { tmpMap ->
                writeInt(1)
                writeInt(tmpMap.size)
                for ((k, v) in tmpMap) {
                    writeString(k)
                    writeString(v)
                }
            } ?: writeInt(0)
            // Items follow the headers, so a reader has to finish consuming the header pairs
            // before it can read the items flag.
            items?.let { tmpList ->
                writeInt(1)
                writeInt(tmpList.size)
                for (item in tmpList) {
                    item.writeToParcel(this, flags)
                }
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Module> = object : Parcelable.Creator<Module> {

            // Must read in the write order: id, title, urls, the header flag and pairs, then the
            // item flag and entries.
            override fun createFromParcel(_proofreadParcel: Parcel): Module {
                val _id = _proofreadParcel.readString()!!
                val _title = _proofreadParcel.readString()!!
                val _urls: ArrayList<String>? = _proofreadParcel.createStringArrayList()
                val _requestHeaders: Map<String, String>?
                if (_proofreadParcel.readInt() != 0) {
                    val n4 = _proofreadParcel.readInt()
                    val tmpRequestHeaders = LinkedHashMap<String, String>(n4)
                    repeat(n4) {
                        tmpRequestHeaders[_proofreadParcel.readString()!!] =
                            _proofreadParcel.readString()!!
                    }
                    _requestHeaders = tmpRequestHeaders
                } else {
                    _requestHeaders = null
                }
                val _items: List<Item>?
                if (_proofreadParcel.readInt() != 0) {
                    // Each Item.CREATOR call consumes exactly one item's id, title, urls and
                    // headers.
                    _items = ArrayList<Item>().apply {
                        val n6 = _proofreadParcel.readInt()
                        repeat(n6) {
                            add(Item.CREATOR.createFromParcel(_proofreadParcel))
                        }
                    }
                } else {
                    _items = null
                }
                return Module(_id, _title, _urls, _requestHeaders, _items)
            }

            override fun newArray(size: Int): Array<Module?> = arrayOfNulls(size)
        }
    }
}
