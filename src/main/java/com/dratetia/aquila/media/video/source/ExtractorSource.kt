/*
 * Plays a progressive media file through ExoPlayer's extractor pipeline, optionally merged with
 * sideloaded text captions, and can be sent through a Parcel. createMediaSource first pushes the
 * configured headers into the given factory, builds the main source, then turns each usable
 * caption into a single-sample text source merged with it. Timing fields are not overridden here,
 * so they live in VideoSource and go through its range checks on every construction, including
 * when rebuilt from a Parcel. writeToParcel and createFromParcel must handle fields in exactly the
 * same order.
 */
package com.dratetia.aquila.media.video.source

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.Caption
import com.dratetia.aquila.media.video.VideoSource

/**
 * Source base on ExoPlayer's base MediaExtractor
 */
class ExtractorSource(

        override val id : String,

        /**
         * Raw content object (can be null if source isn't backed by content)
         */
        override val content : Content?,

        /**
         * A [Uri] to the media source
         */
        override val src: Uri,

        private val captions: List<Caption>? = null,

        /**
         * Clip start position in milliseconds
         */
        startPosition: Long = -9223372036854775807L,

        /**
         * Duration of [src], in milliseconds
         */
        durationMs: Long = 0L,

        /**
         * Clip end position in milliseconds
         */
        endPosition: Long = -9223372036854775807L,

        /**
         * Default resume offset
         */
        override val defaultOffset: Long = 0L,

        /**
         * Optional headers to use for video URL
         */
        override val headers: Map<String, String>? = null) : VideoSource(id, content, src, startPosition, durationMs, endPosition, defaultOffset, headers) {

    /**
     * Create a caption MediaSource for a caption
     *
     * @param caption Caption definition
     * @param dataSourceFactory DataSource factory to use
     * @return media source that sources the caption, or null if it has no uri or an unsupported type
     */
    private fun createCaptionSource(caption: Caption, dataSourceFactory: DataSource.Factory): SingleSampleMediaSource? {
        // A caption without a uri yields null, and the caller's mapNotNull then drops it.
        caption.uri?.let { uri ->
            val mimeType = when (caption.index) {
                // The caption index picks the text format: 2 is SubRip and 1 is WebVTT. Any other
                // index gives no mime type, so that caption is dropped as well.
                2 -> "application/x-subrip"
                1 -> "text/vtt"
                else -> null
            }

            mimeType?.let {
                // The caption's id and label go into the Format that describes the sideloaded text
                // track.
                val format: Format = Format.createTextSampleFormat(caption.id(), mimeType, -1, caption.label)
                return SingleSampleMediaSource(caption.uri, dataSourceFactory, format, -9223372036854775807L)
            }
        }

        return null
    }

    override fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory): MediaSource {
        // Headers are applied before any source is built. Because the caption sources use the same
        // factory, they get the headers too, but only when it is a DefaultHttpDataSourceFactory.
        applyHeaders(dataSourceFactory)

        val mediaSource = ExtractorMediaSource(src, dataSourceFactory, DefaultExtractorsFactory(), null, null)

        captions?.let { captionList ->
            val mediaSources: MutableList<MediaSource> = captionList.mapNotNull{ createCaptionSource(it, dataSourceFactory) }.toMutableList()
            // Example: three captions where one lacks a uri give two caption sources. The main
            // source is inserted at index 0, so three sources are merged. If no caption survives,
            // the plain source is returned.
            if(mediaSources.isNotEmpty()) {
                mediaSources.add(0, mediaSource)
                return MergingMediaSource(*mediaSources.toTypedArray())
            } else {
                return mediaSource
            }
        } ?: run {
            // A null caption list gives the same result as an empty one.
            return mediaSource
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeParcelable(content, flags)
        out.writeParcelable(src, flags)
        // Captions are written as a presence flag (1 or 0), then the count, then each caption.
        captions?. let {
            out.writeInt(1)
            out.writeInt(it.size)
            it.forEach { item ->
                out.writeParcelable(item, flags)
            }
        } ?: run {
            out.writeInt(0)
        }
        // The four longs are read back by position as startPosition, durationMs, endPosition and
        // defaultOffset, so this order must not change.
        out.writeLong(startPosition)
        out.writeLong(durationMs)
        out.writeLong(endPosition)
        out.writeLong(defaultOffset)
        // Headers use the same layout: a flag, the count, then key and value pairs.
        headers?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            for(entry in it) {
                out.writeString(entry.key)
                out.writeString(entry.value)
            }
        } ?: run {
            out.writeInt(0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ExtractorSource> = object : Parcelable.Creator<ExtractorSource> {
            override fun createFromParcel(`in`: Parcel): ExtractorSource =
                    ExtractorSource(`in`.readString()!!, `in`.readParcelable<Content>(ExtractorSource::class.java.classLoader), `in`.readParcelable<Uri>(ExtractorSource::class.java.classLoader),
                            `in`.readInt().let {
                                when {
                                    // Any non-zero flag means a list follows. A 0 restores
                                    // captions as null, not as an empty list.
                                    it != 0 -> {
                                        val size = `in`.readInt()
                                        ArrayList<Caption>(size).apply{
                                            var i = 0
                                            while (i < size) {
                                                add(i, `in`.readParcelable<Caption>(ExtractorSource::class.java.classLoader)!!)
                                                i++
                                            }
                                        }
                                    }
                                    else -> null
                                }
                            }, `in`.readLong(), `in`.readLong(), `in`.readLong(), `in`.readLong(),
                            `in`.readInt().let{
                                when {
                                    it != 0 -> {
                                        val size = `in`.readInt()
                                        // Each pair is read key first, then value, matching
                                        // writeToParcel.
                                        mutableMapOf<String, String>().apply {
                                            var i = 0
                                            while(i < size) {
                                                this[`in`.readString()] = `in`.readString()
                                                i++
                                            }
                                        }
                                    }
                                    else -> null
                                }
                            }
                    )

            override fun newArray(size: Int): Array<ExtractorSource?> {
                return arrayOfNulls(size)
            }
        }
    }
}
