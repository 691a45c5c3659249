/*
 * Holds an error status and message, written to and read back from a Parcel in the same order.
 */
package com.dratetia.assessment.citeassessment.model

import android.os.Parcel
import android.os.Parcelable

data class ErrorStatus(var errorStatus: String? = null, var errorMessage : String? = null):
       Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
    writeString(errorStatus)
    writeString(errorMessage)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ErrorStatus> = object : Parcelable.Creator<ErrorStatus> {

      override fun createFromParcel(parcel: Parcel): ErrorStatus = ErrorStatus(parcel)

      override fun newArray(size: Int): Array<ErrorStatus?> = arrayOfNulls(size)
    }
  }

  /**
   * Reading order must match writeToParcel: status first, then message.
   */
  private constructor(parcel: Parcel) : this() {
    errorStatus = parcel.readString()
    errorMessage = parcel.readString()
  }
}
