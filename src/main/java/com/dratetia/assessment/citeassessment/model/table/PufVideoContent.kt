/*
 * Describes a video item with a title, thumbnail, source string and transcript entries, and moves
 * it through an Android Parcel. writeToParcel and the Creator share one field order: title,
 * thumbnail, src, then the transcript as a presence flag, a count and the entries.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.Thumbnail
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript

data class PufVideoContent (
    val title: String? = null,
    val thumbnail: Thumbnail? = null,
    val src: String? = null,
    val transcript: ArrayList<VideoTranscript>? = null) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.title)
        // writeParcelable accepts a null thumbnail and records the class, so readParcelable with
        // this class loader restores either the object or null.
        out.writeParcelable(this.thumbnail, flags)
        out.writeString(this.src)

        // Flag 0 means no transcript; with three entries the stream holds 1, 3 and then the three
        // entries, and an empty list reads back empty rather than null.
        if (this.transcript == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.transcript.size)
            for (t in this.transcript) {
                out.writeParcelable(t, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufVideoContent> = Creator()
    }

    class Creator :
        Parcelable.Creator<PufVideoContent> {
        override fun createFromParcel(parcel: Parcel): PufVideoContent {
            val title = parcel.readString()
            val thumbnail = parcel.readParcelable<Thumbnail>(PufVideoContent::class.java.classLoader)
            val src = parcel.readString()

            var transcript : ArrayList<VideoTranscript>? = null
            if (parcel.readInt() != 0) {
                val N = parcel.readInt()
                transcript = ArrayList(N)
                for (i in 0 until N) {
                    val t = parcel.readParcelable<VideoTranscript>(PufVideoContent::class.java.classLoader)
                    transcript.add(t)
                }
            }

            return PufVideoContent(title, thumbnail, src, transcript)
        }

        override fun newArray(size: Int): Array<PufVideoContent?> {
            return arrayOfNulls(size)
        }
    }
}
