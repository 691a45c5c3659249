/*
 * A custom audio player card that connects an AudioPlayer to play, skip, seek, speed, volume,
 * captions, playlist and transcript controls, and reports user actions and playback events to an
 * AudioPlayerListener. Playback events arrive through mediaCallback, which the playBack setter
 * registers. State changes flow into currentPlaybackState, whose setter recomputes the enabled
 * state and tint of the transport, menu and captions controls through updatePlayPauseButton and
 * updateControlsEnabled. Two self-reposting runnables run on the view's handler: one polls the
 * music stream volume, the other highlights the transcript line at the current time and moves the
 * seek bar. The captions, transcript and playlist panels are kept mutually exclusive by simulated
 * clicks, and their flags are saved with the instance state and reapplied by restoreState.
 */
package com.dratetia.aquila.media.audio.ui.widget.newDesign

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import listener2.NoOpPlaybackCallback
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.audio.data.TranscriptItem
import app.audio.player.AudioPlayerListener
import playback.PlaybackSpeed
import app.talnovan.SpeedOptionsPopup
import app.talnovan.VolumePopup
import media.audio.ui.TranscriptAdapter
import app.media3.MediaHelper as TimeUtils
import app.media.binding.AudioPlayerBinding

/**
 * Acts as the single OnClickListener for all its buttons through one onClick dispatch, and as the
 * TranscriptAdapterListener so a tapped transcript row seeks the player.
 */
class NewAudioPlayerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener,
    TranscriptAdapter.TranscriptAdapterListener {

    /**
     * Two-argument constructor for layout inflation; it delegates with a default style attribute
     * of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The skip flags are set by setPreviousDisabled and its siblings, and only reach the buttons
     * at the next updateControlsEnabled or updateSkipButtons call.
     */
    private var nextDisabled: Boolean = false
    private var previousDisabled: Boolean = false
    /**
     * True from touch start until 1200 ms after release; while it is set, updateProgress ignores
     * position ticks.
     */
    private var trackingTouch: Boolean = false
    /**
     * Set when the player reports completion. While it is set, the play button asks the listener
     * to start a track and metadata no longer replaces the title; metadata arriving while the
     * player is not in STATE_STOPPED clears it.
     */
    private var playbackCompleted: Boolean = false
    /**
     * True when the last list given to setTranscript had items. It picks the taller menu offset,
     * and opening the main menu shows the transcript only when it is set.
     */
    private var hasTranscript:Boolean = false
    /**
     * Set by a user drag on the seek bar and cleared when the bar loses focus; a focused bar
     * without this flag suppresses updateProgress.
     */
    private var userSeeking: Boolean = false
    private var playlistVisible: Boolean = false
    /**
     * While this is true, the menu button builds and shows the main menu. It becomes false after
     * the popup is shown, so the next tap only hides the popup.
     */
    private var menuNeedsBuild: Boolean = true
    /**
     * Flipped on each speaker tap and reset by the popup's dismiss callback; it chooses between
     * the plain and highlighted speaker icons.
     */
    private var volumePopupShown: Boolean = false
    private var captionsVisible: Boolean = false
    private var transcriptVisible: Boolean = false
    /**
     * Only selects the menu icon variant; it is toggled on each menu button tap and set by the
     * popup callbacks.
     */
    private var menuOn: Boolean = false
    /**
     * Start and end, in ms, of the transcript item last found at the playback time. While the time
     * stays inside this range the transcript is not rescanned; equal values, including the initial
     * 0 and 0, force a rescan.
     */
    private var transcriptStart: Long = 0L
    private var transcriptEnd: Long = 0L
    /**
     * Last stream volume seen. It stays -1 until init reads the real value, and volumeSyncRunnable
     * compares against it to detect changes.
     */
    private var currentVolume: Int = -1
    /**
     * Corner radius in dp; each use multiplies it by the display density to get pixels.
     */
    private val cornerRadiusDp = 16
    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val playbackSpeedOptions : ArrayList<PlaybackSpeedOption> = arrayListOf()
    private var transcriptItems: ArrayList<TranscriptItem> = ArrayList()
    /**
     * Inflates the layout and attaches it to this view. binding.root is the card whose radius
     * updateCornerRadius and updateLayoutForOrientation change.
     */
    private val binding: AudioPlayerBinding = AudioPlayerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Default theme until applyTheme replaces it; every tint and icon variant in this class reads
     * from it.
     */
    private var playlistTheme : NewAudioPlaylistTheme = NewAudioPlaylistTheme()
    var eventListener: AudioPlayerListener? = null
    var isTablet: Boolean = false
    var isTabletWidthMatchParent: Boolean = false
    private var captionsAvailable: Boolean = true
    /**
     * The adapter reports row taps back through onTranscriptSelected. Stable ids let RecyclerView
     * keep its rows while the list is pushed again on each highlight change.
     */
    private val transcriptAdapter: TranscriptAdapter =
        TranscriptAdapter(
            listener = this@NewAudioPlayerView,
            context = context,
            highlighted = true
        ).apply {
            setHasStableIds(true)
        }
    /**
     * Assigned once in init, as Kotlin requires for a val without an initializer. Both the main
     * menu and the speed list are shown through showForPlaylist.
     */
    private val audioMenu: SpeedOptionsPopup
    /**
     * A new popup is created on every speaker tap. Because the property is lateinit,
     * hideVolumePopup checks that it is initialized before dismissing.
     */
    private lateinit var volumePopup: VolumePopup

    //region Playback
    var playBack: AudioPlayer? = null
        set(value) {
            // Calls setListener(null) on the outgoing player before the new one is stored.
            field?.setListener(null)
            field = value
            value?.apply {
                setListener(mediaCallback)
                // connect is posted to a later main-thread message, so mediaCallback is already
                // registered when connect is called.
                this@NewAudioPlayerView.post { connect() }
            }
        }

    var currentPlaybackState: Int = 0
        set(value) {
            // Controls are recomputed before the field is stored; updatePlayPauseButton reads only
            // its argument, so this order does not change the result. Every assignment, even of
            // the same state, refreshes the controls.
            updatePlayPauseButton(value)
            field = value
        }

    /**
     * Assigned at the end of init; the playBack setter registers it with each new player.
     */
    private val mediaCallback: NoOpPlaybackCallback
    //endregion

    private val transcriptSyncRunnable =
        object : Runnable {
            override fun run() {
                // Without a player the chain stops here. With a player, the next run is scheduled
                // first, and only while the player is playing; when paused, one update is made and
                // the chain ends until a state change, a metadata change or a panel toggle posts
                // it again.
                val audioPlayer = playBack ?: return
                if (audioPlayer.isPlaying()) {
                    postDelayed(this, 200)
                }
                val speed = audioPlayer.queue
                // currentMs adds audioPlayer.duration to the fraction of queue converted to Long.
                // It is used as the playback time both for matching transcript items and for the
                // seek bar.
                val currentMs = audioPlayer.duration + speed.fraction.toLong()

                // Rescans only when currentMs leaves the cached range or no range is cached. Item
                // ranges are inclusive, so with items 0..4000 and 4000..8000 a time of 4000
                // highlights both, and the later item sets the cache and the final scroll
                // position.
                if (currentMs !in transcriptStart..transcriptEnd || transcriptStart == transcriptEnd) {
                    transcriptItems.forEachIndexed { index, item ->
                        if (currentMs in item.startTime..item.endTime) {
                            transcriptStart = item.startTime
                            transcriptEnd = item.endTime
                            item.isHighlight = true
                            (binding.transcriptList.layoutManager as LinearLayoutManager)
                                .scrollToPositionWithOffset(index, 0)
                            eventListener?.transcriptItemScrollToPosition(index)
                        } else {
                            item.isHighlight = false
                        }
                    }
                    // Sends the whole list, with the updated isHighlight flags, to the adapter and
                    // to the listener. These are the same item objects that were passed to
                    // setTranscript.
                    transcriptAdapter.updateTranscriptItems(transcriptItems)
                    eventListener?.updateTranscriptList(transcriptItems)
                }

                // Runs on every tick, even without a rescan, so the seek bar and time labels
                // follow playback; audioPlayer.position is passed as the length.
                updateProgress(currentMs, audioPlayer.position)
            }
        }

    private val volumeSyncRunnable =
        object : Runnable {
            override fun run() {
                // Reposts itself before checking, so it polls every 200 ms until
                // onDetachedFromWindow removes it.
                postDelayed(this, 200)

                // The icon is refreshed only when the volume changes, which is how it switches
                // between the mute and speaker icons when the volume crosses 0.
                if (currentVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    updateSpeakerIcon()
                }
            }
        }

    override fun onAttachedToWindow() {
        // Volume polling runs only while the view is attached to a window.
        post(volumeSyncRunnable)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(volumeSyncRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * Kotlin runs this block after the property initializers above, so binding, transcriptAdapter
     * and playlistTheme already exist when the controls are wired.
     */
    init {
        setupTranscriptList()
        binding.playPauseButton.setOnClickListener(this)
        binding.rewindButton.setOnClickListener(this)
        binding.forwardButton.setOnClickListener(this)
        binding.menuButton.setOnClickListener(this)
        binding.speakerButton.setOnClickListener(this)
        binding.previousButton.setOnClickListener(this)
        binding.nextButton.setOnClickListener(this)
        binding.playlistButton.setOnClickListener(this)
        binding.ccButton.setOnClickListener(this)
        binding.minimiseButton.setOnClickListener(this)
        binding.transcriptMinimiseButton.setOnClickListener(this)
        binding.closeButton.setOnClickListener(this)
        binding.transcriptCloseButton.setOnClickListener(this)
        setupProgressBar()
        // Assigning through the setter puts the controls in their reset state: seek bar locked
        // with its thumb hidden, title and times blank, and skip, menu and captions disabled.
        currentPlaybackState = PlaybackStateCompat.STATE_NONE
        // Baseline for volumeSyncRunnable, so the first poll only redraws the icon if the volume
        // has changed since construction.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        // Speed options appear in this order. None is marked selected until the header callback
        // compares each one with the player's speed by tag.
        val playbackSpeeds =
            arrayOf(
                PlaybackSpeed.HALF,
                PlaybackSpeed.CUSTOM_0_75x,
                PlaybackSpeed.NORMAL,
                PlaybackSpeed.CUSTOM_1_5x,
                PlaybackSpeed.DOUBLE
            )

        for (playbackSpeed in playbackSpeeds) {
            playbackSpeedOptions.add(
                PlaybackSpeedOption(speed = playbackSpeed, isSelected = false)
            )
        }

        audioMenu =
            SpeedOptionsPopup(context).apply {
                setOnBackClick {
                    // Resets the build flag and turns the menu icon off, so the next menu button
                    // tap builds the popup again.
                    menuNeedsBuild = true
                    menuOn = false
                    updateMenuIcon()
                }
                setOnSpeedSelected { option ->

                    if (option.speed != playBack?.queue) {
                        playBack?.setPlaybackSpeed(option.speed)
                        for (index in playbackSpeedOptions.indices) {
                            val optionItem = playbackSpeedOptions[index]
                            optionItem.isSelected =
                                playbackSpeedOptions[index].speed.tag ==
                                    playBack?.queue!!.tag
                        }
                        // Pushes the recomputed marks to the popup so the new selection is shown.
                        setSpeedOptions(playbackSpeedOptions)
                    }
                }

                // Returns from the speed list to the main menu
                setOnBackClick {
                    // Hides the current popup before showing the main menu again; the offsets are
                    // the same ones the menu button uses.
                    hide()
                    menuOn = true
                    updateMenuIcon()

                    if (isTabletWidthMatchParent) {
                        showForPlaylist(
                            binding.menuButton,
                            true,
                            playlistTheme,
                            null,
                            getWindowLocation(binding.menuButton)[0],
                            getWindowLocation(binding.menuButton)[1],
                            true
                        )
                    } else {
                        // Example: a menu button at x 900 with a measured width of 48 gives 900 -
                        // 48 * 9 / 4 = 900 - 108 = 792. Integer arithmetic multiplies before it
                        // divides.
                        val offsetX =
                            getWindowLocation(binding.menuButton)[0] -
                                binding.menuButton.measuredWidth * 9 / 4
                        // A transcript raises the popup by one more half-step of shape height:
                        // with a shape height of 40 it is lifted 100 px instead of 60.
                        val offsetY =
                            if (hasTranscript) {
                                getWindowLocation(binding.menuButton)[1] -
                                    binding.shapeView.measuredHeight * 5 / 2
                            } else {
                                getWindowLocation(binding.menuButton)[1] -
                                    binding.shapeView.measuredHeight * 3 / 2
                            }
                        showForPlaylist(
                            binding.menuButton,
                            true,
                            playlistTheme,
                            null,
                            offsetX,
                            offsetY
                        )
                    }
                    // Showing the main menu also shows the transcript when one is loaded, and
                    // hides it otherwise.
                    setTranscriptVisible(hasTranscript)
                }

                setOnHeaderClick {

                    // Marks the option whose tag matches the player's current speed before the
                    // list is shown; this expects playBack to be set.
                    for (index in playbackSpeedOptions.indices) {
                        val optionItem = playbackSpeedOptions[index]
                        optionItem.isSelected =
                            playbackSpeedOptions[index].speed.tag ==
                                playBack?.queue!!.tag
                    }
                    hide()
                    menuOn = true
                    updateMenuIcon()

                    // Width-filling tablets anchor the popup at the button's own position. Other
                    // layouts shift it left and up by multiples of the button width and shape
                    // height.
                    if (isTabletWidthMatchParent) {
                        showForPlaylist(
                            binding.menuButton,
                            false,
                            playlistTheme,
                            playbackSpeedOptions,
                            getWindowLocation(binding.menuButton)[0],
                            getWindowLocation(binding.menuButton)[1],
                            true
                        )
                    } else if (!isTablet) {
                        val offsetX: Int
                        val offsetY: Int

                        // Phone landscape example: with a button width of 48 and a shape height of
                        // 40, the offsets are x - 144 and y - 220.
                        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            offsetX = getWindowLocation(binding.menuButton)[0] -
                                binding.menuButton.measuredWidth * 3
                            offsetY =
                                getWindowLocation(binding.menuButton)[1] -
                                    binding.shapeView.measuredHeight * 11 / 2
                            showForPlaylist(
                                binding.menuButton,
                                false,
                                playlistTheme,
                                playbackSpeedOptions,
                                offsetX,
                                offsetY
                            )
                        } else {
                            offsetX = getWindowLocation(binding.menuButton)[0] -
                                binding.menuButton.measuredWidth * 7 / 2

                            // In portrait, when the captions text is hidden and the transcript is
                            // shown, the popup is raised by the transcript list height plus 1.5
                            // shape heights, instead of by 5.5 shape heights.
                            if (!binding.ccText.isVisible && transcriptVisible) {
                                offsetY =
                                    getWindowLocation(binding.menuButton)[1] -
                                        binding.transcriptList.measuredHeight -
                                        binding.shapeView.measuredHeight * 3 / 2
                                showForPlaylist(
                                    binding.menuButton,
                                    false,
                                    playlistTheme,
                                    playbackSpeedOptions,
                                    offsetX,
                                    offsetY
                                )
                            } else {
                                offsetY =
                                    getWindowLocation(binding.menuButton)[1] -
                                        binding.shapeView.measuredHeight * 11 / 2
                                showForPlaylist(
                                    binding.menuButton,
                                    false,
                                    playlistTheme,
                                    playbackSpeedOptions,
                                    offsetX,
                                    offsetY
                                )
                            }
                        }
                    } else {
                        // Tablets that do not fill the width use 3.5 button widths and 5 shape
                        // heights; a 48 px button moves the popup 168 px left.
                        val offsetX: Int =
                            getWindowLocation(binding.menuButton)[0] -
                                binding.menuButton.measuredWidth * 7 / 2
                        val offsetY: Int =
                            getWindowLocation(binding.menuButton)[1] -
                                binding.shapeView.measuredHeight * 10 / 2
                        showForPlaylist(
                            binding.menuButton,
                            false,
                            playlistTheme,
                            playbackSpeedOptions,
                            offsetX,
                            offsetY
                        )
                    }
                    // The speed list is now built, so the next menu button tap only hides the
                    // popup.
                    menuNeedsBuild = false
                }
                setOnTranscriptClick {
                    // Transcript sync is paused while the panels switch and restarts one second
                    // later.
                    removeCallbacks(transcriptSyncRunnable)
                    // Before opening, the transcript closes captions or, failing that, the
                    // playlist by running their own click handlers.
                    if (!transcriptVisible) {
                        if (captionsVisible) {
                            binding.ccButton.performClick()
                        } else if (playlistVisible) {
                            binding.playlistButton.performClick()
                        }
                    }
                    setTranscriptVisible(true)
                    postDelayed(transcriptSyncRunnable, 1000)
                    hide()
                    // Leaving the menu for the transcript means the next menu tap builds the popup
                    // from scratch.
                    menuNeedsBuild = true
                }
            }

        // restoreState runs on a later main-thread message, not during construction.
        post { restoreState() }
        mediaCallback =
            object : NoOpPlaybackCallback() {
                override fun onMediaSessionConnected(
                    metadata: MediaMetadataCompat?,
                    playbackState: PlaybackStateCompat?
                ) {
                    // Reuses the two change handlers, so a connection fills in the title and
                    // controls exactly as later updates do.
                    onMetadataChanged(metadata)
                    onPlaybackStateChanged(playbackState)
                    eventListener?.onMediaSessionConnected(metadata, playbackState)
                }

                override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                    metadata?.let {
                        val title = it.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                        // A completed playback keeps its title; new metadata replaces it only
                        // while playbackCompleted is false.
                        if (binding.trackTitle.text != title && !playbackCompleted) {
                            binding.trackTitle.text = title
                        }
                        // Clears the completion flag for any player state except STOPPED; the
                        // state is read from the player, not from the metadata.
                        if (playBack?.getPlaybackState() != PlaybackStateCompat.STATE_STOPPED) {
                            playbackCompleted = false
                        }
                        // Drops any pending sync run first so that only one chain is scheduled,
                        // then syncs right away for the new item.
                        removeCallbacks(transcriptSyncRunnable)
                        post(transcriptSyncRunnable)
                    }
                    eventListener?.onMetadataChanged(metadata)
                }

                override fun onPlaybackCompleted() {
                    // An open speed or main menu is dismissed when the track ends.
                    audioMenu.apply {
                        if (isShowing()) {
                            dismiss()
                        }
                    }
                    playbackCompleted = true
                    setTranscriptVisible(false)
                    // The captions flag is cleared before updateCaptionsVisibility so that the
                    // captions icon and the listener both see the off state.
                    captionsVisible = false
                    updateCaptionsVisibility(captionsVisible)
                    eventListener?.onPlaybackCompleted()
                    // Shuts the audio service down through its companion helper once playback has
                    // completed.
                    AudioService.shutdown(context)
                    // 100 ms later the controls take the updateControlsEnabled defaults: progress
                    // and labels cleared, skip, menu and captions disabled, and play still
                    // enabled.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({ updateControlsEnabled() }, 100)
                }

                override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
                    playbackState?.let {
                        // Only playing and buffering restart sync; other states leave any pending
                        // run as it is.
                        when (it.state) {
                            PlaybackStateCompat.STATE_PLAYING,
                            PlaybackStateCompat.STATE_BUFFERING -> {
                                removeCallbacks(transcriptSyncRunnable)
                                post(transcriptSyncRunnable)
                            }

                            else -> Unit
                        }
                        // Assigning through the setter recomputes the controls for the new state.
                        currentPlaybackState = it.state
                    }
                    // The listener is told about every change, including a null state.
                    eventListener?.onPlaybackStateChanged(playbackState)
                }

                override fun onPlaybackError(e: Throwable?) {
                    eventListener?.onPlaybackError(e)
                }
            }
    }

    private fun setupProgressBar() {
        binding.progressBar.apply {
            setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    userSeeking = false
                }
            }
            // Draws the track under the thumb without a gap.
            splitTrack = false
            // Progress is measured in thousandths of the track length.
            max = 1000
            setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        // Only user drags seek here; updateProgress sets progress from code, which
                        // arrives with fromUser false.
                        if (fromUser) {
                            userSeeking = true
                            playBack?.let { audioPlayer ->
                                val duration = audioPlayer.position
                                // Example: progress 250 with a position of 120000 ms seeks to 0.25
                                // * 120000 = 30000 ms. audioPlayer.position is the length used
                                // here, as in the transcript sync.
                                val seekTime: Long = (progress / 1000f * duration).toLong()
                                setTimeLabel(binding.timeElapsed, seekTime)
                                setTimeLabel(binding.timeRemaining, duration)
                                // Seeks on every drag step, not only when the finger is lifted.
                                playBack?.seekTo(seekTime)
                            }
                        }
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        // trackingTouch stays true for 1200 ms after release, so updateProgress
                        // keeps ignoring ticks during that time.
                        postDelayed({ trackingTouch = false }, 1200)
                        val duration = playBack?.position ?: 0L

                        // With no known length (0, or no player) releasing the bar does not seek.
                        if (duration > 0) {
                            val seekPosition =
                                (seekBar.progress / 1000f * duration).toLong()
                            playBack?.seekTo(seekPosition)
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        trackingTouch = true
                    }
                }
            )
        }
    }

    private fun setupTranscriptList() {
        binding.transcriptList.apply {
            setHasFixedSize(true)
            // Stable ids are set on the adapter again before it is attached.
            transcriptAdapter.setHasStableIds(true)
            adapter = transcriptAdapter

            (itemAnimator as SimpleItemAnimator).apply {
                addDuration = 0
                removeDuration = 0
            }
            // The list starts hidden; setTranscriptVisible shows it through transcriptGroup.
            isVisible = false
            layoutManager =
                LinearLayoutManager(
                    context,
                    RecyclerView.VERTICAL,
                    false
                )
        }
    }

    /**
     * Applies the stored panel flags to the views and redraws the icons that depend on them.
     */
    private fun restoreState() {
        updateCaptionsVisibility(captionsVisible)
        setTranscriptVisible(transcriptVisible)
        updatePlaylistVisibility(playlistVisible)
        updateSpeakerIcon()
        updateMenuIcon()
    }

    /**
     * The TextView's text is the prefix plus the first value from formatDurationBoth, and its
     * contentDescription is the second value, so screen readers get their own form of the time.
     */
    @SuppressLint("SetTextI18n")
    private fun setTimeLabel(timeLabel: TextView, duration: Long, prefix: String = "") {
        val dashLabel = resources.getString(R.string.audio_default_time)
        val timeParts =
            TimeUtils.formatDurationBoth(context, duration, dashLabel)
        with(timeLabel) {
            text =
                "$prefix${timeParts.first}"
            contentDescription = timeParts.second
        }
    }

    private fun updateCaptionsVisibility(visible: Boolean) {
        // The captions text is shown or hidden only on tablets or in portrait; the icon and the
        // listener update in every orientation.
        if (isTablet || resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.ccText.isVisible = visible
        }
        updateCaptionIcon()
        eventListener?.showCC(visible)
    }

    /**
     * This view only redraws the icon and the corner radius; showing the queue itself is left to
     * the listener.
     */
    private fun updatePlaylistVisibility(visible: Boolean) {
        updateQueueIcon()
        eventListener?.showQueue(visible)
        updateCornerRadius()
    }

    /**
     * Sets enabled state and tint for the transport controls. resetProgress clears and locks the
     * seek bar and hides its thumb, disableSkip covers rewind, forward, previous and next, and
     * disablePlay covers the play button.
     */
    private fun updateControlsEnabled(
        resetProgress: Boolean = true,
        disableSkip: Boolean = true,
        disablePlay: Boolean = false
    ) {

        arrayOf(binding.forwardButton, binding.rewindButton).onEach { skipButton ->
            skipButton.isEnabled = !disableSkip
            if (disableSkip) {
                ImageViewCompat.setImageTintList(skipButton, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.disabledColor)))
            } else {
                ImageViewCompat.setImageTintList(skipButton, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.foregroundColor)))
            }
        }

        binding.playPauseButton.apply {
            isEnabled = !disablePlay
            if (disablePlay) {
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.disabledColor)))
            } else {
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.playButtonColor)))
            }
        }
        with(binding.progressBar) {
            if (resetProgress) {
                progress = 0
            }
            isEnabled = !resetProgress
            // Alpha 0 hides the thumb while the bar is reset. mutate keeps this alpha change from
            // reaching other users of the same drawable.
            thumb.mutate().alpha = if (resetProgress) 0 else 255
            thumbOffset = 0
        }

        // Previous and next also honour the flags set by setPreviousDisabled and its siblings.
        binding.previousButton.also { prevButton ->
            prevButton.isEnabled = !previousDisabled && !disableSkip
            if (!disableSkip && !previousDisabled) {
                ImageViewCompat.setImageTintList(prevButton, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.foregroundColor)))
            } else {
                ImageViewCompat.setImageTintList(prevButton, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.disabledColor)))
            }
        }

        binding.nextButton.also { nxtButton ->
            nxtButton.isEnabled = !nextDisabled && !disableSkip
            if (!disableSkip && !nextDisabled) {
                ImageViewCompat.setImageTintList(nxtButton, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.foregroundColor)))
            } else {
                ImageViewCompat.setImageTintList(nxtButton, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.disabledColor)))
            }
        }

        // The captions button needs both an unreset state and captionsAvailable, and a null tint
        // restores the icon's own colours. The menu button's enabled state follows resetProgress
        // while its tint follows disableSkip; in BUFFERING, for example, it stays enabled with the
        // disabled tint.
        arrayOf(binding.menuButton, binding.ccButton).onEach { skipButton ->
            if (skipButton.id == binding.ccButton.id) {
                skipButton.isEnabled = !resetProgress && captionsAvailable
                if (!resetProgress && captionsAvailable) {
                    ImageViewCompat.setImageTintList(skipButton, null)
                } else {
                    ImageViewCompat.setImageTintList(skipButton, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.disabledColor)))
                }
            } else {
                skipButton.isEnabled = !resetProgress
                if (disableSkip) {
                    ImageViewCompat.setImageTintList(skipButton, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.disabledColor)))
                } else {
                    ImageViewCompat.setImageTintList(skipButton, null)
                }
            }
        }

        // A reset also blanks the title and both time labels.
        if (resetProgress) {
            binding.trackTitle.text = ""
            binding.timeElapsed.text = ""
            binding.timeRemaining.text = ""
        }
    }

    private fun updateCaptionIcon() {
        // Light themes use the black icon variants; captionsVisible chooses between the on and off
        // icons.
        val resId = if (captionsVisible) {
            if (playlistTheme.isLightTheme) {
                R.drawable.ic_closed_caption_on_black_30dp
            } else {
                R.drawable.ic_closed_caption_on_30dp
            }
        } else {
            if (playlistTheme.isLightTheme) {
                R.drawable.ic_closed_caption_black_19dp
            } else {
                R.drawable.ic_closed_caption_transparent_19dp
            }
        }
        binding.ccButton.setImageResource(resId)
    }

    private fun updateMenuIcon() {
        // The same theme rule as the captions icon, keyed on menuOn.
        val resId = if (menuOn) {
            if (playlistTheme.isLightTheme) {
                R.drawable.ic_audio_menu_on_black_30dp
            } else {
                R.drawable.ic_audio_menu_on_30dp
            }
        } else {
            if (playlistTheme.isLightTheme) {
                R.drawable.ic_audio_menu_black_24dp
            } else {
                R.drawable.ic_audio_menu_24dp
            }
        }
        binding.menuButton.setImageResource(resId)
    }

    private fun updateCornerRadius() {
        with(binding.root) {
            // Corners are square while the playlist is open or on a phone in landscape. Otherwise,
            // at density 3, the radius is 16 * 3 = 48 px.
            if (playlistVisible ||
                resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet
            ) {
                radius = 0f
            } else {
                val density = context.resources.displayMetrics.density
                radius = cornerRadiusDp * density
            }
        }
    }

    private fun updateQueueIcon() {
        // The icon follows playlistVisible, with black variants for light themes.
        val resId = if (playlistVisible) {
            if (playlistTheme.isLightTheme) {
                R.drawable.ic_playlist_queue_on_black
            } else {
                R.drawable.ic_playlist_queue_on
            }
        } else {
            if (playlistTheme.isLightTheme) {
                R.drawable.ic_playlist_queue_off_black
            } else {
                R.drawable.ic_playlist_queue_off
            }
        }
        binding.playlistButton.setImageResource(resId)
    }

    private fun updateSpeakerIcon() {
        // Order matters: a volume of 0 shows the mute icon whatever the popup state, and only
        // otherwise does the popup state choose the plain or the on icon.
        val finalSpeakerRes: Int = when {
            playlistTheme.isLightTheme && currentVolume == 0 -> R.drawable.ic_volume_mute_on_black
            playlistTheme.isLightTheme && !volumePopupShown -> R.drawable.ic_speaker_black_19dp
            playlistTheme.isLightTheme && volumePopupShown -> R.drawable.ic_speaker_on_black_30dp
            currentVolume == 0 -> R.drawable.ic_volume_mute_on
            !volumePopupShown -> R.drawable.ic_speaker_white_19dp
            else -> R.drawable.ic_speaker_on_30dp
        }
        binding.speakerButton.setImageResource(finalSpeakerRes)
    }

    /**
     * Each playback state maps to one PlayPauseStateInfo. The defaults are the play icon with
     * transport disabled; NONE and ERROR also reset progress, BUFFERING disables play, PAUSED and
     * STOPPED enable transport, and PLAYING enables transport with the pause icon. Any other state
     * keeps the defaults.
     */
    @SuppressLint("SwitchIntDef")
    private fun updatePlayPauseButton(state: Int, reset: Boolean = false) {
        // A local value type, so each state overrides only the fields it changes, through copy.
        data class PlayPauseStateInfo(
            val resetProgress: Boolean,
            val disableTransport: Boolean,
            val disablePlay: Boolean,
            @DrawableRes val drawableRes: Int,
            @StringRes val playDescRes: Int
        )

        var playPauseStateInfo =
            PlayPauseStateInfo(
                resetProgress = false,
                disableTransport = true,
                disablePlay = false,
                drawableRes = R.drawable.ic_play_new_contextual_dark_48dp,
                playDescRes = R.string.audio_play
            )

        when (state) {
            PlaybackStateCompat.STATE_NONE -> playPauseStateInfo = playPauseStateInfo.copy(resetProgress = true)
            PlaybackStateCompat.STATE_ERROR -> playPauseStateInfo = playPauseStateInfo.copy(resetProgress = true)
            PlaybackStateCompat.STATE_BUFFERING -> playPauseStateInfo = playPauseStateInfo.copy(disablePlay = true)
            PlaybackStateCompat.STATE_PAUSED -> playPauseStateInfo = playPauseStateInfo.copy(disableTransport = false)
            PlaybackStateCompat.STATE_PLAYING ->
                playPauseStateInfo =
                    playPauseStateInfo.copy(
                        disableTransport = false,
                        drawableRes = R.drawable.ic_pause_new_contextual_dark_48dp,
                        playDescRes = R.string.audio_pause
                    )
            PlaybackStateCompat.STATE_STOPPED -> playPauseStateInfo = playPauseStateInfo.copy(disableTransport = false)
        }

        with(playPauseStateInfo) {
            binding.playPauseButton.setImageResource(drawableRes)
            binding.playPauseButton.contentDescription = resources.getString(playDescRes)
            // disableTransport is passed on as updateControlsEnabled's disableSkip.
            updateControlsEnabled(resetProgress, disableTransport, disablePlay)
        }
    }

    /**
     * True disables. This retints previous and next directly without touching the stored skip
     * flags, so the next updateControlsEnabled or updateSkipButtons call can override it.
     */
    fun setSkipButtonsEnabled(disable: Boolean) {
        binding.previousButton.also { node ->
            node.isEnabled = !disable
            if (disable) {
                ImageViewCompat.setImageTintList(node, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.disabledColor)))
            } else {
                ImageViewCompat.setImageTintList(node, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.foregroundColor)))
            }
        }

        binding.nextButton.also { node ->
            node.isEnabled = !disable
            if (disable) {
                ImageViewCompat.setImageTintList(node, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.disabledColor)))
            } else {
                ImageViewCompat.setImageTintList(node, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.foregroundColor)))
            }
        }
    }

    /**
     * True disables the playlist button and also closes the playlist panel; false only re-enables
     * the button.
     */
    fun setQueueEnabled(disable: Boolean) {
        val finalEnabled = !disable
        binding.playlistButton.also { node ->
            node.isEnabled = finalEnabled
            if (disable) {
                ImageViewCompat.setImageTintList(node, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.disabledColor)))
            } else {
                ImageViewCompat.setImageTintList(node, null)
            }
        }

        if (disable) {
            playlistVisible = false
            updatePlaylistVisibility(playlistVisible)
        }
    }

    fun hideVolumePopup() {
        if (this::volumePopup.isInitialized) {
            volumePopup.dismiss()
        }
    }

    /**
     * These four setters only store the flags; the buttons change at the next
     * updateControlsEnabled or updateSkipButtons call.
     */
    fun setPreviousDisabled() {
        previousDisabled = true
        nextDisabled = false
    }

    fun setNextDisabled() {
        previousDisabled = false
        nextDisabled = true
    }

    fun setSkipEnabled() {
        previousDisabled = false
        nextDisabled = false
    }

    fun setSkipDisabled() {
        previousDisabled = true
        nextDisabled = true
    }

    /**
     * Disables everything, play included, and clears progress and labels; the next playback state
     * change recomputes the controls.
     */
    fun disableAllControls() {
        updateControlsEnabled(
            resetProgress = true,
            disableSkip = true,
            disablePlay = true
        )
    }

    fun refreshAudioMenu() {
        // Only hides the popup; menuNeedsBuild keeps its value.
        audioMenu.hide()
    }

    /**
     * The same play/pause branch as the play button, but without the start-track case for
     * STATE_NONE or a completed playback.
     */
    fun togglePlayPause() {
        if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
            playBack?.pause()
            eventListener?.onPauseAction()
        } else {
            playBack?.prepare()
            eventListener?.onPlayAction()
        }
    }

    fun clickNext() {
        // Simulates a tap, so the onClick path and its listener callbacks run as they would for a
        // user.
        binding.nextButton.performClick()
    }

    fun clickPrevious() {
        binding.previousButton.performClick()
    }

    /**
     * Clears the bar and returns to STATE_NONE; the setter and the explicit call both apply the
     * STATE_NONE controls.
     */
    fun resetPlayback() {
        binding.progressBar.progress = 0
        currentPlaybackState = PlaybackStateCompat.STATE_NONE
        updatePlayPauseButton(currentPlaybackState)
    }

    fun updateSkipButtons() {
        // Skipping is only possible while stopped, paused or playing
        val inactive =
            currentPlaybackState != PlaybackStateCompat.STATE_STOPPED &&
                currentPlaybackState != PlaybackStateCompat.STATE_PAUSED &&
                currentPlaybackState != PlaybackStateCompat.STATE_PLAYING

        // Uses the same tint rules as updateControlsEnabled, but driven by the current state
        // instead of a disableSkip argument; rewind and forward are left as they are.
        binding.previousButton.also { node ->
            node.isEnabled = !previousDisabled && !inactive
            if (!inactive && !previousDisabled) {
                ImageViewCompat.setImageTintList(node, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.foregroundColor)))
            } else {
                ImageViewCompat.setImageTintList(node, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.disabledColor)))
            }
        }

        binding.nextButton.also { node ->
            node.isEnabled = !nextDisabled && !inactive
            if (!inactive && !nextDisabled) {
                ImageViewCompat.setImageTintList(node, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.foregroundColor)))
            } else {
                ImageViewCompat.setImageTintList(node, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.disabledColor)))
            }
        }
    }

    /**
     * Replaces the thumb drawable with the theme's variant and resets its offset.
     */
    fun updateSeekBarThumb() {
        with(binding.progressBar) {
            thumb = if (playlistTheme.isLightTheme) {
                ContextCompat.getDrawable(context, R.drawable.ic_audio_seekbar_thumb_black_18dp)
            } else {
                ContextCompat.getDrawable(context, R.drawable.ic_audio_seekbar_thumb_white_18dp)
            }
            thumbOffset = 0
        }
    }

    /**
     * The views change only on tablets or in portrait, but the flag and the listener always
     * update. This lets updateLayoutForOrientation show the panel after a rotation to portrait.
     */
    fun setTranscriptVisible(visible: Boolean) {
        if (isTablet || resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.transcriptGroup.isVisible = visible
            binding.titleGroup.isVisible = !visible
        }
        transcriptVisible = visible
        eventListener?.showTranscript(transcriptVisible)
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.playPauseButton -> {
                // A track that was never started, or one that has completed, is started by the
                // listener; otherwise the button toggles between pause and prepare.
                if (currentPlaybackState == PlaybackStateCompat.STATE_NONE || playbackCompleted) {
                    eventListener?.startTrack()
                } else {
                    if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                        playBack?.pause()
                        eventListener?.onPauseAction()
                    } else {
                        playBack?.prepare()
                        eventListener?.onPlayAction()
                    }
                }
            }

            binding.forwardButton -> {
                playBack?.skipToNext()
                eventListener?.onFastForwardAction()
            }

            binding.rewindButton -> {
                playBack?.resume()
                eventListener?.onRewindAction()
            }

            binding.previousButton -> {
                playBack?.skipToPrevious()
                eventListener?.onSkipToPreviousAction()
            }

            binding.nextButton -> {
                playBack?.skipToNextTrack()
                eventListener?.onSkipToNextAction()
            }

            binding.menuButton -> {
                // menuOn flips on every tap, but the popup is rebuilt only while menuNeedsBuild is
                // set; in both cases it is hidden first.
                menuOn = !menuOn
                updateMenuIcon()
                audioMenu.apply {
                    hide()
                    if (menuNeedsBuild) {
                        if (isTabletWidthMatchParent) {
                            showForPlaylist(
                                binding.menuButton,
                                true,
                                playlistTheme,
                                null,
                                getWindowLocation(binding.menuButton)[0],
                                getWindowLocation(binding.menuButton)[1],
                                true
                            )
                        } else {
                            val offsetX =
                                getWindowLocation(binding.menuButton)[0] -
                                    binding.menuButton.measuredWidth * 9 / 4

                            // Uses the same transcript-dependent lift as the back handler: 2.5
                            // shape heights with a transcript, 1.5 without one.
                            if (hasTranscript) {
                                val offsetY =
                                    getWindowLocation(binding.menuButton)[1] -
                                        binding.shapeView.measuredHeight * 5 / 2
                                showForPlaylist(
                                    binding.menuButton,
                                    true,
                                    playlistTheme,
                                    null,
                                    offsetX,
                                    offsetY
                                )
                            } else {
                                val offsetY =
                                    getWindowLocation(binding.menuButton)[1] -
                                        binding.shapeView.measuredHeight * 3 / 2
                                showForPlaylist(
                                    binding.menuButton,
                                    true,
                                    playlistTheme,
                                    null,
                                    offsetX,
                                    offsetY
                                )
                            }
                        }

                        // Opening the main menu shows the transcript whenever one is loaded.
                        setTranscriptVisible(hasTranscript)

                        menuNeedsBuild = false
                    }
                }
            }

            binding.speakerButton -> {
                // The popup is sized from the container's measured width, and a new instance
                // replaces the previous one on each tap.
                val containerWidth = binding.constraintroot.measuredWidth

                volumePopup = VolumePopup(context, containerWidth).apply {
                    setDismissCallback {
                        volumePopupShown = false
                        updateSpeakerIcon()
                    }
                }

                with(volumePopup) {
                    // Phone landscape shifts the popup two button widths left, phone portrait uses
                    // the button's own x and tablets one button width; all of them raise it 1.5
                    // shape heights.
                    updateMargins()
                    if (!isTablet) {
                        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            showWithPlaylistTheme(
                                binding.speakerButton,
                                playlistTheme,
                                getWindowLocation(binding.speakerButton)[0] -
                                    binding.speakerButton.measuredWidth * 2,
                                getWindowLocation(binding.speakerButton)[1] -
                                    binding.shapeView.measuredHeight * 3 / 2
                            )
                        } else {
                            showWithPlaylistTheme(
                                binding.speakerButton,
                                playlistTheme,
                                getWindowLocation(binding.speakerButton)[0],
                                getWindowLocation(binding.speakerButton)[1] -
                                    binding.shapeView.measuredHeight * 3 / 2
                            )
                        }
                    } else {
                        showWithPlaylistTheme(
                            binding.speakerButton,
                            playlistTheme,
                            getWindowLocation(binding.speakerButton)[0] - binding.speakerButton.measuredWidth,
                            getWindowLocation(binding.speakerButton)[1] -
                                binding.shapeView.measuredHeight * 3 / 2
                        )
                    }
                    // volumePopupShown flips on every tap, whatever it was before; the dismiss
                    // callback sets it back to false.
                    volumePopupShown = !volumePopupShown
                    updateSpeakerIcon()
                }
            }

            binding.ccButton -> {
                // Transcript sync pauses while the panels switch and resumes one second later.
                removeCallbacks(transcriptSyncRunnable)
                // Showing captions first closes the transcript or the playlist through their own
                // handlers. Trace with the playlist open: its click handler sees playlistVisible
                // true, so it only closes the playlist, and then captions turn on.
                if (!captionsVisible) {
                    if (transcriptVisible) {
                        binding.transcriptCloseButton.performClick()
                    } else if (playlistVisible) {
                        binding.playlistButton.performClick()
                    }
                }
                captionsVisible = !captionsVisible
                updateCaptionsVisibility(captionsVisible)
                postDelayed(transcriptSyncRunnable, 1000)
            }

            binding.playlistButton -> {
                // Opening the playlist first closes captions or the transcript; closing it leaves
                // the other panels alone.
                if (!playlistVisible) {
                    if (captionsVisible) {
                        binding.ccButton.performClick()
                    } else if (transcriptVisible) {
                        binding.transcriptCloseButton.performClick()
                    }
                }
                playlistVisible = !playlistVisible
                updatePlaylistVisibility(playlistVisible)
            }

            // Both minimise buttons report the same listener event.
            binding.minimiseButton -> {
                eventListener?.onMinimiseIconTapped()
            }

            binding.transcriptMinimiseButton -> {
                eventListener?.onMinimiseIconTapped()
            }

            binding.closeButton -> {
                // Close hides the playlist and the captions but leaves the transcript flag
                // unchanged.
                playlistVisible = false
                updatePlaylistVisibility(playlistVisible)
                captionsVisible = false
                updateCaptionsVisibility(captionsVisible)
                eventListener?.onCloseIconTapped()
            }

            binding.transcriptCloseButton -> {
                // Closing the transcript also pauses sync for one second.
                removeCallbacks(transcriptSyncRunnable)
                setTranscriptVisible(false)
                postDelayed(transcriptSyncRunnable, 1000)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Phones lay themselves out again on rotation; tablets keep their layout.
        if (!isTablet) {
            updateLayoutForOrientation()
        }
    }

    /**
     * Unwraps the Bundle built by onSaveInstanceState: missing flags read as false, a missing
     * parent state becomes EMPTY_STATE, and any other Parcelable goes to the superclass unchanged.
     * The flags are only stored here; restoreState, updateLayoutForOrientation and the panel
     * methods apply them to the views.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val parent: Parcelable?
        if (state is Bundle) {
            val extras = state
            parent =
                extras.getParcelable<Parcelable>(SAVED_INSTANCE_KEY) ?: AbsSavedState.EMPTY_STATE
            captionsVisible = extras.getBoolean(SAVED_CC_VISIBLE_KEY)
            transcriptVisible = extras.getBoolean(SAVED_TRANSCRIPT_VISIBLE_KEY)
            playlistVisible = extras.getBoolean(SAVED_PLAYLIST_VISIBLE_KEY)
        } else {
            parent = state
        }
        super.onRestoreInstanceState(parent)
    }

    /**
     * Wraps the superclass state in a Bundle together with the three panel flags, under the keys
     * that onRestoreInstanceState reads.
     */
    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable(SAVED_INSTANCE_KEY, super.onSaveInstanceState())
            putBoolean(SAVED_CC_VISIBLE_KEY, captionsVisible)
            putBoolean(SAVED_TRANSCRIPT_VISIBLE_KEY, transcriptVisible)
            putBoolean(SAVED_PLAYLIST_VISIBLE_KEY, playlistVisible)
        }
    }

    fun updateProgress(currentPosition: Long, duration: Long) {
        // The update is ignored when the length is not positive, when the bar has focus but is not
        // being dragged by the user, or during touch tracking; && binds tighter than ||.
        if (duration <= 0L || binding.progressBar.hasFocus() && !userSeeking || trackingTouch) {
            return
        }
        var progress = 0
        // Example: a position of 30000 out of 120000 gives 0.25 * 1000 = 250; a position of 0
        // leaves the progress at 0.
        if (currentPosition > 0) {
            progress = (currentPosition.toFloat() / duration * 1000).toInt()
        }
        // A position past the length leaves the bar and the labels unchanged.
        if (currentPosition > duration) {
            return
        }
        binding.progressBar.progress = progress
        setTimeLabel(binding.timeElapsed, currentPosition)
        // The second label receives the full length passed in.
        setTimeLabel(binding.timeRemaining, duration)
    }

    fun setPlaylistEmptyState(empty: Boolean) {
        // When the argument is true the playlist button is enabled, the transport views are shown
        // and the empty message is hidden; false reverses all of that.
        binding.playlistButton.apply {
            isEnabled = empty
            if (empty) {
                ImageViewCompat.setImageTintList(this, null)
            } else {
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.disabledColor)))
            }
        }

        // isInvisible keeps the hidden views' layout space, so the card keeps its size.
        arrayOf(
            binding.trackTitle,
            binding.seekbarBg,
            binding.progressBar,
            binding.timeElapsed,
            binding.timeRemaining,
            binding.previousButton,
            binding.rewindButton,
            binding.playPauseButton,
            binding.forwardButton,
            binding.nextButton
        ).onEach { view -> view.isInvisible = !empty }

        binding.emptyContainer.isVisible = !empty

        // An empty playlist clears playlistVisible, but only the queue icon is redrawn. Half a
        // second later an accessibility focus event is sent from the empty message.
        if (!empty) {
            playlistVisible = false
            Handler(Looper.getMainLooper()).postDelayed({
                binding.emptyContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }, 500)
        }
        updateQueueIcon()
    }

    fun setTranscript(transcript: ArrayList<TranscriptItem>) {
        // Keeps a reference to the caller's list; the sync runnable later sets isHighlight on
        // these same items. The adapter receives the list here only on tablets or in portrait.
        transcriptItems = transcript
        if (isTablet || resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            transcriptAdapter.updateTranscriptItems(transcript)
        }
        hasTranscript = transcript.isNotEmpty()
    }

    fun setTrackTitle(title: String?) {
        binding.trackTitle.text = title
    }

    fun applyTheme(theme: NewAudioPlaylistTheme) {
        // The theme is stored first, because the icon helpers called below read playlistTheme.
        playlistTheme = theme

        with(binding) {
            constraintroot.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))

            arrayOf(trackTitle, transcript, timeElapsed, timeRemaining, ccText).onEach { it.setTextColor(ContextCompat.getColor(context, theme.foregroundColor)) }

            arrayOf(
                transcriptCloseButton,
                minimiseButton,
                closeButton,
                previousButton,
                rewindButton,
                forwardButton,
                nextButton,
                transcriptMinimiseButton
            ).onEach { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ContextCompat.getColor(context, theme.foregroundColor))) }

            arrayOf(queueEmpty, queueEmptyMessage).onEach { it.setTextColor(ContextCompat.getColor(context, theme.emptyTextColor)) }

            transcriptList.setBackgroundColor(ContextCompat.getColor(context, theme.transcriptBackgroundColor))

            ImageViewCompat.setImageTintList(playPauseButton, ColorStateList.valueOf(ContextCompat.getColor(context, theme.playButtonColor)))

            updateCaptionIcon()

            updateQueueIcon()

            updateMenuIcon()

            updateSpeakerIcon()

            with(seekbarBg) {
                background = ContextCompat.getDrawable(context, theme.seekbarBackgroundRes)
            }

            with(progressBar) {
                progressDrawable = ContextCompat.getDrawable(context, theme.progressDrawableRes)

                // The thumb is replaced only when the player reports a state other than NONE, so a
                // bar without a player or a state keeps its current thumb.
                if (playBack?.getPlaybackState() != null && playBack?.getPlaybackState() != PlaybackStateCompat.STATE_NONE) {
                    thumb =
                        if (theme.isLightTheme) {
                            ContextCompat.getDrawable(context, R.drawable.ic_audio_seekbar_thumb_black_18dp)
                        } else {
                            ContextCompat.getDrawable(context, R.drawable.ic_audio_seekbar_thumb_white_18dp)
                        }
                    thumbOffset = 0
                }
            }

            with(shapeView) {
                background = ContextCompat.getDrawable(context, theme.shapeBackgroundRes)
            }

            // All rows are redrawn with the new theme.
            transcriptAdapter.playlistTheme = theme
            transcriptAdapter.notifyDataSetChanged()
        }
    }

    fun updateLayoutForOrientation() {
        // Landscape drops the rounded corners, hides the captions text and the transcript, and
        // shows the title; portrait restores them from the stored flags. Example: density 2.75
        // gives (16 * 2.75 + 0.5).toInt() = 44 px for both padding and radius.
        val density = context.resources.displayMetrics.density
        val verticalPadding = (cornerRadiusDp * density + 0.5f).toInt()
        val container = binding.constraintroot
        val card = binding.root
        val ccText = binding.ccText
        val transcriptGroup = binding.transcriptGroup
        val titleGroup = binding.titleGroup

        val configuration = context.resources.configuration
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            container.setPadding(0, verticalPadding, 0, verticalPadding)
            card.radius = 0f
            ccText.isGone = true
            transcriptGroup.isGone = true
            titleGroup.isVisible = true
        } else {
            container.setPadding(0, 0, 0, verticalPadding)
            // As in updateCornerRadius, an open playlist keeps the corners square in portrait.
            card.radius = if (playlistVisible) 0f else verticalPadding.toFloat()
            ccText.isVisible = captionsVisible
            transcriptGroup.isVisible = transcriptVisible
            titleGroup.isVisible = !transcriptVisible
        }
    }

    fun seekTo(seekTime: Long) {
        playBack?.seekTo(seekTime)
    }

    /**
     * Position within the window, with x at [0] and y at [1]; the popup offsets are computed from
     * these values.
     */
    private fun getWindowLocation(view: View): IntArray {
        val results = IntArray(2)
        view.getLocationInWindow(results)
        return results
    }

    override fun onTranscriptSelected(transcriptItem: TranscriptItem) {
        // A tapped transcript row seeks to the start time of its item.
        playBack?.seekTo(transcriptItem.startTime)
    }

    /**
     * Bundle keys for the saved state, each prefixed with the class name.
     */
    companion object {
        private const val SAVED_INSTANCE_KEY = "NewAudioPlayerView.parentState"
        private const val SAVED_CC_VISIBLE_KEY = "NewAudioPlayerView.isCCVisible"
        private const val SAVED_TRANSCRIPT_VISIBLE_KEY = "NewAudioPlayerView.isTranscriptVisible"
        private const val SAVED_PLAYLIST_VISIBLE_KEY = "NewAudioPlayerView.isPlaylistVisible"
    }
}
