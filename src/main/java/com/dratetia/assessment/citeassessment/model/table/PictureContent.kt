package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * One object of a figure: a "picture" (base64 imageData of the given size) or a "text" (content).
 */
class PictureContent(
    var imageData: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var content: String? = null
) : CiteContent() {

    override fun describeContents(): Int = 0

    /** Written in the order that CREATOR reads back: type, imageData, width, height, content. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(imageData)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PictureContent> = object : Parcelable.Creator<PictureContent> {
            override fun createFromParcel(source: Parcel): PictureContent {
                val type = source.readString()
                return PictureContent(source.readString(), source.readInt(), source.readInt(), source.readString())
                    .also { it.type = type }
            }

            override fun newArray(size: Int): Array<PictureContent?> = arrayOfNulls(size)
        }
    }
}
