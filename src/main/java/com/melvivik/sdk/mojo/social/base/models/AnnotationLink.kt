package com.melvivik.sdk.mojo.social.base.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A place in the content: the book id at the top, each subLink one level deeper (chapter, page,
 * paragraph). data is the place's title when known.
 */
data class AnnotationLink(
    val id: String = "",
    val data: String? = null,
    val subLink: AnnotationLink? = null,
) : Parcelable {

    /** A link one level above parent: parent becomes its subLink. */
    constructor(id: String, parent: AnnotationLink?) : this(id, null, parent)

    override fun describeContents(): Int = 0

    /** Order: id, data, presence flag, then the subLink the same way. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(data)
        if (subLink == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subLink.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<AnnotationLink> {
        override fun createFromParcel(parcel: Parcel): AnnotationLink {
            val id = parcel.readString().orEmpty()
            val data = parcel.readString()
            val subLink = if (parcel.readInt() == 0) null else createFromParcel(parcel)
            return AnnotationLink(id, data, subLink)
        }

        override fun newArray(size: Int): Array<AnnotationLink?> = arrayOfNulls(size)
    }
}
