/*
 * Parcelable post or item with ids, type, title, message, author, comments, creation time and an
 * owner flag. Its Parcel order differs from its field order: postId and isOwner come first, and id
 * comes after type. The Parcel constructor mirrors writeToParcel exactly, so any reordering must
 * be made on both sides.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class Content () : Parcelable{
    var id: String? = null
    var postId: String? = null
    var parentItemId: String? = null
    var type: String? = null
    var title: String? = null
    var message: String? = null
    var author: Author? = null
    var comments: List<Comment>? = null
    var createdAt: String? = null
    var isOwner: Boolean = false

    constructor(parcel: Parcel) : this() {
        postId = parcel.readString()
        // isOwner travels as a single byte, 1 for true, and any nonzero byte reads back as true.
        isOwner = parcel.readByte() != 0.toByte()
        title = parcel.readString()
        message = parcel.readString()
        parentItemId = parcel.readString()
        createdAt = parcel.readString()
        type = parcel.readString()
        id = parcel.readString()
        author = parcel.readParcelable(Author::class.java.classLoader)
        // Comment's companion object is its CREATOR, so passing Comment rebuilds each element that
        // writeTypedList wrote.
        comments = parcel.createTypedArrayList(Comment)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(postId)
        parcel.writeByte(if (isOwner) 1.toByte() else 0.toByte())
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(parentItemId)
        parcel.writeString(createdAt)
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeParcelable(author, flags)
        parcel.writeTypedList(comments)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            return Content(parcel)
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }
}
