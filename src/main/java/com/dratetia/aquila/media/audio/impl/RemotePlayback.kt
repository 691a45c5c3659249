/*
 * Implements AudioPlayer by driving the media session of AudioService from an activity through
 * MediaBrowserCompat and MediaControllerCompat. The activity lifecycle drives setup: ON_CREATE
 * builds the browser, ON_START connects it, the connection callback attaches a controller and
 * registers a callback that caches metadata and playback state, and ON_STOP unregisters that
 * callback and disconnects. Commands and queries check isCurrentPlaylist first. When it is false,
 * commands are dropped and queries return neutral values. Two PlaybackListener slots receive
 * state, metadata, completion and connection events.
 */
package com.dratetia.aquila.media.audio.impl

import android.content.ComponentName
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.media3.Logger2
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayer.PlaybackListener
import com.dratetia.aquila.media.audio.AudioService
import playback.PlaybackSpeed

class RemotePlayback : AudioPlayer, LifecycleObserver {

    private val activity: AppCompatActivity
    private lateinit var mediaBrowser: MediaBrowserCompat
    private var firstListener: PlaybackListener? = null
    private var secondListener: PlaybackListener? = null
    private val playlistId: String
    private val playlistOnly: Boolean
    /**
     * Cached from the session. These values are kept even when another playlist is playing,
     * because isCurrentPlaylist reads metadata.
     */
    private var metadata: MediaMetadataCompat? = null
    private var playbackState: PlaybackStateCompat? = null
    /**
     * Held locally so it can be re-sent to the session each time prepare starts playback.
     */
    private var speed = PlaybackSpeed.NORMAL

    /**
     * Registering as an observer is what assigns mediaBrowser, in onActivityCreate. connect and
     * the start/stop handlers rely on that event having been delivered.
     */
    constructor(activity: AppCompatActivity, playlistId: String, playlistOnly: Boolean) {
        this.activity = activity
        activity.lifecycle.addObserver(this)
        this.playlistId = playlistId
        this.playlistOnly = playlistOnly
    }

