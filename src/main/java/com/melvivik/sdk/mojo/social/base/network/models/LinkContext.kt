/*
 * Carries an optional list of Highlight items from JSON and moves it through an Android Parcel.
 * writeToParcel writes a presence flag, then the count and each item in order. CREATOR reads them
 * back in that same order, so both sides must change together.
 */
package com.melvivik.sdk.mojo.social.base.network.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LinkContext(
        @SerializedName("highlight")
        val highlight: List<Highlight>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val highlight = this.highlight
        // A leading 0/1 flag marks whether the list is present
        if (highlight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count tells the reader how many items to read and presizes its list. An empty
            // list writes 1 then 0 and comes back empty, not null.
            parcel.writeInt(highlight.size)
            for (item in highlight) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LinkContext> {
        override fun createFromParcel(parcel: Parcel): LinkContext {
            val list: ArrayList<Highlight>?
            if (parcel.readInt() == 0) {
                list = null
            } else {
                val size = parcel.readInt()
                list = ArrayList(size)
                for (i in 0 until size) {
                    list.add(Highlight.CREATOR.createFromParcel(parcel))
                }
            }
            return LinkContext(list)
        }

        override fun newArray(size: Int): Array<LinkContext?> {
            return arrayOfNulls(size)
        }
    }
}
