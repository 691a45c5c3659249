/*
 * Carries a point's two coordinates through a Parcel, x then y. The Parcel constructor reads them
 * in the order writeToParcel writes them, so both must change together.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A point of a picture or video frame, in its pixels.
 */
data class Location(val x: Int, val y: Int) : Parcelable {

	constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(x)
		parcel.writeInt(y)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<Location> {
			override fun createFromParcel(parcel: Parcel): Location {
				return Location(parcel)
			}

			override fun newArray(size: Int): Array<Location?> {
				return arrayOfNulls(size)
			}
		}
	}
}
