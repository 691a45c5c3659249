/*
 * Two origins for a TOC menu, parcelled by constant name.
 */
package com.melvivik.sdk.mojo.social.base.models

import android.os.Parcel
import android.os.Parcelable

enum class TOCMenuFromType : Parcelable {
    POSTS_FILTER,
    POST_CREATION;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<TOCMenuFromType> {
        override fun createFromParcel(parcel: Parcel): TOCMenuFromType {
            // Reads back the name written above, so renaming a constant breaks parcels written
            // under the old name, and an unknown or null name throws.
            return TOCMenuFromType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<out TOCMenuFromType?> {
            return arrayOfNulls(size)
        }

    }
}
