/*
 * Keeps link highlights in their raw, untyped form, plus a list of range maps. highlight_2 turns
 * the raw value into Highlight objects and is recomputed on every read. It keeps entries that are
 * already Highlight objects and rebuilds the others from their type and content.text keys.
 * Parceling writes the raw highlight with writeValue and writes the ranges as flags and counts,
 * which the Parcel constructor reads back in the same order.
 */
package com.melvivik.sdk.mojo.social.base.network.models.v2

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.google.gson.Gson
import com.melvivik.sdk.mojo.social.base.network.models.Content
import com.melvivik.sdk.mojo.social.base.network.models.Highlight

import org.json.JSONObject

import com.google.gson.annotations.SerializedName

data class LinkContextV2 (
    // RAW highlights
    @SerializedName("highlight")
    val highlight: Any?,

    @SerializedName("ranges")
    val ranges: List<Map<String, Any>>? = null) : Parcelable {

    // Highlights read from the raw data; entries that aren't Highlight objects are re-parsed from their JSON form
    val highlight_2: List<Highlight> get(){
        // A null highlight also fails this check and takes the else branch.
        if (highlight is List<*>){
            // Correct format scenario
            val result = mutableListOf<Highlight>()
            highlight.forEach {entry->
                if (entry is Highlight){
                    result.add(entry)
                } else {
                    // Couldn't cast to highlight - try alternative parsing
                    val tree = Gson().toJsonTree(entry)
                    // Strings, numbers, arrays and nulls do not become JSON objects, so those
                    // entries are skipped.
                    if (!tree.isJsonObject) {
                        Log.e(TAG, "Highlight format error: entry is not an object")
                        // This returns from the lambda only, so the remaining entries are still
                        // processed.
                        return@forEach
                    }
                    val jsonStr = tree.asJsonObject.toString()
                    Log.e(TAG, "Highlight alternative parsing for:$jsonStr")
                    // org.json's opt readers give an empty string or null for a missing or
                    // mistyped key instead of throwing.
                    val json = JSONObject(jsonStr)
                    val type = json.optString("type")
                    val content = json.optJSONObject("content")?.optString("text")
                    // For example, {"type":"quote","content":{"text":"hi"}} becomes
                    // Highlight("quote", Content("hi")). A missing type or an empty text drops the
                    // entry.
                    if (type.isNotEmpty() && !content.isNullOrEmpty()){
                        Log.e(TAG, "Highlight alternative parsing success")
                        result.add(Highlight(type, Content(content)))
                    } else {
                        Log.e(TAG, "Highlight format error: no type or content.text")
                    }
                }
            }
            return result
        } else {
            // wrong format of raw data, return an empty list
            Log.e(TAG, "Wrong highlight list format:$highlight")
            return emptyList()
        }
    }

    /**
     * Ranges come back as null when the flag is 0. Otherwise a map count follows, and each map is
     * read as its entry count followed by that many key and value pairs.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(LinkContextV2::class.java.classLoader),
            if (parcel.readInt() == 0) {
                null
            } else {
                val rangeSize = parcel.readInt()
                val listRanges = arrayListOf<Map<String, Any>>()
                for (l in (0 until rangeSize)) {
                    val size = parcel.readInt()
                    val map = mutableMapOf<String?, Any?>()
                    for (i in (0 until size)) {
                        map[parcel.readString()] = parcel.readValue(LinkContextV2::class.java.classLoader)
                    }
                    // The map is filled with nullable keys and values from the parcel, then cast
                    // without element checks to the declared non-null types.
                    @Suppress("UNCHECKED_CAST")
                    listRanges.add(map as Map<String, Any>)
                }
                listRanges
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue stores a type tag with the value, which lets readValue restore the untyped
        // highlight.
        parcel.writeValue(highlight)
        // For example, ranges [{start=0, end=5}] are written as 1, 1, 2, "start", 0, "end", 5,
        // while null ranges write only 0.
        ranges?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {map->
                parcel.writeInt(map.size)
                map.forEach {entry-> parcel.writeString(entry.key)
                    parcel.writeValue(entry.value)
                }
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LinkContextV2> {
        override fun createFromParcel(parcel: Parcel): LinkContextV2 {
            return LinkContextV2(parcel)
        }

        override fun newArray(size: Int): Array<LinkContextV2?> {
            return arrayOfNulls(size)
        }
    }
}
