/*
 * Wraps an indexId that subclasses can extend. Subclasses override mediaSessionToken, which is
 * empty by default. Only indexId goes into the Parcel, so createFromParcel always rebuilds a plain
 * DLEMediaSessionListener with the default empty token.
 */
package com.melvivik.audiobook.media.exo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
open class DLEMediaSessionListener(val indexId: String) : Parcelable {
  override fun describeContents(): Int = 0

  open val mediaSessionToken: Map<String, String>
    get() = mapOf()

  override fun writeToParcel(destination: Parcel, flags: Int) {
    with(destination) { writeString(this@DLEMediaSessionListener.indexId) }
  }

  companion object {
    @JvmField val CREATOR = ParcelCreator()
  }

  class ParcelCreator : Parcelable.Creator<DLEMediaSessionListener> {
    override fun createFromParcel(parcel: Parcel): DLEMediaSessionListener =
        DLEMediaSessionListener(parcel.readString()!!)

    override fun newArray(size: Int): Array<DLEMediaSessionListener?> = arrayOfNulls(size)
  }
}
