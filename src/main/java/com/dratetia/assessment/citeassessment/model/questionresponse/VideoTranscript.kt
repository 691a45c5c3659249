/*
 * Carries a video transcript's id, title, lang, type and src as nullable strings and makes them
 * Parcelable, so a transcript can be written to a Parcel and rebuilt through CREATOR.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

data class VideoTranscript(
        var id: String? = null,
        var title: String? = null,
        var lang: String? = null,
        var type: String? = null,
        var src: String? = null) : Parcelable {

    override fun describeContents() = 0

    /**
     * The field order here is the wire format: the companion's reader consumes values by position,
     * so adding a field means changing both methods together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeString(title)
            writeString(lang)
            writeString(type)
            writeString(src)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoTranscript> {
            override fun createFromParcel(source: Parcel) = VideoTranscript(source)
            override fun newArray(size: Int) = arrayOfNulls<VideoTranscript>(size)
        }

        private fun VideoTranscript(source: Parcel) = VideoTranscript(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )
    }
}
