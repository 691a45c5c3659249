package app.playback3

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * A set of callbacks for events that will occur during playback.
 */
interface PlaybackCallback {
    /**
     * Invoked when the metadata of the current track changes.
     *
     * @param metadata A [MediaMetadataCompat] representing the track being played, or null
     * if no track is loaded.
     */
    fun onMetadataChanged(metadata: MediaMetadataCompat?)

    /**
     * Invoked when the playback state changes.
     *
     * @param playbackState The new playback state.
     */
    fun onPlaybackStateChanged(playbackState: PlaybackStateCompat)

    /**
     * Invoked when an error that impedes playback occurs.
     *
     * @param error The error that occurred.
     */
    fun onPlaybackError(error: Throwable)

    /**
     * Invoked when playback is stopping due to the end of the track
     * having been reached.
     */
    fun onPlaybackCompleted()
}
