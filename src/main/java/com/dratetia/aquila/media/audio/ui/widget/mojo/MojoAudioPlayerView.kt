/*
 * A compact audio player widget that inflates its layout, sends button taps to an AudioPlayer and
 * an AudioPlayerListener, and reflects the player's media session back into its controls.
 * Assigning playBack registers mediaCallback on the player. Its metadata and state callbacks set
 * currentPlaybackState, whose setter runs updateState and then applyControlState to enable, dim or
 * reset the buttons and the seek bar. progressRunnable polls the player every 200 ms while it is
 * playing and feeds updateProgress, which holds off while the user drags the seek bar. A host
 * drives the collapsible layout: setInitialAlignment records baseY and initialHeight, after which
 * scheduleLayout calls resize the player and move playPauseContainer within those bounds.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioService
import app.media.binding.MojoAudioPlayerBinding
import listener2.NoOpPlaybackCallback
import playback.PlaybackSpeed
import app.audio.player.AudioPlayerListener
import app.audio.player.PlayerTheme
import app.audio.player.TrackMapper
import app.media3.Logger2
import app.media3.MediaHelper

/**
 * The view is its own click listener. All six control buttons route their taps to onClick, which
 * picks a branch by comparing the tapped view with the binding's buttons.
 */
class MojoAudioPlayerView(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * Delegates to the primary constructor with defStyle 0, which gives a (Context, AttributeSet)
     * constructor that layout inflation can call.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var theme: PlayerTheme = PlayerTheme.LIGHT
    /**
     * Together with isBeta, this picks the icon and seek bar drawable set. False uses the plain
     * theme resources, true with isBeta false uses the Beta resources, and true with isBeta true
     * uses the GlobalApp resources.
     */
    private var useCustomIcons = false
    private var isBeta = false
    /**
     * When true, setSeekControlsVisible never touches horizontalSeekBarContainer and only toggles
     * the title.
     */
    var isTablet: Boolean = false

    // Input
    private var previousLocked = false
    /**
     * The lock flags combine with the state's skip flag in applyControlState; either one disables
     * and dims the matching previous or next button.
     */
    private var nextLocked = false

    // Audio playback
    private var seeking = false
    /**
     * Y of playPauseContainer, recorded in setInitialAlignment just after alignPlayPause.
     * applyLayout uses it as the largest allowed y for the container, with the title-centred
     * offset as the smallest.
     */
    private var baseY = 0f
    /**
     * Expanded player height, copied from playerRoot the first time setInitialAlignment sees a
     * non-zero height. Until then it is 0, which empties the padding range checked in applyLayout.
     */
    var initialHeight: Int = 0
    private set
    /**
     * Assigned in init and by setCurrentPlaybackSpeed. The speed button cycles onward from this
     * value through TrackMapper.nextPlaybackSpeed.
     */
    private var currentSpeed: PlaybackSpeed
    private val binding: MojoAudioPlayerBinding
    internal var playPauseContainer: LinearLayout
    private var text_time_elapsed: TextView
    private var text_time_remaining: TextView
    internal lateinit var horizontalSeekBarContainer: FrameLayout
    internal lateinit var mojoAudioPlayerContainer: RelativeLayout

    var currentMediaTitle: String? = null
        set(s) {
            field = s
            binding.trackTitle.text = s
        }
    /**
     * The setter calls updateState with the new value before storing it. Every assignment,
     * including the one at the end of init, therefore refreshes the play/pause icon and the
     * control state, even when the value is unchanged.
     */
    var currentPlaybackState: Int = 0
        set(state) {
            updateState(state, false)
            field = state
        }
    var playBack: AudioPlayer? = null
        set(p) {
            // Detaching the previous player first stops its callbacks from reaching this view.
            field?.setListener(null)
            field = p
            p?.run {
                setListener(mediaCallback)
                // connect is posted rather than called, so it runs on a later UI-thread message
                // after the setter returns.
                post { p.connect() }
            }
        }
    var eventListener: AudioPlayerListener? = null
    var playbackCompleted: Boolean = false

    val titleHeight: Int
        get() = binding.trackTitle.height

    /**
     * Receives session events from the player attached through playBack, updates this view, and
     * then forwards each event to eventListener.
     */
    private val mediaCallback: NoOpPlaybackCallback = object : NoOpPlaybackCallback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            Logger2.logDebug(TAG, "onMetadataChanged: $metadata")
            metadata?.let {
                with(this@MojoAudioPlayerView) {
                    val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                    //only update the title if it isn't the same as the current one we have set or not completed yet
                    if (binding.trackTitle.text != title && !playbackCompleted)
                        binding.trackTitle.text = title

                    //reset the completed state
                    if (playBack?.getPlaybackState() != PlaybackStateCompat.STATE_STOPPED) playbackCompleted = false

                    // Removing before posting keeps a single polling chain, because
                    // progressRunnable reposts itself while playing.
                    removeCallbacks(progressRunnable)
                    post(progressRunnable)
                }
            }
            eventListener?.onMetadataChanged(metadata)
        }


        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            Logger2.logDebug(TAG, "onPlaybackStateChanged: $state")
            state?.let {
                with(this@MojoAudioPlayerView) {
                    // Playing and buffering restart progress polling and select the title so its
                    // marquee scrolls; any other state deselects it, which stops the marquee.
                    when (state.state) {
                        PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                            removeCallbacks(progressRunnable)
                            post(progressRunnable)
                            binding.trackTitle.isSelected = true
                        }
                        else -> binding.trackTitle.isSelected = false
                    }

                    // Assigned through the property setter, so updateState runs for the new state.
                    currentPlaybackState = state.state
                }
            }
            eventListener?.onPlaybackStateChanged(state)
        }

        // Setting playbackCompleted makes a later play tap call startTrack, and it stops metadata
        // updates from replacing the title until a non-stopped state clears it.
        override fun onPlaybackCompleted() {
            playbackCompleted = true
            eventListener?.onPlaybackCompleted()
            AudioService.shutdown(context)
            // After 100 ms, applies the stopped look: the seek bar is zeroed and disabled, the
            // texts are cleared, and the skip buttons are dimmed while the play button stays
            // enabled.
            Handler().postDelayed({ applyControlState(true, true, false) }, 100)
        }

        override fun onPlaybackError(error: Throwable?) {
            eventListener?.onPlaybackError(error)
        }

        // Replays the connection snapshot through the two handlers above. eventListener thus
        // receives onMetadataChanged and onPlaybackStateChanged before onMediaSessionConnected.
        override fun onMediaSessionConnected(mediaMetadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {
            onMetadataChanged(mediaMetadata)
            onPlaybackStateChanged(playbackState)
            eventListener?.onMediaSessionConnected(mediaMetadata, playbackState)
        }
    }

    /**
     * Reposts itself 200 ms later only while isPlaying is true, and otherwise runs once. Each run
     * refreshes the speed button and the seek bar.
     */
    private val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            playBack?.let {
                if (it.isPlaying()) postDelayed(this, 200)
                val speed = it.queue
                setCurrentPlaybackSpeed(speed)
                updateProgress(it.duration + speed.fraction.toLong(), it.position)
            }
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the views keep their space in the layout.
     */
    private fun setSeekControlsVisible(visible: Boolean) {
        if (!isTablet)
            horizontalSeekBarContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        binding.trackTitle.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Disabled controls get alpha 0.5 and enabled ones 1. Previous and next also stay disabled
     * while their lock flag is set, even when skipping is otherwise allowed.
     */
    private fun applyControlState(stop: Boolean, skipDisabled: Boolean, playDisabled: Boolean) {
        // Fast forward, rewind and speed buttons
        val skipButtons = arrayOf(binding.forwardButton, binding.rewindButton, binding.playbackSpeedButton)

        for (btn in skipButtons) {
            btn.isEnabled = !skipDisabled
            btn.alpha = if (skipDisabled) 0.5f else 1f
        }

        // Play/pause button
        binding.playPauseButton.run {
            isEnabled = !playDisabled
            alpha = if (playDisabled) 0.5f else 1f
        }

        // Seek bar
        binding.progressBar.run {
            // A stop zeroes and disables the seek bar and makes its thumb fully transparent.
            if (stop) setProgress(0)
            isEnabled = !stop
            // mutate gives this seek bar its own copy of the thumb drawable's state, so the alpha
            // change does not leak into other users of the same drawable resource.
            thumb.mutate().alpha = if (stop) 0 else 255
        }

        if (stop) {
            binding.trackTitle.text = ""
            text_time_elapsed.text = ""
            text_time_remaining.text = ""
        }

        binding.previousButton.run {
            isEnabled = !previousLocked && !skipDisabled
            alpha = if (previousLocked || skipDisabled) 0.5f else 1f
        }
        binding.nextButton.run {
            isEnabled = !nextLocked && !skipDisabled
            alpha = if (nextLocked || skipDisabled) 0.5f else 1f
        }
    }

    /**
     * Maps a PlaybackStateCompat value to a play/pause icon, a description and control flags. With
     * colorChanged true it only repaints theme colours and drawables and leaves the enabled state
     * alone; with false it applies the flags through applyControlState.
     */
    private fun updateState(state: Int, colorChanged: Boolean) {
        var skipDisabled = false
        var playDisabled = false
        var stop = false //reset

        var descriptionStringMoJo = R.string.audio_play
        var iconMoJo = if (!useCustomIcons) theme.playIcon else if (!isBeta) theme.playIconBeta else theme.playIconGlobalApp

        // STATE_NONE or STATE_ERROR disables skipping and stops, which clears the texts.
        // STATE_BUFFERING disables both skip and play. STATE_PAUSED and STATE_STOPPED keep
        // everything enabled with the play icon. STATE_PLAYING switches to the pause icon and
        // description. Any other value only disables skipping.
        when (state) {
            PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_ERROR -> {
                skipDisabled = true
                stop = true
            }

            PlaybackStateCompat.STATE_BUFFERING -> {
                skipDisabled = true
                playDisabled = true
            }

            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {}
            PlaybackStateCompat.STATE_PLAYING -> {
                descriptionStringMoJo = R.string.audio_pause
                iconMoJo = if (!useCustomIcons) theme.pauseIcon else if (!isBeta) theme.pauseIconBeta else theme.pauseIconGlobalApp
            }

            else -> skipDisabled = true
        }

        binding.playPauseButton.setImageResource(iconMoJo)
        binding.playPauseButton.contentDescription = resources.getString(descriptionStringMoJo)

        if (colorChanged) {
            //update the background
            binding.playerRoot.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
            //Set text color
            binding.trackTitle.setTextColor(ContextCompat.getColor(context, theme.textColor))
            //set Tint/icon color
            ImageViewCompat.setImageTintList(binding.rewindButton, ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint)))
            ImageViewCompat.setImageTintList(binding.forwardButton, ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint)))
            ImageViewCompat.setImageTintList(binding.nextButton, ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint)))
            ImageViewCompat.setImageTintList(binding.previousButton, ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint)))
            //other
            binding.playbackSpeedButton.run {
                setTextColor(ContextCompat.getColor(this.context, theme.textColor))
            }
            text_time_elapsed.setTextColor(ContextCompat.getColor(context, theme.textColor))
            text_time_remaining.setTextColor(ContextCompat.getColor(context, theme.textColor))
            binding.progressBar.run {
                progressDrawable = ContextCompat.getDrawable(context,
                    if (!useCustomIcons) theme.seekBarProgressDrawable else if (!isBeta) theme.seekBarProgressDrawableBeta else theme.seekBarProgressDrawableBetaGlobalApp)

                thumb = ContextCompat.getDrawable(context, theme.mobileSeekBarThumb)
            }
        } else {
            applyControlState(stop, skipDisabled, playDisabled)
        }
    }

    /**
     * Applies the MoJo layout based on scroll offset and extra padding.
     * If first == 0:
     *  - The player height is the title height plus the padding.
     *  - playPauseContainer moves by the padding, kept between the title-centred position and baseY.
     *  - Seek controls are hidden while the padding is below the space left up to initialHeight.
     * Otherwise:
     *  - The player height changes by the scroll offset (first), kept between the title height and initialHeight.
     *  - playPauseContainer moves by the offset within the same bounds.
     *  - Seek controls are hidden unless the full height is reached.
     */
    private fun applyLayout(rawPadding: Int, first: Int) {

        val paddingValue = rawPadding

        // The y that centres playPauseContainer on the title. A 40 px title and a 60 px container
        // give 20 - 30 = -10. It serves as the lower clamp for the container.
        val offsetY = ((binding.trackTitle.height / 2) - ((playPauseContainer.height) / 2))

        when (first) {
            0 -> {
                // With first 0, the player height is the title plus the padding; titleHeight 40
                // and padding 50 give 90 px.
                binding.playerRoot.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight + paddingValue)

                when {
                    // With initialHeight 200 and titleHeight 40, this branch takes padding 1 to
                    // 159; padding 50 moves the container down by 50, clamped to the range offsetY
                    // to baseY. Padding of 160 or more, or a negative one, falls to the else
                    // branch, which restores baseY and shows the seek controls.
                    paddingValue in 1 until (initialHeight - titleHeight) -> {
                        playPauseContainer.y =
                            (playPauseContainer.y + paddingValue).let {
                                when {
                                    it > baseY   -> baseY
                                    it < offsetY -> offsetY.toFloat()
                                    else         -> it
                                }
                            }

                        setSeekControlsVisible(false)
                    }

                    paddingValue == 0                                     -> {
                        playPauseContainer.y = offsetY.toFloat()
                        setSeekControlsVisible(false)
                    }

                    else                                                  -> {
                        playPauseContainer.y = baseY
                        setSeekControlsVisible(true)
                    }
                }
            }

            else -> {
                // user is scrolling
                binding.playerRoot.run {
                    // c is the current height minus the scroll offset, so height 150 and first 30
                    // give 120. With titleHeight 40, initialHeight 200 and padding under 160, the
                    // player becomes 120 px with seek controls hidden. A c below 40 pins the
                    // height at 40, and any other case snaps it to initialHeight with the controls
                    // shown.
                    val c = height - first
                    layoutParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            when {
                                c < titleHeight -> {
                                    setSeekControlsVisible(false)
                                    titleHeight
                                }

                                c < initialHeight && paddingValue < initialHeight - titleHeight -> {
                                    setSeekControlsVisible(false)
                                    c
                                }

                                else                                                   -> {
                                    setSeekControlsVisible(true)
                                    initialHeight
                                }
                            }
                        )
                    // The container moves opposite to the offset and, as in the padding case, is
                    // clamped between offsetY and baseY.
                    playPauseContainer.y = (playPauseContainer.y - first).let {
                        if (it > baseY) baseY
                        else if (it < offsetY) offsetY.toFloat() else it
                    }
                }
            }
        }
    }

    /**
     * Keeps currentSpeed in step with the button's text and its content description, both built
     * from the speed's tag.
     */
    private fun setCurrentPlaybackSpeed(speed: PlaybackSpeed) {
        currentSpeed = speed

        binding.playbackSpeedButton.run {
            text = speed.tag
            contentDescription = String.format(
                resources.getString(R.string.audio_playback_speed_format),
                speed.tag
            )
        }
    }

    /**
     * Writes a formatted duration into the view with the prefix in front. MediaHelper returns a
     * pair whose first value becomes the text and whose second becomes the content description.
     */
    @SuppressLint("SetTextI18n")
    private fun formatTime(view: TextView, milliseconds: Long, prefix: String) {
        val defaultText = resources.getString(R.string.audio_default_time)
        val info = MediaHelper.formatDurationBoth(context, milliseconds, defaultText)
        view.text = prefix + info.first
        view.contentDescription = info.second
    }

    /**
     * Maps position onto the seek bar's 0 to 1000 scale. Position 30000 and duration 120000 give
     * progress 250, an elapsed text for 30000 and a remaining text of "-" plus 90000. Non-positive
     * values, a focused bar or an active drag skip the whole update, so the user's thumb is never
     * overwritten.
     */
    fun updateProgress(position: Long, duration: Long) {
        if (duration > 0 && position > 0 && !binding.progressBar.hasFocus() && !seeking) {
            (position.toFloat() / duration.toFloat() * 1000).let { progress ->
                binding.progressBar.progress = progress.toInt()
                formatTime(text_time_elapsed, position, "")
                formatTime(text_time_remaining, duration - position, "-")

                // If we don't have this info, the control bar should
                // be fully visible (and it won't be draggable)
                if (currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
                    binding.progressBar.isEnabled = false
                    binding.progressBar.thumb.mutate().alpha = 0xff
                }
            }
        }
    }

    /**
     * Each branch calls playBack when one is set and then notifies eventListener; the listener is
     * still called when playBack is null.
     */
    override fun onClick(view: View?) {
        when (view) {
            // In STATE_NONE or after completion, the listener is asked to start a track and the
            // player is left alone. While playing, the tap pauses; in any other state it calls
            // prepare.
            binding.playPauseButton     -> if (currentPlaybackState == PlaybackStateCompat.STATE_NONE || playbackCompleted) {
                eventListener?.startTrack()
            } else if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                playBack?.pause()
                eventListener?.onPauseAction()
            } else {
                playBack?.prepare()
                eventListener?.onPlayAction()
            }

            binding.forwardButton       -> {
                playBack?.skipToNext()
                eventListener?.onFastForwardAction()
            }

            binding.rewindButton        -> {
                playBack?.resume()
                eventListener?.onRewindAction()
            }

            binding.previousButton      -> {
                playBack?.skipToPrevious()
                eventListener?.onSkipToPreviousAction()
            }

            binding.nextButton          -> {
                playBack?.skipToNextTrack()
                eventListener?.onSkipToNextAction()
            }

            binding.playbackSpeedButton -> {
                // The steps run in order: compute the next speed, announce it, apply it to the
                // player, notify the listener, then update the button and currentSpeed.
                TrackMapper.nextPlaybackSpeed(currentSpeed).let {
                    val announcement = String.format(
                        resources.getString(R.string.a11y_audio_playback_speed_changed), it.tag)


                    //announce new speed to screen reader on MoJoPlayer
                    context?.let {
                        // The announcement is sent only while the AccessibilityManager reports
                        // itself enabled; otherwise the speed changes silently.
                        with(it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager) {
                            if (isEnabled) {
                                sendAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
                                    .apply {
                                        text.add(announcement)
                                    })
                            }
                        }
                    }

                    playBack?.setPlaybackSpeed(it)
                    eventListener?.onSpeedChangeAction(it)
                    setCurrentPlaybackSpeed(it)
                }
            }
        }
    }

    /**
     * GONE removes the skip buttons from the layout entirely, unlike the INVISIBLE used for the
     * seek controls.
     */
    fun setSkipButtonsHidden(hidden: Boolean) {
        binding.nextButton.visibility = if (hidden) View.GONE else View.VISIBLE
        binding.previousButton.visibility = if (!hidden) View.VISIBLE else View.GONE
    }

    /**
     * The three lock methods set one flag or neither, but they do not redraw. The change shows
     * only when a later state update reaches applyControlState.
     */
    fun lockPrevious() {
        previousLocked = true
        nextLocked = false
    }

    fun lockNext() {
        previousLocked = false
        nextLocked = true
    }

    fun unlockSkip() {
        previousLocked = false
        nextLocked = false
    }

    // --- Theming & integration ---

    fun applyTheme(theme: PlayerTheme, useCustomIcons: Boolean, isBeta: Boolean) {
        this.theme = theme
        this.useCustomIcons = useCustomIcons
        this.isBeta = isBeta
        // Re-runs updateState in colour mode. This repaints backgrounds, tints and drawables and
        // resets the play/pause icon for the current state, but leaves the enabled state as it
        // was.
        updateState(currentPlaybackState, true)
    }

    fun reset() {
        binding.progressBar.progress = 0
        // 0 equals PlaybackStateCompat.STATE_NONE, which gives the stopped look: skip buttons
        // dimmed, seek bar disabled and texts cleared.
        currentPlaybackState = 0
        updateState(currentPlaybackState, false)
    }

    fun scheduleLayout(rawPadding: Int, first: Int) {
        // Posting defers applyLayout to a later UI-thread message, after work that is already
        // queued.
        binding.playerRoot.post {
            applyLayout(rawPadding, first)
        }
    }

    /**
     * Moves playPauseContainer to the top of emptyContainer.
     */
    fun alignPlayPause() {
        // topOffset sums the tops from emptyContainer up to playerRoot, which gives
        // emptyContainer's y in playerRoot's coordinates.
        playPauseContainer.y = binding.emptyContainer.topOffset(binding.playerRoot).toFloat()
    }

    // Sum of the tops of this view and its parents up to the given ancestor
    private fun View.topOffset(ancestor: View): Int =
        if (parent == ancestor) top else top + (parent as View).topOffset(ancestor)

    /**
     * Fades the playPauseContainer in and aligns it.
     */
    fun setInitialAlignment() {
        // Posted so that sizes are read on a later message. Order matters here: align first, then
        // record baseY from the aligned y.
        post {
            playPauseContainer.alpha = 0f
            alignPlayPause()
            // The container starts fully transparent and fades in over 300 ms.
            playPauseContainer.animate().alpha(1f).setDuration(300)

            // Centres the container horizontally; a width of 400 and a container of 100 give x
            // 150.
            playPauseContainer.x = ((width / 2) - (playPauseContainer.width / 2)).toFloat()
            baseY = playPauseContainer.y

            // initialHeight is captured only while it is 0; later calls reuse it and pin
            // playerRoot to that height.
            if (initialHeight == 0) initialHeight = binding.playerRoot.height
            if (initialHeight != 0) binding.playerRoot.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, initialHeight)

            horizontalSeekBarContainer.visibility = View.VISIBLE
            binding.playbackSpeedButton.visibility = View.VISIBLE
        }
    }

    /**
     * Programmatically clicks the next button.
     */
    fun clickNext() {
        // performClick goes through onClick, so the player call and the listener callback match a
        // real tap.
        binding.nextButton.performClick()
    }

    /**
     * Programmatically clicks the previous button.
     */
    fun clickPrevious() {
        binding.previousButton.performClick()
    }

    /**
     * Order matters: binding and the views that updateState reads are assigned before
     * currentPlaybackState is set at the end, because that setter runs applyControlState on them.
     */
    init {
        currentSpeed = PlaybackSpeed.NORMAL

        binding = MojoAudioPlayerBinding.inflate(LayoutInflater.from(context), this, true)
        playPauseContainer = binding.playPauseContainer
        text_time_elapsed = binding.timeElapsed
        text_time_remaining = binding.timeRemaining
        mojoAudioPlayerContainer = binding.playerRoot

        binding.run {
            playbackSpeedButton.setOnClickListener(this@MojoAudioPlayerView)
            playPauseButton.setOnClickListener(this@MojoAudioPlayerView)
            rewindButton.setOnClickListener(this@MojoAudioPlayerView)
            forwardButton.setOnClickListener(this@MojoAudioPlayerView)
            nextButton.setOnClickListener(this@MojoAudioPlayerView)
            previousButton.setOnClickListener(this@MojoAudioPlayerView)

            trackTitle.run {
                ellipsize = TextUtils.TruncateAt.MARQUEE
                setHorizontallyScrolling(true)
                // Marquee scrolling only runs while the view is selected; onPlaybackStateChanged
                // later toggles this with playback.
                isSelected = true
            }
            this@MojoAudioPlayerView.horizontalSeekBarContainer = horizontalSeekBarContainer

            with(progressBar) {
                splitTrack = false

                // The 1000 steps match the scale used by updateProgress and by the seek listener
                // below.
                max = 1000
            }

            progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(v: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only user changes update the time labels here, so programmatic progress set
                    // by updateProgress is ignored. A seek is issued during the change only when
                    // the bar has accessibility focus; otherwise this callback does not seek.
                    if (fromUser) {
                        playBack?.run {
                            val duration = this.position

                            (progress / 1000f * duration).toLong().let { milliseconds ->
                                formatTime(text_time_elapsed, milliseconds, "")
                                formatTime(text_time_remaining, duration - milliseconds, "-")
                                if (v.isAccessibilityFocused) playBack?.seekTo(milliseconds)
                            }
                        }
                    }
                }

                override fun onStartTrackingTouch(v: SeekBar) {
                    // While seeking is true, updateProgress leaves the bar and the labels
                    // untouched.
                    seeking = true
                }

                override fun onStopTrackingTouch(v: SeekBar) {
                    // seeking stays true for 1200 ms after release, so progress updates remain
                    // blocked for that long.
                    binding.progressBar.postDelayed({ seeking = false }, 1200)

                    (playBack?.position ?: 0L).let {
                        // A seek happens only when the player reports a position above zero. The
                        // listener is notified only when the current metadata carries a media ID.
                        if (it > 0) {
                            val position = ((v.progress / 1000f) * it).toLong()
                            playBack?.seekTo(position)
                            playBack?.apply {
                                getMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.run {
                                    eventListener?.onProgressChanged(getMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!, position, it)
                                    eventListener?.onSeekAction(position)
                                }
                            }
                        }
                    }
                }
            })
        }

        // Set through the property setter, which gives the view its initial STATE_NONE look.
        currentPlaybackState = PlaybackStateCompat.STATE_NONE
        // Fills the speed button from PlaybackSpeed.NORMAL before any player is attached.
        setCurrentPlaybackSpeed(currentSpeed)
    }

    companion object {

        /**
         * Log tag used by both debug messages in mediaCallback.
         */
        private const val TAG = "MojoAudioPlayer"
    }
}
