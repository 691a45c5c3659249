/*
 * Carries a bookmark's identifiers and status flags between Android components through a Parcel.
 * writeToParcel emits the five nullable strings, then the ten booleans as ints. ParcelCreator,
 * exposed as the static CREATOR field, rebuilds an instance by reading them back in that same
 * order. Only isDeleted, isArchived and isHidden can change after construction.
 */
package com.melvivik.vegareader.bookmarksview.model

import android.os.Parcel
import android.os.Parcelable

class BookmarkItem(
        val productId: String? = null, val pageId: String? = null, val chapterId: String? = null,
        val chapterIndex: String? = null, val id: String? = null, val isPinned: Boolean = false,
        val isHighlighted: Boolean = false, val isNoted: Boolean = false, val isSynced: Boolean = false,
        var isDeleted: Boolean = false, var isArchived: Boolean = false, val isShared: Boolean = false,
        var isHidden: Boolean = false, val isPastVersionReminder: Boolean = false,
        val isFromPastVersion: Boolean = false) : Parcelable {

    class ParcelCreator : Parcelable.Creator<BookmarkItem> {
        override fun createFromParcel(source: Parcel): BookmarkItem {
            // Reads must follow writeToParcel's order exactly: five strings, then ten flags as
            // ints. Reordering either side silently swaps fields.
            return BookmarkItem(source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readInt() != 0, source.readInt() != 0,
                    source.readInt() != 0, source.readInt() != 0, source.readInt() != 0, source.readInt() != 0,
                    source.readInt() != 0, source.readInt() != 0, source.readInt() != 0, source.readInt() != 0)
        }

        /**
         * Slots start out null, so the element type must be nullable.
         */
        override fun newArray(size: Int): Array<BookmarkItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookmarkItem> = ParcelCreator()
    }

    /**
     * Zero means no special contents such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.productId)
        dest.writeString(this.pageId)
        dest.writeString(this.chapterId)
        dest.writeString(this.chapterIndex)
        dest.writeString(this.id)
        // Each flag is written as 1 for true and 0 for false; createFromParcel reads any nonzero
        // int as true.
        dest.writeInt(if (this.isPinned) 1 else 0)
        dest.writeInt(if (this.isHighlighted) 1 else 0)
        dest.writeInt(if (this.isNoted) 1 else 0)
        dest.writeInt(if (this.isSynced) 1 else 0)
        dest.writeInt(if (this.isDeleted) 1 else 0)
        dest.writeInt(if (this.isArchived) 1 else 0)
        dest.writeInt(if (this.isShared) 1 else 0)
        dest.writeInt(if (this.isHidden) 1 else 0)
        dest.writeInt(if (this.isPastVersionReminder) 1 else 0)
        dest.writeInt(if (this.isFromPastVersion) 1 else 0)
    }
}
