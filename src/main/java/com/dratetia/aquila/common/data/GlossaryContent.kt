/*
 * Writes a text record with two optional lists of TextStyleItem into a Parcel and rebuilds it,
 * handing each list element to TextStyleItem's own writeToParcel and CREATOR. Writer and reader
 * must consume fields in identical order: schema, text, the textsemantics block, then the mathml
 * block.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class GlossaryContent(val schema: String,
                           val text: String,
                           val textsemantics: List<TextStyleItem>? = null,
                           val mathml: List<TextStyleItem>? = null) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeString(schema)
      writeString(text)
      // A flag of 0 marks a null list so it comes back as null rather than empty; an empty list
      // writes flag 1 then size 0, and a two-item list writes flag 1, size 2, then both items.
      if (textsemantics == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(textsemantics.size)
        for (item in textsemantics) {
          item.writeToParcel(this, flags)
        }
      }
      if (mathml == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(mathml.size)
        for (item in mathml) {
          item.writeToParcel(this, flags)
        }
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<GlossaryContent> {
      override fun createFromParcel(parcel: Parcel): GlossaryContent {
        val schema = parcel.readString()!!
        val text = parcel.readString()!!
        // Each list is preceded by a presence flag and then its size
        val textsemantics = if (parcel.readInt() == 0) null else {
          // The size is read before any items so the loop consumes exactly that many TextStyleItem
          // records and leaves the parcel positioned at the mathml flag.
          val size = parcel.readInt()
          ArrayList<TextStyleItem>(size).apply {
            for (i in 0 until size) {
              add(TextStyleItem.CREATOR.createFromParcel(parcel))
            }
          }
        }
        val mathml = if (parcel.readInt() == 0) null else {
          val size = parcel.readInt()
          ArrayList<TextStyleItem>(size).apply {
            for (i in 0 until size) {
              add(TextStyleItem.CREATOR.createFromParcel(parcel))
            }
          }
        }
        return GlossaryContent(schema, text, textsemantics, mathml)
      }

      override fun newArray(size: Int): Array<GlossaryContent?> {
        return arrayOfNulls(size)
      }
    }
  }
}
