/*
 * Holds a chapter's id, title, optional URL list, optional headers and optional Module list, and
 * answers id lookups through matches. It parcels itself in the order id, title, urls, headers,
 * modules. URLs use Parcel's built-in string-list encoding, which handles null itself. Headers and
 * modules instead use an explicit 1/0 presence flag followed by a count. Modules are parceled
 * through Module's own writeToParcel and CREATOR, and matches defers to Module.matches when the
 * chapter has no URL list.
 */
package com.dratetia.aquila.media.audio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class Chapter(
    val id: String,
    private val title: String,
    val urls: List<String>?,
    val requestHeaders: Map<String, String>?,
    val modules: List<Module>?
) : Parcelable {

    /** Whether the part of [id] before the first "::" equals [part] */
    private fun matchesIdPrefix(id: String, part: String): Boolean = id.split("::")[0] == part

    override fun describeContents(): Int = 0

    /** Fetch utility functions */
    fun getTitle(): String = title

    /** Check utility functions */
    fun matches(part: String?): Boolean {
        // A non-null urls list, even an empty one, makes the chapter decide on its own, and
        // modules are never consulted. It returns whether the text of part before its first "::"
        // equals id; for example, part "abc::7" against id "abc" gives true. A null part returns
        // false before anything else is checked.
        if (part == null) return false
        // Check direct hit
        urls?.let { return matchesIdPrefix(part, id) }
        // Check the modules
        modules?.forEach { selectedModule ->
            if (selectedModule.matches(part)) return true
        }
        // Reached only when urls is null and no module matched, including when modules is null or
        // empty.
        return false
    }

    /**
     * The title is part of equality, so two chapters that share an id but have different titles
     * are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Chapter) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (urls != other.urls) return false
        if (requestHeaders != other.requestHeaders) return false
        if (modules != other.modules) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (urls?.hashCode() ?: 0)
        result = 31 * result + (requestHeaders?.hashCode() ?: 0)
        result = 31 * result + (modules?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Chapter(id=$id, title=$title, urls=$urls, requestHeaders=$requestHeaders, modules=$modules)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeString(title)
            // writeStringList writes -1 for a null list, and createStringArrayList turns that back
            // into null, so urls needs no separate presence flag.
            writeStringList(urls)
            requestHeaders?.let { tmpMap ->
                writeInt(1)
                writeInt(tmpMap.size)
                for ((k, v) in tmpMap) {
                    writeString(k)
                    writeString(v)
                }
            } ?: writeInt(0)
            // Each module writes its own fields inline right after the count, so the reader must
            // consume them in the same sequence.
            modules?.let { tmpList ->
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
        val CREATOR: Parcelable.Creator<Chapter> = object : Parcelable.Creator<Chapter> {

            // Reads in exactly the write order: id, title, urls, the header flag and pairs, then
            // the module flag and entries.
            override fun createFromParcel(_proofreadParcel: Parcel): Chapter {
                val _id = _proofreadParcel.readString()!!
                val _title = _proofreadParcel.readString()!!
                val _urls: ArrayList<String>? = _proofreadParcel.createStringArrayList()
                val _requestHeaders: Map<String, String>?
                if (_proofreadParcel.readInt() != 0) {
                    val n3 = _proofreadParcel.readInt()
                    // The written count is used as the initial capacity; a count of 0 yields an
                    // empty, non-null map.
                    val tmpRequestHeaders = LinkedHashMap<String, String>(n3)
                    repeat(n3) {
                        tmpRequestHeaders[_proofreadParcel.readString()!!] =
                            _proofreadParcel.readString()!!
                    }
                    _requestHeaders = tmpRequestHeaders
                } else {
                    _requestHeaders = null
                }
                val _modules: List<Module>?
                if (_proofreadParcel.readInt() != 0) {
                    // Each Module.CREATOR call consumes one module's full parcel layout, including
                    // its items, before the next one starts.
                    _modules = ArrayList<Module>().apply {
                        val n5 = _proofreadParcel.readInt()
                        repeat(n5) {
                            add(Module.CREATOR.createFromParcel(_proofreadParcel))
                        }
                    }
                } else {
                    _modules = null
                }
                return Chapter(_id, _title, _urls, _requestHeaders, _modules)
            }

            override fun newArray(size: Int): Array<Chapter?> = arrayOfNulls(size)
        }
    }
}
