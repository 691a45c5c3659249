/*
 * Carries a user's profile fields as an Android Parcelable so they can be put into a Bundle or
 * Intent. writeToParcel writes the fields in a fixed order, and Creator.createFromParcel reads
 * them back in that same order. The avatar is written inline through its own writeToParcel and
 * read back through UserAvatar.CREATOR.
 */
package com.melvivik.sdk.mojo.social.base.models.v2.user

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserAvatar

data class UserV2(
        val id: String? = null,

        val userName: String,

        val givenName: String? = null,

        val familyName: String? = null,

        val homeCountryCode: String? = null,

        val score: Int = 0,

        val createdAt: String? = null,

        val updatedAt: String? = null,

        val avatar: UserAvatar
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order here must match the read order in createFromParcel field for field, or every
     * later value is read from the wrong slot.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        out.writeString(id)
        out.writeString(userName)
        out.writeString(givenName)
        out.writeString(familyName)
        out.writeString(homeCountryCode)
        out.writeInt(score)
        out.writeString(createdAt)
        out.writeString(updatedAt)
        // The avatar is written without a class name, so the reader must call UserAvatar.CREATOR
        // directly instead of readParcelable.
        avatar.writeToParcel(out, flags)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserV2> = Creator()

    }

    class Creator : Parcelable.Creator<UserV2> {

        /**
         * userName is non-null, so writeString always stored a real string; the !! throws only if
         * the parcel was not written by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): UserV2 =
                UserV2(
                        id = parcel.readString(),
                        userName = parcel.readString()!!,
                        givenName = parcel.readString(),
                        familyName = parcel.readString(),
                        homeCountryCode = parcel.readString(),
                        score = parcel.readInt(),
                        createdAt = parcel.readString(),
                        updatedAt = parcel.readString(),
                        avatar = UserAvatar.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int): Array<UserV2?> = arrayOfNulls(size)
    }
}
