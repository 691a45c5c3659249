/*
 * Carries the account list of a password reset through a Parcel.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The accounts found for a verified phone number, each with its password-reset link.
 */
data class ResetPasswordResponse(val accountInfos: List<AccountInfos>) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flag: Int) {
    // Only the list is written, so createFromParcel reads exactly that back with the AccountInfos
    // creator.
    out.writeTypedList(accountInfos)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ResetPasswordResponse> =
        object : Parcelable.Creator<ResetPasswordResponse> {
          override fun createFromParcel(input: Parcel): ResetPasswordResponse {
            // The !! throws a NullPointerException if the parcel held a null list instead of the
            // one written above.
            return ResetPasswordResponse(input.createTypedArrayList(AccountInfos.CREATOR)!!)
          }
          override fun newArray(size: Int): Array<ResetPasswordResponse?> {
            return arrayOfNulls(size)
          }
        }
  }
}
