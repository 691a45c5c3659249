/*
 * Holds a named section with a description and a list of timestamp strings read from the JSON key
 * "timestamps", and parcels the three fields in that order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Section(
	val name: String?,
	val description: String?,
	@SerializedName("timestamps")
	val timeStamps: List<String>?
) : Parcelable {

	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString(),
		parcel.createStringArrayList()
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
		parcel.writeString(description)
		// writeStringList and createStringArrayList pair up and keep a null list null, so this
		// field needs no separate presence flag.
		parcel.writeStringList(timeStamps)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<Section> {
			override fun createFromParcel(parcel: Parcel): Section {
				return Section(parcel)
			}

			override fun newArray(size: Int): Array<Section?> {
				return arrayOfNulls(size)
			}
		}
	}
}
