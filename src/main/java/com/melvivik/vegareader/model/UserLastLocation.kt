/*
 * Carries a reading-location record across Android parcels, with the parcel code written by hand.
 * The secondary constructor reads the fields in exactly the order writeToParcel writes them. The
 * CREATOR companion lets the platform rebuild instances through that constructor.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable model holding a user's last reading location in a book.
 */

class UserLastLocation() : Parcelable {
    var id : String? = null
    var userId: String? = null
    var courseId: String? = null
    var bookId: String? = null
    var tenantId: String? = null
    var tenantKey: String? = null
    var lastActivity: String? = null
    var locations: List<Location>? = null
    var createdTime: String? = null
    var updatedTime: String? = null
    /**
     * Reads must mirror writeToParcel field for field; swapping two string reads would silently
     * put, say, userId into id.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        userId = parcel.readString()
        courseId = parcel.readString()
        bookId = parcel.readString()
        tenantId = parcel.readString()
        tenantKey = parcel.readString()
        lastActivity = parcel.readString()
        // Reads the list through Location's companion creator; a null list written by
        // writeTypedList comes back as null.
        locations = parcel.createTypedArrayList(Location)
        createdTime = parcel.readString()
        updatedTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(userId)
        parcel.writeString(courseId)
        parcel.writeString(bookId)
        parcel.writeString(tenantId)
        parcel.writeString(tenantKey)
        parcel.writeString(lastActivity)
        parcel.writeTypedList(locations)
        parcel.writeString(createdTime)
        parcel.writeString(updatedTime)
    }

    /**
     * Zero, because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserLastLocation> {
        override fun createFromParcel(parcel: Parcel): UserLastLocation {
            return UserLastLocation(parcel)
        }

        override fun newArray(size: Int): Array<UserLastLocation?> {
            return arrayOfNulls(size)
        }
    }

}
