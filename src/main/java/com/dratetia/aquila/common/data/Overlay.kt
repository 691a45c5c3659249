/*
 * Wraps an optional Rectangle as a Parcelable, written as a 0/1 presence flag followed by the
 * rectangle's fields when it is present.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class Overlay(
	val rectangle: Rectangle?
) : Parcelable {

	/**
	 * A flag of 0 gives a null rectangle and reads nothing more from the parcel.
	 */
	constructor(parcel: Parcel) : this(
		if (parcel.readInt() == 0)
			null
		else
			Rectangle.CREATOR.createFromParcel(parcel)
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (rectangle == null)
			parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			rectangle.writeToParcel(parcel, flags)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField val CREATOR = object : Parcelable.Creator<Overlay> {
			override fun createFromParcel(parcel: Parcel): Overlay {
				return Overlay(parcel)
			}

			override fun newArray(size: Int): Array<Overlay?> {
				return arrayOfNulls(size)
			}
		}
	}
}
