/*
 * Holds the colors, initials and image link for a user's avatar. Gson fills it from JSON through
 * the serialized names, and it travels between Android components as a Parcelable. writeToParcel
 * and Creator.createFromParcel must handle the four strings in the same order: start color, end
 * color, initials, then image.
 */
package com.melvivik.sdk.mojo.social.base.network.models.v2.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserAvatar(
        @SerializedName("startColor")
        val startColor: String = "",
        @SerializedName("endColor")
        val endColor: String = "",
        @SerializedName("initials")
        val initials: String = "",
        @SerializedName("image")
        val imageUrl: String = ""
) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when it
         * rebuilds the object from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UserAvatar> = Creator()
    }

    class Creator : Parcelable.Creator<UserAvatar> {
        override fun createFromParcel(parcel: Parcel): UserAvatar {
            return UserAvatar(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserAvatar?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(startColor)
        out.writeString(endColor)
        out.writeString(initials)
        out.writeString(imageUrl)
    }
}
