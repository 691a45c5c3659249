/*
 * Immutable figure element that flattens to a Parcel as three strings and two ints.
 * createFromParcel must read in exactly the order writeToParcel writes them: type, width, height,
 * imageData, content. Swapping two reads of the same kind would silently mix up fields.
 */
package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable

data class FigureObjects(
    val type: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    val imageData: String? = null,
    val content:String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeInt(width)
        out.writeInt(height)
        out.writeString(imageData)
        out.writeString(content)
    }

    companion object CREATOR : Parcelable.Creator<FigureObjects> {
        override fun createFromParcel(parcel: Parcel): FigureObjects {
            // The positional arguments follow the constructor order, which matches the write
            // order.
            return FigureObjects(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FigureObjects?> {
            return arrayOfNulls(size)
        }
    }
}
