/*
 * Bundles deck recommendation metadata with a list of TermDef items and writes them to a Parcel by
 * hand. writeToParcel writes the metadata fields, then the item count, then each item. Creator
 * reads them back in exactly that order, so the write and read sides must change together.
 */
package com.dratetia.study.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.dratetia.aquila.common.data.TermDef

@SuppressLint("ParcelCreator")
data class StudyRecommendation(
  val metadata: Metadata,
  val items: ArrayList<TermDef>
) : Parcelable {
  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Metadata is written inline with no marker, which is why Creator reads it first through
    // Metadata.CREATOR.
    metadata.writeToParcel(parcel, flags)
    // The count tells the reader how many items follow; an empty list writes 0 and reads back as
    // an empty list.
    parcel.writeInt(items.size)
    items.forEach { parcel.writeParcelable(it, flags) }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<StudyRecommendation> = Creator()

    @JvmStatic
    val EMPTY = StudyRecommendation(
      Metadata(
        deckId = "",
        sessionId = ""
      ),
      arrayListOf()
    )
  }

  data class Metadata(
    val deckId: String,
    val sessionId: String,
    val context: String? = null,
    val contextType: String? = null,
    val mastery: Float = 0f,
    val changeInMastery: Float = 0f
  ) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order here must match the argument order in Metadata.Creator, or every later read
     * shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(deckId)
      parcel.writeString(sessionId)
      parcel.writeString(context)
      parcel.writeString(contextType)
      parcel.writeFloat(mastery)
      parcel.writeFloat(changeInMastery)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Metadata> = Creator()
    }

    class Creator : Parcelable.Creator<Metadata> {
      override fun createFromParcel(parcel: Parcel): Metadata {
        // The first two strings are forced non-null because deckId and sessionId are non-nullable.
        return Metadata(
          parcel.readString()!!,
          parcel.readString()!!,
          parcel.readString(),
          parcel.readString(),
          parcel.readFloat(),
          parcel.readFloat()
        )
      }

      override fun newArray(size: Int): Array<Metadata?> {
        return arrayOfNulls(size)
      }
    }
  }

  class Creator : Parcelable.Creator<StudyRecommendation> {
    override fun createFromParcel(parcel: Parcel): StudyRecommendation {
      val metadata = Metadata.CREATOR.createFromParcel(parcel)
      val numTerms = parcel.readInt()
      // Built as nullable because readParcelable returns a nullable value, then cast unchecked to
      // ArrayList<TermDef>.
      val items = ArrayList<TermDef?>(numTerms)
      for (i in 0 until numTerms) {
        items.add(parcel.readParcelable(StudyRecommendation::class.java.classLoader))
      }
      @Suppress("UNCHECKED_CAST")
      return StudyRecommendation(metadata, items as ArrayList<TermDef>)
    }

    override fun newArray(size: Int): Array<StudyRecommendation?> {
      return arrayOfNulls(size)
    }
  }
}
