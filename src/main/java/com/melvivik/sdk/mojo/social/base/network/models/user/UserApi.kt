/*
 * Holds a user profile that Gson fills from JSON by the annotated keys and that can be passed as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order, because a
 * Parcel stores values by position and not by name. Any field that is added, removed or moved must
 * change in both places.
 */
package com.melvivik.sdk.mojo.social.base.network.models.user

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserAvatar

import com.google.gson.annotations.SerializedName

data class UserApi (

        @SerializedName("aboutMe")
        val aboutMe: String? = null,

        @SerializedName("avatar")
        val avatar: UserAvatar,

        @SerializedName("id")
        val id: String? = null,

        @SerializedName("userName")
        val userName: String,

        @SerializedName("givenName")
        val givenName: String? =null,

        @SerializedName("familyName")
        val familyName: String? =null,

        @SerializedName("homeCountryCode")
        val homeCountryCode: String? =null,

        @SerializedName("score")
        val score: Int? =null,

        @SerializedName("creationDate")
        val creationDate: String? =null,

        @SerializedName("updatedAt")
        val updatedAt: String? =null
        ) : BaseResponse,Parcelable {
        /**
         * Reads the fields in the order writeToParcel writes them. The userName read is forced
         * non-null, so a null in that slot throws here. A score flag of 0 gives null; otherwise
         * the next int is the score.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                UserAvatar.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
        parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(aboutMe)
                avatar?.writeToParcel(parcel,flags)
                parcel.writeString(id)
                parcel.writeString(userName)
                parcel.writeString(givenName)
                parcel.writeString(familyName)
                parcel.writeString(homeCountryCode)
                // A presence flag precedes the score
                if (score == null) {
                        parcel.writeInt(0)
                } else {
                        // For example, a score of 42 is written as the ints 1 and 42, while a null
                        // score writes only 0.
                        parcel.writeInt(1)
                        parcel.writeInt(score)
                }
                parcel.writeString(creationDate)
                parcel.writeString(updatedAt)
        }

        /**
         * Returns zero because nothing written here needs special handling, such as file
         * descriptors.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
         * framework looks up.
         */
        companion object CREATOR : Parcelable.Creator<UserApi> {
                override fun createFromParcel(parcel: Parcel): UserApi {
                        return UserApi(parcel)
                }

                override fun newArray(size: Int): Array<UserApi?> {
                        return arrayOfNulls(size)
                }
        }

}
