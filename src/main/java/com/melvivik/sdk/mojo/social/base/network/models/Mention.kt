/*
 * Gson-mapped mention of a user that is also Parcelable. writeToParcel writes userId then
 * userName, and createFromParcel reads them in that order. Reordering either side would swap the
 * two fields.
 */
package com.melvivik.sdk.mojo.social.base.network.models

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class Mention(
    @SerializedName("userId")
    val userId: String? = null,

    @SerializedName("userName")
    val userName: String? = null
) : BaseResponse, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Mention> {
        override fun createFromParcel(parcel: Parcel): Mention {
            // Arguments are positional: the first read fills userId and the second fills userName.
            // Null strings come back as null.
            return Mention(
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Mention?> {
            return arrayOfNulls(size)
        }
    }
}
