/*
 * Holds an attachment's name, type and url and makes it Parcelable by hand: writeToParcel writes
 * the three strings in order, and CREATOR reads them back in that same order.
 */
package com.melvivik.sdk.mojo.social.base.network.models

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.sdk.mojo.social.base.network.BaseResponse

data class Attachment(
    val name: String,
    val type: String,
    val url: String,
): BaseResponse, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(type)
        out.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<Attachment> {
        /**
         * Must read in write order; the !! asserts throw NullPointerException if any string in the
         * parcel is null.
         */
        override fun createFromParcel(parcel: Parcel): Attachment =
            Attachment(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<Attachment?> = arrayOfNulls(size)
    }
}
