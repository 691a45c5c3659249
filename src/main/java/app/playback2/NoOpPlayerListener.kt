/*
 * Implements Playback.PlaybackCallback with empty bodies for all five callbacks, so an open
 * subclass can override only the playback events it needs and ignore the rest.
 */
package app.playback2

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

open class NoOpPlayerListener : Playback.PlaybackCallback {
    override fun onPlaybackError(error: Throwable?, errorCode: Int) {
        // do nothing
    }

    override fun onMediaSessionConnected(
        mediaMetadata: MediaMetadataCompat?,
        playbackState: PlaybackStateCompat?,
    ) {
        // do nothing
    }

    override fun onMetadataChanged(mediaMetadata: MediaMetadataCompat?) {
        // do nothing
    }

    override fun onPlaybackStateChanged(newPlaybackState: PlaybackStateCompat?) {
        // do nothing
    }

    override fun onPlaybackCompleted() {
        // do nothing
    }
}
