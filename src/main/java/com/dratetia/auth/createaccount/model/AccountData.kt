/*
 * Parcelable wrapper around one ResetPasswordResponse, which it writes and reads by delegating to
 * that type's own parcel code.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

data class AccountData(val resetPwLinksData: ResetPasswordResponse) : Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flag: Int) {
    with(out) {
      // Nothing else is written, so this parcel's layout is exactly the nested response's layout.
      resetPwLinksData.writeToParcel(this, flag)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<AccountData> =
        object : Parcelable.Creator<AccountData> {
          override fun createFromParcel(input: Parcel): AccountData {
            // The read is delegated to ResetPasswordResponse.CREATOR, mirroring how writeToParcel
            // delegates.
            return with(input) { AccountData(ResetPasswordResponse.CREATOR.createFromParcel(this)) }
          }

          override fun newArray(size: Int): Array<AccountData?> {
            return arrayOfNulls(size)
          }
        }
  }
}
