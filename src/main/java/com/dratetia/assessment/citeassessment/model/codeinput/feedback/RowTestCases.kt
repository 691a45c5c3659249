package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonObject

data class RowTestCases(
    var remark: List<String>? = null,
    var expected: JsonObject ? = null,
    var initial: JsonObject ? = null,
    var actual: JsonObject ? = null
) : Parcelable {
  /**
   * The three values are read back in the order they are written, parsing each JSON text
   * into an object.
   */
  constructor(parcel: Parcel) : this(
      parcel.createStringArrayList(),
      parcel.readString()?.let { Gson().fromJson(it, JsonObject::class.java) },
      parcel.readString()?.let { Gson().fromJson(it, JsonObject::class.java) },
      parcel.readString()?.let { Gson().fromJson(it, JsonObject::class.java) }) {
  }

  /**
   * Expected, initial and actual are written as JSON text, since a parcel cannot hold a
   * JsonObject directly.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeStringList(remark)
    parcel.writeString(expected?.toString())
    parcel.writeString(initial?.toString())
    parcel.writeString(actual?.toString())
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
