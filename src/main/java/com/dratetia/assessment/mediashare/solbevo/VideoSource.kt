/*
 * Describes one playable video: a nullable id, content and Uri plus start, default and end
 * positions, parcelable so it can be passed between Android components. The main constructor
 * normalizes the positions, while the parcel constructor reads them back exactly as writeToParcel
 * wrote them, in the same field order. Subclasses turn a description into an ExoPlayer MediaSource
 * through createMediaSource, which supplies the playback side.
 */
package com.dratetia.assessment.mediashare.solbevo

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.MediaSource
import com.dratetia.assessment.mediashare.solbevo.data.Content

import com.google.android.exoplayer2.upstream.DataSource

abstract class VideoSource : Parcelable {
    /**
     * Only this class can assign the Uri and positions; sourceId and content stay publicly
     * settable.
     */
    var source: Uri?
        private set
    var startPosition: Long = 0
        private set
    var defaultPosition: Long = 0
        private set
    var endPosition: Long = 0
        private set
    var sourceId: String?
    var content: Content?

    constructor(
        sourceId: String,
        content: Content,
        source: Uri,
        startPosition: Long,
        defaultPosition: Long,
        endPosition: Long
    ) {
        this.sourceId = sourceId
        this.content = content
        this.source = source
        // ExoPlayer's TIME_UNSET is itself negative, hence the explicit equality check; any other
        // negative value becomes TIME_UNSET, e.g. -5 turns into TIME_UNSET while 0 and 3000 pass
        // through.
        this.startPosition =
            if (startPosition >= 0 || startPosition == C.TIME_UNSET) startPosition else C.TIME_UNSET
        // Clamped at zero, not to TIME_UNSET: -5 becomes 0, and a TIME_UNSET argument also becomes
        // 0.
        this.defaultPosition = Math.max(0, defaultPosition)
        // Same rule as startPosition: non-negative or TIME_UNSET kept, other negatives replaced
        // with TIME_UNSET.
        this.endPosition =
            if (endPosition >= 0 || endPosition == C.TIME_UNSET) endPosition else C.TIME_UNSET
    }


    /**
     * No clamping happens here, since the values were already normalized when written.
     */
    constructor(parcel: Parcel) {
        sourceId = parcel.readString()
        content = parcel.readParcelable(Content::class.java.classLoader)
        source = parcel.readParcelable(Uri::class.java.classLoader)
        startPosition = parcel.readLong()
        defaultPosition = parcel.readLong()
        endPosition = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sourceId)
        parcel.writeParcelable(content, flags)
        parcel.writeParcelable(source, flags)
        parcel.writeLong(startPosition)
        parcel.writeLong(defaultPosition)
        parcel.writeLong(endPosition)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Shows only the Uri, leaving the positions and id out.
     */
    override fun toString(): String {
        return "VideoSource { src: $source }"
    }

    /**
     * Each subclass builds its MediaSource from these fields, fetching data through the given
     * factory.
     */
    abstract fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory): MediaSource


    companion object {

    }
}
