/*
 * Moves a media item (type, image address and caption) and an optional list of video transcripts
 * through Android Parcels. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. Because of this, any field added or reordered
 * must change in both places. CREATOR lets the framework rebuild instances through that
 * constructor.
 */
package com.dratetia.assessment.citeassessment.model.matching

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript

data class MatchingMagnifyImage(
        var mediaType: String? = null,
        var imageUrl: String? = null,
        var caption: String? = null,
        var videoTranscript: ArrayList<VideoTranscript>? = null
        ) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            // presence flag, then element count, then each transcript
            if (source.readInt() == 0) null else {
                // With a flag of 1 and a size of 2, exactly two transcripts are read. An empty
                // list is written as flag 1 and size 0, so it comes back as an empty list, not
                // null.
                val size = source.readInt()
                ArrayList<VideoTranscript>(size).apply {
                    repeat(size) { add(VideoTranscript.CREATOR.createFromParcel(source)) }
                }
            }
            )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(mediaType)
        writeString(imageUrl)
        writeString(caption)
        val transcripts = videoTranscript
        // A null list is written as flag 0 alone, with no count, so reading yields null again.
        if (transcripts == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(transcripts.size)
            for (transcript in transcripts) {
                // Each transcript writes itself, so its own CREATOR must consume exactly these
                // bytes, or the fields after the list would be read from the wrong position.
                transcript.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchingMagnifyImage> = object : Parcelable.Creator<MatchingMagnifyImage> {
            override fun createFromParcel(source: Parcel): MatchingMagnifyImage = MatchingMagnifyImage(source)
            override fun newArray(size: Int): Array<MatchingMagnifyImage?> = arrayOfNulls(size)
        }
    }
}
