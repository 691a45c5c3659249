/*
 * A DefaultTimeBar that shows one window of the player timeline. Duration, position and buffered
 * position are shifted down by an offset, and scrub positions are shifted back up before they
 * reach the real listener. The offset is hlsSource.durationMs, else source.defaultPosition, else
 * 0, and it is computed again on each call. The duration is capped at the source's end position
 * when that value is usable. Only the most recently added listener receives scrub events.
 */
package com.dratetia.assessment.mediashare.solbevo.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.assessment.mediashare.solbevo.VideoSource

class VideoPlayerTimeBar(context: Context?, attrs: AttributeSet?) : DefaultTimeBar(context, attrs) {

    var source: VideoSource? = null
    var hlsSource: HlsSource? = null

    private val scrubListener = ScrubListener()

    override fun addListener(listener: TimeBar.OnScrubListener?) {
        // Each call replaces the delegate, and the same wrapper is passed to super.
        scrubListener.setDelegate(listener)
        super.addListener(scrubListener)
    }

    override fun setDuration(duration: Long) {
        // For example, an offset of 10000, endPosition 70000 and duration 120000 give a bar length
        // of 60000. An endPosition of 0, TIME_UNSET, or one past the duration falls back to the
        // duration.
        val offset = hlsSource?.durationMs ?: source?.defaultPosition ?: 0L
        val endPosition = hlsSource?.endPosition ?: source?.endPosition ?: duration
        val d = when {
            endPosition > 0 && endPosition <= duration && endPosition !=  C.TIME_UNSET -> endPosition
            else -> duration // enforce duration limit
        }
        super.setDuration(d - offset)
    }

    override fun setPosition(position: Long) {
        val offset = hlsSource?.durationMs ?: source?.defaultPosition ?: 0L
        // Maps the player position onto the shifted bar, where the offset reads as 0.
        super.setPosition(position - offset)
    }

    override fun setBufferedPosition(bufferedPosition: Long) {
        super.setBufferedPosition(bufferedPosition - (hlsSource?.durationMs ?: source?.defaultPosition ?: 0L))
    }

    /** Forwards scrub events to the registered listener with the source offset added back. */
    private inner class ScrubListener : TimeBar.OnScrubListener {
        private var delegate: TimeBar.OnScrubListener? = null

        /**
         * The offset is added back, so the listener gets player positions rather than bar
         * positions.
         */
        override fun onScrubStart(timeBar: TimeBar, position: Long) {
            val offset = hlsSource?.durationMs ?: source?.defaultPosition ?: 0L
            delegate?.onScrubStart(timeBar, position + offset)
        }

        override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
            val offset = hlsSource?.durationMs ?: source?.defaultPosition ?: 0L
            delegate?.onScrubStop(timeBar, position + offset, canceled)
        }

        override fun onScrubMove(timeBar: TimeBar, position: Long) {
            val offset = hlsSource?.durationMs ?: source?.defaultPosition ?: 0L
            delegate?.onScrubMove(timeBar, position + offset)
        }

        fun setDelegate(listener: TimeBar.OnScrubListener?) {
            delegate = listener
        }
    }
}