    private val callback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // The state is cached unconditionally, but listeners hear about it only for the
            // current playlist.
            playbackState = state
            if (isCurrentPlaylist) {
                firstListener?.onPlaybackStateChanged(state)
                secondListener?.onPlaybackStateChanged(state)
            }
            // Completion is reported only when the state is STOPPED and the session also set the
            // end-of-playback extra to true.
            if (state?.state == PlaybackStateCompat.STATE_STOPPED) {
                val extras = state.extras
                if (extras?.getBoolean("aquila.audio.PLAYBACK_STATE_EXTRA_EOP") == true) {
                    if (isCurrentPlaylist) {
                        firstListener?.onPlaybackCompleted()
                        secondListener?.onPlaybackCompleted()
                    }
                }
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            updateMetadata(metadata, true)
        }
    }

    /**
     * Always true when playlistOnly is false. Otherwise it needs the session's playlist id to
     * equal playlistId, so it is false while metadata is null or the key is absent.
     */
    private val isCurrentPlaylist: Boolean
        get() {
            return if (!playlistOnly) true else playlistId == (metadata?.getString("aquila.audio.PLAYLIST_ID"))
        }

    private fun updateMetadata(newMetadata: MediaMetadataCompat?, updateListeners: Boolean = false) {
        // The metadata is stored before the check, because isCurrentPlaylist reads this field.
        metadata = newMetadata
        if (isCurrentPlaylist) {
            // The NORMAL fallback applies only when there is no metadata at all. Otherwise the
            // stored long is converted to an id.
            speed = PlaybackSpeed.byId(
                (metadata?.getLong("aquila.audio.SPEED") ?: PlaybackSpeed.NORMAL.id.toLong()).toInt()
            )
            if (updateListeners) {
                firstListener?.onMetadataChanged(newMetadata)
                secondListener?.onMetadataChanged(newMetadata)
            }
        }
    }

    /**
     * Send the speed to audio controller.
     * @param speed   The speed to send to the controller
     */
    private fun sendSpeed(speed: PlaybackSpeed) {
        // Does nothing when no controller is attached. The speed travels as a Serializable inside
        // a custom action.
        transportControls?.let {
            val bundle = Bundle()
            bundle.putSerializable("aquila.audio.PARAM_SPEED", speed)
            it.sendCustomAction("aquila.audio.CMD_CHANGE_SPEED", bundle)
        }
    }

    /**
     * Returns the cached speed for the current playlist and NORMAL otherwise.
     */
    override val queue: PlaybackSpeed get() {
        return if (isCurrentPlaylist) speed else PlaybackSpeed.NORMAL
    }

    override fun pause() {
        if (isCurrentPlaylist) {
            transportControls?.pause()
        }
    }

    /**
     * Reads the duration key from the session metadata. It yields 0 when there is no metadata or
     * another playlist is active.
     */
    override val position: Long get() {
        return if (isCurrentPlaylist) {
            metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0
        } else 0
    }

    override fun prepare() {
        if (isCurrentPlaylist) {
            // Returns quietly when no controller is attached yet. The speed is sent before play so
            // the session starts at it.
            val controller = controller ?: return
            sendSpeed(speed)
            controller.transportControls.play()
        }
    }

    override fun seekTo(position: Long) {
        if (isCurrentPlaylist) {
            transportControls?.seekTo(position)
        }
    }

    override fun resume() {
        if (isCurrentPlaylist) {
            // Issues the transport prepare command, not play.
            transportControls?.prepare()
        }
    }

    override fun skipToNext() {
        if (isCurrentPlaylist) {
            // Maps to the session's fast-forward command.
            transportControls?.fastForward()
        }
    }

    /**
     * Estimates the current playback position from the last reported state, or 0 when there is no
     * state.
     */
    override val duration: Long get() {
        if (!isCurrentPlaylist) return 0L

        return playbackState?.let { state ->
            var duration = state.position
            if (isPlaying()) {
                // While playing, estimate the current position from the time elapsed since the
                // last position update multiplied by the playback speed.
                val timeDelta = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
                // For example, position 10000 ms, last update 2000 ms ago and speed 1.5 give 10000
                // + 2000 × 1.5 = 13000.
                duration = (duration + timeDelta * state.playbackSpeed).toLong()
            }
            duration
        } ?: 0L
    }

    override fun isPlaying(): Boolean {
        return isCurrentPlaylist && getPlaybackState() == PlaybackStateCompat.STATE_PLAYING
    }

    override fun connect() {
        // Re-send the current session state to the listeners
        if (mediaBrowser.isConnected) {
            if (metadata != null && isCurrentPlaylist) {
                firstListener?.onMediaSessionConnected(metadata, playbackState)
                secondListener?.onMediaSessionConnected(metadata, playbackState)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        // The root hints passed last are null.
        mediaBrowser = MediaBrowserCompat(
            activity, ComponentName(
                activity,
                AudioService::class.java
            ), object : MediaBrowserCompat.ConnectionCallback() {
                override fun onConnected() {
                    try {
                        Logger2.logDebug(TAG, "Connected to media session")
                        // Only attach the controller while the activity is at least started
                        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            val mediaController = MediaControllerCompat(
                                activity,
                                mediaBrowser.sessionToken
                            )
                            // Attaching the controller to the activity makes it visible to the
                            // controller getter, which every command goes through.
                            MediaControllerCompat.setMediaController(activity, mediaController)
                            mediaController.registerCallback(callback)
                            // Listeners are not notified here, because onMediaSessionConnected
                            // below carries the same metadata.
                            updateMetadata(mediaController.metadata)
                            playbackState = mediaController.playbackState
                            if (isCurrentPlaylist) {
                                firstListener?.onMediaSessionConnected(metadata, playbackState)
                                secondListener?.onMediaSessionConnected(metadata, playbackState)
                            }
                        }
                    } catch (e: Exception) {
                        // Failures during attachment are logged and not rethrown, so the browser
                        // can stay connected without a controller.
                        Logger2.logErrorWithCause(TAG, "Exception.onConnected: ", e)
                    }
                }
            }, null
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onActivityStart() {
        try {
            // Skips connect when already connected. An IllegalStateException from connect is
            // logged instead of propagated.
            if (!mediaBrowser.isConnected) mediaBrowser.connect()
        } catch (e: IllegalStateException) {
            Logger2.logErrorWithCause(TAG, "Exception on Connecting: ", e)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        val controller = controller
        // The callback is unregistered before disconnecting. The controller itself stays attached
        // to the activity.
        controller?.unregisterCallback(callback)
        mediaBrowser.disconnect()
    }

    override fun setPlaybackSpeed(speed: PlaybackSpeed) {
        // Stored even for another playlist or with no controller, so the next prepare applies it.
        this.speed = speed
        if (isCurrentPlaylist && controller != null) {
            sendSpeed(speed)
        }
    }

    override fun skipToPrevious() {
        if (isCurrentPlaylist) {
            transportControls?.skipToPrevious()
        }
    }

    override fun skipToNextTrack() {
        if (isCurrentPlaylist) {
            transportControls?.skipToNext()
        }
    }

    override fun playFromMediaId(mediaId: String) {
        if (isCurrentPlaylist) {
            transportControls?.playFromMediaId(mediaId, null)
        }
    }

    override fun stop(): Long {
        return if (isCurrentPlaylist) {
            // Captures the estimated position before pausing and returns it. Other playlists get
            // 0.
            val duration = duration
            this.pause()
            return duration
        } else 0L
    }

    override fun clearListeners() {
        if (isCurrentPlaylist) {
            // Sends the session stop command. The listener fields are left unchanged.
            transportControls?.stop()
        }
    }

    private val controller: MediaControllerCompat?
        get() = MediaControllerCompat.getMediaController(activity)

    private val transportControls: MediaControllerCompat.TransportControls?
        get() = controller?.transportControls

    override fun getPlaybackState(): Int {
        // Reports STATE_NONE for another playlist or before any state has been received.
        if (!isCurrentPlaylist) return PlaybackStateCompat.STATE_NONE
        return playbackState?.state ?: PlaybackStateCompat.STATE_NONE
    }

    override fun getMetadata(): MediaMetadataCompat? {
        return if (isCurrentPlaylist) metadata else null
    }

    override fun setSecondaryListener(listener: PlaybackListener?) {
        secondListener = listener
    }

    override fun setListener(listener: PlaybackListener?) {
        firstListener = listener
    }

    companion object {
        private const val TAG = "RemotePlayback"
    }

}
