/*
 * Describes an audio item with a title, an optional Thumbnail and a src, and parcels them so the
 * nested Thumbnail travels with it.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.questionresponse.Thumbnail

data class AudioContent(
    val title: String? = null,
    val thumbnail: Thumbnail? = null,
    val src: String? = null) : CiteContent() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.apply {
                writeString(title)
                // Delegates to Thumbnail's own writeToParcel; a null thumbnail is written as a
                // null marker and is read back as null.
                writeParcelable(thumbnail, flags)
                writeString(src)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AudioContent> {
                override fun createFromParcel(source: Parcel) = AudioContent(source)
                override fun newArray(size: Int) = arrayOfNulls<AudioContent>(size)
            }

            private fun AudioContent(source: Parcel) = AudioContent(
                source.readString(),
                source.readParcelable<Thumbnail>(AudioContent::class.java.classLoader),
                source.readString()
            )
        }
}
