/*
 * Tells the reply dialog whether it creates or updates a reply, and parcels that choice as the
 * constant's name.
 */
package com.melvivik.sdk.mojo.social.base.models.reply

import android.os.Parcel
import android.os.Parcelable

/**
 * Type of reply screen shown in dialog
 */
enum class ReplyScreenType : Parcelable {
    CREATE,
    UPDATE;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReplyScreenType> {
        override fun createFromParcel(parcel: Parcel): ReplyScreenType {
            // valueOf throws IllegalArgumentException for a name that matches no constant, and the
            // !! throws if the stored string is null.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ReplyScreenType?> {
            return arrayOfNulls(size)
        }
    }
}
