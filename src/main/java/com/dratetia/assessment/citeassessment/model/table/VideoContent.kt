/*
 * Carries a video's title, thumbnail, source and optional transcript list as cite content, and
 * flattens it into a Parcel. The writer puts out title, thumbnail, src and then the transcript
 * block, and Creator reads them back in exactly that order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.Thumbnail
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript

import java.util.ArrayList

/**
 * To show Video
 */
data class VideoContent(val title: String? = null,
                        val thumbnail: Thumbnail? = null,
                        val src: String? = null,
                        val transcript: ArrayList<VideoTranscript>? = null) : CiteContent() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoContent> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeParcelable(thumbnail, flags)
        out.writeString(src)

        // A 0 or 1 marker comes first so that a null list and an empty list stay distinct: null
        // writes only 0, while an empty list writes 1 and then a size of 0.
        if (transcript == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)

            out.writeInt(transcript.size)
            for (videoTranscript: VideoTranscript in transcript) {
                out.writeParcelable(videoTranscript, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<VideoContent> {
        override fun createFromParcel(`in`: Parcel): VideoContent {
            val title: String? = `in`.readString()
            // This class's class loader is used to resolve the Thumbnail class while the nested
            // parcelable is read back.
            val thumbnail: Thumbnail? = `in`.readParcelable(VideoContent::class.java.classLoader)
            val src: String? = `in`.readString()
            val transcript: ArrayList<VideoTranscript>?

            if (`in`.readInt() == 0) {
                transcript = null
            } else {
                // This is the count the writer stored, so a size of 3 means exactly three
                // readParcelable calls follow.
                val size: Int = `in`.readInt()
                transcript = ArrayList<VideoTranscript>(size)
                for (i in 0 until size) {
                    transcript.add(`in`.readParcelable<VideoTranscript>(VideoContent::class.java.classLoader))
                }
            }

            return VideoContent(title, thumbnail, src, transcript)
        }

        override fun newArray(size: Int): Array<VideoContent?> {
            return arrayOfNulls(size)
        }
    }
}
