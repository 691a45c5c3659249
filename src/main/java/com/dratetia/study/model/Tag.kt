/*
 * Holds a tag's name, sharing and inline flags, usage count and selection state, parcels them
 * field by field through Creator, and treats tags with the same name as equal.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Tag(val tagId: String? = null,
          val tagName: String,
          val isShared: Boolean = false,
          val isInline: Boolean = false,
          val count: Int = 0,
          var isSelected: Boolean = false): Parcelable, Serializable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(tagId)
    parcel.writeString(tagName)
    // Booleans travel as 1 or 0 ints, and Creator turns any nonzero value back into true.
    parcel.writeInt(if(isShared) 1 else 0)
    parcel.writeInt(if(isInline) 1 else 0)
    parcel.writeInt(count)
    parcel.writeInt(if(isSelected) 1 else 0)
  }

  class Creator : Parcelable.Creator<Tag> {
    override fun createFromParcel(parcel: Parcel): Tag {
      return Tag(parcel.readString()
          , parcel.readString()!!
        , parcel.readInt() != 0
        , parcel.readInt() != 0
          , parcel.readInt()
        , parcel.readInt() != 0)
    }

    override fun newArray(size: Int): Array<Tag?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Tag> = Creator()
  }

  // Tags are considered equal when their names match
  override fun equals(other: Any?): Boolean {
    if (this !== other) {
      // A non-Tag casts to null, which never equals the non-null tagName, so it returns false;
      // tagId, count and the flags are ignored.
      if ((other as? Tag)?.tagName != tagName) return false
    }
    return true
  }

  /**
   * Matches equals, so a set keeps only one of two tags named "math" with counts 2 and 5.
   */
  override fun hashCode() : Int {
    return tagName.hashCode()
  }

}
