/*
 * Parcelable pair of a status string and an AccountData, written as the status followed by the
 * nested AccountData's parcel data.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

data class AccountList(val status: String, val data: AccountData) : Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flag: Int) {
    with(out) {
      writeString(status)
      data.writeToParcel(this, flag)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<AccountList> =
        object : Parcelable.Creator<AccountList> {
          override fun createFromParcel(input: Parcel): AccountList {
            // Reads status first, then lets AccountData.CREATOR read the rest, matching the write
            // order; a null status throws through !!.
            return with(input) { AccountList(readString()!!, AccountData.CREATOR.createFromParcel(this)) }
          }

          override fun newArray(size: Int): Array<AccountList?> {
            return arrayOfNulls(size)
          }
        }
  }
}
