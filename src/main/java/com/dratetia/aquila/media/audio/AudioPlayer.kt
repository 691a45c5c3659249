package com.dratetia.aquila.media.audio

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import playback.PlaybackSpeed

/**
 * Positions, durations and seek targets are all in milliseconds. getPlaybackState returns an Int,
 * which its doc describes as a PlaybackStateCompat state such as STATE_NONE. playTrack and
 * playTrackAt have empty default bodies. An implementation that does not override them plays
 * nothing when they are called, and it reports no error. A first and a second listener are
 * set individually.
 */
interface AudioPlayer {
    /**
     * Interface definition for callbacks to be invoked by a [AudioPlayer].
     */
    interface PlaybackListener {
        /**
         * Called when the [android.support.v4.media.session.MediaSessionCompat] is connected.
         *
         * @param mediaMetadata The [MediaMetadataCompat] representing the metadata.
         * @param playbackState The [PlaybackStateCompat] representing the state.
         */
        fun onMediaSessionConnected(mediaMetadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?)

        /**
         * Called whenever the [AudioPlayer] playback state changes.
         *
         * @param playbackState The new state.
         */
        fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?)

        /**
         * Called whenever the [AudioPlayer] encounters an error.
         *
         * @param t The current throwable that caused the playback error.
         */
        fun onPlaybackError(t: Throwable?)

        /**
         * Called whenever the [AudioPlayer] metadata changes.
         *
         * @param mediaMetadata The [MediaMetadataCompat] representing the metadata.
         */
        fun onMetadataChanged(mediaMetadata: MediaMetadataCompat?)

        /**
         * Called whenever the [AudioPlayer] completes playback.
         */
        fun onPlaybackCompleted()
    }

    /**
     * Prepare the player.
     */
    fun prepare()

    /**
     * Plays the [mediaId] referenced in a
     * [android.support.v4.media.session.MediaSessionCompat] queue.
     *
     * @param mediaId Represents the metadata id to be played.
     */
    fun playFromMediaId(mediaId: String) {
        // The default ignores mediaId and only calls prepare. Implementations that need to select
        // media by id must override this.
        prepare()
    }

    /**
     * Play.
     */
    fun resume()

    /**
     * Pause.
     */
    fun pause()

    /**
     * Stop playback.
     */
    fun stop(): Long

    /**
     * Seek to position in ms.
     *
     * @param position The position to seek in ms.
     */
    fun seekTo(position: Long)

    /**
     * If the player is playing.
     *
     * @return true if it is playing, otherwise false.
     */
    fun isPlaying(): Boolean

    /**
     * The length of the current media in ms (what both players report as the metadata duration).
     */
    val position: Long

    /**
     * The elapsed playback time in ms.
     */
    val duration: Long

    /**
     * The current playback speed.
     */
    val queue: PlaybackSpeed

    /**
     * Set the first [PlaybackListener] to be called for any changes in the
     * player; null removes it.
     */
    fun setListener(listener: PlaybackListener?)

    /**
     * Set the second [PlaybackListener], called after the first; null removes it.
     */
    fun setSecondaryListener(listener: PlaybackListener?)

    /**
     * Clear event listeners.
     */
    fun clearListeners()

    /**
     * Get the metadata of the current media.
     *
     * @return The current [MediaMetadataCompat].
     */
    fun getMetadata(): MediaMetadataCompat?

    /**
     * Get state of audio player as [PlaybackStateCompat].
     *
     * @return state of the audio player.
     */
    fun getPlaybackState(): Int

    /**
     * Sends the current metadata and state to the listeners as a session connection.
     */
    fun connect()

    /**
     * Skip to the previous track in the queue.
     */
    fun skipToPrevious()

    /**
     * Seek forward within the current track (the forward button, the session's fast forward).
     */
    fun skipToNext()

    /**
     * Skip to the next track in the queue; a player without a queue does nothing.
     */
    fun skipToNextTrack() {
    }

    /**
     * Sets the speed at which playback occurs.
     *
     * @param speed The desired playback speed.
     */
    fun setPlaybackSpeed(speed: PlaybackSpeed)

    /***
     * Play a media track.
     *
     * @param track The tuple representing a track to be played.
     * @param playWhenReady If the track should play when ready.
     */
    fun playTrack(track: Track, playWhenReady: Boolean) {
    }

    /***
     * Play a media track for the given position.
     *
     * @param track The tuple representing a track to be played.
     * @param playWhenReady If the track should play when ready.
     * @param position The position to play the track at.
     */
    fun playTrackAt(track: Track, playWhenReady: Boolean, position: Long) {
    }

}
