/*
 * Adapts ExoPlayer's DefaultTimeBar so it shows only part of a timeline. Positions, buffered
 * positions and the duration are shifted left by source.durationMs, and the duration ends at
 * source.endPosition when that value is usable. Scrub events come back through ForwardingListener,
 * which adds the offset again before calling the delegates and the change listener. source is read
 * at each call, so it should be set before the player pushes a position or duration.
 */
package com.dratetia.aquila.media.video.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import com.dratetia.aquila.media.video.VideoSource
import java.util.concurrent.CopyOnWriteArraySet

class VideoPlayerTimeBar(context: Context?, attrs: AttributeSet?) : DefaultTimeBar(context, attrs) {
    /**
     * When this is null, the offset is 0 and setDuration keeps the full duration.
     */
    var source: VideoSource? = null
    private val forwardingListener: ForwardingListener = ForwardingListener()
    private var timeBarChangeListener: TimeBarChangeListener? = null
    /**
     * This holds the last adjusted duration as an Int, which VideoPlayerSeekBar reads for its
     * pixel math. It stays 0 until setDuration runs.
     */
    var duration = 0

    override fun addListener(listener: TimeBar.OnScrubListener?) {
        // Each listener passed in becomes a delegate, and the superclass only ever receives
        // forwardingListener. Delegates are kept in a set, so adding the same one twice keeps a
        // single copy.
        forwardingListener.setDelegate(listener)
        super.addListener(forwardingListener)
    }

    override fun setPosition(position: Long) {
        // Example: position 25000 with durationMs 20000 is shown at 5000.
        super.setPosition(position - (source?.durationMs ?: 0))
    }

    override fun setBufferedPosition(bufferedPosition: Long) {
        super.setBufferedPosition(bufferedPosition - (source?.durationMs ?: 0))
    }

    override fun setDuration(duration: Long) {
        // Example: duration 100000, durationMs 20000 and endPosition 80000 give 80000 - 20000 =
        // 60000. With a null source, endPosition falls back to duration and the offset is 0, so
        // the duration is unchanged.
        var adjustedDuration = duration
        val offset = source?.durationMs ?: 0
        val endPosition = source?.endPosition ?: duration
        // Use the source's end position when it is set and lies within the duration
        if (endPosition > 0L && endPosition <= duration && endPosition != C.TIME_UNSET) {
            adjustedDuration = endPosition
        }
        adjustedDuration -= offset
        this.duration = adjustedDuration.toInt()
        super.setDuration(adjustedDuration)
    }

    fun setTimeBarChangeListener(listener: TimeBarChangeListener) {
        this.timeBarChangeListener = listener
    }

    interface TimeBarChangeListener {
        fun onScrubMove(timeBar: TimeBar?, position: Long)

        fun onScrubStop(timeBar: TimeBar?, position: Long, canceled: Boolean)

        fun onScrubStart(timeBar: TimeBar?, position: Long)
    }

    // Forwards scrub events to the delegates and the change listener, shifted by the source's durationMs
    private inner class ForwardingListener : TimeBar.OnScrubListener {
        private val delegates = CopyOnWriteArraySet<TimeBar.OnScrubListener>()
        /**
         * Calls the delegates and then onScrubStart, all with the offset added back.
         */
        override fun onScrubStart(timeBar: TimeBar?, position: Long) {
            val offset = source?.durationMs ?: 0
            for (delegate in delegates) {
                delegate.onScrubStart(timeBar, position + offset)
            }
            if (timeBarChangeListener != null) {
                timeBarChangeListener!!.onScrubStart(timeBar, position + offset)
            }
        }

        override fun onScrubMove(timeBar: TimeBar?, position: Long) {
            val offset = source?.durationMs ?: 0
            for (delegate in delegates) {
                delegate.onScrubMove(timeBar, position + offset)
            }
            if (timeBarChangeListener != null) {
                timeBarChangeListener!!.onScrubMove(timeBar, position + offset)
            }
        }

        /**
         * The canceled flag is passed through unchanged; only the position is shifted.
         */
        override fun onScrubStop(timeBar: TimeBar?, position: Long, canceled: Boolean) {
            val offset = source?.durationMs ?: 0
            for (delegate in delegates) {
                delegate.onScrubStop(timeBar, position + offset, canceled)
            }
            if (timeBarChangeListener != null) {
                timeBarChangeListener!!.onScrubStop(timeBar, position + offset, canceled)
            }
        }

        /**
         * A null delegate is ignored.
         */
        fun setDelegate(delegate: TimeBar.OnScrubListener?) {
            if (delegate != null) {
                delegates.add(delegate)
            }
        }
    }
}
