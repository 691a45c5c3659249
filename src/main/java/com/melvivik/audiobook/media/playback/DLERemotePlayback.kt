/*
 * Bridges the app's Playback interface to a media session owned by DLEAudioService, connecting
 * through a MediaBrowserCompat that follows the host activity's lifecycle. Once connected, a
 * MediaControllerCompat is attached to the activity. Commands go out through its transport
 * controls or named custom actions. Session events come back through controllerCallback into
 * cached metadata, state and speed fields. Two optional listeners, primary and secondary, receive
 * the same events in that order. When filterByID is set, every read and most commands are gated by
 * checkPlaylistMatch, so another playlist's session reads as state 0, position 0 and normal speed.
 */
package com.melvivik.audiobook.media.playback

import android.content.ComponentName
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.playback2.Playback
import app.playback2.PlaybackSpeed
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import com.melvivik.audiobook.media.service.DLEAudioService

/**
 * Playback implementation that delegates all calls to the DLEAudioService using Android's
 * MediaSessionCompat mechanism.
 */
class DLERemotePlayback(private val activity: AppCompatActivity,
                        private val playlistId: String,
                        private val filterByID: Boolean) : Playback, LifecycleObserver {

    // When filtering by id, only the session's current playlist is treated as this one
    private fun checkPlaylistMatch(): Boolean {
        // The id is read from the cached session metadata, so with filtering on nothing matches
        // until metadata carrying the same playlist id has arrived; a null metadata compares as
        // unequal.
        if (filterByID) return playlistId == sessionMetadata?.getString("dle.audio.PLAYLIST_ID")
        return true
    }

    /**
     * The state is cached before the match check, so it is kept even for another playlist and
     * shows through position and state as soon as matching metadata arrives.
     */
    private val controllerCallback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            //Record last state
            playbackState = state
            if (checkPlaylistMatch()) {
                primaryListener?.onPlaybackStateChanged(state)
                secondaryListener?.onPlaybackStateChanged(state)
            }
            //If action was media complete and was current on this playlist execute call back
            if (state != null && state.state == PlaybackStateCompat.STATE_STOPPED) {
                val extras = state.extras
                // Completion fires only for a STOPPED state whose extras carry the end-of-playback
                // flag set to true; a plain stop only goes through the state notification above.
                if (extras != null && extras.getBoolean("dle.audio.PLAYBACK_STATE_EXTRA_EOP") && checkPlaylistMatch()) {
                    primaryListener?.onPlaybackCompleted()
                    secondaryListener?.onPlaybackCompleted()
                }
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            applyMetadata(metadata, true)
        }
    }

    /**
     * The notify flag lets onConnected load metadata silently, because it then reports metadata
     * and state together through onMediaSessionConnected; metadata change events pass true.
     */
    private fun applyMetadata(metadata: MediaMetadataCompat?, notify: Boolean) {
        //Always keep the most updated metadata.
        this.sessionMetadata = metadata
        // Speed is only refreshed from matching metadata, so a foreign playlist never changes
        // speedValue. The NORMAL fallback covers a null sessionMetadata; with metadata present but
        // no speed key, getLong yields 0 and that id goes to byId.
        if (checkPlaylistMatch()) {
            //If the speed is not set on the metadata then default to NORMAL
            speedValue = PlaybackSpeed.byId(
                (this.sessionMetadata?.getLong("dle.audio.SPEED") ?: PlaybackSpeed.NORMAL.id).toInt()
            )
            if (notify) {
                primaryListener?.onMetadataChanged(metadata)
                secondaryListener?.onMetadataChanged(metadata)
            }
        }
    }

    /**
     * Created in onActivityCreate, then connected and disconnected with the activity's start and
     * stop; reading it earlier throws.
     */
    private lateinit var mediaBrowser: MediaBrowserCompat
    /**
     * Locally held speed, overwritten by matching metadata and resent to the service before each
     * play.
     */
    private var speedValue: PlaybackSpeed = PlaybackSpeed.NORMAL
    private var sessionMetadata: MediaMetadataCompat? = null
    private var playbackState: PlaybackStateCompat? = null
    private var primaryListener: Playback.PlaybackCallback? = null
    private var secondaryListener: Playback.PlaybackCallback? = null

    /**
     * Observing from init lets the lifecycle methods below drive the connection; if the activity
     * has already reached CREATED or STARTED, LifecycleRegistry dispatches the missed events to
     * the new observer.
     */
    init {
        activity.lifecycle.addObserver(this)
    }

    /**
     * Sent without the playlist check, so the track reaches the service even while another
     * playlist is active; with no controller attached it is dropped.
     */
    private fun sendTrackUpdate(track: DLEAudioTrack) {
        val controller = transportControls
        if (controller != null) {
            val extras = Bundle()
            extras.putParcelable("dle.audio.PARAM_UPDATE_MEDIA", track)
            controller.sendCustomAction("dle.audio.CMD_UPDATE_MEDIA", extras)
        }
    }

    /**
     * Clearing currentTrack here makes hasQueuedTrack false once playback is requested.
     */
    fun playFromMediaId(mediaId: String) {
        currentTrack = null
        if (checkPlaylistMatch()) transportControls?.playFromMediaId(mediaId, null)
    }

    /**
     * Sends the speed regardless of playlist; the speed setter and play apply the gate before
     * calling it.
     */
    fun setSpeed2(speed: PlaybackSpeed) {
        val controllers = transportControls
        if (controllers != null) {
            val extras = Bundle()
            extras.putSerializable("dle.audio.PARAM_SPEED", speed)
            controllers.sendCustomAction("dle.audio.CMD_CHANGE_SPEED", extras)
        }
    }

    /**
     * Like setSpeed2, this is not gated by checkPlaylistMatch and is dropped when no controller is
     * attached.
     */
    fun setPauseAtEndOfPage(pauseAtEndOfPage: Boolean) {
        val controllers = transportControls
        if (controllers != null) {
            val extras = Bundle()
            extras.putSerializable("dle.audio.PAUSE_AT_END_OF_PAGE", pauseAtEndOfPage)
            controllers.sendCustomAction("dle.audio.CMD_PAUSE_AT_END_OF_PAGE", extras)
        }
    }

    /**
     * The getter reports NORMAL for a foreign playlist even if speedValue holds another value.
     */
    override var speed: PlaybackSpeed
        get() = if (checkPlaylistMatch()) speedValue else PlaybackSpeed.NORMAL
        set(speed) {
            this.speedValue = speed
            // The value is stored even when it is not sent, so the next play resends it, unless
            // matching metadata overwrites it first.
            if (checkPlaylistMatch() && getMediaController() != null) this.setSpeed2(this.speedValue)
        }

    /**
     * The UI-triggered custom action goes out before the transport command, on the same
     * controller, here and in seekTo, rewind and fastForward.
     */
    override fun pause() {
        if (checkPlaylistMatch()) {
            sendUiAction()
            transportControls?.pause()
        }
    }

    /**
     * Yields 0 when the playlist does not match or no metadata has arrived.
     */
    override val duration: Long get() = if (checkPlaylistMatch()) sessionMetadata?.getLong(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION)
        ?: 0 else 0

    /**
     * Speed is resent before play so the service starts at the locally held speed; nothing is sent
     * when no controller is attached yet.
     */
    override fun play() {
        currentTrack = null
        if (checkPlaylistMatch()) {
            val controller = getMediaController()
            if (controller != null) {
                setSpeed2(speedValue)
                sendUiAction()
                controller.transportControls.play()
            }
        }
    }

    override fun seekTo(position: Long) {
        if (checkPlaylistMatch()) {
            sendUiAction()
            transportControls?.seekTo(position)
        }
    }

    override fun rewind() {
        if (checkPlaylistMatch()) {
            sendUiAction()
            transportControls?.rewind()
        }
    }

    override fun fastForward() {
        if (checkPlaylistMatch()) {
            sendUiAction()
            transportControls?.fastForward()
        }
    }

    /**
     * While playing, the position is extrapolated from the last report: state.position 10000 ms
     * reported 5000 ms ago at speed 1.5 gives 10000 + 5000 × 1.5 = 17500. When not playing the
     * reported position is returned unchanged, and without a state it is 0.
     */
    override val position: Long get() {
        if (!checkPlaylistMatch()) return 0
        var retVal: Long = 0
        val state = this.playbackState

        if (state != null) {
            retVal = if (isPlaying) {
                // Calculate the elapsed time between the last position update and now and factor
                // that into the progress.
                val timeDelta = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
                (state.position + timeDelta.toFloat() * state.playbackSpeed).toLong()
            } else {
                state.position
            }
        }
        return retVal
    }

    /**
     * 0 equals PlaybackStateCompat.STATE_NONE, returned both with no cached state and for a
     * foreign playlist.
     */
    override val state: Int
        get() = if (checkPlaylistMatch()) playbackState?.state ?: 0 else 0

    override val isPlaying: Boolean get() = checkPlaylistMatch() && state == PlaybackStateCompat.STATE_PLAYING

    override val metadata: MediaMetadataCompat? get() = if (checkPlaylistMatch()) sessionMetadata else null

    /**
     * Lets a listener ask for the connection event again; mediaBrowser must already exist, so
     * onActivityCreate has to have run.
     */
    override fun notifySessionConnected()  {
        if (mediaBrowser.isConnected && sessionMetadata != null && checkPlaylistMatch()) {
            primaryListener?.onMediaSessionConnected(metadata, playbackState)
            secondaryListener?.onMediaSessionConnected(metadata, playbackState)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        // The browser is only built here; connecting waits for ON_START.
        mediaBrowser = MediaBrowserCompat(
            activity,
            ComponentName(activity, DLEAudioService::class.java),
            object : MediaBrowserCompat.ConnectionCallback() {
            public override fun onConnected() {
                try {
                    Log.d("RemotePlayback", "Connected to media session")
                    // If the activity has dropped below STARTED when the connection completes, no
                    // controller is attached and commands stay no-ops until the next connection.
                    if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        val mediaController = MediaControllerCompat(
                            activity, mediaBrowser.sessionToken
                        )
                        MediaControllerCompat.setMediaController(activity, mediaController)
                        mediaController.registerCallback(controllerCallback)
                        // Metadata is applied before the state is read, so the match check below
                        // uses this session's playlist id.
                        applyMetadata(mediaController.metadata, false)
                        //Fetch the current state from the service.
                        this@DLERemotePlayback.playbackState = mediaController.playbackState
                        if (checkPlaylistMatch()) {
                            primaryListener?.onMediaSessionConnected(
                                metadata,
                                playbackState
                            )
                            secondaryListener?.onMediaSessionConnected(metadata, playbackState)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while attaching the controller is logged and swallowed, leaving
                    // no controller attached.
                    Log.e("RemotePlayback", "Exception.onConnected: ", e)
                }
            }
        }, null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onActivityStart() {
        try {
            // connect is skipped when already connected; an IllegalStateException from connect is
            // logged instead of propagating.
            if (!mediaBrowser.isConnected) mediaBrowser.connect()
        } catch (e: IllegalStateException) {
            Log.e("RemotePlayback", "Exception on Connecting: ", e)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        // Unregistering stops events from updating the cached fields while stopped; the next
        // onConnected registers the callback on a new controller.
        getMediaController()?.unregisterCallback(controllerCallback)
        mediaBrowser.disconnect()
    }


    /**
     * Captures the extrapolated position before pausing, so the returned value is where playback
     * stopped; for a foreign playlist nothing is paused and 0 is returned.
     */
    override fun stop(): Long {
        var position: Long = 0
        if (checkPlaylistMatch()) {
            position = this.position
            this.pause()
        }
        return position
    }

    private fun sendUiAction() {
        val controller = transportControls
        if (controller != null) {
            controller.sendCustomAction("com.melvivik.audiobook.audio.action.triggered.from.UI", null)
        }
    }

    /**
     * Returns the controller that onConnected attached to the activity, null before the first
     * successful connection.
     */
    private fun getMediaController(): MediaControllerCompat? {
        return MediaControllerCompat.getMediaController(activity)
    }

    private val transportControls: MediaControllerCompat.TransportControls?
        get() {
            val controller = getMediaController()
            return controller?.transportControls
        }

    /**
     * Set by prepareTrack and cleared by play and playFromMediaId; only hasQueuedTrack reads it.
     */
    private var currentTrack: DLEAudioTrack? = null

    companion object {}

    override fun prepareTrack(track: DLEAudioTrack) {
        currentTrack = track
        sendTrackUpdate(track)
    }

    override fun setTrack(item: DLEAudioTrack, play: Boolean) {
        startPlayback(item, play, 0)
    }

    /**
     * Hands the track to the service, then, when asked to play, starts it by media id and seeks to
     * the given position.
     */
    override fun startPlayback(track: DLEAudioTrack, play: Boolean, position: Long) {
        // prepareTrack sets currentTrack and playFromMediaId clears it, so with play true
        // hasQueuedTrack ends false, and with play false it stays true.
        prepareTrack(track)
        if (play) {
            playFromMediaId(track.id())
            // The seek follows the play request and only for positions above 0; both are skipped
            // for a foreign playlist.
            if (position > 0) seekTo(position)
        }
    }

    override fun hasQueuedTrack(): Boolean {
        return currentTrack != null
    }

    override fun clearQueuedTrack() {
    }

    /**
     * Replaces the secondary slot; passing null clears it, as setPrimaryCallback does for the
     * primary slot.
     */
    override fun setSecondaryCallback(callback: Playback.PlaybackCallback?) {
        if (callback == null) secondaryListener = null
        else secondaryListener = callback
    }

    override fun setPrimaryCallback(callback: Playback.PlaybackCallback?) {
        if (callback == null) primaryListener = null
        else primaryListener = callback
    }

    //TODO: Review this to see if we need to implement this
    override var isCalculatingPlayDuration: Boolean
        get() {
        TODO("Not yet implemented")
    }

    //TODO: Review this to see if we need to implement this
        set(calculateDuration) {
        TODO("Not yet implemented")
    }

    //TODO: Review this to see if we need to implement this
    override var isCalculatingPauseDuration: Boolean
        get() {
        TODO("Not yet implemented")
    }

    //TODO: Review this to see if we need to implement this
        set(calculateDuration) {
        TODO("Not yet implemented")
    }
}
