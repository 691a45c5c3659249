/*
 * Holds one node of a table of contents tree, with further nodes nested in children, and is sent
 * across Android components as a Parcelable. The constructor reads fields in the same order
 * writeToParcel writes them, so any added field must go in the same place in both.
 */
package com.melvivik.android.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class Children() : Parcelable {
    var title: String? = null
    var id: String? = null
    var type: String? = null
    var uri: String? = null
    var optional: Boolean? = null
    var sectionType: String? = null
    var mediaType: String? = null
    var pageno: String? = null
    var playOrder: String? = null
    var children: List<Children>? = null
    var audio: List<String>? = null

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        id = parcel.readString()
        type = parcel.readString()
        uri = parcel.readString()
        // Writing optional with writeValue and reading it back this way keeps null apart from
        // false.
        optional = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        sectionType = parcel.readString()
        mediaType = parcel.readString()
        pageno = parcel.readString()
        playOrder = parcel.readString()
        children = parcel.createTypedArrayList(Children)
        audio = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(uri)
        parcel.writeValue(optional)
        parcel.writeString(sectionType)
        parcel.writeString(mediaType)
        parcel.writeString(pageno)
        parcel.writeString(playOrder)
        // Child nodes are written through their own writeToParcel, so a whole subtree travels with
        // its root.
        parcel.writeTypedList(children)
        parcel.writeStringList(audio)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Children> {
        override fun createFromParcel(parcel: Parcel): Children {
            return Children(parcel)
        }

        override fun newArray(size: Int): Array<Children?> {
            return arrayOfNulls(size)
        }
    }
}
