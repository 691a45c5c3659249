/*
 * Wraps a YouTube link as a VideoSource that carries only an id, content and uri, while timing and
 * headers keep VideoSource's defaults.
 */
package com.dratetia.aquila.media.video.source

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import app.media3.MediaHelper
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.video.VideoSource

class YouTubeSource(override val id: String,

                    override val content: Content?,

                    /**
                     * A [Uri] to the media source
                     */
                    override val src: Uri) : VideoSource(id, content, src) {

    override fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory): MediaSource {
        // No ExoPlayer source is built for this type; every call throws
        // UnsupportedOperationException.
        throw UnsupportedOperationException()
    }

    override fun describeContents(): Int = 0

    /**
     * Only the three constructor fields are written, so a rebuilt instance gets default timing
     * values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeParcelable(content, flags)
        out.writeParcelable(src, flags)
    }

    fun getVideoId(): String {
        // When no id can be extracted from the uri string, an empty string is returned instead of
        // null.
        return MediaHelper.extractYoutubeVideoId(src.toString()) ?: ""
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<YouTubeSource> = object : Parcelable.Creator<YouTubeSource> {
            override fun createFromParcel(`in`: Parcel): YouTubeSource =
                    YouTubeSource(`in`.readString()!!, `in`.readParcelable<Content>(YouTubeSource::class.java.classLoader), `in`.readParcelable<Uri>(YouTubeSource::class.java.classLoader))

            override fun newArray(size: Int): Array<YouTubeSource?> {
                return arrayOfNulls(size)
            }
        }

    }
}
