/*
 * Shows a vertical audio seek bar with a play/pause button and elapsed and remaining time labels,
 * and keeps them in step with an AudioPlayer. Assigning playBack registers mediaSessionCallback on
 * that player; state and metadata changes then restart progressUpdater, which polls the player
 * every 200 ms while it plays and pushes the values into updateProgress. Each playback state set
 * into currentPlaybackState picks the icon and the enabled or reset look through
 * updatePlaybackIcons and updateEnabledState. User drags seek the player and are reported to
 * eventListener, and a short hold while minimised asks the listener to show an info popover that a
 * 2 s timer then dismisses.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.dratetia.aquila.common.ui.widget.VerticalSeekBar
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioService

import app.media.binding.MojoAudioVerticalSeekBarBinding
import app.media3.MediaHelper
import app.audio.player.AudioPlayerListener
import app.audio.player.PlayerTheme
import listener2.NoOpPlaybackCallback
import playback.PlaybackSpeed

import kotlin.math.abs

class MojoAudioVerticalSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), View.OnClickListener {

    private val binding: MojoAudioVerticalSeekBarBinding = MojoAudioVerticalSeekBarBinding.inflate(LayoutInflater.from(context), this, true)
    private var timeElapsedView: TextView = binding.timeElapsed
    private var timeRemainingView: TextView = binding.timeRemaining
    internal var miniTabletPlayerContainer: LinearLayout = binding.contentContainer
    internal var seekBarExpandIcon: ImageView = binding.seekBarExpandIcon
    internal var verticalPlayPauseBtn: ImageView = binding.verticalPlayPauseBtn
    internal var headerDivider: View = binding.headerDivider
    /**
     * Set on touch down or move and by a drag of at most threshold steps; cleared only when the
     * popover hide timer fires.
     */
    private var isTouchHeld: Boolean = false

    private var popoverVisible = false

    /**
     * Together with globalAppEnabledEnabled, picks the icon and progress drawable variant: beta
     * off gives the plain set, beta on gives the Beta set, and beta with the global flag gives the
     * GlobalApp set.
     */
    private var betaEnabled = false
    private var globalAppEnabledEnabled = false

    /**
     * Does nothing unless a touch is held; each call creates its own main-looper Handler and posts
     * its own 2000 ms dismissal.
     */
    private fun startPopoverHideTimer() {
        val delayInMills: Long = 2000
        val handler = Handler(Looper.getMainLooper())

        // Timer To Hide Popover if touch is still held on the progress bar
        if (isTouchHeld) {
            popoverVisible = true
            handler.postDelayed({
                isTouchHeld = false
                popoverVisible = false
                eventListener?.dismissInfoPopover()
            }, delayInMills)
        }
    }

    /**
     * Called after each progress update and each user drag, so the listener may get
     * displayInfoPopover many times during one hold.
     */
    private fun showInfoPopoverIfNeeded() {
        // Display Popover while the touch is held and the player is minimised
        if (isTouchHeld && isPlayerMinimised) {
            eventListener?.displayInfoPopover()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setFormattedTime(view: TextView, durationMs: Long, prefix: String = "") {
        val unknownValuePlaceholder = resources.getString(R.string.audio_default_time)
        val formatted = MediaHelper.formatDurationBoth(context, durationMs, unknownValuePlaceholder)
        val formattedTime: String = formatted.first
        val formattedTTS: CharSequence = formatted.second
        view.text = "$prefix$formattedTime"
        view.contentDescription = formattedTTS
    }


    /**
     * The initial state disables the seek bar, sets it back to 0, hides its thumb and hides both
     * time labels; the labels are shown again only by updateProgress or a user drag.
     */
    private fun updateEnabledState(isInitialState: Boolean = true, isEnded: Boolean = false) {
        val playButton = binding.verticalPlayPauseBtn
        // disable if ended state, enable otherwise
        playButton.isEnabled = !isEnded
        playButton.alpha = if (isEnded) 0.5f else 1.0f

        val seekBar = binding.verticalSeekBar

        // only when it's initial state, disable & reset the seekbar
        if (isInitialState) seekBar.progress = 0
        seekBar.isEnabled = !isInitialState

        val alpha = if (isInitialState) 0 else 255
        // mutate gives this view its own drawable state, so the alpha change does not reach other
        // users of the same thumb drawable.
        seekBar.thumb.mutate().alpha = alpha

        if (isInitialState) {
            timeElapsedView.visibility = View.INVISIBLE
            timeRemainingView.visibility = View.INVISIBLE
        }
    }

    private var isPlayerMinimised: Boolean = false
    /**
     * Makes onClick call startTrack; cleared when new metadata arrives while the player is not
     * STOPPED.
     */
    private var playbackCompleted = false

    var currentPlaybackState: Int = 0
        set(value) {
            updatePlaybackIcons(value)
            field = value
        }

    /**
     * True from the start of a drag until 1200 ms after it ends; while it is true, updateProgress
     * leaves the seek bar and labels alone.
     */
    private var userSeeking = false

    var playBack: AudioPlayer? = null
        set(value) {
            field?.setListener(null)
            field = value
            value?.let {
                it.setListener(mediaSessionCallback)
                // Posted so connect runs on a later main-thread message, not inside the
                // assignment.
                post { it.connect() }
            }
        }

    /**
     * Refreshed from the player's queue on each progress tick; its fraction is added to the
     * duration passed to updateProgress.
     */
    private var playbackPosition: PlaybackSpeed = PlaybackSpeed.NORMAL

    var eventListener: AudioPlayerListener? = null
    private var theme: PlayerTheme = PlayerTheme.LIGHT

    private val mediaSessionCallback = object : NoOpPlaybackCallback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadata?.let {
                val isMediaQueueCompleted = (playBack?.getPlaybackState() == PlaybackStateCompat.STATE_STOPPED)
                if (!isMediaQueueCompleted) playbackCompleted = false
                // Removing before posting keeps a single progressUpdater chain instead of stacking
                // a new 200 ms loop on each event.
                removeCallbacks(progressUpdater)
                post(progressUpdater)
            }
            eventListener?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let {
                if (state.state == PlaybackStateCompat.STATE_PLAYING || state.state == PlaybackStateCompat.STATE_BUFFERING) {
                    removeCallbacks(progressUpdater)
                    post(progressUpdater)
                }
                currentPlaybackState = state.state
            }
            eventListener?.onPlaybackStateChanged(state)
        }

        // Marks completion, stops the audio service and puts the controls back in their initial,
        // enabled-button state.
        override fun onPlaybackCompleted() {
            playbackCompleted = true
            eventListener?.onPlaybackCompleted()

            AudioService.shutdown(context)

            updateEnabledState(isInitialState = true, isEnded = false)
        }

        // Replays the connect snapshot through the two handlers above, so the view gets the same
        // update as a live change.
        override fun onMediaSessionConnected(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?) {
            onMetadataChanged(metadata)
            onPlaybackStateChanged(state)
            eventListener?.onMediaSessionConnected(metadata, state)
        }
    }


    /**
     * Re-registers the listener and restarts polling, matching onDetachedFromWindow, which cancels
     * pending progress ticks.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        playBack?.setListener(mediaSessionCallback)
        post(progressUpdater)
    }

    override fun onClick(v: View?) {
        // Branch order matters: a completed track or STATE_NONE restarts via startTrack even when
        // the state is still PLAYING; otherwise PLAYING pauses and every other state calls
        // prepare.
        when {
            // clicked on play icon from initial state, or on replay icon
            currentPlaybackState == PlaybackStateCompat.STATE_NONE || playbackCompleted -> eventListener?.startTrack()

            currentPlaybackState == PlaybackStateCompat.STATE_PLAYING -> {
                playBack?.pause()
                eventListener?.onPauseAction()
            }
            else -> {
                playBack?.prepare()
                eventListener?.onPlayAction()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(progressUpdater)
    }

    /**
     * Stores the flags before redrawing, because updatePlaybackIcons reads them; a theme redraw
     * skips updateEnabledState.
     */
    fun setTheme(theme: PlayerTheme, isBeta: Boolean, isGlobalAppEnabled: Boolean) {
        this.theme = theme
        this.betaEnabled = isBeta
        this.globalAppEnabledEnabled = isGlobalAppEnabled
        updatePlaybackIcons(currentPlaybackState, true)
    }

    private fun updatePlaybackIcons(state: Int, isTheme: Boolean = false) {
        var icon = if (!betaEnabled) {
            theme.playIcon
        } else if (!globalAppEnabledEnabled) {
            theme.playIconBeta
        } else {
            theme.playIconGlobalApp
        }

        var description = R.string.audio_play
        var isInitialState = true
        var isEnded = false

        // BUFFERING keeps the play icon but disables the button at half alpha; NONE and ERROR
        // reset to the initial look; any other state, such as PAUSED, enables everything.
        when (state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                description = R.string.audio_pause
                isInitialState = false
                icon = if (!betaEnabled) {
                    theme.pauseIcon
                } else if (!globalAppEnabledEnabled) {
                    theme.pauseIconBeta
                } else {
                    theme.pauseIconGlobalApp
                }
            }
            PlaybackStateCompat.STATE_BUFFERING -> {
                isInitialState = false
                isEnded = true
            }
            PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_ERROR -> {
                isInitialState = true
                isEnded = false
            }
            else -> {
                isInitialState = false
            }
        }

        binding.verticalPlayPauseBtn.setImageResource(icon)
        binding.verticalPlayPauseBtn.contentDescription = resources.getString(description)

        if (isTheme) {
                binding.contentContainer.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
                ImageViewCompat.setImageTintList(binding.seekBarExpandIcon, ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint)))
                timeElapsedView.setTextColor(ContextCompat.getColor(context, theme.textColor))
                timeRemainingView.setTextColor(ContextCompat.getColor(context, theme.textColor))
            binding.verticalSeekBar.apply {
                var drawableId = theme.seekBarProgressDrawable
                if (betaEnabled) {
                    if (globalAppEnabledEnabled) {
                        drawableId = theme.seekBarProgressDrawableBetaGlobalApp
                    } else {
                        drawableId = theme.seekBarProgressDrawableBeta
                    }
                }
                progressDrawable = ContextCompat.getDrawable(context, drawableId)
                thumb = ContextCompat.getDrawable(context, theme.tabletSeekBarThumb)
                // A thumb offset of 0 keeps the thumb within the track's bounds instead of hanging
                // past its ends.
                thumbOffset = 0
                progress = progress
            }
        } else {
            updateEnabledState(isInitialState, isEnded)
        }
    }

    /**
     * Progress is durationInMillis / positionInMillis × 1000 on the 0..1000 scale, so 30000 and
     * 60000 give 500. The remaining label shows positionInMillis − durationInMillis with a "-"
     * prefix, 30000 here. Zero or negative inputs, a focused seek bar or an active drag skip all
     * of this.
     */
    fun updateProgress(durationInMillis: Long, positionInMillis: Long) {

        if (positionInMillis > 0L && durationInMillis > 0L && !binding.verticalSeekBar.hasFocus() && !userSeeking) {
            binding.verticalSeekBar.progress = (durationInMillis.toFloat() / positionInMillis * 1000).toInt()
            timeElapsedView.visibility = View.VISIBLE
            timeRemainingView.visibility = View.VISIBLE
            setFormattedTime(timeElapsedView, durationInMillis)
            val remainingTimeMillis = positionInMillis - durationInMillis
            setFormattedTime(timeRemainingView, remainingTimeMillis, "-")

            // With STATE_NONE and valid times, the bar stays non-interactive but its thumb is made
            // visible again.
            if (positionInMillis > 0L && durationInMillis > 0L && currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
                binding.verticalSeekBar.apply {
                    isEnabled = false
                    thumb.mutate().alpha = 255
                }
            }
        }

        showInfoPopoverIfNeeded()
    }


    /**
     * Both this and setPlayerMinimised write the same flag that showInfoPopoverIfNeeded checks.
     */
    fun setIsPlayerMinimised(isMinimised: Boolean) {
        this.isPlayerMinimised = isMinimised
    }

    val elapsedTime: String
        get() = timeElapsedView.text as String

    /**
     * Reschedules itself only while the player is playing; in any other state it runs once and the
     * loop stops until a callback or attach posts it again.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            playBack?.let {
                if (it.isPlaying()) postDelayed(this, 200L)
                playbackPosition = it.queue
                updateProgress(it.duration + playbackPosition.fraction.toLong(), it.position)
            }
        }
    }

    init {
        binding.apply {
            verticalPlayPauseBtn.setOnClickListener(this@MojoAudioVerticalSeekBar)
            // Turning off splitTrack draws the track continuously under the thumb instead of
            // leaving a gap around it.
            verticalSeekBar.splitTrack = false
            // A maximum of 1000 makes progress per-mille, which the position maths in both seek
            // callbacks relies on.
            verticalSeekBar.max = 1000
            verticalSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                private var startProgress: Int = 0
                private val threshold = 3
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        playBack?.let {
                            val duration = it.position
                            // Maps the per-mille progress onto the player's position value:
                            // progress 250 with 120000 gives 30000.
                            val newPosition = (progress / 1000f * duration).toLong()

                            timeElapsedView.visibility = View.VISIBLE
                            timeRemainingView.visibility = View.VISIBLE
                            setFormattedTime(timeElapsedView, newPosition)
                            val remainingTime = duration - newPosition
                            setFormattedTime(timeRemainingView, remainingTime, "-")

                            // During a drag only the labels change; the seek happens here only
                            // under accessibility focus, and otherwise in onStopTrackingTouch.
                            if (seekBar.isAccessibilityFocused) {
                                playBack?.seekTo(newPosition)
                            }
                            showInfoPopoverIfNeeded()
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    userSeeking = true
                    startProgress = seekBar.progress
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // a short drag counts as a touch hold
                    if (abs(startProgress - seekBar.progress) <= threshold) {
                        isTouchHeld = true
                        startPopoverHideTimer()
                    }

                    // The delay keeps progress ticks from moving the thumb back before the player
                    // has applied the seek.
                    binding.verticalSeekBar.postDelayed({ userSeeking = false }, 1200L)

                    // With no player the value is 0, so nothing is sought or reported.
                    val duration = playBack?.let { it.position } ?: 0L
                    if (duration > 0) {
                        val newPosition = (seekBar.progress / 1000f * duration).toLong()
                        playBack?.seekTo(newPosition)
                        // Progress and seek events are reported only when the player's metadata
                        // has a media id.
                        if (playBack != null && playBack?.getMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
                            eventListener?.onProgressChanged(playBack?.getMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!, newPosition, duration)
                            eventListener?.onSeekAction(newPosition)
                        }
                    }
                }
            })

            // performClick is called for each down, move and up; returning false lets the SeekBar
            // still handle the touch and drag itself.
            verticalSeekBar.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.performClick()
                        isTouchHeld = true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        v.performClick()
                        isTouchHeld = true
                    }
                    MotionEvent.ACTION_UP -> {
                        v.performClick()
                        startPopoverHideTimer()
                    }
                    else -> {
                        // No action for other events
                    }
                }
                false
            }

        }
    }

    fun setPlayerMinimised(playerMinimised: Boolean) {
        isPlayerMinimised = playerMinimised

    }

    fun getVerticalSeekBar(): VerticalSeekBar {
        return binding.verticalSeekBar
    }

    /**
     * Reports the centre x of the thumb's current bounds.
     */
    fun getVerticalSeekBarY(): Int {
        return binding.verticalSeekBar.thumb.bounds.centerX()
    }

    companion object

}
