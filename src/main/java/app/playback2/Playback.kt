/*
 * Defines the contract a player implementation offers to the service: track selection with a
 * pending position and an optional queued track, transport controls, speed, and duration-tracking
 * flags. State, metadata, completion and error events flow back through two separately settable
 * PlaybackCallback slots. The two track-change hooks default to doing nothing.
 */
package app.playback2

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.melvivik.audiobook.data.audio.DLEAudioTrack

interface Playback {
    val state: Int
    var speed: PlaybackSpeed
    fun stop(): Long
    fun setPrimaryCallback(callback: PlaybackCallback?)
    val duration: Long
    fun play()
    fun pause()
    fun setSecondaryCallback(callback: PlaybackCallback?)
    val metadata: MediaMetadataCompat?
    fun fastForward()
    fun rewind()
    val position: Long
    val isPlaying: Boolean
    fun notifySessionConnected()
    fun seekTo(position: Long)

    fun prepareTrack(item:DLEAudioTrack)
    fun setTrack(item:DLEAudioTrack, play:Boolean)
    fun startPlayback(track:DLEAudioTrack, play: Boolean, position: Long)

    fun hasQueuedTrack():Boolean
    fun clearQueuedTrack()

    /**
     * The default body does nothing, so implementers need not override it.
     */
    fun onTrackChanged(track:DLEAudioTrack, autoPlay:Boolean) {

    }
    fun onTrackChangedAt(track:DLEAudioTrack, autoPlay:Boolean, position:Long) {

    }

    /**
     * Get/set whether play and pause durations are being calculated; the flags are reported in the
     * extras of each playback state update.
     */
    var isCalculatingPlayDuration:Boolean
    var isCalculatingPauseDuration:Boolean


    /** Callback to be implemented by the service */
    interface PlaybackCallback {
        /**
         * The state passed here carries the duration-tracking flags in its extras.
         */
        fun onPlaybackStateChanged(newPlaybackState:PlaybackStateCompat?)
        fun onPlaybackCompleted()
        fun onMetadataChanged(newMetadata:MediaMetadataCompat?)
        fun onMediaSessionConnected(metadata:MediaMetadataCompat?, stateCompat:PlaybackStateCompat?)
        /**
         * errorCode defaults to 0 for callers that pass only the error.
         */
        fun onPlaybackError(error: Throwable?, errorCode:Int = 0)
    }
}
