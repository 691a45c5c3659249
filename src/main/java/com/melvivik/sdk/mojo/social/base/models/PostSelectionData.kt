/*
 * Carries an annotation link, optional selected text and a list of string-keyed maps, and flattens
 * them into a Parcel to pass between Android components. writeToParcel and createFromParcel must
 * stay in step: the annotation link, the text, the range count, then for each map its size
 * followed by its key/value pairs.
 */
package com.melvivik.sdk.mojo.social.base.models

import android.os.Parcel
import android.os.Parcelable

data class PostSelectionData(
    val annotationLink: AnnotationLink,
    val selectedText: String? = null,
    val ranges: List<Map<String, Any?>> = emptyList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PostSelectionData> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PostSelectionData {
            val annotationLink = AnnotationLink.CREATOR.createFromParcel(parcel)
            val selectedText = parcel.readString()
            val rangesSize = parcel.readInt()
            val ranges = ArrayList<Map<String, Any?>>(rangesSize)

            for (i in 0 until rangesSize) {
                val mapSize = parcel.readInt()
                // LinkedHashMap keeps the pairs in the order they were written, so a round trip
                // preserves each map's iteration order.
                val map = LinkedHashMap<String?, Any?>(mapSize)

                for (j in 0 until mapSize) {
                    val key = parcel.readString()
                    // Passing this class's loader lets readValue resolve Parcelable values stored
                    // in the maps.
                    val value = parcel.readValue(PostSelectionData::class.java.classLoader)
                    map[key] = value
                }

                ranges.add(map as Map<String, Any?>)
            }

            return PostSelectionData(
                annotationLink,
                selectedText,
                ranges
            )
        }

        override fun newArray(size: Int): Array<out PostSelectionData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        annotationLink.writeToParcel(parcel, flags)
        parcel.writeString(selectedText)

        parcel.writeInt(ranges.size)
        for (range in ranges) {
            // Example: one map {a=1, b=null} is written as 1, 2, "a", 1, "b", null.
            parcel.writeInt(range.size)
            for ((key, value) in range) {
                parcel.writeString(key)
                parcel.writeValue(value)
            }
        }
    }
}
