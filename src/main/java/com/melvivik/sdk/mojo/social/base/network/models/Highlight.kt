/*
 * Pairs a highlight type with optional Content and parcels them: the type string first, then an
 * int flag telling whether Content's own data follows.
 */
package com.melvivik.sdk.mojo.social.base.network.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Highlight(
    @SerializedName("type")
    val type: String,
    @SerializedName("content")
    val content: Content?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        // The 1/0 marker tells createFromParcel whether Content data was written at all.
        if (content != null) {
            out.writeInt(1)
            content.writeToParcel(out, flags)
        } else {
            out.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Highlight> {
        override fun createFromParcel(parcel: Parcel): Highlight =
            Highlight(parcel.readString()!!, if (parcel.readInt() == 0) null else Content.createFromParcel(parcel))

        override fun newArray(size: Int): Array<Highlight?> = arrayOfNulls(size)
    }
}
