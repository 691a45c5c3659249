/*
 * Parcelable holder for a user name, reset URL and last login status, written and read as three
 * strings in that order.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

data class AccountInfos(val userName: String, val resetUrl: String, val lastLoginStatus: String) :
    Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flag: Int) {
    with(out) {
      writeString(userName)
      writeString(resetUrl)
      writeString(lastLoginStatus)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<AccountInfos> =
        object : Parcelable.Creator<AccountInfos> {
          override fun createFromParcel(input: Parcel): AccountInfos {
            // Reads the strings in the order writeToParcel wrote them; each !! throws
            // NullPointerException if a null string is read.
            return with(input) { AccountInfos(readString()!!, readString()!!, readString()!!) }
          }

          override fun newArray(size: Int): Array<AccountInfos?> {
            return arrayOfNulls(size)
          }
        }
  }
}
