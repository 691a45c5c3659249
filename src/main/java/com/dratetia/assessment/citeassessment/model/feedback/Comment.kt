/*
 * Parcelable record of one comment: its id, message, creation time string and the Author who wrote
 * it. The Parcel constructor reads the fields in writeToParcel's order, with the author last.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class Comment() : Parcelable {
    var id: String? = null
    var message: String? = null
    var createdAt: String? = null
    var author: Author? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        message = parcel.readString()
        createdAt = parcel.readString()
        author = parcel.readParcelable(Author::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(message)
        parcel.writeString(createdAt)
        // The author is written with its class name, so readParcelable can find Author.CREATOR. A
        // null author reads back as null.
        parcel.writeParcelable(author, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            return Comment(parcel)
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }
}
