/*
 * Builds the ExoPlayer media source for a progressive video, along with any side-loaded caption
 * files, and carries the caption list through a Parcel together with the base VideoSource fields.
 * createMediaSource wraps the source Uri in an ExtractorMediaSource. It turns each usable caption
 * into a SingleSampleMediaSource and merges them all, with the video in front. The Parcel
 * constructor and writeToParcel must keep the same order: superclass fields first, then the
 * caption list.
 */
package com.dratetia.assessment.mediashare.solbevo.source

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.dratetia.assessment.mediashare.solbevo.VideoSource
import com.dratetia.assessment.mediashare.solbevo.data.Caption
import com.dratetia.assessment.mediashare.solbevo.data.Content

class ExtractorSource : VideoSource {
    private val tag = "ExtractorSource"
    private val captions: List<Caption>?

    constructor(
        id: String, title: Content, src: Uri,
        captions: List<Caption>?, lessonStartTime: Long,
        endTime: Long, defaultPosition: Long
    ) : super(id, title, src, lessonStartTime, endTime, defaultPosition) {
        this.captions = captions
    }

    /**
     * Runs after super(parcel) has read the base fields, so the caption list is read from the
     * position writeToParcel left it at.
     */
    constructor(parcel: Parcel) : super(parcel) {
        captions = parcel.createTypedArrayList(Caption.CREATOR)
    }

    /**
     * Returns null when the caption has no uri or its index matches no supported type: index 1
     * gives WebVTT, 2 gives SubRip, and 0 or any other value gives null.
     */
    private fun buildCaptionSource(caption: Caption, options: DataSource.Factory): SingleSampleMediaSource? =
        caption.uri?.let { uri ->
            val mimeType = when (caption.index) {
                1 -> "text/vtt"
                2 -> MimeTypes.APPLICATION_SUBRIP
                else /* 0 & others */ -> null
            }
            mimeType?.let {
                val format = Format.createTextSampleFormat(caption.id(), it, -1, caption.label)
                // C.TIME_UNSET marks the caption file's duration as unknown to the player.
                SingleSampleMediaSource(uri, options, format, C.TIME_UNSET)
            }
        }

    override fun createMediaSource(
        context: Context,
        dataSourceFactory: DataSource.Factory
    ): MediaSource {

        val mediaSource = ExtractorMediaSource(source, dataSourceFactory, DefaultExtractorsFactory(), null, null)
        // A null caption list gives null here, and any caption that buildCaptionSource rejects is
        // dropped, so the list can end up empty.
        val captionSources = captions?.map { buildCaptionSource(it, dataSourceFactory) }?.filterNotNull()
        val mediaSources: MutableList<MediaSource>? = captionSources?.toMutableList()

        return when {
            // For example, captions with index 0 and index 2 (with a uri) give one SubRip source,
            // so the result merges [video, subtitle]. With no usable captions, the plain video
            // source is returned.
            !mediaSources.isNullOrEmpty() -> {
                // the video itself goes first, followed by the caption tracks
                mediaSources.add(0, mediaSource)
                MergingMediaSource(*mediaSources.toTypedArray())
            }
            else -> mediaSource
        }
    }

    /**
     * The write order must match the Parcel constructor: base fields, then the caption list.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeTypedList(captions)
    }

    /**
     * Android's Parcelable contract looks up this object by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<ExtractorSource> {
        override fun createFromParcel(parcel: Parcel): ExtractorSource {
            return ExtractorSource(parcel)
        }

        override fun newArray(size: Int): Array<ExtractorSource?> {
            return arrayOfNulls(size)
        }
    }
}
