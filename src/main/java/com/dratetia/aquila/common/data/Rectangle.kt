package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The area of an overlay on a video frame: its top left corner and its size, in the video's pixels.
 */
data class Rectangle(val x: Int, val y: Int, val width: Int, val height: Int) : Parcelable {

	constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(x)
		parcel.writeInt(y)
		parcel.writeInt(width)
		parcel.writeInt(height)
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
