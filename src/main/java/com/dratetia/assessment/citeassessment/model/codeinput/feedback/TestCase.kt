/*
 * Groups state element names with a nullable list of RowTestCases and puts both in a Parcel. Each
 * nested row is written by its own writeToParcel and read back through RowTestCases.CREATOR.
 */
package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcel
import android.os.Parcelable

data class TestCase(
    var state_elements: List<String>? = null,
    var testcases: List<RowTestCases>? = null
) : Parcelable {
  constructor(parcel: Parcel) : this(
      parcel.createStringArrayList(),
      if (parcel.readInt() == 0) null else {
        val size = parcel.readInt()
        val list = ArrayList<RowTestCases>(size)
        for (i in 0 until size) {
          list.add(RowTestCases.CREATOR.createFromParcel(parcel))
        }
        list
      }) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeStringList(state_elements)
    // The list is written as a flag (0 for null, 1 otherwise), then a count, then each row in
    // turn. Two rows write 1, 2, row, row, and the constructor's loop relies on this exact layout.
    if (testcases == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(testcases!!.size)
      testcases!!.forEach {
        it.writeToParcel(parcel, flags)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<TestCase> {
    override fun createFromParcel(parcel: Parcel): TestCase {
      return TestCase(parcel)
    }

    override fun newArray(size: Int): Array<TestCase?> {
      return arrayOfNulls(size)
    }
  }
}
