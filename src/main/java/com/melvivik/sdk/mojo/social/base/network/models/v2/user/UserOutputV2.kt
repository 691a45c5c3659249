/*
 * Carries a user profile from the v2 API, decoded by Gson and marked as a BaseResponse, and makes
 * it Parcelable so it can travel between Android components. writeToParcel writes ten fields in
 * declaration order and then the avatar behind a flag. Creator.createFromParcel must read them in
 * exactly that order, because a parcel stores no field names. Adding or reordering a field means
 * changing both methods together.
 */
package com.melvivik.sdk.mojo.social.base.network.models.v2.user

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class UserOutputV2(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("userName")
        val userName: String? = null,
        @SerializedName("givenName")
        val givenName: String? = null,
        @SerializedName("familyName")
        val familyName: String? = null,
        @SerializedName("homeCountryCode")
        val homeCountryCode: String? = null,
        @SerializedName("score")
        val score: Int = 0,
        @SerializedName("autorejectPosts")
        val autorejectPosts: Boolean = false,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("createdAt")
        val createdAt: String? = null,
        @SerializedName("updatedAt")
        val updatedAt: String? = null,
        @SerializedName("avatar")
        val avatar: UserAvatar? = null
) : BaseResponse, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserOutputV2> = Creator()
    }

    class Creator : Parcelable.Creator<UserOutputV2> {
        override fun createFromParcel(parcel: Parcel): UserOutputV2 {
            // Reads values back in write order. The avatar is decoded by UserAvatar's own creator
            // from the same parcel position, and only when the flag read just before it is
            // nonzero.
            return UserOutputV2(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else UserAvatar.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<UserOutputV2?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(userName)
        out.writeString(givenName)
        out.writeString(familyName)
        out.writeString(homeCountryCode)
        out.writeInt(score)
        // The boolean is stored as an int, 1 for true and 0 for false, and the reader treats any
        // nonzero value as true.
        out.writeInt(if (autorejectPosts) 1 else 0)
        out.writeString(type)
        out.writeString(createdAt)
        out.writeString(updatedAt)
        // A presence flag precedes the optional avatar
        if (avatar == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The avatar writes its four strings right after the flag, so both objects share one
            // parcel stream.
            avatar.writeToParcel(out, flags)
        }
    }
}
