/*
 * Parcels a glossary card made of a term and a definition plus card metadata, nesting the two
 * GlossaryContent blocks inline. Field order in writeToParcel must mirror the argument order in
 * createFromParcel exactly, since the parcel carries no field names.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class GlossaryTermDef(
        val schema: String,
        val term: GlossaryContent,
        val definition: GlossaryContent,
        val itemid: String,
        var isStarred: Boolean = false,
        val media: SimpleMediaItem?=null,
        val cardType: String? = "",
        var choices: List<String>? = null
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeString(schema)
      // Term and definition are written without a type header, so the reader calls
      // GlossaryContent.CREATOR directly, term first.
      with(term) { writeToParcel(parcel, flags) }
      with(definition) { writeToParcel(parcel, flags) }
      writeString(itemid)
      // The boolean is stored as an int, 1 for starred, and any nonzero value reads back as true.
      writeInt(if (isStarred) 1 else 0)
      writeParcelable(media, flags)
      writeString(cardType)
      writeStringList(choices)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<GlossaryTermDef> {
      override fun createFromParcel(parcel: Parcel): GlossaryTermDef {
        return GlossaryTermDef(
                parcel.readString(),
                GlossaryContent.CREATOR.createFromParcel(parcel),
                GlossaryContent.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readParcelable<SimpleMediaItem>(GlossaryTermDef::class.java.classLoader),
                parcel.readString(),
                parcel.createStringArrayList())
      }

      override fun newArray(size: Int): Array<GlossaryTermDef?> {
        return arrayOfNulls(size)
      }
    }
  }
}
