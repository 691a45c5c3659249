/*
 * Describes a clip by its id, name, and in and out times, with the JSON keys "in" and "out" mapped
 * to inTime and outTime. It is copied through a Parcel as four strings.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Clip(
    val id: String?,
    val name: String?,
    @SerializedName("in") val inTime: String?,
    @SerializedName("out") val outTime: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any of these strings may be null, because writeString accepts null. The Creator must read
     * them back in exactly this order.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(inTime)
        out.writeString(outTime)
    }

    class Creator : Parcelable.Creator<Clip> {
        override fun createFromParcel(parcel: Parcel): Clip {
            return Clip(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Clip?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Clip> = Creator()
    }
}
