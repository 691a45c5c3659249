/*
 * Holds a server's error reply as eight strings, each empty by default, and lets it travel in an
 * Android Parcel. writeToParcel writes the fields in the order they are declared. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dratetia.assessment.citeassessment.model.cite

import android.os.Parcel
import android.os.Parcelable

data class ServerErrorResponse(
    var errorGuid: String = "",
    var message: String = "",
    var errorMessage: String = "",
    var errorAuditGuid: String = "",
    var serverName: String = "",
    var statusCode: String = "",
    var status: String = "",
    var version: String = ""
) : Parcelable {
  /**
   * Values are read by position, so this order must match writeToParcel exactly. The non-null
   * asserts hold because every field is a non-null String when it is written.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(errorGuid)
    parcel.writeString(message)
    parcel.writeString(errorMessage)
    parcel.writeString(errorAuditGuid)
    parcel.writeString(serverName)
    parcel.writeString(statusCode)
    parcel.writeString(status)
    parcel.writeString(version)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ServerErrorResponse> = object : Parcelable.Creator<ServerErrorResponse> {
      override fun createFromParcel(parcel: Parcel): ServerErrorResponse {
        return ServerErrorResponse(parcel)
      }

      override fun newArray(size: Int): Array<ServerErrorResponse?> {
        return arrayOfNulls(size)
      }
    }
  }
}
