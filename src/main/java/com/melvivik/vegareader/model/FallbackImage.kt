/*
 * Describes an image by schema, ID, path, height, width and alt text, all kept as nullable
 * strings. It is written to an Android Parcel as six strings in declaration order.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class FallbackImage(var schema: String? = null,
                         var imageid: String? = null,
                         var path: String? = null,
                         var height: String? = null,
                         var width: String? = null,
                         var alttext: String? = null) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(schema)
        out.writeString(imageid)
        out.writeString(path)
        out.writeString(height)
        out.writeString(width)
        out.writeString(alttext)
    }

    companion object CREATOR : Parcelable.Creator<FallbackImage> {
        /**
         * The fields are read back in the order they were written, because Parcel values carry no
         * names. Swapping two reads would silently swap those fields, for example height and
         * width.
         */
        override fun createFromParcel(parcel: Parcel): FallbackImage {
            return FallbackImage(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<FallbackImage?> {
            return arrayOfNulls(size)
        }

    }
}
