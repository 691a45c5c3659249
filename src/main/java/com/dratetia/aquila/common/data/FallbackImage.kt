/*
 * Carries the six string fields of an image record across Android Parcels: writeToParcel writes
 * them in declaration order and CREATOR reads them back in that same order, so the two lists must
 * change together.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class FallbackImage(val schema: String,
                         val height: String,
                         val width: String,
                         val path: String,
                         val imageid: String,
                         val alttext: String) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeString(schema)
      writeString(height)
      writeString(width)
      writeString(path)
      writeString(imageid)
      writeString(alttext)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<FallbackImage> {
      override fun createFromParcel(parcel: Parcel): FallbackImage {
        // Each read is asserted non-null with !!, so a parcel whose string slot holds null makes
        // unparceling throw instead of building a partial object.
        return FallbackImage(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
      }

      override fun newArray(size: Int): Array<FallbackImage?> {
        return arrayOfNulls(size)
      }
    }
  }
}
