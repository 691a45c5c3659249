/*
 * Carries a page id, page title and paragraph id, each nullable, through Android Parcels; the
 * three fields are written and read in the same order, since swapping either order would put
 * values in the wrong fields.
 */
package com.melvivik.vegareader.view

import android.os.Parcel
import android.os.Parcelable

data class SocialInfo(val pageId: String?, val pageTitle: String?, val paragraphId: String?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(pageId)
        out.writeString(pageTitle)
        out.writeString(paragraphId)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SocialInfo> = SocialInfo.ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<SocialInfo> {

        override fun createFromParcel(parcel: Parcel): SocialInfo = SocialInfo(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<SocialInfo?> {
            return arrayOfNulls(size)
        }
    }
}
