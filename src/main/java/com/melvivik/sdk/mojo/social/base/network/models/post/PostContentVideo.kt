/*
 * Describes a post's video, with its URL, optional start and end times and optional thumbnail, for
 * Gson parsing and Parcel transport. It uses the same presence-marker layout as its parent content
 * model, which reads it inline from the parent's parcel.
 */
package com.melvivik.sdk.mojo.social.base.network.models.post

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.mojo.social.base.network.BaseResponse

import com.google.gson.annotations.SerializedName

data class PostContentVideo(
    @SerializedName("url") val url: String,
    @SerializedName("startTime") val startTime: Int? = null,
    @SerializedName("endTime") val endTime: Int? = null,
    @SerializedName("thumbUrl") val thumbUrl: String? = null
) : BaseResponse, Parcelable {

    companion object CREATOR : Parcelable.Creator<PostContentVideo> {
        override fun createFromParcel(parcel: Parcel): PostContentVideo {
            // url must have been written non-null, because a null string read here makes the !!
            // throw NullPointerException.
            val url = parcel.readString()!!
            val startTime: Int? = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val endTime: Int? = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            // thumbUrl needs no marker because Parcel's writeString and readString carry null
            // themselves.
            val thumbUrl = parcel.readString()
            return PostContentVideo(url, startTime, endTime, thumbUrl)
        }

        override fun newArray(size: Int): Array<PostContentVideo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(url)
        // Nullable values are preceded by a 0/1 presence marker
        if (startTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(startTime)
        }
        // With startTime null and endTime 30, the parcel holds 0, then 1 and 30.
        if (endTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(endTime)
        }
        out.writeString(thumbUrl)
    }
}
