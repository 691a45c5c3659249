package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject

data class RowTestCases(
    var remark: List<String>? = null,
    var expected: JsonObject ? = null,
    var initial: JsonObject ? = null,
    var actual: JsonObject ? = null
) : Parcelable {
  /**
   * The three values are read back in the order they are written, using this class's loader to
   * resolve their types.
   */
  constructor(parcel: Parcel) : this(
      parcel.createStringArrayList(),
      parcel.readValue(RowTestCases::class.java.classLoader) as JsonObject?,
      parcel.readValue(RowTestCases::class.java.classLoader) as JsonObject?,
      parcel.readValue(RowTestCases::class.java.classLoader) as JsonObject?) {
  }

  /**
   * writeValue tags each value with its type. Expected, initial and actual must be types
   * Parcel.writeValue accepts, or writing throws.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeStringList(remark)
    parcel.writeValue(expected)
    parcel.writeValue(initial)
    parcel.writeValue(actual)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<RowTestCases> {
    override fun createFromParcel(parcel: Parcel): RowTestCases {
      return RowTestCases(parcel)
    }

    override fun newArray(size: Int): Array<RowTestCases?> {
      return arrayOfNulls(size)
    }
  }
}
