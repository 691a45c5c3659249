/*
 * Wraps nullable text, which Gson maps from the JSON key "text", and parcels it as a single
 * string.
 */
package com.melvivik.sdk.mojo.social.base.network.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Content(
    @SerializedName("text")
    val text: String?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<Content> {
        /**
         * Reads the one string written by writeToParcel; with no !! here, a null text comes back
         * as null.
         */
        override fun createFromParcel(parcel: Parcel): Content =
            Content(parcel.readString())

        override fun newArray(size: Int): Array<Content?> = arrayOfNulls(size)
    }
}
