/*
 * Carries thirteen nullable string fields describing a book through an Android Parcel. The
 * no-argument constructor builds an empty instance. The Parcel constructor refills it from data
 * that writeToParcel produced.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class ScheduledBookDetails() : Parcelable {
    var title: String? = null
    var bookId: String? = null
    var globalBookId: String? = null
    var filepath: String? = null
    var author: String? = null
    var coverImageUrl: String? = null
    var expirationDate: String? = null
    var courseId: String? = null
    var bookIndexId: String? = null
    var bookServerUrl: String? = null
    var globalUserId: String? = null
    var productModel: String? = null
    /**
     * Stored as a string rather than a Boolean, so any reader must interpret the text itself.
     */
    var isScheduledAvailable: String? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so reordering either side shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        bookId = parcel.readString()
        globalBookId = parcel.readString()
        filepath = parcel.readString()
        author = parcel.readString()
        coverImageUrl = parcel.readString()
        expirationDate = parcel.readString()
        courseId = parcel.readString()
        bookIndexId = parcel.readString()
        bookServerUrl = parcel.readString()
        globalUserId = parcel.readString()
        productModel = parcel.readString()
        isScheduledAvailable = parcel.readString()
    }

    /**
     * Each writeString accepts null, so unset fields come back as null after a round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(bookId)
        parcel.writeString(globalBookId)
        parcel.writeString(filepath)
        parcel.writeString(author)
        parcel.writeString(coverImageUrl)
        parcel.writeString(expirationDate)
        parcel.writeString(courseId)
        parcel.writeString(bookIndexId)
        parcel.writeString(bookServerUrl)
        parcel.writeString(globalUserId)
        parcel.writeString(productModel)
        parcel.writeString(isScheduledAvailable)
    }

    /**
     * Zero declares that the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up a static field of that name to rebuild Parcelable
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<ScheduledBookDetails> {
        override fun createFromParcel(parcel: Parcel): ScheduledBookDetails {
            return ScheduledBookDetails(parcel)
        }

        /**
         * Used when a typed array of these objects is read from a Parcel; every slot starts as
         * null.
         */
        override fun newArray(size: Int): Array<ScheduledBookDetails?> {
            return arrayOfNulls(size)
        }
    }
}
