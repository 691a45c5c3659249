/*
 * Carries an optional list of code lines and optional line-number settings. writeToParcel packs
 * them into a Parcel, and the Parcel constructor, reached through CREATOR, unpacks them in the
 * same order.
 */
package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcel
import android.os.Parcelable

data class CorrectAnswer(
    var code: List<String>? = null,
    var showLineNumbers: Boolean? = null,
    var initialLineNumber: Int? = null
) : Parcelable {
  constructor(parcel: Parcel) : this(
      parcel.createStringArrayList(),
      parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
      parcel.readInt().let { if (it == 0) null else parcel.readInt() }) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeStringList(code)
    // Each nullable field is written as a presence flag: 0 for null, or 1 followed by the value.
    // For example, showLineNumbers=false writes 1 then 0, while null writes only 0.
    if (showLineNumbers == null) { parcel.writeInt(0) }
    else { parcel.writeInt(1)
      parcel.writeInt(if (showLineNumbers!!) 1 else 0)
    }
    if (initialLineNumber == null) { parcel.writeInt(0) }
    else { parcel.writeInt(1)
      parcel.writeInt(initialLineNumber!!)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<CorrectAnswer> {
    override fun createFromParcel(parcel: Parcel): CorrectAnswer {
      return CorrectAnswer(parcel)
    }

    override fun newArray(size: Int): Array<CorrectAnswer?> {
      return arrayOfNulls(size)
    }
  }
}
