/*
 * Holds an index id, a content model and an optional list of media items, and copies them to and
 * from an Android Parcel by hand. writeToParcel writes the two strings, then a presence flag, then
 * a count followed by each item. createFromParcel reads these back in the same order, so both
 * methods must change together.
 */
package com.melvivik.vegareader.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class MediaList(
    val indexId: String? = null,
    val contentModel: String? = null,

    val mediaRef: List<MediaItem>? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(indexId)
            writeString(contentModel)
            // The flag keeps null apart from empty: null writes only 0, while an empty list writes
            // 1 then a count of 0 and is read back as an empty ArrayList.
            if (mediaRef == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(mediaRef?.size ?: 0)
                mediaRef?.forEach {
                    it.writeToParcel(dest, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<MediaList> {
        override fun createFromParcel(parcel: Parcel): MediaList {
            val indexId = parcel.readString()
            val contentModel = parcel.readString()
            val mediaRef = if (parcel.readInt() == 0) {
                null
            } else {
                ArrayList<MediaItem>().apply {
                    repeat(parcel.readInt()) {
                        // Each item is rebuilt by MediaItem's own creator, so its read layout must
                        // match what MediaItem.writeToParcel wrote above.
                        this.add(parcelableCreator<MediaItem>().createFromParcel(parcel))
                    }
                }
            }
            return MediaList(indexId, contentModel, mediaRef)
        }

        override fun newArray(size: Int): Array<MediaList?> {
            return arrayOfNulls(size)
        }
    }
}
