/*
 * Wraps one optional text, content, so it can be passed in an Android Parcel. A null content is
 * written and read back as null, because writeString and readString both carry nulls.
 */
package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcel
import android.os.Parcelable

data class CompErr(
    val content: String? = null
) : Parcelable {
  constructor(parcel: Parcel) : this(
      parcel.readString()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(content)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CompErr> = object : Parcelable.Creator<CompErr> {
      override fun createFromParcel(parcel: Parcel): CompErr {
        return CompErr(parcel)
      }

      override fun newArray(size: Int): Array<CompErr?> {
        return arrayOfNulls(size)
      }
    }
  }
}
