/*
 * Describes a titled pin at a Location with an optional accessible description. The parcel
 * constructor and writeToParcel both use the order title, location fields, description.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class Pin(
	val title: String? = "",
	val location: Location,
	val accessibleDescription: String? = null
	) : Parcelable {

	/**
	 * x and y read through to location on each access, so they always match its current values.
	 */
	internal val x: Int
		get() {
			return location.x
		}

	internal val y: Int
		get() {
			return location.y
		}

	/**
	 * rX and rY start at 0 and are declared outside the primary constructor, so they are not
	 * parcelled and are left out of equals and copy.
	 */
	internal var rX: Float = 0.0f
	internal var rY: Float = 0.0f

	constructor(parcel: Parcel) : this(
		parcel.readString(),
		Location.CREATOR.createFromParcel(parcel),
		parcel.readString()
	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(title)
		location.writeToParcel(parcel, flags)
		parcel.writeString(accessibleDescription)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun toString(): String {
		return "Pin: $title (${location.x} x ${location.y})"
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<Pin> {
			override fun createFromParcel(parcel: Parcel): Pin {
				return Pin(parcel)
			}

			override fun newArray(size: Int): Array<Pin?> {
				return arrayOfNulls(size)
			}
		}
	}
}
