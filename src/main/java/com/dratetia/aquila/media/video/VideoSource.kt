package com.dratetia.aquila.media.video

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.dratetia.aquila.common.data.Content
import kotlin.math.max

/**
 * Base a media source object for this video
 */
abstract class VideoSource(
    open val id : String,

    /**
     * Raw content object (can be null if source isn't backed by content)
     */
    open val content : Content?,

    /**
     * A [Uri] to the media source
     */
    open val src: Uri,

    /**
     * The position in [src] where playback begins
     */
    open var startPosition: Long = -9223372036854775807L,

    /**
     * Duration of [src], in milliseconds
     */
    open var durationMs: Long = 0L,

    /**
     * Clip end position in milliseconds
     */
    open var endPosition: Long = -9223372036854775807L,

    /**
     * Default resume offset
     */
    open val defaultOffset: Long = 0L,

    /**
     * Optional headers to use for video URL
     */
    open val headers: Map<String, String>? = null) : Parcelable {

    /**
     * A negative start or end other than the unset marker, such as -5, is replaced by the marker,
     * while zero and positive values are kept; a negative duration becomes 0.
     */
    init {
        //Check values params and fix if incorrect (-9223372036854775807 marks an unset time)
        this.startPosition = if (this.startPosition < 0 && this.startPosition != -9223372036854775807L) -9223372036854775807L else this.startPosition
        this.durationMs = max(0, this.durationMs)
        this.endPosition = if (this.endPosition < 0 && this.endPosition != -9223372036854775807L) -9223372036854775807L else this.endPosition
    }

    /**
     * Apply request headers if supported
     */
    open fun applyHeaders(dataSourceFactory: DataSource.Factory) {
        // Copied to a local because an open property cannot be smart cast to non-null.
        val headers = headers
        // Headers are applied only to a c_2 factory; other factories, and a null or empty map,
        // leave the factory unchanged.
        if (dataSourceFactory is DefaultHttpDataSourceFactory && headers != null && headers.isNotEmpty()) {
            val httpFactory : HttpDataSource.RequestProperties = dataSourceFactory.defaultRequestProperties
            // Each entry is set on the factory returned by d(), so duplicate keys cannot arise
            // here.
            headers.keys.forEach { key ->
                httpFactory.set(key, headers[key])
            }
        }
    }

    /**
     * Create appropriate MediaSource instance for this source
     */
    abstract fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory): MediaSource

    override fun toString() = "VideoSource { src: $src }"

    companion object {
    }
}
