/*
 * Content is a tree node with optional text, a required type, an optional image and optional
 * nested Content children. It parcels itself recursively and depth-first, and createFromParcel
 * reads the fields back in the same order.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

data class Content(
        val text: String? = null,
        val type: String,
        val highlightedImage: SimpleMediaItem? = null,
        val contentList: List<Content>? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(type)
        // Flag 0 means no image. Flag 1 is followed by the SimpleMediaItem's own fields, which
        // must be read by the matching SimpleMediaItem creator.
        if (highlightedImage == null) dest.writeInt(0) else {
            dest.writeInt(1)
            highlightedImage.writeToParcel(dest, flags)
        }
        // Each child writes its whole subtree before the next sibling starts. For example, [A[B],
        // C] writes 1, 2, A (with 1, 1, B), then C.
        if (contentList == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(contentList.size)
            for (item in contentList) item.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            // type is never null on the writing side, so the !! on read only fails if the parcel
            // is misaligned.
            return Content(
                    text = parcel.readString(),
                    type = parcel.readString()!!,
                    highlightedImage = if (parcel.readInt() == 0) null
                    else SimpleMediaItem.CREATOR.createFromParcel(parcel),
                    contentList = if (parcel.readInt() == 0) null else mutableListOf<Content>().apply {
                        val count = parcel.readInt()
                        // The recursive call consumes the child's entire subtree, so the next
                        // sibling starts at the right offset.
                        for (i in 0..<count) add(CREATOR.createFromParcel(parcel))
                    }
            )
        }

        override fun newArray(size: Int): Array<Content?> = arrayOfNulls(size)
    }
}
