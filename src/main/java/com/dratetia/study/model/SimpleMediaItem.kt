/*
 * Holds a media entry's text fields, source, size, optional display content and an optional nested
 * thumbnail of the same type, and moves it through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, because a Parcel holds values
 * only by position.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

data class SimpleMediaItem(
  val type: String,
  val label: String? = null,
  val title: String? = null,
  val displayTitle: List<Content>? = null,
  val caption: String? = null,
  val credit: String? = null,
  val alt: String? = null,
  val src: String,
  val width: String? = null,
  val height: String? = null,
  val thumbnail: SimpleMediaItem? = null

): Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(type)
    parcel.writeString(label)
    parcel.writeString(title)
    // A leading int flag separates null (0) from a present list (1), so an empty list is written
    // as 1 then size 0 and is read back as empty, not null.
    if(displayTitle == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(displayTitle.size)
      displayTitle.forEach {
        it.writeToParcel(parcel, flags)
      }
    }
    parcel.writeString(caption)
    parcel.writeString(credit)
    parcel.writeString(alt)
    parcel.writeString(src)
    parcel.writeString(width)
    parcel.writeString(height)

    if(thumbnail == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // The thumbnail is written inline by its own writeToParcel after flag 1, so nesting can
      // recurse to any depth.
      thumbnail.writeToParcel(parcel, flags)
    }
  }

  companion object CREATOR : Parcelable.Creator<SimpleMediaItem> {
    override fun createFromParcel(parcel: Parcel): SimpleMediaItem {
      // The !! on the first and eighth reads (type and src) throws if either string comes back
      // null.
      return SimpleMediaItem(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt() == 0) null else mutableListOf<Content>().also {
          val size = parcel.readInt()
          for(i in 0 until size) {
            it.add(Content.CREATOR.createFromParcel(parcel))
          }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt() == 0) null else SimpleMediaItem.CREATOR.createFromParcel(parcel)
      )
    }

    override fun newArray(size: Int): Array<SimpleMediaItem?> = arrayOfNulls(size)
  }
}
