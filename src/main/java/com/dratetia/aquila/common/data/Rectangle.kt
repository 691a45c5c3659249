package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The place of an overlay on a picture or video frame: its top left corner, in pixels.
 */
data class Rectangle(val x: Int, val y: Int) : Parcelable {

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
		val CREATOR = object : Parcelable.Creator<Rectangle> {
			override fun createFromParcel(parcel: Parcel): Rectangle {
				return Rectangle(parcel)
			}

			override fun newArray(size: Int): Array<Rectangle?> {
				return arrayOfNulls(size)
			}
		}
	}
}
