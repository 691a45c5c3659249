/*
 * Describes one image by reference, with optional alt text, resource path, height and width, and
 * moves it through a Parcel. The three strings are written directly as nullable strings. Each
 * nullable Int is written as a presence flag, followed by its value only when present.
 * createFromParcel reads in the same order.
 */
package com.melvivik.audiobook.data.media

import android.os.Parcel
import android.os.Parcelable

data class DLEScaleMarkerImageItem(
    val imageRef: String,
    val altText: String?,
    val resourcePath: String?,
    val height: Int?,
    val width: Int?
) : Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(destination: Parcel, flags: Int) {
    with(destination) {
      writeString(this@DLEScaleMarkerImageItem.imageRef)
      writeString(this@DLEScaleMarkerImageItem.altText)
      writeString(this@DLEScaleMarkerImageItem.resourcePath)

      // The flag keeps null apart from zero. Height 0 writes 1 then 0, while null writes only 0.
      if (this@DLEScaleMarkerImageItem.height == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(this@DLEScaleMarkerImageItem.height)
      }

      if (this@DLEScaleMarkerImageItem.width == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(this@DLEScaleMarkerImageItem.width)
      }
    }
  }

  companion object {
    @JvmField val CREATOR = ParcelCreator()
  }

  class ParcelCreator : Parcelable.Creator<DLEScaleMarkerImageItem> {
    override fun createFromParcel(parcel: Parcel): DLEScaleMarkerImageItem =
        with(parcel) {
          DLEScaleMarkerImageItem(
              readString()!!,
              readString(),
              readString(),
              if (readInt() == 0) {
                null
              } else {
                readInt()
              },
              if (readInt() == 0) {
                null
              } else {
                readInt()
              })
        }

    override fun newArray(size: Int): Array<DLEScaleMarkerImageItem?> = arrayOfNulls(size)
  }
}
