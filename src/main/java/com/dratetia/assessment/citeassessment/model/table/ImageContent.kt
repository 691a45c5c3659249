package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * Cite Content Data
 *  Derived from CiteContent class
 */
data class ImageContent(
    val height: String? = null,
    val width: String? = null,
    val alt: String? = null,
    val src: String? = null,
    val credits: String? = null,
    var txtCaption: String? = null,
    var captionList: List<CiteContent>? = null
): CiteContent() {

    override fun describeContents(): Int = 0
    override fun writeToParcel(p0: Parcel, p1: Int) {
        p0.writeString(height)
        p0.writeString(width)
        p0.writeString(alt)
        p0.writeString(src)
        p0.writeString(credits)
        p0.writeString(txtCaption)

        if (captionList == null) {
            p0.writeInt(0)
        } else {
            p0.writeInt(1)
            // The count comes before the entries; an empty list writes flag 1 and size 0, and is
            // read back as empty, not null.
            p0.writeInt(captionList!!.size)
            captionList?.forEach {
                // writeParcelable records each entry's class, so any CiteContent subclass, or
                // null, comes back as written.
                p0.writeParcelable(it, p1)
            }
        }
    }

    companion object CREATOR: Parcelable.Creator<ImageContent> {
        override fun createFromParcel(p0: Parcel): ImageContent {
            val h = p0.readString()
            val w = p0.readString()
            val a = p0.readString()
            val s = p0.readString()
            val c = p0.readString()
            val t = p0.readString()
            // entries are kept as read, null ones included
            val capLst = if (p0.readInt() != 0) {
                val arrayLength = p0.readInt()
                ArrayList<CiteContent?>(arrayLength).apply {
                    for (i in 0 until arrayLength) {
                        // The class loader of ImageContent is used to find the classes named in
                        // the parcel.
                        this.add(p0.readParcelable<CiteContent>(ImageContent::class.java.classLoader))
                    }
                }
            } else null

            return ImageContent(h, w,a, s, c, t, capLst as List<CiteContent>?)
        }
        override fun newArray(p0: Int): Array<out ImageContent?> = Array(p0){null}
    }
}
