/*
 * Parcels a user's id, username and avatar, with the avatar written and read by UserAvatar's own
 * parcel methods after the two strings.
 */
package com.melvivik.sdk.mojo.social.base.models

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserAvatar

data class UserInfo(
    val id: String?,
    val username: String,
    val avatar: UserAvatar
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            // id may come back null, while username is asserted non-null and throws if null was
            // written.
            return UserInfo(
                parcel.readString(),
                parcel.readString()!!,
                UserAvatar.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order id, username, avatar must match createFromParcel.
        parcel.writeString(id)
        parcel.writeString(username)
        avatar.writeToParcel(parcel, flags)
    }
}
