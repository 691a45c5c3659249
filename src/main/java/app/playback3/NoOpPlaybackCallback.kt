package app.playback3

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * A [PlaybackCallback] implementation that does nothing. Subclasses will be better off
 * overriding method they're actually interested in.
 */
open class NoOpPlaybackCallback : PlaybackCallback {

    /**
     * Overrides stay open, so a subclass can replace any single callback. The rest silently drop
     * their events.
     */
    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        // no-op
    }

    override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat) {
        // no-op
    }

    override fun onPlaybackError(error: Throwable) {
        // no-op
    }

    override fun onPlaybackCompleted() {
        // no-op
    }
}
