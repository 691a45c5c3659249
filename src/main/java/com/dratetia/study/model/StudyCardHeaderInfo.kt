/*
 * Holds a study deck's id, title, type, view settings and card counts, and moves them through an
 * Android Parcel. writeToParcel stores each field in a fixed order and CREATOR reads them back in
 * that same order, so any field that is added or moved must change in both places together.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.study.model.enums.DeckType

data class StudyCardHeaderInfo(
  val deckId:String,
  val deckTitle: String,
  val deckType: DeckType = DeckType.KEY_TERMS,
  val isMatchingEnabled: Boolean = false,
  val viewMode: Int = 0,
  val favouriteCount: Int = 0,
  val totalCardsCount: Int = 0,
  val learnedCardsCount: Int = 0,
  val startedCardsCount: Int = 0,
  val unStartedCardsCount: Int = 0,
  val recentCorrectCardsCount: Int = 0,
  val recentTotalCardsCount: Int = 0
): Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(deckId)
    parcel.writeString(deckTitle)
    // The enum is written as its name string and rebuilt with DeckType.valueOf, which throws if no
    // constant has that name.
    parcel.writeString(deckType.name)
    // The flag is stored as 1 or 0 and read back as true for any nonzero value.
    parcel.writeInt(if(isMatchingEnabled) 1 else 0)
    parcel.writeInt(viewMode)
    parcel.writeInt(favouriteCount)
    parcel.writeInt(totalCardsCount)
    parcel.writeInt(learnedCardsCount)
    parcel.writeInt(startedCardsCount)
    parcel.writeInt(unStartedCardsCount)
    parcel.writeInt(recentCorrectCardsCount)
    parcel.writeInt(recentTotalCardsCount)
  }

  companion object CREATOR : Parcelable.Creator<StudyCardHeaderInfo> {
    override fun createFromParcel(parcel: Parcel): StudyCardHeaderInfo {
      return StudyCardHeaderInfo(
        parcel.readString()!!,
        parcel.readString()!!,
        DeckType.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
      )
    }

    override fun newArray(size: Int): Array<StudyCardHeaderInfo?> = arrayOfNulls(size)
  }
}
