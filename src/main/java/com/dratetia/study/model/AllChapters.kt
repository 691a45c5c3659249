/*
 * AllChapters holds an id, a title and a list of FilterItem children, which Gson fills from the
 * JSON key "children". It is also written to and read from a Parcel by hand. writeToParcel and
 * createFromParcel must keep the same order: two strings, a presence flag, then a count and each
 * FilterItem.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.collections.emptyList
import com.google.gson.annotations.SerializedName

data class AllChapters(
        val id: String? = null,
        val title: String? = null,

        @field:SerializedName("children")
        val items: List<FilterItem>? = emptyList()
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        // A null list writes only flag 0, so it comes back as null. A list writes 1, its size,
        // then its items. A two-item list writes 1, 2, item, item, and an empty list writes 1, 0
        // and comes back empty, not null.
        if (items == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(items.size)
            for (item in items) item.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<AllChapters> {
        override fun createFromParcel(parcel: Parcel): AllChapters {
            return AllChapters(
                    id = parcel.readString(),
                    title = parcel.readString(),
                    items = if (parcel.readInt() == 0) null else ArrayList<FilterItem>().apply {
                        // The count is read only after the flag was 1, matching the order used in
                        // writeToParcel.
                        val count = parcel.readInt()
                        // Each FilterItem must read back exactly what FilterItem.writeToParcel
                        // wrote, or every later item is misaligned.
                        for (i in 0..<count) add(FilterItem.CREATOR.createFromParcel(parcel))
                    }
            )
        }

        override fun newArray(size: Int): Array<AllChapters?> = arrayOfNulls(size)
    }
}
