/*
 * Carries a single nullable button type string through a Parcel, writing it and reading it back as
 * one string.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class NavButton(val buttonType: String?) : Parcelable {

  override fun describeContents() = 0
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(buttonType)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<NavButton> = object : Parcelable.Creator<NavButton> {
      // Reads the one string that writeToParcel writes.
      override fun createFromParcel(source: Parcel) = NavButton(source.readString())
      override fun newArray(size: Int): Array<NavButton?> = arrayOfNulls(size)
    }
  }
}
