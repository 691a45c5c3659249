/*
 * Streams HLS video through ExoPlayer's HlsMediaSource and can be sent through a Parcel. Unlike
 * ExtractorSource, it has no captions and no default arguments, so the caller must supply every
 * timing value and the header map. createMediaSource applies headers to the factory before
 * building the source. The parcel layout is the ExtractorSource layout without the caption block.
 */
package com.dratetia.aquila.media.video.source

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.video.VideoSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource

/**
 * MediaSource implementation based on ExoPlayer's HLS MediaSource,
 * which supports streaming of HLS video
 */
class HlsSource(override val id: String,

                override val content: Content?,

                /**
                 * A [Uri] to the media source
                 */
                override val src: Uri,

                /**
                 * Clip start position in milliseconds
                 */
                startPosition: Long,

                /**
                 * Duration of [src], in milliseconds
                 */
                durationMs: Long,

                /**
                 * Clip end position in milliseconds
                 */
                endPosition: Long,

                /**
                 * Default resume offset
                 */
                override val defaultOffset: Long,

                /**
                 * Optional headers to use for video URL
                 */
                override val headers: Map<String, String>?) : VideoSource(id, content, src, startPosition, durationMs, endPosition, defaultOffset, headers) {

    /**
     * The return type is narrowed to HlsMediaSource, so callers holding an HlsSource get the
     * concrete type.
     */
    override fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory): HlsMediaSource {
        // Headers take effect only when the factory is a DefaultHttpDataSourceFactory; any other
        // factory is left untouched.
        applyHeaders(dataSourceFactory)
        return HlsMediaSource(src, dataSourceFactory, null, null)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeParcelable(content, flags)
        out.writeParcelable(src, flags)
        // These values were already normalised by VideoSource's init, so passing them through init
        // again on read leaves them unchanged.
        out.writeLong(startPosition)
        out.writeLong(durationMs)
        out.writeLong(endPosition)
        out.writeLong(defaultOffset)
        // A null header map is written as a single 0. Otherwise the method writes 1, the entry
        // count, then key and value strings.
        headers?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            for(entry in it) {
                out.writeString(entry.key)
                out.writeString(entry.value)
            }
        }?: run {
            out.writeInt(0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<HlsSource> = object : Parcelable.Creator<HlsSource> {
            override fun createFromParcel(`in`: Parcel): HlsSource =
                    HlsSource(
                            `in`.readString()!!, `in`.readParcelable<Content>(HlsSource::class.java.classLoader),
                            `in`.readParcelable<Uri>(HlsSource::class.java.classLoader),
                            `in`.readLong(), `in`.readLong(), `in`.readLong(), `in`.readLong(),
                            `in`.readInt().let {
                                when {
                                    // A zero flag restores headers as null, not as an empty map.
                                    it != 0 -> {
                                        val size = `in`.readInt()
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
                            })

            override fun newArray(size: Int): Array<HlsSource?> {
                return arrayOfNulls(size)
            }
        }

    }
}
