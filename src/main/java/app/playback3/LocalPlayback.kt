/*
 * Plays one Track at a time through a SimpleExoPlayer and handles audio focus, the
 * audio-becoming-noisy broadcast, a Wi-Fi lock and a delayed release while paused. play() either
 * resumes the existing player or releases everything, requests focus and builds a new player in
 * prepareAndPlay. playerListener turns ExoPlayer state changes into PlaybackStateCompat states,
 * and setPlaybackStateInternal forwards them to the callback. pendingSeekPosition carries the
 * position across releases: releaseResources saves it and prepareAndPlay seeks to it. pause()
 * schedules a release through handler after a minute, and play() and stop() cancel that release.
 */
package app.playback3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Message
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.dratetia.ada.common.audio.Track
import java.lang.ref.WeakReference
import timber.log.Timber
import media.MediaSourceBuilder
import media.NoOpPlayerListener

/**
 * Manages playback and audio focus when playing audio tracks.
 */
class LocalPlayback(
    private val context: Context,
    private val acceptsAudioFocus: Boolean = true
) {
    /**
     * Null whenever resources are released. prepareAndPlay creates a fresh instance, and isPlaying
     * treats null as not playing.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Created once on first use and shared by the track selector and both data source factories.
     */
    private val bandwidthMeter by lazy(BandwidthMeterInitializer)
    private val audioManager by lazy { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    /**
     * Acquired in prepareAndPlay and released in releaseResources only when held, which keeps each
     * acquire paired with one release.
     */
    private val wifiLock by lazy {
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .createWifiLock(WifiManager.WIFI_MODE_FULL, "aquila_audio_lock")
    }
    private val noisyIntentFilter by lazy(IntentFilterInitializer)
    private val handler by lazy { PlaybackHandler(this) }

    private var track: Track? = null
    /**
     * C.TIME_UNSET means there is no position to restore. playTrack sets it, releaseResources
     * overwrites it with the player's position, and the ended state resets it.
     */
    private var pendingSeekPosition: Long = C.TIME_UNSET
    /**
     * Changed only through setPlaybackStateInternal. releaseResources does not touch it, so after
     * the delayed release it can still read PAUSED while player is null.
     */
    private var playbackState = PlaybackStateCompat.STATE_NONE
    private var positionMs = 0L
    /**
     * Set only by a transient focus loss during playback and consumed on the next focus gain.
     */
    private var resumeOnFocusGain = false
    private var receiverRegistered = false
    private var callback: PlaybackCallback? = null

    /**
     * The current playback position of the underlying audio player. If the player is not
     * initialized, this returns the position saved when the player was released.
     */
    val currentPosition: Long
        get() = player?.currentPosition ?: pendingSeekPosition

    /**
     * Indicates whether the player is currently playing or buffering.
     */
    val isPlaying: Boolean
        get() = player?.let {
            // Buffering counts as playing, which is why a pause during a transient focus loss also
            // sets playWhenReady directly.
            playbackState == PlaybackStateCompat.STATE_PLAYING || playbackState == PlaybackStateCompat.STATE_BUFFERING
        } ?: false

    fun play() {
        // If the player is ready and paused, or buffering and held by a focus loss, resume play.
        // If the player isn't in use, we'll need to rebuild our player.
        player?.let {
            // && binds tighter than ||, so this reads as (READY and PAUSED) or (BUFFERING and not
            // playWhenReady). The second case resumes a player held back by a transient focus
            // loss, and the volume is reset in case it was ducked.
            if (it.playbackState == Player.STATE_READY
                && playbackState == PlaybackStateCompat.STATE_PAUSED
                || playbackState == PlaybackStateCompat.STATE_BUFFERING && !it.playWhenReady
            ) {
                setVolume(1f)
                it.playWhenReady = true
            }
        }

        // Rebuilds when there is no player, for instance after the delayed release following a
        // pause, or when stopped. If focus is refused, resources stay released and nothing plays.
        if (player == null || playbackState == PlaybackStateCompat.STATE_NONE
            || playbackState == PlaybackStateCompat.STATE_STOPPED
        ) {
            releaseResources()
            if (requestAudioFocus()) {
                prepareAndPlay()
            }
        }

        // Clearing the handler cancels a release scheduled by pause(), so resuming within the
        // minute keeps the player.
        registerNoisyReceiver()
        handler.removeCallbacksAndMessages(null)

    }

    fun pause() {
        // If we're already paused, do nothing
        if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
            // Only a PLAYING state pauses, so calling pause() while buffering does nothing here.
            // The message's what value is not inspected by PlaybackHandler.
            player?.playWhenReady = false
            // Since we don't give up audio focus here, release all services (except the audiofocus)
            // after a minute of being paused.
            handler.sendEmptyMessageDelayed(0, REMOVE_PLAYER_DELAY_TIME)
        }
    }

    /**
     * Stops playback at the current position.
     *
     * @return The last known playback position, or [C.TIME_UNSET] if it is unknown.
     */
    fun stop(): Long {
        // releaseResources saves the position before the player is dropped, and that value is
        // returned. For example, stopping a seekable track at 42000 ms returns 42000. A second
        // stop() skips the release and returns the same saved value.
        if (playbackState != PlaybackStateCompat.STATE_STOPPED) {
            releaseResources()
            setPlaybackStateInternal(PlaybackStateCompat.STATE_STOPPED)
        }
        handler.removeCallbacksAndMessages(null)
        unregisterNoisyReceiver()

        return pendingSeekPosition
    }

    /**
     * Plays the given track, replacing any currently playing track.
     *
     * @param track The [Track] to play.
     * @param position The position to start playback at.
     */
    fun playTrack(track: Track, resume: Boolean, position: Long) {
        // For the same URI the existing player is kept. If it is paused, play() resumes from its
        // current position and position is only used when the player has to be rebuilt.
        if (track.uri != this.track?.uri) {
            stop()
        }
        this.track = track

        // Sent before play(), so the callback must be set before this call to receive metadata for
        // the new track.
        callback?.onMetadataChanged(createMetadata(track))

        pendingSeekPosition = position
        positionMs = 0L

        play()
    }

    /**
     * Closes any open resources held by this [LocalPlayback] instance.
     */
    fun releaseResources() {
        // Focus is abandoned before the player is released. After the delayed release, play()
        // therefore has to request focus again.
        audioManager.abandonAudioFocus(audioFocusListener)
        unregisterNoisyReceiver()
        handler.removeCallbacksAndMessages(null)

        player?.let {
            // Saved before release() so a later rebuild can seek back. A non-seekable stream saves
            // TIME_UNSET and restarts from the default position, and max clamps a negative
            // position to 0.
            pendingSeekPosition =
                if (it.isCurrentWindowSeekable) Math.max(0L, it.currentPosition)
                else C.TIME_UNSET
            it.removeListener(playerListener)
            it.release()
        }
        player = null

        if (wifiLock.isHeld) {
            wifiLock.release()
        }
    }

    /**
     * Sets the callback that will be plugged into this [LocalPlayback] instance.
     */
    fun setCallback(callback: PlaybackCallback?) {
        this.callback = callback
    }

    /**
     * Called only from play() right after releaseResources, so player is null and a new instance
     * is built on each call.
     */
    private fun prepareAndPlay() {
        if (player == null) {
            val factory = AdaptiveTrackSelection.Factory(bandwidthMeter)
            val trackSelector = DefaultTrackSelector(factory)

            player = ExoPlayerFactory.newSimpleInstance(context.applicationContext, trackSelector)
            player!!.setPlaybackParameters(PlaybackParameters(1f, 1f))
            player!!.addListener(playerListener)
            player!!.setAudioAttributes(AudioAttributes.Builder()
                .setUsage(1)
                .setContentType(2)
                .build())

            callback?.onMetadataChanged(track?.let { createMetadata(it) })

        }

        // Initializes the media player
        val dataSourceFactory = DefaultHttpDataSourceFactory("Aquila/1.0", bandwidthMeter)
        // Clearing first keeps the previous track's headers out. Each entry of track.extras then
        // becomes a request header.
        dataSourceFactory.defaultRequestProperties.apply {
            clear()

            track?.extras?.apply {
                for ((key, value) in this) {
                    set(key, value)
                }
            }
        }

        val p9dataSourceFactory = DefaultDataSourceFactory(context, bandwidthMeter, dataSourceFactory)
        // A track with a URI must have been set through playTrack before play() reaches this line,
        // or the !! throws.
        val mediaSource = MediaSourceBuilder.create(p9dataSourceFactory, track?.uri!!)
        // With a pending seek, the player seeks first and prepare is told not to reset the
        // position. For example, 42000 gives seekTo(0, 42000) followed by prepare(source, false,
        // false). Without one, prepare resets the position to the start.
        val hasPendingSeek = (pendingSeekPosition != C.TIME_UNSET)
        if (hasPendingSeek) {
            player?.seekTo(0, pendingSeekPosition)
        }
        player?.playWhenReady = true
        player?.prepare(mediaSource, !hasPendingSeek, false)

        wifiLock.acquire()
    }

    private val playerListener = object : NoOpPlayerListener() {

        // stop() saves the position and moves to STOPPED before the callback learns of the error.
        override fun onPlayerError(error: ExoPlaybackException) {
            stop()
            callback?.onPlaybackError(error)
        }

        // STATE_IDLE is not mapped, so playbackState keeps its last value when the player goes
        // idle.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> setPlaybackStateInternal(PlaybackStateCompat.STATE_BUFFERING)
                Player.STATE_READY -> {
                    positionMs = player?.duration ?: 0L
                    if (playWhenReady) {
                        setPlaybackStateInternal(PlaybackStateCompat.STATE_PLAYING)
                    } else {
                        setPlaybackStateInternal(PlaybackStateCompat.STATE_PAUSED)
                    }
                }
                // pendingSeekPosition is cleared after releaseResources, which would otherwise
                // save the end position. The next play() then starts the track from the beginning.
                Player.STATE_ENDED -> {
                    setPlaybackStateInternal(PlaybackStateCompat.STATE_STOPPED)
                    releaseResources()
                    pendingSeekPosition = C.TIME_UNSET
                    callback?.onPlaybackCompleted()
                }
            }
        }
    }

    private fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Resumes only when a transient loss set the flag and the instance accepts focus.
                // The volume is restored either way, which undoes a duck.
                if (acceptsAudioFocus and resumeOnFocusGain) play()
                resumeOnFocusGain = false
                setVolume(1f)
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                resumeOnFocusGain = false
                stop()
            }
            // pause() acts only on PLAYING, so the direct playWhenReady = false also holds back a
            // buffering player.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (isPlaying) {
                    resumeOnFocusGain = true
                    pause()
                    player?.playWhenReady = false
                }
            }
            // Ducks to 20% volume, and only while playing or buffering.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                resumeOnFocusGain = false
                if (isPlaying) {
                    setVolume(0.2f)
                }
            }
        }
    }

    /**
     * Asks for permanent music-stream focus. Only a granted request lets play() prepare the
     * player.
     */
    private fun requestAudioFocus(): Boolean {
        val focus = audioManager.requestAudioFocus(
            audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
        )
        return (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
    }

    /**
     * The flag is set even when registration throws, and unregisterNoisyReceiver swallows the
     * resulting failure.
     */
    private fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            try {
                context.registerReceiver(noisyReceiver, noisyIntentFilter)
            } catch (t: Throwable) {
                // Ignored.
            }
            receiverRegistered = true
        }
    }

    private fun unregisterNoisyReceiver() {
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(noisyReceiver)
            } catch (t: Throwable) {
                // Ignored.
            }
            receiverRegistered = false
        }
    }

    private fun setVolume(volume: Float) {
        player?.volume = volume
    }

    /**
     * Speed is always recorded as 1, which matches the fixed playback parameters.
     */
    private fun createMetadata(track: Track): MediaMetadataCompat {
        return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id())
            .putString("ada.audio.SOURCE", track.uri?.toString())
            .putLong("ada.audio.SPEED", 1L)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title())
            .build()
    }

    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // Pauses when audio is about to move to the device speaker, for example when
            // headphones are unplugged.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                Timber.tag(TAG).i("Audio becoming noisy!")
                pause()
            }
        }
    }

    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener {
        focusChange -> onAudioFocusChange(focusChange)
    }

    /**
     * Configures the playback state.
     */
    private fun setPlaybackStateInternal(state: Int, notify: Boolean = true) {
        // Repeated states are dropped, so the callback sees only real changes. The reported
        // position is currentPosition, which falls back to pendingSeekPosition.
        if (playbackState != state) {
            playbackState = state

            if (notify) {
                val builder = PlaybackStateCompat.Builder()
                    .setState(state, currentPosition, 1f)

                callback?.onPlaybackStateChanged(builder.build())
            }
        }
    }

    /**
     * A [Handler] that releases the player if it hasn't been used in a while.
     */
    private class PlaybackHandler(playback: LocalPlayback) : Handler() {
        /**
         * The weak reference keeps a delayed release message from holding the LocalPlayback alive.
         */
        private val playbackRef = WeakReference(playback)

        override fun handleMessage(msg: Message) {
            playbackRef.get()?.apply {
                // A pause followed by resuming playback within the delay leaves the player in
                // place.
                if (isPlaying) {
                    Timber.tag(TAG).d("Ignoring delayed release since the player is in use.")
                    return
                }
                Timber.tag(TAG).d("Releasing resources/audio focus with delay handler.")
                releaseResources()
            }
        }
    }

    companion object {
        private const val TAG = "LocalPlayback"
        // Delay before releasing the player and wifi lock while paused.
        private const val REMOVE_PLAYER_DELAY_TIME: Long = 60 * 1000
    }

    /**
     * A function object handed to lazy, so the meter is built on first use.
     */
    private object BandwidthMeterInitializer : kotlin.Function0<DefaultBandwidthMeter> {
        override fun invoke(): DefaultBandwidthMeter = DefaultBandwidthMeter()
    }

    private object IntentFilterInitializer : kotlin.Function0<IntentFilter> {
        override fun invoke(): IntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    }
}
