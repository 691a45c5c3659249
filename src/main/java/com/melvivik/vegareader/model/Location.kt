/*
 * Mutable Parcelable record of a location, with all eight fields held as nullable strings and
 * parcelled by hand rather than generated.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class Location() : Parcelable {
    var activity: String? = null
    var type: String? = null
    var id: String? = null
    var displayTitle: String? = null
    var offset: String? = null
    var updatedTime: String? = null
    var audioIndex: String? = null
    var duration: String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        activity = parcel.readString()
        type = parcel.readString()
        id = parcel.readString()
        displayTitle = parcel.readString()
        offset = parcel.readString()
        updatedTime = parcel.readString()
        audioIndex = parcel.readString()
        duration = parcel.readString()
    }

    /**
     * Writes all eight strings, nulls included, in declaration order; flags is ignored.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activity)
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeString(displayTitle)
        parcel.writeString(offset)
        parcel.writeString(updatedTime)
        parcel.writeString(audioIndex)
        parcel.writeString(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds it; newArray returns an all-null array
     * for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            return Location(parcel)
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
