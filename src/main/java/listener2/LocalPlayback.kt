/*
 * Plays one Track at a time through an ExoPlayer that is created on demand and released when idle,
 * and reports state and metadata to a primary and a secondary PlaybackListener. playTrack and
 * playTrackAt record the track and a pending seek. prepare or resetAndPrepare then request audio
 * focus and build the player in preparePlayer, which applies the pending seek and takes a Wi-Fi
 * lock. Player events update currentState through setPlaybackState, which notifies both listeners.
 * pendingSeekMs carries a position across releases: releasePlayer saves the position there and the
 * next preparePlayer uses it up. Audio focus changes, the becoming-noisy broadcast and a delayed
 * handler message pause, duck or release the player.
 */
package listener2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Message
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.media3.Logger2
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayer.PlaybackListener
import com.dratetia.aquila.media.audio.Track
import playback.PlaybackSpeed
import java.lang.ref.WeakReference

/**
 * When playOnFocusGain is true, playback that a transient focus loss paused starts again when
 * focus returns; otherwise it stays paused.
 */
open class LocalPlayback(
        private val context: Context,
        private val playOnFocusGain: Boolean = true) : AudioPlayer {

    private var listener: PlaybackListener? = null
    private var secondaryListener: PlaybackListener? = null
    private var player: SimpleExoPlayer? = null
    private var track: Track? = null
    /**
     * Holds a PlaybackStateCompat state constant and starts at 0 (STATE_NONE), so the first
     * resetAndPrepare builds a player.
     */
    private var currentState: Int = 0
    /**
     * Caches the player's duration value, so the position getter still answers after the player is
     * released.
     */
    private var cachedPosition = 0L
    private var receiverRegistered: Boolean = false
    /**
     * Set only when a transient focus loss paused active playback; focus gain and PlaybackHandler
     * both read it.
     */
    private var pausedByFocusLoss: Boolean = false
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange -> handleAudioFocusChange(focusChange) }
    private val playerListener = object : Player.EventListener {
        override fun onPlayerError(error: ExoPlaybackException?) {
            // stop releases the player (saving a seekable position) and notifies STATE_STOPPED, so
            // listeners see the stopped state before the error callback.
            stop()
            listener?.onPlaybackError(error)
            secondaryListener?.onPlaybackError(error)
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
            Logger2.logDebug(TAG, "onPlayerStateChanged: $playWhenReady ($state)")
            when (state) {
                // player is buffering
                2 -> setPlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                // player has ended
                4 -> {
                    // State is reported while the player still exists. The release then saves a
                    // position, which is cleared at once so that replaying the same uri through
                    // playTrack starts from the beginning.
                    setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
                    releasePlayer()
                    pendingSeekMs = TIME_UNSET
                    listener?.onPlaybackCompleted()
                    secondaryListener?.onPlaybackCompleted()
                }
                // player is ready
                3 -> {
                    // Ready state refreshes the cache with the player's duration, the same value
                    // the position getter returns.
                    cachedPosition = player?.duration ?: 0L
                    if (playWhenReady) {
                        setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
                    } else {
                        setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
                    }
                }
            }
        }
    }

    private val bandwidthMeter: DefaultBandwidthMeter by lazy { DefaultBandwidthMeter() }
    private val audioManager: AudioManager by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    private val wifiLock: WifiManager.WifiLock by lazy {
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).createWifiLock(WifiManager.WIFI_MODE_FULL, "aquila_audio_lock")
    }
    private val noisyIntentFilter: IntentFilter by lazy { IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY) }
    /**
     * Created on first use; Handler() binds to the looper of the thread that first touches it.
     */
    private val handler: PlaybackHandler by lazy {
        PlaybackHandler(this)
    }
    /**
     * Position to apply when a player is next prepared, or TIME_UNSET for none; it is also what
     * duration reports while no player exists, and what stop returns.
     */
    private var pendingSeekMs = TIME_UNSET
    private var playbackSpeed: PlaybackSpeed = PlaybackSpeed.NORMAL

    override fun getPlaybackState(): Int = currentState

    override val position: Long
        get() {
            // With a player this returns the player's duration and caches it; without one it
            // returns the last cached value, or 0 after playTrackAt.
            cachedPosition = player?.duration ?: cachedPosition
            return cachedPosition
        }

    /**
     * Returns the live playback position. With no player it falls back to pendingSeekMs, which can
     * be TIME_UNSET.
     */
    override val duration: Long
        get() = player?.currentPosition ?: pendingSeekMs

    override fun getMetadata(): MediaMetadataCompat? = track?.let { buildMetadata(it) }

    /**
     * Exposes the current playback speed.
     */
    override val queue: PlaybackSpeed
        get() = playbackSpeed

    /**
     * Buffering counts as playing, but only while a player exists.
     */
    override fun isPlaying(): Boolean {
        return player != null && (currentState == PlaybackStateCompat.STATE_PLAYING ||
                currentState == PlaybackStateCompat.STATE_BUFFERING)
    }

    override fun clearListeners() {}

    override fun skipToPrevious() {}

    override fun playTrack(track: Track, playWhenReady: Boolean) {
        // The same uri resumes from the position saved at release (or from the start if none was
        // saved); a different uri starts at 0.
        playTrackAt(track, playWhenReady, if (track.uri == this.track?.uri) pendingSeekMs else 0L)
    }

    override fun resume() {
        // Rewinds 10 seconds, clamped at 0; a negative position counts as 0. Example: at 4000 ms,
        // max(0, -6000) gives 0.
        seekInternal(Math.max(0, Math.max(0, duration) - 10000))
    }

    override fun skipToNext() {
        val length = position
        // Jumps 10 seconds forward, capped by the value from the position getter unless it is
        // TIME_UNSET. Example: with 60000 and a current position of 55000, min(60000, 65000) gives
        // 60000.
        seekInternal(if (length == TIME_UNSET) duration + 10000 else Math.min(length, duration + 10000))
    }

    /**
     * A kept player that is paused-and-ready, or buffering with playWhenReady off, is unducked and
     * set to play. resetAndPrepare then builds a new player only if needed, and always cancels a
     * pending delayed release.
     */
    override fun prepare() {
        player?.let { playerInstance ->
            // player is ready while playback is paused, or buffering while pause() holds it
            if (currentState == PlaybackStateCompat.STATE_PAUSED
                    && playerInstance.playbackState == 3
                    || currentState == PlaybackStateCompat.STATE_BUFFERING && !playerInstance.playWhenReady) {
                setVolume(ducked = false)
                playerInstance.playWhenReady = true
            }
        }
        resetAndPrepare(true)
    }

    override fun pause() {
        if (currentState == PlaybackStateCompat.STATE_PLAYING || currentState == PlaybackStateCompat.STATE_BUFFERING) {
            player?.playWhenReady = false
            // Schedules the release for later; PlaybackHandler skips it if playback resumed or a
            // transient focus loss caused the pause.
            handler.sendEmptyMessageDelayed(0, RELEASE_WAIT_MS)
        }
    }

    /**
     * The player is released only if not already stopped, but pending messages and the noisy
     * receiver are always cleared. The return value is the position releasePlayer saved, or
     * TIME_UNSET.
     */
    override fun stop(): Long {
        if (currentState != PlaybackStateCompat.STATE_STOPPED) {
            releasePlayer()
            setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
        }
        handler.removeCallbacksAndMessages(null)
        unregisterNoisyReceiver()
        return pendingSeekMs
    }

    override fun connect() {
        // Nothing is reported without a player; the state carries the live position and the
        // current speed.
        if (player != null) {
            PlaybackStateCompat.Builder()
                    .setState(currentState,
                            duration,
                            playbackSpeed.fraction)
                    .build().let { state ->
                        listener?.onMediaSessionConnected(track?.let { buildMetadata(it) }, state)
                        secondaryListener?.onMediaSessionConnected(track?.let { buildMetadata(it) }, state)
                    }
        }
    }

    override fun seekTo(positionMs: Long) {
        seekInternal(positionMs)
    }

    override fun setPlaybackSpeed(newSpeed: PlaybackSpeed) {
        if (newSpeed != playbackSpeed) {
            this.playbackSpeed = newSpeed
            // A live player gets the new speed at once with pitch 1; otherwise preparePlayer
            // applies it when it creates the player.
            player?.playbackParameters = PlaybackParameters(newSpeed.fraction, 1f)
        }
    }

    override fun setListener(listener: PlaybackListener?) {
        this.listener = listener
    }

    override fun setSecondaryListener(listener: PlaybackListener?) {
        this.secondaryListener = listener
    }

    private fun preparePlayer(playWhenReady: Boolean) {
        // A player is created only if none exists, and listeners get metadata right after it is
        // created; an existing player is reused with a new media source.
        if (player == null) {
            val trackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
            val trackSelector = DefaultTrackSelector(trackSelectionFactory)
            player = ExoPlayerFactory.newSimpleInstance(context.applicationContext, trackSelector)
                    .apply {
                        playbackParameters = PlaybackParameters(playbackSpeed.fraction, 1f)
                        addListener(playerListener)
                        setAudioAttributes(AudioAttributes.Builder()
                                .setUsage(1)
                                .setContentType(2)
                                .build())
                    }
            listener?.onMetadataChanged(track?.let { buildMetadata(it) })
            secondaryListener?.onMetadataChanged(track?.let { buildMetadata(it) })
        }

        // Connect and read timeouts are 8000 ms each, and the final true allows redirects across
        // protocols.
        val dataSourceFactory: HttpDataSource.Factory = DefaultHttpDataSourceFactory("Aquila/0.1.067",
                bandwidthMeter, 8000, 8000, true
        ).also { factory ->
            factory.defaultRequestProperties.clear()
            // Each track extra becomes a default request header on every HTTP request for this
            // source.
            track?.extras?.forEach { extra ->
                factory.defaultRequestProperties.set(extra.key, extra.value)
            }
        }
        val mediaSource = DefaultDataSourceFactory(context, bandwidthMeter, dataSourceFactory)
                .let { factory ->
                    if (track?.uri.toString().contains("m3u8")) {
                        HlsMediaSource(Uri.parse(track?.uri.toString()),
                                factory,
                                3,
                                Handler(),
                                null)
                    } else {
                        ExtractorMediaSource.Factory(factory).createMediaSource(track?.uri!!)
                    }
                }
        // The pending seek is set before prepare, and prepare's resetPosition is false when a seek
        // exists so the seek is kept. With TIME_UNSET, playback starts from the beginning.
        pendingSeekMs.takeIf { it != TIME_UNSET }?.let { seekTime ->
            player?.seekTo(0, seekTime)
        }
        player?.playWhenReady = playWhenReady
        player?.prepare(mediaSource, pendingSeekMs == TIME_UNSET, false)
        pendingSeekMs = TIME_UNSET
        wifiLock.acquire()
    }

    private fun resetAndPrepare(playWhenReady: Boolean) {
        // The player is rebuilt only when none exists or the state is NONE or STOPPED. If focus is
        // refused, no player is built, but the receiver is still registered.
        if (player == null || currentState == PlaybackStateCompat.STATE_NONE || currentState == PlaybackStateCompat.STATE_STOPPED) {
            releasePlayer()
            if (requestAudioFocus()) {
                preparePlayer(playWhenReady)
            }
        }
        registerNoisyReceiver()
        handler.removeCallbacksAndMessages(null)
    }

    private fun prepare(playWhenReady: Boolean) {
        resetAndPrepare(playWhenReady)
    }

    /**
     * A different uri stops and releases the current player first, so the kept-player branch below
     * only runs for the same track.
     */
    override fun playTrackAt(track: Track, playWhenReady: Boolean, positionMs: Long) {
        if (track.uri != this.track?.uri) {
            stop()
        }
        this.track = track
        listener?.onMetadataChanged(buildMetadata(track))
        secondaryListener?.onMetadataChanged(buildMetadata(track))
        pendingSeekMs = positionMs
        // A kept player takes the requested position and pause directly.
        player?.let { playerInstance ->
            if (positionMs != TIME_UNSET) {
                playerInstance.seekTo(Math.max(0, positionMs))
                pendingSeekMs = TIME_UNSET
            }
            if (!playWhenReady) {
                playerInstance.playWhenReady = false
            }
        }
        // Clears the cached length from the previous playback.
        cachedPosition = 0
        if (!playWhenReady) {
            // prepare(false) never turns playWhenReady on, whereas prepare() may restart a paused
            // player.
            prepare(playWhenReady)
        } else {
            prepare()
        }
    }

    private fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            try {
                context.registerReceiver(noisyReceiver, noisyIntentFilter)
            } catch (ignored: Throwable) {
            }

            // The flag is set even if registration threw, so unregister will still be attempted
            // later.
            receiverRegistered = true
        }
    }

    private fun seekInternal(positionMs: Long) {
        Logger2.logDebug(TAG, "Seek to " + positionMs)
        // Negative targets become 0. Without a player the target is stored for the next
        // preparePlayer; for example, seekTo(-500) stores 0.
        player?.seekTo(Math.max(0, positionMs))
                ?: let {
                    pendingSeekMs = Math.max(0, positionMs)
                }
    }

    /**
     * Listeners hear only real changes, each with the live position from the duration getter and
     * the current speed.
     */
    private fun setPlaybackState(state: Int, notify: Boolean = true) {
        if (currentState != state) {
            currentState = state
            if (notify) {
                PlaybackStateCompat.Builder()
                        .setState(state,
                                duration,
                                playbackSpeed.fraction)
                        .build().let { playbackState ->
                            listener?.onPlaybackStateChanged(playbackState)
                            secondaryListener?.onPlaybackStateChanged(playbackState)
                        }
            }
        }
    }

    /**
     * The duration key takes the position getter's value, the artist always comes from a string
     * resource, and the speed is stored by its id.
     */
    private fun buildMetadata(track: Track): MediaMetadataCompat {
        return MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id())
                .putString(METADATA_SOURCE, track.uri?.toString())
                .putLong(METADATA_SPEED, playbackSpeed.id.toLong())
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.trackNumber.toLong())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.album)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, context.getString(R.string.audio_default_artist))
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, position)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.title())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.album)
                .build()
    }

    /**
     * Gain restarts only after a transient-loss pause with playOnFocusGain set, and always
     * unducks. Permanent loss stops. Transient loss pauses only active playback. Can-duck loss
     * lowers the volume to VOLUME_DUCK.
     */
    private fun handleAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (playOnFocusGain && pausedByFocusLoss) {
                    prepare()
                }
                pausedByFocusLoss = false
                setVolume(ducked = false)
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                pausedByFocusLoss = false
                stop()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (isPlaying()) {
                pausedByFocusLoss = true
                pause()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                pausedByFocusLoss = false
                if (isPlaying()) {
                    setVolume(ducked = true)
                }
            }
        }
    }

    private fun setVolume(ducked: Boolean) {
        player?.setVolume(if (ducked) VOLUME_DUCK else VOLUME_NORMAL)
    }

    /**
     * Asks for permanent focus on the music stream; returns true only when the request is granted.
     */
    private fun requestAudioFocus() = audioManager.requestAudioFocus(
            focusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
    ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    private fun unregisterNoisyReceiver() {
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(noisyReceiver)
            } catch (ignored: Throwable) {
            }
            receiverRegistered = false
        }
    }

    /**
     * Gives up focus, drops the receiver, cancels the delayed release and saves a seekable
     * position before freeing the player. Even with no player it still abandons focus and frees a
     * held Wi-Fi lock.
     */
    fun releasePlayer() {
        audioManager.abandonAudioFocus(focusListener)
        unregisterNoisyReceiver()
        handler.removeCallbacksAndMessages(null)
        player?.let { playerInstance ->
            // maintain seek while player is released so that play can be resumed
            pendingSeekMs = if (playerInstance.isCurrentWindowSeekable) {
                Math.max(0L, playerInstance.currentPosition)
            } else {
                TIME_UNSET
            }
            playerInstance.removeListener(playerListener)
            playerInstance.release()
        }
        player = null
        if (wifiLock.isHeld) {
            wifiLock.release()
        }
    }

    /**
     * Pauses when audio becomes noisy; pause also schedules the delayed release.
     */
    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                Logger2.logError(TAG, "Audio becoming noisy!")
                pause()
            }
        }
    }

    /**
     * Holds LocalPlayback only weakly, so a queued message does not keep it reachable; if it has
     * been collected, the message does nothing.
     */
    private class PlaybackHandler(playback: LocalPlayback) : Handler() {

        private val playbackRef = WeakReference<LocalPlayback>(playback)

        override fun handleMessage(msg: Message) {
            playbackRef.get()?.let { playback ->
                // Playback that resumed during the wait, or was paused by transient focus loss,
                // keeps its player.
                if (playback.isPlaying() || playback.pausedByFocusLoss) {
                    Logger2.logDebug(TAG, "Ignoring delayed release since the player is in use.")
                    return
                }
                playback.releasePlayer()
            }
        }
    }

    companion object {
        private const val TAG = "LocalPlayback"
        private const val METADATA_SOURCE = "aquila.audio.SOURCE"
        private const val METADATA_SPEED = "aquila.audio.SPEED"
        /**
         * Applied during a can-duck focus loss and reset to VOLUME_NORMAL on gain or prepare.
         */
        private const val VOLUME_DUCK = 0.2f
        private const val VOLUME_NORMAL = 1.0f

        // marks an unknown position
        private const val TIME_UNSET = -9223372036854775807L

        /**
         *  Wait 60 seconds before stopping everything when paused
         */
        private const val RELEASE_WAIT_MS = 60000L
    }
}
