/*
 * Holds an image reference with optional alt text, resource path, height and width. It is
 * parcelled as three strings, then height and width, each written as a 0/1 presence flag followed
 * by the value.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import app.media3.UrlNormalizer

data class ScaleMarkerImageItem(
	val imageRef: String,
	val altText: String? = null,
	val resourcePath: String?,
	val height: Int? = 0,
	val width: Int? = 0
) : Parcelable {
	/**
	 * imageRef is non-null, so the first string read goes through !! and a null there throws.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readString()!!,
		parcel.readString(),
		parcel.readString(),
		if (parcel.readInt() == 0)
			null
		else
			parcel.readInt(),
		if (parcel.readInt() == 0)
			null
		else
			parcel.readInt()

	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(imageRef)
		parcel.writeString(altText)
		parcel.writeString(resourcePath)
		// A null height writes only 0, while a height of 0 writes 1 then 0, so the two stay
		// distinct after a round trip.
		if (height == null)
			parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			parcel.writeInt(height)
		}
		if (width == null)
			parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			parcel.writeInt(width)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Returns resourcePath passed through UrlNormalizer.normalize, or null when no path is set;
	 * the property itself keeps the raw value.
	 */
	fun resourcePath(): String? {
		return resourcePath?.let { UrlNormalizer.normalize(it) }
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<ScaleMarkerImageItem> {
			override fun createFromParcel(parcel: Parcel): ScaleMarkerImageItem {
				return ScaleMarkerImageItem(parcel)
			}

			override fun newArray(size: Int): Array<ScaleMarkerImageItem?> {
				return arrayOfNulls(size)
			}
		}
	}
}
