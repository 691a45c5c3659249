/*
 * A compact audio bar that shows the current track title and play/pause, rewind and minimise
 * controls, and mirrors the state of an attached AudioPlayer. setPlayBack installs a private
 * callback on the player that turns metadata, state and completion events into view updates, then
 * forwards each to eventListener. Every state change goes through updatePlaybackUi, which picks
 * the icon, label and flags that updateControls applies. onClick reads the stored state and the
 * completion flag to choose which player and listener calls a tap makes.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import listener2.NoOpPlaybackCallback
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioService
import app.media.binding.MojoMiniAudioPlayerBinding
import app.media3.Logger2
import app.audio.player.AudioPlayerListener
import app.audio.player.PlayerTheme

class MojoMiniAudioPlayerView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val binding = MojoMiniAudioPlayerBinding.inflate(LayoutInflater.from(context), this, true)

    private var currentMediaTitle: String? = null
    /**
     * Starts as STATE_NONE, so the first tap on play calls startTrack; setTheme also redraws from
     * this value.
     */
    private var currentPlaybackState = PlaybackStateCompat.STATE_NONE

    private var playBack: AudioPlayer? = null
    var eventListener: AudioPlayerListener? = null

    /**
     * While true in a stopped state, metadata no longer rewrites the title and a play tap restarts
     * the track.
     */
    private var playbackCompleted = false

    private var theme: PlayerTheme = PlayerTheme.LIGHT

    private var useBetaIcons = false
    private var useGlobalAppIcons = false

    /**
     * Each handler updates this view first, then forwards the same event to eventListener.
     */
    private val mediaSessionCallback = object : NoOpPlaybackCallback() {

        override fun onMediaSessionConnected(mediaMetaData: MediaMetadataCompat?, state: PlaybackStateCompat?) {
            // Applies the metadata and state present at connection time, so the view matches an
            // already running session.
            onMetadataChanged(mediaMetaData)
            onPlaybackStateChanged(state)
            eventListener?.onMediaSessionConnected(mediaMetaData, state)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            Logger2.logDebug("MojoMiniAudioPlayer", "onMetadataChanged: $metadata")
            metadata?.let {
                val title = it.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                // Metadata arriving while the player is not stopped clears the completion flag;
                // after completion the player is stopped, so the flag stays true and the title is
                // left unchanged.
                if (playBack?.getPlaybackState() != PlaybackStateCompat.STATE_STOPPED) {
                    playbackCompleted = false
                }
                if (binding.trackTitle.text != title && !playbackCompleted) {
                    binding.trackTitle.text = title
                }
            }
            eventListener?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            Logger2.logDebug("MojoMiniAudioPlayer", "onPlaybackStateChanged: $state")
            state?.let {
                when (it.state) {
                    // A TextView marquee only scrolls while selected, so the title scrolls during
                    // playing and buffering only.
                    PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> binding.trackTitle.isSelected =
                        true

                    else -> binding.trackTitle.isSelected = false
                }

                setCurrentPlaybackState(it.state)
            }
            eventListener?.onPlaybackStateChanged(state)
        }

        override fun onPlaybackCompleted() {
            playbackCompleted = true
            eventListener?.onPlaybackCompleted()
            // The audio service is shut down before the controls reset; the default arguments
            // clear the title and enable play/pause.
            AudioService.shutdown(context)
            updateControls()
        }

    }

    init {
        binding.playPauseButton.setOnClickListener(this)
        binding.rewindButton.setOnClickListener(this)
        binding.collapsedMinimizeIcon.setOnClickListener(this)
        binding.trackTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
        binding.trackTitle.setHorizontallyScrolling(true)
    }


    /**
     * Play/pause is disabled and half transparent while the session is marked invalid, and a true
     * skipPrevEnabled empties the title.
     */
    private fun updateControls(
        skipPrevEnabled: Boolean = true,
        skipNextEnabled: Boolean = true,
        isMediaSessionInvalid: Boolean = false
    ) {
        with(binding.rewindButton) {
            isEnabled = !skipNextEnabled
            alpha = if (skipNextEnabled) 0.5f else 1f
        }

        with(binding.playPauseButton) {
            isEnabled = !isMediaSessionInvalid
            alpha = if (isMediaSessionInvalid) 0.5f else 1f
        }

        if (skipPrevEnabled) {
            binding.trackTitle.text = ""
        }
    }

    private fun updatePlaybackUi(state: Int, themeSwitched: Boolean = false) {
        // Uses the standard icon unless beta icons are on, and then the global-app variant only
        // when that flag is also set.
        @DrawableRes var drawablePlayRes = if (!useBetaIcons){
            theme.playIcon
        }else{
            if(!useGlobalAppIcons){
                theme.playIconBeta
            }else{
                theme.playIconGlobalApp
            }
        }
        @StringRes var labelRes = R.string.audio_play

        var skipPrevEnabled = true
        var skipNextEnabled = false
        var isMediaSessionInvalid = false

        // For example, STATE_PLAYING with beta icons and no global-app icons shows pauseIconBeta
        // with the pause label and keeps the title, while STATE_NONE or STATE_ERROR keeps the play
        // icon and clears the title.
        when (state) {
            PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_ERROR -> {
                skipNextEnabled = true
            }
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {
                skipPrevEnabled = false
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                drawablePlayRes = if (!useBetaIcons){
                     theme.pauseIcon
                }else{
                    if(!useGlobalAppIcons){
                        theme.pauseIconBeta
                    }else{
                        theme.pauseIconGlobalApp
                    }
                }
                labelRes = R.string.audio_pause
                skipPrevEnabled = false
            }
            // Play/pause stays disabled until any state other than buffering arrives.
            PlaybackStateCompat.STATE_BUFFERING -> {
                skipPrevEnabled = false
                skipNextEnabled = true
                isMediaSessionInvalid = true
            }
            else -> {
                skipPrevEnabled = false
                skipNextEnabled = true
            }
        }

        binding.playPauseButton.setImageResource(drawablePlayRes)
        binding.playPauseButton.contentDescription = resources.getString(labelRes)

        // Background, colours and tints change only on a theme switch; ordinary state updates swap
        // just the icon and label.
        if (themeSwitched) {
            binding.contentContainer.background = ContextCompat.getDrawable(context, theme.miniPlayerBorder)

            binding.trackTitle.setTextColor(ContextCompat.getColor(context, theme.textColor))

            ImageViewCompat.setImageTintList(
                binding.rewindButton,
                ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint))
            )

            ImageViewCompat.setImageTintList(
                binding.collapsedMinimizeIcon,
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        if (useGlobalAppIcons && useBetaIcons) {
                            theme.minimisedIconTintGlobalApp
                        } else {
                            theme.minimisedIconTint
                        }
                    )
                )
            )
        }

        updateControls(skipPrevEnabled, skipNextEnabled, isMediaSessionInvalid)
    }

    /**
     * Redraws from the last known state with themeSwitched set, so colours are reapplied too.
     */
    fun setTheme(theme: PlayerTheme, useBetaIcons: Boolean, useGlobalAppIcons: Boolean) {
        this.theme = theme
        this.useBetaIcons = useBetaIcons
        this.useGlobalAppIcons = useGlobalAppIcons
        this.updatePlaybackUi(currentPlaybackState, true)
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.playPauseButton -> {
                when (currentPlaybackState) {
                    // With no state yet, or stopped after a completed track, the listener starts
                    // the track; stopped without completion prepares the player again.
                    PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_STOPPED -> {
                        if (playbackCompleted || currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
                            eventListener?.startTrack()
                        } else {
                            playBack?.prepare()
                            eventListener?.onPlayAction()
                        }
                    }
                    PlaybackStateCompat.STATE_PLAYING -> {
                        playBack?.pause()
                        eventListener?.onPauseAction()
                    }
                    else -> {
                        playBack?.prepare()
                        eventListener?.onPlayAction()
                    }
                }
            }
            binding.rewindButton -> {
                playBack?.resume()
                eventListener?.onRewindAction()
            }
            binding.collapsedMinimizeIcon -> {
                eventListener?.onCollapsedMinimiseIconClicked()
            }
        }
    }

    fun setCurrentMediaTitle(currentMediaTitle: String?) {
        this.currentMediaTitle = currentMediaTitle
        binding.trackTitle.text = currentMediaTitle
    }

    /**
     * The UI is redrawn before the value is stored, so the stored state lags the redraw.
     */
    fun setCurrentPlaybackState(currentPlaybackState: Int) {
        updatePlaybackUi(currentPlaybackState)
        this.currentPlaybackState = currentPlaybackState
    }

    fun setPlayBack(playBack: AudioPlayer?) {
        // Detaches the callback from the previous player; passing null only detaches.
        this.playBack?.setListener(null)
        this.playBack = playBack
        playBack?.let {
            it.setListener(mediaSessionCallback)
            setCurrentPlaybackState(it.getPlaybackState())
            // Connecting is posted to run after this call returns; the connected callback then
            // syncs metadata and state.
            post {
                initPlayBack(it)
            }
        }
    }

    fun setPlaybackCompleted(playbackCompleted: Boolean) {
        this.playbackCompleted = playbackCompleted
    }

    fun isPlaybackCompleted() = playbackCompleted

    fun getCurrentMediaTitle() = currentMediaTitle

    fun getCurrentPlaybackState() = currentPlaybackState

    fun getPlayBack() = playBack

    companion object {
        private fun initPlayBack(it: AudioPlayer) {
            it.connect()
        }
    }

}
