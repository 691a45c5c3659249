/*
 * Plays audio tracks through an ExoPlayer that is built on demand and discarded on stop, on
 * completion or after a long pause, and reports state, metadata, completion and errors to up to
 * two optional callbacks. startPlayback and setTrack record the current track and a pending
 * position, then play() either resumes the existing player in place or releases it and rebuilds it
 * through preparePlayer. preparePlayer applies request headers, seeks to the pending position and
 * takes a Wi-Fi lock. release2 saves the player's position into pendingPosition before discarding
 * it, so the next rebuild resumes there. Audio focus changes, headphone unplug broadcasts and a
 * delayed handler message after pause() drive ducking, pausing and release.
 */
package app.playback2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioTrack

import app.player.PlayerEventAdapter
import app.player.MediaSourceBuilder

import java.lang.ref.WeakReference

import kotlin.math.max
import kotlin.math.min

class LocalPlayback(
    /** Context used to register receiver and access system services. */
    private val context: Context,
    /**
     * Whether to resume playback when audio focus is regained after a transient focus loss.
     */
    private val duckingEnabled: Boolean
) : Playback {

    /**
     * One meter is shared by the adaptive track selector and both data source factories, so
     * bandwidth measured while loading feeds track selection.
     */
    private val bandwidthMeter: DefaultBandwidthMeter by lazy { DefaultBandwidthMeter() }
    private val audioManager:AudioManager by lazy { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }

    /**
     * Acquired at the end of each preparePlayer call, and released by release2 only while it is
     * held.
     */
    private val wifiLock:WifiManager.WifiLock by lazy { (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        .createWifiLock(WifiManager.WIFI_MODE_FULL, DLE_AUDIO_STREAMER_LOCK) }

    /**
     * Null until preparePlayer runs, and reset to null by release2; isPlaying, position, duration
     * and the seek methods treat null as meaning no resources are held.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * The position the next preparePlayer seeks to, with TIME_UNSET meaning the default start. It
     * is written by startPlayback, by seekInternal when there is no player, and by release2, and
     * it is what stop() returns.
     */
    private var pendingPosition: Long = TIME_UNSET

    private val intentFilter:IntentFilter by lazy { IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY) }

    /**
     * Carries the single delayed release message posted by pause(); play, stop and release2 remove
     * it.
     */
    private val handler: PlaybackHandler by lazy { PlaybackHandler(this) }

    /**
     * Keeps the noisy receiver registered at most once and unregistered only after a registration.
     */
    private var receiverRegistered = false

    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange:Int ->
        when(focusChange) {
            // Gain when audio focus is granted to the audio player:
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Playback resumes only when ducking is enabled and the pause came from a
                // transient loss. A permanent loss clears pausedForFocus, so regaining focus
                // afterwards does not restart playback.
                if (duckingEnabled && pausedForFocus) {
                    isCalculatingPlayDuration = true
                    isCalculatingPauseDuration = false
                    play()
                }
                pausedForFocus = false
                // Full volume is restored on every gain, which undoes an earlier duck.
                setVolume(1.0f);
            }
            // Duck when an application requests transient audio focus:
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // A duck clears pausedForFocus, so a later gain after a duck does not call play().
                pausedForFocus = false
                if(isPlaying) {
                    setVolume(0.2f)
                }
            }
            // Pause on a transient focus loss, resuming once focus is regained:
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // The play and pause duration flags are flipped before pause(), so the state
                // update that follows carries them in its extras.
                if(isPlaying) {
                    pausedForFocus = true
                    isCalculatingPauseDuration = true
                    isCalculatingPlayDuration = false
                    pause()
                }
            }
            // Pause on a permanent focus loss:
            AudioManager.AUDIOFOCUS_LOSS -> {
                if(isPlaying) {
                    pausedForFocus = false
                    isCalculatingPauseDuration = true
                    isCalculatingPlayDuration = false
                    pause()
                }
            }
        }
    }

    /**
     * Every player event funnels into updatePlaybackState, which notifies only on real state
     * changes.
     */
    private val playerListener: PlayerEventAdapter = object: PlayerEventAdapter() {
        override fun onPlayerError(error: ExoPlaybackException) {
            // stop() runs first, so the callbacks see STATE_STOPPED and a released player.
            stop()
            primaryCallback?.onPlaybackError(error)
            secondaryCallback?.onPlaybackError(error)
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // Buffering
                2 -> updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING, true)
                // Ready
                3 -> {
                    // While ready, the player's duration is cached in lastPosition. The duration
                    // getter falls back on this value once the player is gone.
                    player?.run {
                        this@LocalPlayback.lastPosition = duration
                    } ?: run {
                        this@LocalPlayback.lastPosition = 0
                    }

                    if (playWhenReady)
                        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, true)
                    else
                        updatePlaybackState(PlaybackStateCompat.STATE_PAUSED, true)
                }
                // Completed
                4 -> {
                    // The state is reported before release2. The position getter still reads the
                    // live player at that point, rather than pendingPosition.
                    this@LocalPlayback.isCalculatingPlayDuration = false
                    this@LocalPlayback.isCalculatingPauseDuration = true
                    updatePlaybackState(PlaybackStateCompat.STATE_STOPPED, true)
                    release2()
                    // release2 has just saved the end position. Clearing it makes the next play of
                    // this track start from the default position instead of the end.
                    this@LocalPlayback.pendingPosition = TIME_UNSET
                    primaryCallback?.onPlaybackCompleted()
                    secondaryCallback?.onPlaybackCompleted()
                }
            }
        }
    }
    /**
     * Registered only between play() and stop() or release2; an unplug pauses playback the same
     * way a user pause does.
     */
    private val becomingNoisyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if(AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                Log.e(TAG, "Audio becoming noisy!")
                pause()
            }
        }
    }


    /**
     * Changed only through updatePlaybackState.
     */
    @PlaybackStateCompat.State
    final override var state:Int = PlaybackStateCompat.STATE_NONE
        private set
    /**
     * A live player gets the new speed at once, and a player built later gets it in preparePlayer.
     * Pitch stays at 1.0, and setting the same speed does nothing.
     */
    override var speed: PlaybackSpeed = PlaybackSpeed.NORMAL
        set(newSpeed) {
            if(newSpeed != field) {
                field = newSpeed
                player?.playbackParameters = PlaybackParameters(newSpeed.fraction, 1.0f)
            }
        }

    private var primaryCallback: Playback.PlaybackCallback? = null
    private var secondaryCallback: Playback.PlaybackCallback? = null

    private var currentTrack: DLEAudioTrack? = null
    /**
     * Set by prepareTrack. While it is non-null, startPlayback stops the old player and prepares
     * the new one without starting it.
     */
    private var queuedTrack: DLEAudioTrack? = null
    /**
     * True only between a transient focus loss that paused playback and the next gain, duck or
     * permanent loss.
     */
    private var pausedForFocus = false
    /**
     * Caches the duration, not the position; startPlayback resets it to 0 for each track.
     */
    private var lastPosition: Long = 0
    override val duration: Long
        get() {
            // With a player, the value is refreshed from it, which can be TIME_UNSET before the
            // media length is known. Without a player, the last cached value is returned.
            lastPosition = player?.duration ?: lastPosition
            return lastPosition
        }

    override val position: Long
        get() {
            // With no player, this is pendingPosition, which may be TIME_UNSET.
            return player?.currentPosition ?: pendingPosition
        }

    override val isPlaying: Boolean
        get() {
            // False whenever no player exists, even if state still says playing.
            return player?.let {
                state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
            } ?: false

        }

    override val metadata: MediaMetadataCompat?
        get() = currentTrack?.let { buildMetadata(it) }
    /**
     * These two flags are only carried into the extras of each state update; this class flips them
     * on focus changes and on completion.
     */
    override var isCalculatingPlayDuration: Boolean = false
    override var isCalculatingPauseDuration: Boolean = false

    /**
     * A paused player is kept for STOP_DELAY (60,000 ms) before the handler releases it, unless
     * play() clears the message first. Calls in any other state do nothing.
     */
    override fun pause() {
        // A playing or buffering player is paused and a release is scheduled.
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING) {
            player?.run {
                playWhenReady = false;
            }
            handler.sendEmptyMessageDelayed(0, STOP_DELAY.toLong())
        }
    }

    override fun play() {
        // These are two separate checks. A ready, paused player or a buffering one that pause()
        // held is resumed in place, while a missing, stopped or never-started one is rebuilt.
        val currentPlayer:SimpleExoPlayer? = player

        // 3: the player is ready
        if(null != currentPlayer && (currentPlayer.playbackState == 3 && state == PlaybackStateCompat.STATE_PAUSED
                || state == PlaybackStateCompat.STATE_BUFFERING && !currentPlayer.playWhenReady) && requestAudioFocus3()) {

            // This undoes any duck left from before the pause.
            setVolume(1f)
            currentPlayer.playWhenReady = true
        }
        // This check is separate from the one above and runs after it. release2 first saves any
        // old player's position into pendingPosition. If focus is denied, no player is built.
        if(null == player || state == PlaybackStateCompat.STATE_STOPPED || state == PlaybackStateCompat.STATE_NONE) {
            release2()
            if(requestAudioFocus3()) {
                preparePlayer()
            }
        }

        registerNoisyReceiver()
        // Without this, a player resumed within 60 s of a pause would still be released by the
        // earlier message.
        handler.removeCallbacksAndMessages(null)   // clear the release task
    }

    /**
     * The secondary and primary callbacks get identical notifications; passing null stops them.
     */
    override fun setSecondaryCallback(callback: Playback.PlaybackCallback?) {
        this.secondaryCallback = callback
    }

    override fun setPrimaryCallback(callback: Playback.PlaybackCallback?) {
        this.primaryCallback = callback
    }

    override fun setTrack(track: DLEAudioTrack, play: Boolean) {
        // Passing the same URI keeps pendingPosition, so a track stopped at 125,000 ms resumes
        // there. Passing a different URI starts it at 0.
        startPlayback(track, play, if(track.uri == currentTrack?.uri) pendingPosition else 0)
    }

    override fun startPlayback(track:DLEAudioTrack, play: Boolean, position: Long) {
        Log.d(TAG, "start: ${track.uri} - $position");

        // A queued track survives only if it is the track being started.
        if(null != queuedTrack && queuedTrack != track) {
            // reset queued track on track change
            queuedTrack = null
        }

        // If the URI is the same and nothing is queued, the player is kept. The new position is
        // then only used if play() has to rebuild the player.
        if(track.uri != currentTrack?.uri || hasQueuedTrack()) {
            stop()
        }
        currentTrack = track;
        primaryCallback?.onMetadataChanged(buildMetadata(track));
        secondaryCallback?.onMetadataChanged(buildMetadata(track));

        pendingPosition = position
        // Clears the cached duration, so metadata for the new track does not carry the previous
        // length until the player reports one.
        lastPosition = 0
        // A queued track is still prepared, without being started.
        if(play || hasQueuedTrack()) play();
    }

    /**
     * The return value is the position release2 saved (or TIME_UNSET for a non-seekable window).
     * When playback is already stopped, the earlier value is returned, and the handler and
     * receiver are still cleared.
     */
    override fun stop(): Long {
        if(state != PlaybackStateCompat.STATE_STOPPED) {
            release2();
            updatePlaybackState(PlaybackStateCompat.STATE_STOPPED, true)
        }
        handler.removeCallbacksAndMessages(null)
        unregisterNoisyReceiver()
        return pendingPosition
    }

    /**
     * queuedTrack is set before setTrack, so startPlayback keeps it, stops the old player and
     * prepares this one paused. The seek then moves it to the start, whatever position setTrack
     * kept.
     */
    override fun prepareTrack(track:DLEAudioTrack) {
        queuedTrack = track
        setTrack(track, false)
        seekInternal(0)
    }

    override fun seekTo(position: Long) {
        seekInternal(position)
    }

    /**
     * Negative targets clamp to 0. With no player, the target is stored for the next prepare.
     */
    private fun seekInternal(position: Long) {
        Log.d(TAG, "Seek to $position");
        if(null != player) {
            player?.seekTo(max(0, position))
        } else {
            pendingPosition = max(0, position)
        }
    }

    override fun rewind() {
        // Steps are 10,000 ms. From 4,000, rewind lands on 0, and fast forward never passes
        // a known duration.
        seekInternal(max(0, max(0, position) - 10000))
    }
    /**
     * If the duration is TIME_UNSET, there is no cap. Otherwise the target is capped, so at 55,000
     * ms of a 60,000 ms track the seek lands on 60,000.
     */
    override fun fastForward() {
        val length = duration
        seekInternal(if (length == TIME_UNSET) position + 10000 else min(length, position + 10000))
    }
    override fun hasQueuedTrack(): Boolean {
        return null != queuedTrack
    }
    override fun clearQueuedTrack() {
        queuedTrack = null
    }

    /**
     * Nothing is sent while no player exists. The state built here has no extras, unlike the one
     * from updatePlaybackState.
     */
    override fun notifySessionConnected() {
        if(null != player) {
            val stateBuilder = PlaybackStateCompat.Builder()
            stateBuilder.setState(state, position, speed.fraction)
            val stateCompat = stateBuilder.build()
            primaryCallback?.onMediaSessionConnected(if (currentTrack == null) null else buildMetadata(currentTrack!!), stateCompat)
            secondaryCallback?.onMediaSessionConnected(if (currentTrack == null) null else buildMetadata(currentTrack!!), stateCompat)
        }
    }

    /**
     * Setup the player object, and prepare the player
     */
    private fun preparePlayer() {
        // An existing player is reused and only re-prepared with a fresh media source; the
        // listener, attributes and metadata notification apply only to a newly built one.
        if(null == player) {
            val adaptiveTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
            val newPlayer = ExoPlayerFactory.newSimpleInstance(
                context.applicationContext,
                DefaultTrackSelector(adaptiveTrackSelectionFactory))
            newPlayer.playbackParameters = PlaybackParameters(speed.fraction, 1f)
            newPlayer.addListener(playerListener)
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(1)
                .setContentType(2)
                .build()
            newPlayer.audioAttributes = audioAttributes;
            player = newPlayer;

            primaryCallback?.onMetadataChanged(if (currentTrack == null) null else buildMetadata(currentTrack!!));
            secondaryCallback?.onMetadataChanged(if (currentTrack == null) null else buildMetadata(currentTrack!!));
        }
        // Connect and read timeouts are 8,000 ms each, and the last argument allows cross-protocol
        // redirects.
        val dataSourceFactory = DefaultHttpDataSourceFactory(USER_AGENT_STRING, bandwidthMeter, 8000, 8000, true);
        // set the dataSourceFactory's request headers from the track's listener, else from the track itself
        dataSourceFactory.defaultRequestProperties.clear()
        // Request properties are cleared first, so headers from the previous track do not carry
        // over. The listener's mediaSessionToken entries take precedence, and the track's extras
        // are used only when those are null.
        val headers = currentTrack?.listener?.mediaSessionToken
        if(null != headers) {
            for((name, value) in headers) {
                dataSourceFactory.defaultRequestProperties.set(name, value)
            }
        } else {
            val b = currentTrack?.extras
            if(null != b) {
                for((key, value) in b) {
                    dataSourceFactory.defaultRequestProperties.set(key, value);
                }
            }
        }

        // This wraps the HTTP factory, so non-HTTP URIs such as local files can also be opened.
        val dataSource = DefaultDataSourceFactory(context, bandwidthMeter, dataSourceFactory);

        // A current track with a non-null URI is required here; the !! throws otherwise.
        val mediaSource = MediaSourceBuilder.build(dataSource, currentTrack?.uri!!);
        // With a pending position, the player seeks in window 0 and prepare keeps that position
        // (resetPosition is false); otherwise prepare resets to the default position.
        val hasPendingPosition = pendingPosition != TIME_UNSET
        if(hasPendingPosition) {
            player?.seekTo(0, pendingPosition)
        }
        // A queued track is loaded and buffered without starting.
        if(!hasQueuedTrack()) {
            player?.playWhenReady = true
        }
        player?.prepare(mediaSource, !hasPendingPosition, false);
        wifiLock.acquire();
    }

    private fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            //Handles headphones coming unplugged. cannot be done through a manifest receiver
            try {
                context.registerReceiver(becomingNoisyReceiver, intentFilter)
            } catch (e: Throwable) {

            }
            receiverRegistered = true
        }
    }
    private fun unregisterNoisyReceiver() {
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(becomingNoisyReceiver)
            } catch (e: Throwable) {

            }
            receiverRegistered = false
        }
    }

    /**
     * Every teardown path runs through this method: play before a rebuild, stop, completion and
     * the delayed handler. It gives up focus, the receiver, the pending message, the player and
     * the Wi-Fi lock.
     */
    fun release2() {
        audioManager.abandonAudioFocus(audioFocusListener)
        unregisterNoisyReceiver()
        handler.removeCallbacksAndMessages(null)   // clear the release task
        player?.run {
            // For example, a seekable player at 125,000 ms leaves pendingPosition at 125,000, and
            // a negative position is saved as 0.
            pendingPosition = if(isCurrentWindowSeekable) max(0, currentPosition) else TIME_UNSET
            removeListener(playerListener)
            release()
        }
        player = null
        if(wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Set the volume of the player.
     */
    private fun setVolume(volume: Float) {
        player?.apply {
            this.volume = volume
        }
    }

    /**
     * Only an immediate grant counts; any other result leaves play() without resuming or building
     * a player.
     */
    private fun requestAudioFocus3(): Boolean {
        val result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN)
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Repeating the current state sends nothing. Every call here passes true for notifyCallbacks,
     * and the position is read at the moment of the change.
     */
    private fun updatePlaybackState(@PlaybackStateCompat.State newPlaybackState: Int, notifyCallbacks: Boolean) {
        if(state != newPlaybackState) {
            state = newPlaybackState
            if(notifyCallbacks) {
                val bundle = Bundle()
                bundle.putBoolean(DLE_AUDIO_PLAYBACK_CALCULATE_PLAY, isCalculatingPlayDuration)
                bundle.putBoolean(DLE_AUDIO_PLAYBACK_CALCULATE_PAUSE, isCalculatingPauseDuration)

                val stateCompat = PlaybackStateCompat.Builder()
                    .setState(state, position, speed.fraction)
                    .setExtras(bundle)
                    .build()
                primaryCallback?.onPlaybackStateChanged(stateCompat)
                secondaryCallback?.onPlaybackStateChanged(stateCompat)
            }
        }
    }

    /**
     * Build a new MediaMetadataCompat object from the supplied track
     * @param track Contains all items for the media
     * @return  return the resulting mediaItem as Metadata
     */
    private fun buildMetadata(track: DLEAudioTrack): MediaMetadataCompat {
        // The duration comes from the getter, so it is 0 right after a track change until the
        // player reports a length. The speed is stored by id, and the artist is always the app's
        // default string.
        return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id())
            .putString(DLE_AUDIO_SOURCE, track.uri?.toString())
            .putLong(DLE_AUDIO_PLAYBACK_SPEED, speed.id.toLong())
            .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.order.toLong())
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.album)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, context.getString(R.string.audiobook_default_artist))
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title())
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.title())
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.album)
            .build()
    }

    /** A simple handler that releases the playback resources if playback is not active (playing) */
    private class PlaybackHandler constructor(val playback: LocalPlayback) : Handler() {
        /**
         * handleMessage checks this reference before it acts on the playback.
         */
        private val playbackRef: WeakReference<LocalPlayback> = WeakReference(playback)

        override fun handleMessage(msg: Message) {
            if (playbackRef.get() != null) {
                when {

                    // A player resumed after the pause is kept, and the message is simply dropped.
                    playback.isPlaying -> Log.d(TAG, "Ignoring delayed release since the player is in use.")
                    else -> {
                        Log.d(TAG, "Releasing resources/audio focus with delay handler.")
                        playback.release2() // release everything
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "LocalPlayback"
        private const val USER_AGENT_STRING = "Dle/1.0"

        /**
         * Tag given to the Wi-Fi lock.
         */
        private const val DLE_AUDIO_STREAMER_LOCK = "dle_audio_lock"

        /**
         * These are keys in the metadata built by buildMetadata and in the extras bundle of each
         * state update.
         */
        private const val DLE_AUDIO_SOURCE = "dle.audio.SOURCE"
        private const val DLE_AUDIO_PLAYBACK_SPEED = "dle.audio.SPEED"
        private const val DLE_AUDIO_PLAYBACK_CALCULATE_PLAY = "dle.audio.DLE_PLAYBACK_CALCULATE_PLAY_DURATION"
        private const val DLE_AUDIO_PLAYBACK_CALCULATE_PAUSE = "dle.audio.DLE_PLAYBACK_CALCULATE_PAUSE_DURATION"

        // Marks a playback position that has not been set
        private const val TIME_UNSET = -9223372036854775807L

        /**
         * Delay after pausing before the player and audio focus are released.
         */
        private const val STOP_DELAY = 60 * 1000
    }

}
