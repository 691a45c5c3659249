/*
 * Implements a compact audio player widget that inflates its own layout, binds the play/pause,
 * forward, rewind and settings controls, and mirrors a Playback object's state into icons, enabled
 * states, opacity and elapsed/remaining time labels. Control flows from Playback callbacks through
 * mediaListener into the currentPlaybackState setter and updatePlaybackState, while
 * progressUpdater polls position every 200 ms during playback and feeds updateProgress. The seek
 * bar runs from 0 to 1000 as per-mille of the track duration and seeks when touch ends.
 * networkAvailable, uiConfiguration, theme and the hide/head-space flags are shared state that
 * several paths read when choosing colours, drawables and visibility. setInitialAlignment records
 * collapsedY and initialHeight after layout, and onScrolled/adjustLayoutForScroll then resize the
 * container and move the play/pause group from those values.
 */
package com.melvivik.audiobook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import audiobook.DeviceUtils
import audiobook.DurationFormatter

import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioPlayerUIConfiguration
import com.melvivik.audiobook.media.service.DLEAudioService
import com.melvivik.audiobook.ui.theme.AudiobookTheme
import com.melvivik.audiobook.ui.widget.math.DLEMathMlTextView

import analytics2.InteractionType
import analytics2.SectionType

import app.playback2.MiniPlayerView
import app.playback2.NoOpPlayerListener
import app.playback2.Playback
import app.playback2.PlaybackSpeed

import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min

/**
 * The view registers itself as the click listener for play/pause, forward and rewind, and onClick
 * tells them apart by identity. The settings button uses its own lambda instead.
 */
class DLEMojoAudioPlayerView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Shown only while offline. updatePlaybackState sets its colour, its tablet or mobile text and
     * its leading alert icon.
     */
    private lateinit var networkMessageText: AppCompatTextView
    private lateinit var playPauseContainer: LinearLayout
    private lateinit var networkContainer: LinearLayout
    /**
     * True from the start of a seek-bar drag until 1200 ms after the drag ends. While it is set,
     * updateProgress leaves the bar and labels alone, so polled positions do not pull the thumb
     * away from where the user let go.
     */
    private var seeking: Boolean = false
    private lateinit var timeElapsed: TextView
    private lateinit var timeRemaining: TextView
    /**
     * Alternate time labels for head-space mode. updateProgress and the seek listener write them
     * together with timeElapsed/timeRemaining.
     */
    private lateinit var timeElapsedHeadSpace: TextView
    private lateinit var timeRemainingHeadSpace: TextView
    private lateinit var trackTitle: DLEMathMlTextView
    /**
     * Hidden or greyed in several paths. On phones its height also grows by collapseOffset while
     * offline.
     */
    private lateinit var horizontalSeekBarContainer: ConstraintLayout

    private lateinit var rewindButton: AppCompatImageView
    private lateinit var forwardButton: AppCompatImageView
    private lateinit var playPauseButton: AppCompatImageView
    lateinit var settingsButton: AppCompatImageView

    private lateinit var playPauseProgressBar: ProgressBar

    /**
     * Its layout height is rewritten by setInitialAlignment and the scroll handlers, and reset to
     * WRAP_CONTENT by the networkAvailable setter.
     */
    lateinit var mojoAudioPlayerContainer: RelativeLayout

    /**
     * The setter calls updatePlaybackState before it stores the value, so during that call the
     * field still holds the previous state. updatePlaybackState works only from its parameter.
     * Passing false means enabled states are applied, but colours and drawables are not repainted.
     */
    var currentPlaybackState = PlaybackStateCompat.STATE_NONE
        set(value) {
            updatePlaybackState(value, false)
            field = value
        }

    private var backgroundClear = false

    /**
     * Only the change to true has a visible effect here. Turning the flag off paints nothing now,
     * and applyUiConfiguration repaints the background only while the flag is false.
     */
    fun setBackgroundClear(backgroundClear: Boolean) {
        if (this.backgroundClear != backgroundClear) {
            this.backgroundClear = backgroundClear
            if (backgroundClear) {
                mojoAudioPlayerContainer.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Zeroes the seek bar and returns to STATE_NONE. The setter already runs updatePlaybackState,
     * so the call after it repeats the same update.
     */
    fun resetProgress() {
        findViewById<SeekBar>(R.id.progressBar).progress = 0
        currentPlaybackState = PlaybackStateCompat.STATE_NONE
        updatePlaybackState(currentPlaybackState, false)
    }

    /**
     * beta and globalApp pick between the theme's regular, beta and beta-global drawable variants.
     * They are set only through setTheme.
     */
    private var beta: Boolean = false
    private var globalApp: Boolean = false
    /**
     * requestPlay and requestPause each set exactly one of these two, and clearRequests clears
     * both.
     */
    private var playRequested = false
    private var pauseRequested = false
    /**
     * The y of the play/pause group captured in setInitialAlignment. adjustLayoutForScroll never
     * moves the group below it.
     */
    private var collapsedY: Float = 0F
    /**
     * The container height recorded once by setInitialAlignment. It stays 0 until then, and the
     * scroll handlers compare against it.
     */
    private var initialHeight: Int = 0
    private var tablet: Boolean = false
    /**
     * The starting value of both disabled flags in updatePlaybackState. States that do not
     * override them inherit this greyed-out choice.
     */
    var showGreyedOutControls: Boolean = false
    private var theme: AudiobookTheme = AudiobookTheme.LIGHT
    private var playbackSpeed: PlaybackSpeed = PlaybackSpeed.NORMAL
    /**
     * Reported by componentCategory unless headSpaceView is set.
     */
    var category: SectionType = SectionType.PLAYLIST
    /**
     * Pixels added to the seek-bar container height while offline on a phone. heightAdjusted makes
     * sure the offset is added once and removed once.
     */
    private var collapseOffset = 170
    private var heightAdjusted = false

    /**
     * Set by onPlaybackCompleted. onMetadataChanged clears it unless playback is STATE_STOPPED.
     * While it is set, new titles are not shown and a play/pause tap restarts through
     * eventListener.startTrack.
     */
    @get:JvmName("isPlaybackCompleted")
    var playbackCompleted = false

    fun setTablet(tablet: Boolean) {
        this.tablet = tablet
    }

    /**
     * Turning this on makes forward, rewind and settings INVISIBLE, which keeps their layout
     * space. Turning it off restores nothing. The accessibility block below runs on every
     * assignment, even an unchanged one.
     */
    var enableHeadSpace = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    forwardButton.visibility = View.INVISIBLE
                    rewindButton.visibility = View.INVISIBLE
                    settingsButton.visibility = View.INVISIBLE
                }
            }
            // When settings is not visible and every time label is hidden or blank, the seek bar
            // is ordered right after play/pause for screen-reader traversal. Example: timeElapsed
            // visible with "0:05" returns early, and the order is left unchanged.
            if (settingsButton.visibility != View.VISIBLE) {
                if (timeElapsedHeadSpace.visibility == View.VISIBLE && !timeElapsedHeadSpace.text.isBlank()) {
                    return
                }
                if (timeRemainingHeadSpace.visibility == View.VISIBLE && !timeRemainingHeadSpace.text.isBlank()) {
                    return
                }
                if (timeElapsed.visibility == View.VISIBLE && !timeElapsed.text.isBlank()) {
                    return
                }
                if (timeRemaining.visibility == View.VISIBLE && !timeRemaining.text.isBlank()) {
                    return
                }
                val progressBar = findViewById<SeekBar>(R.id.progressBar)
                progressBar.accessibilityTraversalAfter = playPauseButton.id
            }
        }


    /**
     * These decide INVISIBLE versus VISIBLE when head-space labels are cleared. updateProgress and
     * the seek listener still turn INVISIBLE head-space labels VISIBLE while headSpaceView is set.
     */
    var hideHeadSpaceAudioElapsedTimer = true
    var hideHeadSpaceAudioRemainingTimer = true

    /**
     * When turned on, applyUiConfiguration is posted rather than called, because it centres the
     * play/pause group with measured widths that exist only after layout. The flag also switches
     * which time labels setControlsEnabled dims and what componentCategory returns.
     */
    @get:JvmName("isHeadSpaceView")
    var headSpaceView = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    post {
                        applyUiConfiguration()
                    }
                }
            }
        }

    /**
     * The forward button goes GONE, which gives up its space, while hideRewindButton uses
     * INVISIBLE. Clearing either flag restores nothing.
     */
    var hideForwardButton = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    forwardButton.visibility = View.GONE
                }
            }
        }

    var hideRewindButton = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    rewindButton.visibility = View.INVISIBLE
                }
            }
        }

    /**
     * setControlsVisible re-applies GONE to the container whenever this flag is set, so later
     * visibility changes do not bring it back.
     */
    var hideSeekBar = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    horizontalSeekBarContainer.visibility = View.GONE
                    findViewById<SeekBar>(R.id.progressBar).visibility = View.INVISIBLE
                    timeElapsed.visibility = View.INVISIBLE
                    timeRemaining.visibility = View.INVISIBLE
                    timeElapsedHeadSpace.visibility = View.GONE
                    timeRemainingHeadSpace.visibility = View.GONE
                }
            }
        }

    /**
     * Same rule as enableHeadSpace: the traversal-order check runs on every assignment and returns
     * early as soon as any visible label holds text.
     */
    var hideSettingButton = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    settingsButton.visibility = View.INVISIBLE
                }
            }

            if (settingsButton.visibility != View.VISIBLE) {
                if (timeElapsedHeadSpace.visibility == View.VISIBLE && !timeElapsedHeadSpace.text.isBlank()) {
                    return
                }
                if (timeRemainingHeadSpace.visibility == View.VISIBLE && !timeRemainingHeadSpace.text.isBlank()) {
                    return
                }
                if (timeElapsed.visibility == View.VISIBLE && !timeElapsed.text.isBlank()) {
                    return
                }
                if (timeRemaining.visibility == View.VISIBLE && !timeRemaining.text.isBlank()) {
                    return
                }

                val progressBar = findViewById<SeekBar>(R.id.progressBar)
                progressBar.accessibilityTraversalAfter = playPauseButton.id
            }
        }

    /**
     * The title becomes INVISIBLE with a 10 dp height. applyUiConfiguration later shrinks it to 0
     * dp, setInitialAlignment sets it back to 10 dp, and adjustLayoutForScroll ignores scroll
     * offsets while this is set.
     */
    var hideTrackTitle = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    trackTitle.visibility = View.INVISIBLE
                    trackTitle.layoutParams =
                        RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DeviceUtils.dpToPx(10)
                        )
                }
            }
        }

    /**
     * Called by progressUpdater with the speed last read from playback.
     */
    private fun setCurrentPlaybackSpeed(playbackSpeed: PlaybackSpeed) {
        this.playbackSpeed = playbackSpeed
    }

    /**
     * The field is written before anything else, so setControlsEnabled and updatePlaybackState
     * read the new value. Every assignment reruns the whole setter, even an unchanged one.
     */
    @get:JvmName("isNetworkAvailable")
    var networkAvailable = false
        set(value) {
            field = value
            if (value) {
                setControlsEnabled(
                    seekBarDisabled = false,
                    buttonsEnabled = true,
                    trackTitleDisabled = false
                )
                networkMessageText.visibility = View.GONE
                if (!tablet) {
                    horizontalSeekBarContainer.visibility = View.VISIBLE
                    horizontalSeekBarContainer.alpha = 1.0f
                }
                // Passing true repaints the online colours, tints and drawables. That branch does
                // not call setControlsEnabled, which is why setControlsEnabled is called
                // explicitly first.
                updatePlaybackState(currentPlaybackState, true)

            } else {
                // Offline, the seek bar is disabled and reset to 0. The buttons stay usable only
                // while playing, so the current track can still be paused.
                setControlsEnabled(
                    seekBarDisabled = true,
                    buttonsEnabled = true,
                    trackTitleDisabled = currentPlaybackState != PlaybackStateCompat.STATE_PLAYING
                )

                if (!tablet) {
                    horizontalSeekBarContainer.visibility = View.VISIBLE
                    horizontalSeekBarContainer.alpha = 0.5f
                } else {
                    horizontalSeekBarContainer.visibility = View.GONE
                }

                networkMessageText.visibility = View.VISIBLE

                updatePlaybackState(currentPlaybackState, true)
            }

            // Example: a 100 px seek container becomes 270 px when going offline and 100 px again
            // when back online. heightAdjusted stops a second offline assignment from growing it
            // to 440.
            if (!tablet) {
                if (!value) {
                    val horizontalSeekBarContainerParams =
                        horizontalSeekBarContainer.layoutParams
                    if (!heightAdjusted) {
                        horizontalSeekBarContainerParams.height += collapseOffset
                        heightAdjusted = true
                    }
                } else {
                    if (heightAdjusted) {
                        val horizontalSeekBarContainerParams =
                            horizontalSeekBarContainer.layoutParams
                        horizontalSeekBarContainerParams.height -= collapseOffset
                        heightAdjusted = false
                    }
                }

                // Returning the container to WRAP_CONTENT lets it re-measure around the resized
                // seek container and the message.
                val mojoAudioPlayerContainerParams: ViewGroup.LayoutParams =
                    mojoAudioPlayerContainer.layoutParams
                mojoAudioPlayerContainerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                mojoAudioPlayerContainer.invalidate()
            }
        }

    /**
     * The callback is detached from the old playback first, so its events stop reaching this view.
     * notifySessionConnected is posted to the view's message queue and runs after the current work
     * on the UI thread.
     */
    var playBack: Playback? = null
        set(value) {
            field?.setPrimaryCallback(null)
            field = value
            if (value != null) {
                value.setPrimaryCallback(mediaListener)
                post {
                    value.notifySessionConnected()
                }
            }
        }

    /**
     * Each callback updates the view first and then forwards the same arguments to eventListener,
     * if one is set.
     */
    private val mediaListener: NoOpPlayerListener = object : NoOpPlayerListener() {

        // A newly connected session replays its metadata and state through the normal handlers,
        // which brings the view up to date.
        override fun onMediaSessionConnected(
            metadata: MediaMetadataCompat?,
            state: PlaybackStateCompat?
        ) {
            onMetadataChanged(metadata)
            onPlaybackStateChanged(state)
            eventListener?.onMediaSessionConnected(metadata, state)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // Buttons are re-enabled when a track is queued, unless offline. seekBarDisabled
            // defaults to true, so this also disables the seek bar and zeroes it, and the next
            // line then restores the thumb to full opacity.
            if (playBack != null && playBack!!.hasQueuedTrack()) {
                setControlsEnabled(trackTitleDisabled = !networkAvailable)
                findViewById<SeekBar>(R.id.progressBar).thumb.mutate().alpha = 255
            }
            if (metadata != null) {
                val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                // The title changes only when it differs and playback has not completed, so a
                // finished track keeps its title.
                if ((trackTitle.text != title) && !playbackCompleted) {
                    trackTitle.setText(title)
                }
                // A stopped playback keeps the completion flag, so the next play/pause tap still
                // goes through startTrack.
                if ((playBack == null) || (playBack!!.state != PlaybackStateCompat.STATE_STOPPED)) {
                    playbackCompleted = false
                }
                // Removing before posting keeps at most one polling chain queued. Otherwise every
                // metadata change would start another 200 ms loop.
                removeCallbacks(progressUpdater)
                post(progressUpdater)
            }

            // In head-space mode, cleared metadata on a stopped playback returns the bar and state
            // to their initial values.
            if (headSpaceView && metadata == null) {
                if (playBack != null && playBack!!.state == PlaybackStateCompat.STATE_STOPPED) {
                    resetProgress()
                }
            }
            eventListener?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            if (state != null) {
                // Playing or buffering restarts polling. Selecting the title is what lets its
                // marquee scroll, because Android runs a marquee only on a selected TextView.
                if ((state.state == PlaybackStateCompat.STATE_PLAYING) || (state.state == PlaybackStateCompat.STATE_BUFFERING)) {
                    removeCallbacks(progressUpdater)
                    post(progressUpdater)
                    trackTitle.isSelected = true
                } else {
                    trackTitle.isSelected = false
                }

                // This assignment runs the setter, which refreshes icons and enabled states.
                currentPlaybackState = state.state
            }

            // Bundle.getBoolean returns false for a missing key, so each value is null only when
            // the state or its extras are null.
            val calculatePlayDuration: Boolean? =
                state?.extras?.getBoolean("dle.audio.DLE_PLAYBACK_CALCULATE_PLAY_DURATION")
            val calculatePauseDuration: Boolean? =
                state?.extras?.getBoolean("dle.audio.DLE_PLAYBACK_CALCULATE_PAUSE_DURATION")
            val currentPlaybackCompleted =
                state?.extras?.getBoolean("dle.audio.DLE_CURRENT_PLAYBACK_COMPLETED")
            val pageEndWithPlaybackEnable =
                state?.extras?.getBoolean("dle.audio.DLE_PAUSE_AT_END_OF_PAGE_ENABLED")
            val isEndOfPage = state?.extras?.getBoolean("dle.audio.PLAYBACK_STATE_EXTRA_EOP")

            // Timestamps are in whole epoch seconds. Example: play stamped at 1000 and pause at
            // 1090 gives getPlaybackDuration 90.
            if (state != null) {
                if (state.state == PlaybackStateCompat.STATE_PLAYING && calculatePlayDuration == true) {
                    playDuration = System.currentTimeMillis() / 1000
                } else if (state.state == PlaybackStateCompat.STATE_PAUSED && calculatePauseDuration == true) {
                    pauseDuration = System.currentTimeMillis() / 1000
                } else if (state.state == PlaybackStateCompat.STATE_STOPPED &&
                    (currentPlaybackCompleted == true) && (pageEndWithPlaybackEnable == true)
                ) {
                    pauseDuration = System.currentTimeMillis() / 1000
                } else if (state.state == PlaybackStateCompat.STATE_STOPPED && isEndOfPage == true) {
                    pauseDuration = System.currentTimeMillis() / 1000
                }
            }

            eventListener?.onPlaybackStateChanged(state)
        }

        override fun onPlaybackError(e: Throwable?, retries: Int) {
            eventListener?.onPlaybackError(e, retries)
        }

        // Marks completion, tells the listener and shuts the service down. 100 ms later the
        // buttons are re-enabled, unless offline, and the default seekBarDisabled leaves the bar
        // disabled at 0. Handler() binds to the calling thread's looper.
        override fun onPlaybackCompleted() {
            playbackCompleted = true
            eventListener?.onPlaybackCompleted()
            DLEAudioService.shutdown(context)
            val handler = Handler()
            handler.postDelayed({
                setControlsEnabled(trackTitleDisabled = !networkAvailable)
            }, 100)
        }
    }

    /**
     * Run by the settings button's click listener.
     */
    private var settingsAction: (() -> Unit)? = null
    /**
     * Writes straight to the title, without the completed or changed checks that onMetadataChanged
     * applies.
     */
    var currentMediaTitle: String? = null
        set(value) {
            field = value
            trackTitle.setText(value)
        }
    /**
     * For each resource in this configuration, -1 means use the theme's value. The setter
     * refreshes only when the new value is not equal to the old one, and it passes false, so
     * colours and drawables wait for setTheme, networkAvailable or applyUiConfiguration.
     */
    var uiConfiguration: DLEAudioPlayerUIConfiguration? = null
        set(value) {
            if (field != value) {
                field = value
                updatePlaybackState(currentPlaybackState, false)
            }
        }
    /**
     * Receives the media id (empty when there is none), the position and the duration after every
     * updateProgress call.
     */
    private var progressListener: ((String, Long, Long) -> Unit)? = null
    var eventListener: MiniPlayerView? = null

    /**
     * Epoch seconds written by the playback-state handler and onClick, and read by
     * getPlaybackDuration.
     */
    var pauseDuration: Long = 0
    var playDuration: Long = 0

    /**
     * A tablet title not yet measured reports 100 px, so layout arithmetic before the first layout
     * pass does not start from 0.
     */
    val titleHeight: Int
        get() {
            return if (tablet && trackTitle.height == 0) {
                100
            } else {
                trackTitle.height
            }
        }

    val componentCategory: SectionType
        get() {
            return if (headSpaceView) {
                SectionType.HEAD_SPACE_AUDIO
            } else {
                category
            }
        }

    /**
     * Reposts itself every 200 ms only while playing. After a pause it runs once more, so the
     * final position is still shown. The speed's fraction, converted to Long, is added to the
     * position before updateProgress.
     */
    private val progressUpdater: Runnable = object : Runnable {
        override fun run() {
            playBack?.let { playBack ->
                if (playBack.isPlaying) {
                    postDelayed(this, 200)
                }

                val currentPlaybackSpeed = playBack.speed
                setCurrentPlaybackSpeed(currentPlaybackSpeed)
                updateProgress(
                    playBack.position + currentPlaybackSpeed.fraction.toLong(),
                    playBack.duration
                )
            }
        }
    }

    fun setOnProgressUpdateListener(action: (String, Long, Long) -> Unit) {
        progressListener = action
    }

    fun setOnSettingsClickListener(action: () -> Unit) {
        settingsAction = action
    }

    /**
     * trackTitleDisabled drives the enabled state and 50% alpha of all four buttons. The title and
     * the time labels are dimmed by networkAvailable instead. buttonsEnabled is accepted but not
     * read.
     */
    private fun setControlsEnabled(
        seekBarDisabled: Boolean = true,
        @Suppress("UNUSED_PARAMETER") buttonsEnabled: Boolean = true,
        trackTitleDisabled: Boolean = false
    ) {
        playPauseButton.isEnabled = !trackTitleDisabled
        playPauseButton.alpha = if (trackTitleDisabled) 0.5f else 1.0f

        rewindButton.isEnabled = !trackTitleDisabled
        rewindButton.alpha =
            if (trackTitleDisabled) 0.5f else 1.0f

        forwardButton.isEnabled = !trackTitleDisabled
        forwardButton.alpha =
            if (trackTitleDisabled) 0.5f else 1.0f

        settingsButton.isEnabled = !trackTitleDisabled
        settingsButton.alpha =
            if (trackTitleDisabled) 0.5f else 1.0f

        // Disabling the seek bar also zeroes it. Outside head-space mode the thumb drops to 136 of
        // 255 alpha, about 53%.
        val progressBar: SeekBar = findViewById(R.id.progressBar)
        if (seekBarDisabled) {
            progressBar.progress = 0
        }
        progressBar.isEnabled = !seekBarDisabled
        if (!headSpaceView) {
            progressBar.thumb.mutate().alpha =
                if (seekBarDisabled) 136 else 255
        }

        // Text is cleared only while online. Offline, the last title and times stay on screen,
        // dimmed.
        if (seekBarDisabled) {
            if (networkAvailable) {
                trackTitle.setText("")
                timeElapsed.setText("")
                timeRemaining.setText("")
            }
            // In head-space mode the alternate labels are emptied, and their visibility is taken
            // from the two hide flags.
            if (headSpaceView) {
                timeElapsedHeadSpace.setText("")
                timeRemainingHeadSpace.setText("")
                timeElapsedHeadSpace.visibility =
                    if (hideHeadSpaceAudioElapsedTimer) View.INVISIBLE else View.VISIBLE
                timeRemainingHeadSpace.visibility =
                    if (hideHeadSpaceAudioRemainingTimer) View.INVISIBLE else View.VISIBLE
            }
        }

        if (networkAvailable) {
            trackTitle.alpha = 1.0f
            if (headSpaceView) {
                timeElapsedHeadSpace.alpha = 1.0f
                timeRemainingHeadSpace.alpha = 1.0f
            } else {
                timeElapsed.alpha = 1.0f
                timeRemaining.alpha = 1.0f
            }
        } else {
            trackTitle.alpha = 0.5f
            if (headSpaceView) {
                timeElapsedHeadSpace.alpha = 0.5f
                timeRemainingHeadSpace.alpha = 0.5f
            } else {
                timeElapsed.alpha = 0.5f
                timeRemaining.alpha = 0.5f
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The views are bound before anything else, because the currentPlaybackState assignment at the
     * end runs the setter, which touches them. attachToRoot true makes the layout's children
     * direct children of this view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.dle_view_mojo_audio_player, this, true)
        networkMessageText = findViewById(R.id.networkMessageText)
        playPauseContainer = findViewById(R.id.playPauseContainer)
        networkContainer = findViewById(R.id.networkContainer)
        mojoAudioPlayerContainer = findViewById(R.id.mojoAudioPlayerContainer)
        timeElapsed = findViewById(R.id.timeElapsed)
        timeRemaining = findViewById(R.id.timeRemaining)
        timeElapsedHeadSpace = findViewById(R.id.timeElapsed_headspace)
        timeRemainingHeadSpace = findViewById(R.id.timeRemaining_headspace)
        trackTitle = findViewById(R.id.trackTitle)
        horizontalSeekBarContainer = findViewById(R.id.horizontalSeekBarContainer)
        rewindButton = findViewById(R.id.rewindButton)
        forwardButton = findViewById(R.id.forwardButton)
        playPauseButton = findViewById(R.id.playPauseButton)
        playPauseProgressBar = findViewById(R.id.play_pause_progress_bar)
        settingsButton = findViewById(R.id.settingsButton)
        settingsButton.setOnClickListener {
            settingsAction?.invoke()
        }
        playPauseButton.setOnClickListener(this)
        forwardButton.setOnClickListener(this)
        rewindButton.setOnClickListener(this)

        // Marquee scrolling needs horizontal scrolling and a selected view. The playback-state
        // handler later toggles the selection with playback.
        trackTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
        trackTitle.setHorizontallyScrolling(true)
        trackTitle.isSelected = true

        // A max of 1000 makes progress per-mille of the duration. Turning splitTrack off draws the
        // track as one piece under the thumb.
        val progressBar: SeekBar = findViewById(R.id.progressBar)
        progressBar.splitTrack = false
        progressBar.max = 1000
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only user drags update the labels. Example: progress 250 on a 240000 ms track shows
            // 60000 ms elapsed and "-" followed by 180000 ms remaining. The real seek waits for
            // onStopTrackingTouch unless the bar has accessibility focus.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) {
                    return
                }
                // Without a playback, a drag changes no labels.
                val duration = playBack?.duration ?: return
                val progressTime = (progress / 1000F * duration).toLong()

                val resources = progressBar.resources

                setTimeText(
                    timeElapsed,
                    progressTime,
                    "",
                    resources.getString(R.string.ally_audiobook_current_time)
                )
                val elapsedTime = duration - progressTime
                setTimeText(
                    timeRemaining,
                    elapsedTime,
                    "-",
                    resources.getString(R.string.ally_audiobook_remaining_time)
                )

                // In head-space mode, a drag reveals hidden labels so the preview time is visible.
                if (headSpaceView && (timeElapsedHeadSpace.visibility == View.INVISIBLE)) {
                    timeElapsedHeadSpace.visibility = View.VISIBLE
                }
                setTimeText(
                    timeElapsedHeadSpace,
                    progressTime,
                    "",
                    resources.getString(R.string.ally_audiobook_current_time)
                )

                if (headSpaceView && (timeRemainingHeadSpace.visibility == View.INVISIBLE)) {
                    timeRemainingHeadSpace.visibility = View.VISIBLE
                }
                setTimeText(
                    timeRemainingHeadSpace,
                    elapsedTime,
                    "-",
                    resources.getString(R.string.ally_audiobook_remaining_time)
                )

                // While the bar has accessibility focus, the seek is applied at once instead of
                // waiting for onStopTrackingTouch.
                if (seekBar.isAccessibilityFocused) {
                    playBack?.seekTo(progressTime)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            // The 1200 ms delay keeps updateProgress from moving the bar straight after release.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                progressBar.postDelayed(
                    { this@DLEMojoAudioPlayerView.seeking = false },
                    1200L
                )
                // A missing playback or a zero duration ends the handler before any seek or
                // analytics.
                val duration = playBack?.duration ?: 0L
                if (duration <= 0) {
                    return
                }
                val progressTime = (seekBar.progress / 1000F * duration).toLong()
                playBack?.seekTo(progressTime)

                // With no media id, the seek has already happened but no progress or seek events
                // are sent.
                val mediaId = playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: return
                val seekTimeDiff: Long
                val seekType: InteractionType
                // Direction and size come from comparing the playback position after seekTo with
                // the target. Example: position 30000, target 90000 gives SEEK_FORWARD with 60
                // reported, since the difference is divided by 1000.
                if ((playBack?.position ?: 0L) < progressTime) {
                    seekTimeDiff = progressTime - (playBack?.position ?: 0L)
                    seekType = InteractionType.SEEK_FORWARD
                } else {
                    seekTimeDiff = (playBack?.position ?: 0L) - progressTime
                    seekType = InteractionType.SEEK_BACKWARD
                }

                eventListener?.onProgressChanged(mediaId, progressTime, duration)
                eventListener?.onSeekAction(progressTime, seekTimeDiff / 1000, seekType, "Playlist")
            }
        })

        // This runs updatePlaybackState(STATE_NONE, false). Since networkAvailable starts false,
        // the seek bar and all buttons start disabled and dimmed until the network flag is set
        // true.
        currentPlaybackState = PlaybackStateCompat.STATE_NONE
        setCurrentPlaybackSpeed(playbackSpeed)
    }

    /**
     * The formatter's first value becomes the visible text after the prefix, and the second value
     * is appended to the spoken description. presetText is passed along as the formatter's default
     * text.
     */
    @SuppressLint("SetTextI18n")
    private fun setTimeText(view: TextView, time: Long, timePrefix: String, description: String) {
        val presetText: String = resources.getString(R.string.audiobook_player_default_time)
        val formattedTime = DurationFormatter.formatDuration(context, time, presetText)
        view.text = timePrefix + formattedTime.first
        view.contentDescription = "$description ${formattedTime.second}"
    }

    /**
     * Applied first, then overridden by the hide flags. On tablets the seek container is left as
     * it is.
     */
    private fun setControlsVisible(showTitle: Boolean) {
        if (!tablet) {
            horizontalSeekBarContainer.visibility = if (showTitle) View.VISIBLE else View.INVISIBLE
        }
        trackTitle.visibility = if (showTitle) View.VISIBLE else View.INVISIBLE
        if (hideTrackTitle) {
            trackTitle.visibility = View.INVISIBLE
        }
        if (hideSeekBar) {
            horizontalSeekBarContainer.visibility = View.GONE
        }
    }

    /**
     * The icon falls back from a uiConfiguration value to the theme's beta or regular icon, and
     * offline swaps it for the disabled play icon. For STATE_PLAYING the pause icon replaces it,
     * even offline.
     */
    private fun updatePlaybackState(state: Int, refreshAppearance: Boolean) {
        var seekBarDisabled = showGreyedOutControls
        var trackTitleDisabled = showGreyedOutControls
        var buttonsEnabled: Boolean
        val playDrawableResourceId: Int = if (!beta) {
            theme.playIcon
        } else {
            theme.playIconBeta
        }

        var playPauseButtonIcon: Int =
            uiConfiguration?.playIcon?.takeUnless { it == -1 } ?: playDrawableResourceId
        val disabledPlayPauseButtonIcon =
            uiConfiguration?.playIconDisabled?.takeUnless { it == -1 } ?: theme.playIconDisabled
        if (!networkAvailable) {
            playPauseButtonIcon = disabledPlayPauseButtonIcon
        }
        var playPauseButtonDescriptionRes: Int = R.string.audiobook_player_play
        // The loading spinner is visible only in STATE_BUFFERING. Every other state hides it here
        // or in its own branch.
        if (state != PlaybackStateCompat.STATE_BUFFERING) {
            playPauseProgressBar.visibility = View.GONE
        }
        // NONE and ERROR force the seek bar off, and BUFFERING dims the buttons. STOPPED, PAUSED
        // and PLAYING keep the showGreyedOutControls defaults.
        when (state) {
            PlaybackStateCompat.STATE_NONE -> {
                seekBarDisabled = true
                buttonsEnabled = true
            }

            PlaybackStateCompat.STATE_STOPPED -> {
                playPauseProgressBar.visibility = View.GONE
                buttonsEnabled = false
            }

            PlaybackStateCompat.STATE_PAUSED -> {
                playPauseProgressBar.visibility = View.GONE
                buttonsEnabled = false
            }

            PlaybackStateCompat.STATE_PLAYING -> {
                playPauseProgressBar.visibility = View.GONE
                val pauseDrawableResourceId: Int = if (!beta) {
                    theme.pauseIcon
                } else {
                    theme.pauseIconBeta
                }
                playPauseButtonIcon =
                    uiConfiguration?.pauseIcon?.takeUnless { it == -1 }
                        ?: pauseDrawableResourceId
                val disabledPauseButtonIcon =
                    uiConfiguration?.pauseIconDisabled?.takeUnless { it == -1 }
                        ?: theme.pauseIconDisabled
                playPauseButtonDescriptionRes = R.string.audiobook_player_pause
                buttonsEnabled = false
            }

            PlaybackStateCompat.STATE_BUFFERING -> {
                playPauseProgressBar.visibility = View.VISIBLE
                trackTitleDisabled = true
                buttonsEnabled = true
            }

            PlaybackStateCompat.STATE_ERROR -> {
                seekBarDisabled = true
                buttonsEnabled = true
            }

            else -> buttonsEnabled = true
        }
        playPauseButton.setImageResource(playPauseButtonIcon)
        playPauseButton.contentDescription = resources.getString(playPauseButtonDescriptionRes)

        // The true branch repaints colours, tints and drawables but never calls
        // setControlsEnabled. Only the false branch applies enabled states.
        if (refreshAppearance) {
            val backgroundColorResourceId: Int =
                uiConfiguration?.backgroundColor?.takeUnless { it == -1 }
                    ?: theme.backgroundColor
            mojoAudioPlayerContainer.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    backgroundColorResourceId
                )
            )

            val trackTitleColorResourceId: Int =
                uiConfiguration?.textColor?.takeUnless { it == -1 }
                    ?: theme.textColor
            trackTitle.setTextColor(
                ContextCompat.getColor(context, trackTitleColorResourceId)
            )

            val enabledRewindButtonTintColorResourceId: Int =
                uiConfiguration?.rewindButtonTint?.takeUnless { it == -1 }
                    ?: theme.tint
            var rewindButtonIconTintColorResourceId: Int =
                enabledRewindButtonTintColorResourceId
            // Offline, the disabled tint from the configuration or theme replaces the per-button
            // tint. The same rule repeats for forward and settings.
            if (!networkAvailable) {
                rewindButtonIconTintColorResourceId =
                    uiConfiguration?.playerControllerIconTintDisabled?.takeUnless { it == -1 }
                        ?: theme.playerControllerIconTintDisabled
            }
            ImageViewCompat.setImageTintList(
                rewindButton,
                ColorStateList.valueOf(
                    ContextCompat.getColor(context, rewindButtonIconTintColorResourceId)
                )
            )

            val enabledForwardButtonTintColorResourceId: Int =
                uiConfiguration?.forwardButtonTint?.takeUnless { it == -1 }
                    ?: theme.tint
            var forwardButtonIconTintColorResourceId: Int =
                enabledForwardButtonTintColorResourceId
            if (!networkAvailable) {
                forwardButtonIconTintColorResourceId =
                    uiConfiguration?.playerControllerIconTintDisabled?.takeUnless { it == -1 }
                        ?: theme.playerControllerIconTintDisabled
            }
            ImageViewCompat.setImageTintList(
                forwardButton,
                ColorStateList.valueOf(
                    ContextCompat.getColor(context, forwardButtonIconTintColorResourceId)
                )
            )

            val enabledSettingsButtonTintColorResourceId: Int =
                uiConfiguration?.settingsButtonTint?.takeUnless { it == -1 }
                    ?: theme.tint
            var settingsButtonIconTintColorResourceId: Int =
                enabledSettingsButtonTintColorResourceId
            if (!networkAvailable) {
                settingsButtonIconTintColorResourceId =
                    uiConfiguration?.playerControllerIconTintDisabled?.takeUnless { it == -1 }
                        ?: theme.playerControllerIconTintDisabled
            }
            ImageViewCompat.setImageTintList(
                settingsButton,
                ColorStateList.valueOf(
                    ContextCompat.getColor(context, settingsButtonIconTintColorResourceId)
                )
            )

            val timeTextColor: Int =
                uiConfiguration?.timeTextColor?.takeUnless { it == -1 }
                    ?: theme.textColor
            timeElapsed.setTextColor(
                ContextCompat.getColor(context, timeTextColor)
            )
            timeRemaining.setTextColor(
                ContextCompat.getColor(context, timeTextColor)
            )

            timeElapsedHeadSpace.setTextColor(
                ContextCompat.getColor(context, timeTextColor)
            )

            timeRemainingHeadSpace.setTextColor(
                ContextCompat.getColor(context, timeTextColor)
            )

            val progressBar: SeekBar = findViewById(R.id.progressBar)
            var seekBarProgressDrawableResId: Int =
                uiConfiguration?.seekBarProgressDrawable?.takeUnless { it == -1 }
                    ?: if (!beta) theme.seekBarProgressDrawable else if (!globalApp) theme.seekBarProgressDrawableBeta else theme.seekBarProgressDrawableBetaGlobalApp
            // Offline, the disabled progress drawable and thumb replace the beta, global or
            // regular choice.
            if (!networkAvailable) {
                seekBarProgressDrawableResId =
                    uiConfiguration?.seekBarProgressDrawableDisabled?.takeUnless { it == -1 }
                        ?: theme.seekBarProgressDrawableDisabled
            }
            progressBar.setProgressDrawable(
                ContextCompat.getDrawable(
                    progressBar.context,
                    seekBarProgressDrawableResId
                )
            )


            var mobileSeekBarThumbDrawableResId: Int =
                uiConfiguration?.mobileSeekBarThumb?.takeUnless { it == -1 }
                    ?: theme.mobileSeekBarThumb
            if (!networkAvailable) {
                mobileSeekBarThumbDrawableResId =
                    uiConfiguration?.mobileSeekBarThumbDisabled?.takeUnless { it == -1 }
                        ?: theme.mobileSeekBarThumbDisabled
            }
            progressBar.setThumb(
                ContextCompat.getDrawable(
                    progressBar.context,
                    mobileSeekBarThumbDrawableResId
                )
            )

            // Only scales in (0, 2.0] are used. Example: 1.5 draws the bar at 150% of its height,
            // and 3.0 is ignored, leaving the previous scale.
            val seekBarHeight: Float? =
                uiConfiguration?.seekBarHeight?.takeIf { it > 0 }?.takeIf { it <= 2.0 }
            if (seekBarHeight != null) {
                progressBar.scaleY = seekBarHeight
            }

            val loadingProgressBackgroundResId: Int =
                uiConfiguration?.playPauseLoadingBackground?.takeUnless { it == -1 }
                    ?: theme.playPauseLoadingBackground
            val loadingProgressBarResId: Int =
                uiConfiguration?.playPauseLoadingProgressBar?.takeUnless { it == -1 }
                    ?: theme.playPauseLoadingProgressBar
            playPauseProgressBar.background =
                ContextCompat.getDrawable(playPauseProgressBar.context, loadingProgressBackgroundResId)
            playPauseProgressBar.indeterminateDrawable =
                ContextCompat.getDrawable(playPauseProgressBar.context, loadingProgressBarResId)
        } else {
            // Offline overrides the per-state flags: the buttons stay usable only while playing,
            // and the seek bar is always disabled.
            if (!networkAvailable) {
                trackTitleDisabled = state != PlaybackStateCompat.STATE_PLAYING
                seekBarDisabled = true
                buttonsEnabled = true
            }
            setControlsEnabled(seekBarDisabled, buttonsEnabled, trackTitleDisabled)
        }

        // setTextSize(Float) uses sp. The defaults here are 20 for the title and 15 for the time
        // labels, while applyUiConfiguration sets 13 (timerTextSize) on all four labels, so
        // whichever runs last decides the size of timeElapsed and timeRemaining.
        val trackTitleTextSizeSP: Float =
            uiConfiguration?.trackTitleTextSize?.takeIf { it > 0 }
                ?: 20.0F
        trackTitle.setTextSize(trackTitleTextSizeSP)

        val timeTextSizeSP: Float =
            uiConfiguration?.timeTextSize?.takeIf { it > 0 }
                ?: 15.0F
        timeElapsed.setTextSize(timeTextSizeSP)
        timeRemaining.setTextSize(timeTextSizeSP)

        // Both fallbacks use the same icon, so without configuration the offline look comes only
        // from tint and alpha.
        val enableRewindButtonIconResId: Int =
            uiConfiguration?.rewindButtonIcon?.takeUnless { it == -1 }
                ?: R.drawable.ic_audiobook_player_rewind_black_18dp
        val disableRewindButtonIconResId: Int =
            uiConfiguration?.rewindButtonIconDisabled?.takeUnless { it == -1 }
                ?: R.drawable.ic_audiobook_player_rewind_black_18dp

        val enableForwardButtonIconResId: Int =
            uiConfiguration?.forwardButtonIcon?.takeUnless { it == -1 }
                ?: R.drawable.ic_audiobook_player_forward_black_18dp
        val disableForwardButtonIconResId: Int =
            uiConfiguration?.forwardButtonIconDisabled?.takeUnless { it == -1 }
                ?: R.drawable.ic_audiobook_player_forward_black_18dp

        val enableSettingsButtonIconResId: Int =
            uiConfiguration?.settingsButtonIcon?.takeUnless { it == -1 }
                ?: R.drawable.ic_audiobook_player_settings
        val disableSettingsButtonIconResId: Int =
            uiConfiguration?.settingsButtonIconDisabled?.takeUnless { it == -1 }
                ?: R.drawable.ic_audiobook_player_settings

        if (networkAvailable) {
            rewindButton.setImageResource(enableRewindButtonIconResId)
            forwardButton.setImageResource(enableForwardButtonIconResId)
            settingsButton.setImageResource(enableSettingsButtonIconResId)
        } else {
            rewindButton.setImageResource(disableRewindButtonIconResId)
            forwardButton.setImageResource(disableForwardButtonIconResId)
            settingsButton.setImageResource(disableSettingsButtonIconResId)
        }

        val connectivityMessageTextColor: Int =
            uiConfiguration?.textColor?.takeUnless { it == -1 }
                ?: theme.textColor
        networkMessageText.setTextColor(
            ContextCompat.getColor(context, connectivityMessageTextColor)
        )
        if (tablet) {
            networkMessageText.text =
                resources.getString(R.string.audiobook_playlist_network_error_message_tablet)
        } else {
            networkMessageText.text =
                resources.getString(R.string.audiobook_playlist_network_error_message_mobile)
        }

        // Uses a configured icon unless it is -1. Otherwise the dark variant is used only when the
        // theme is AudiobookTheme.DARK, and the light one in every other case.
        val connectivityMessageIconResourceID = uiConfiguration?.networkAlertIcon?.takeIf { it != -1 }
            ?: (if (theme === AudiobookTheme.DARK) R.drawable.ic_network_alert_for_dark else R.drawable.ic_network_alert_for_light)
        networkMessageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
            connectivityMessageIconResourceID, 0, 0, 0
        )
    }

    /**
     * Places the play/pause group at emptyContainer's offset inside the player container and
     * centres it horizontally. Example: width 1080 and group width 200 gives x 440. Measured sizes
     * are needed, so callers post it.
     */
    private fun applyUiConfiguration() {
        val emptyContainerTop: View = findViewById<View>(R.id.emptyContainer)

        var offset = getTopOffset(emptyContainerTop, this.mojoAudioPlayerContainer).toFloat()

        // A zero offset on a tablet means the offset is not yet known, and the header-height
        // dimension is used instead.
        if (tablet) {
            if (offset == 0f) {
                offset = resources.getDimension(R.dimen.audiobook_player_updated_header_height)
            }
        }

        playPauseContainer.y = offset
        playPauseContainer.x =
            (width / 2 - playPauseContainer.width / 2).toFloat()

        // A clear background is left transparent, and only an opaque one is repainted.
        if (!backgroundClear) {
            val backgroundColorResourceId = uiConfiguration?.backgroundColor?.takeUnless { it == -1 }
                ?: theme.backgroundColor
            mojoAudioPlayerContainer.setBackgroundColor(
                ContextCompat.getColor(this.context, backgroundColorResourceId)
            )
        }

        // A hidden title collapses to 0 dp and the regular time labels go GONE. The head-space
        // labels are emptied and shown or hidden according to their flags.
        if (hideTrackTitle) {
            trackTitle.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtils.dpToPx(0)
            )

            timeElapsed.visibility = View.GONE
            timeRemaining.visibility = View.GONE
            timeElapsedHeadSpace.text = ""
            timeElapsedHeadSpace.visibility =
                if (hideHeadSpaceAudioElapsedTimer) View.INVISIBLE else View.VISIBLE
            timeRemainingHeadSpace.text = ""
            timeRemainingHeadSpace.visibility =
                if (hideHeadSpaceAudioRemainingTimer) View.INVISIBLE else View.VISIBLE
        } else {
            trackTitle.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val trackTitleTextSizeSP: Float =
                uiConfiguration?.trackTitleTextSize?.takeIf { it > 0 }
                    ?: 20.0F
            trackTitle.setTextSize(trackTitleTextSizeSP)

            val trackTitleColorResourceId: Int =
                uiConfiguration?.textColor?.takeUnless { it == -1 }
                    ?: theme.textColor
            trackTitle.setTextColor(ContextCompat.getColor(context, trackTitleColorResourceId))
        }

        // The button size is in dp, 42 unless configured. Only the existing layout params are
        // mutated.
        val playPauseButtonDimension: Int = uiConfiguration?.playPauseButtonSize?.takeUnless { it == -1 }
            ?: 42
        playPauseButton.layoutParams.height = DeviceUtils.dpToPx(playPauseButtonDimension)
        playPauseButton.layoutParams.width = DeviceUtils.dpToPx(playPauseButtonDimension)

        // Tints follow the same configuration, theme and offline fallback as the refresh path of
        // updatePlaybackState.
        val enabledSettingsButtonTintColorResourceId: Int =
            uiConfiguration?.settingsButtonTint?.takeUnless { it == -1 }
                ?: theme.tint
        var settingsButtonIconTintColorResourceId: Int =
            enabledSettingsButtonTintColorResourceId
        if (!networkAvailable) {
            settingsButtonIconTintColorResourceId =
                uiConfiguration?.playerControllerIconTintDisabled?.takeUnless { it == -1 }
                    ?: theme.playerControllerIconTintDisabled
        }
        ImageViewCompat.setImageTintList(
            settingsButton,
            ColorStateList.valueOf(
                ContextCompat.getColor(context, settingsButtonIconTintColorResourceId)
            )
        )

        val enabledForwardButtonTintColorResourceId: Int =
            uiConfiguration?.forwardButtonTint?.takeUnless { it == -1 }
                ?: theme.tint
        var forwardButtonIconTintColorResourceId: Int =
            enabledForwardButtonTintColorResourceId
        if (!networkAvailable) {
            forwardButtonIconTintColorResourceId =
                uiConfiguration?.playerControllerIconTintDisabled?.takeUnless { it == -1 }
                    ?: theme.playerControllerIconTintDisabled
        }
        ImageViewCompat.setImageTintList(
            forwardButton,
            ColorStateList.valueOf(
                ContextCompat.getColor(context, forwardButtonIconTintColorResourceId)
            )
        )

        val enabledRewindButtonTintColorResourceId: Int =
            uiConfiguration?.rewindButtonTint?.takeUnless { it == -1 }
                ?: theme.tint
        var rewindButtonIconTintColorResourceId: Int =
            enabledRewindButtonTintColorResourceId
        if (!networkAvailable) {
            rewindButtonIconTintColorResourceId =
                uiConfiguration?.playerControllerIconTintDisabled?.takeUnless { it == -1 }
                    ?: theme.playerControllerIconTintDisabled
        }
        ImageViewCompat.setImageTintList(
            rewindButton,
            ColorStateList.valueOf(
                ContextCompat.getColor(context, rewindButtonIconTintColorResourceId)
            )
        )

        val enableRewindButtonIconResId: Int =
            uiConfiguration?.rewindButtonIcon?.takeUnless { it == -1 }
                ?: R.drawable.ic_audiobook_player_rewind_black_18dp
        val disableRewindButtonIconResId: Int =
            uiConfiguration?.rewindButtonIconDisabled?.takeUnless { it == -1 }
                ?: R.drawable.ic_audiobook_player_rewind_black_18dp

        val enableForwardButtonIconResId: Int =
            uiConfiguration?.forwardButtonIcon?.takeUnless { it == -1 }
                ?: R.drawable.ic_audiobook_player_forward_black_18dp
        val disableForwardButtonIconResId: Int =
            uiConfiguration?.forwardButtonIconDisabled?.takeUnless { it == -1 }
                ?: R.drawable.ic_audiobook_player_forward_black_18dp

        val enableSettingsButtonIconResId: Int =
            uiConfiguration?.settingsButtonIcon?.takeUnless { it == -1 }
                ?: R.drawable.ic_audiobook_player_settings
        val disableSettingsButtonIconResId: Int =
            uiConfiguration?.settingsButtonIconDisabled?.takeUnless { it == -1 }
                ?: R.drawable.ic_audiobook_player_settings

        if (networkAvailable) {
            rewindButton.setImageResource(enableRewindButtonIconResId)
            forwardButton.setImageResource(enableForwardButtonIconResId)
            settingsButton.setImageResource(enableSettingsButtonIconResId)
        } else {
            rewindButton.setImageResource(disableRewindButtonIconResId)
            forwardButton.setImageResource(disableForwardButtonIconResId)
            settingsButton.setImageResource(disableSettingsButtonIconResId)
        }

        val progressBar: SeekBar = findViewById(R.id.progressBar)
        // This path picks the enabled progress drawable and thumb whatever the value of
        // networkAvailable.
        val seekBarProgressDrawableResId: Int =
            uiConfiguration?.seekBarProgressDrawable?.takeUnless { it == -1 }
                ?: if (!beta) theme.seekBarProgressDrawable else if (!globalApp) theme.seekBarProgressDrawableBeta else theme.seekBarProgressDrawableBetaGlobalApp
        progressBar.setProgressDrawable(
            ContextCompat.getDrawable(
                progressBar.context,
                seekBarProgressDrawableResId
            )
        )

        val mobileSeekBarThumbDrawableResId: Int =
            uiConfiguration?.mobileSeekBarThumb?.takeUnless { it == -1 }
                ?: theme.mobileSeekBarThumb
        progressBar.setThumb(
            ContextCompat.getDrawable(progressBar.context, mobileSeekBarThumbDrawableResId)
        )

        val seekBarHeight: Float? =
            uiConfiguration?.seekBarHeight?.takeIf { it > 0 }?.takeIf { it <= 2.0 }
        if (seekBarHeight != null) {
            progressBar.scaleY = seekBarHeight
        }

        val timeTextColor: Int =
            uiConfiguration?.timeTextColor?.takeUnless { it == -1 }
                ?: theme.textColor
        timeElapsed.setTextColor(
            ContextCompat.getColor(context, timeTextColor)
        )
        timeRemaining.setTextColor(
            ContextCompat.getColor(context, timeTextColor)
        )
        timeElapsedHeadSpace.setTextColor(
            ContextCompat.getColor(context, timeTextColor)
        )
        timeRemainingHeadSpace.setTextColor(
            ContextCompat.getColor(context, timeTextColor)
        )

        val timeTextSizeSP: Float =
            uiConfiguration?.timerTextSize?.takeIf { it > 0 }
                ?: 13.0F

        timeElapsed.setTextSize(timeTextSizeSP)
        timeRemaining.setTextSize(timeTextSizeSP)
        timeElapsedHeadSpace.setTextSize(timeTextSizeSP)
        timeRemainingHeadSpace.setTextSize(timeTextSizeSP)
    }

    /**
     * Clears both request flags that requestPlay and requestPause set.
     */
    fun clearRequests() {
        this.playRequested = false
        this.pauseRequested = false
    }

    /**
     * The fields are stored before the refresh because updatePlaybackState reads theme, beta and
     * globalApp.
     */
    fun setTheme(theme: AudiobookTheme, beta: Boolean, globalApp: Boolean) {
        this.beta = beta
        this.theme = theme
        this.globalApp = globalApp
        updatePlaybackState(currentPlaybackState, true)
    }

    /**
     * A zero or negative position or duration skips all view updates, as do a focused seek bar and
     * an active drag. The listener is still called.
     */
    fun updateProgress(pos: Long, duration: Long) {
        if ((duration > 0) && (pos > 0)) {
            val seekBar = findViewById<SeekBar>(R.id.progressBar)
            if (!seekBar.hasFocus() && !seeking) {
                // Example: pos 60000 of 240000 gives progress 250. At pos 10 the value 0.04 is at
                // most 0.1, so remaining is read as total time, since they are nearly equal.
                val progress = pos.toFloat() / duration * 1000
                val descriptionTotalTime = if (progress > 0.1) {
                    resources.getString(R.string.ally_audiobook_remaining_time)
                } else {
                    resources.getString(R.string.ally_audiobook_total_time)
                }

                seekBar.progress = progress.toInt()
                setTimeText(
                    timeElapsed,
                    pos,
                    "",
                    resources.getString(R.string.ally_audiobook_current_time)
                )

                val elapsedTime = duration - pos
                setTimeText(timeRemaining, elapsedTime, "-", descriptionTotalTime)

                if (headSpaceView && (timeElapsedHeadSpace.visibility == View.INVISIBLE)) {
                    timeElapsedHeadSpace.visibility = View.VISIBLE
                }
                setTimeText(
                    timeElapsedHeadSpace,
                    pos,
                    "",
                    resources.getString(R.string.ally_audiobook_current_time)
                )

                if (headSpaceView && (timeRemainingHeadSpace.visibility == View.INVISIBLE)) {
                    timeRemainingHeadSpace.visibility = View.VISIBLE
                }
                setTimeText(timeRemainingHeadSpace, elapsedTime, "-", descriptionTotalTime)

                // In STATE_NONE the bar keeps moving with position but stays disabled, with a
                // full-opacity thumb.
                if (currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
                    seekBar.isEnabled = false
                    seekBar.thumb.mutate().alpha = 255
                }
            }
        }

        progressListener?.invoke(
            playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: "",
            pos,
            duration
        )
    }

    // A track counts as completed once 95% of it has been played.
    fun getPlaybackCompletedStatus(): Boolean {
        var percentComplete = 0.0

        val pos = playBack?.position ?: 0L
        val duration = playBack?.duration ?: 0L
        // A zero duration returns false before the division. Example: 228000 of 240000 ms is
        // exactly 95.0%, so it counts as completed.
        if (duration == 0L) {
            return false
        }

        percentComplete = (pos.toDouble() / duration) * 100
        return (percentComplete >= 95.0)
    }

    /**
     * When playing with no pause stamp, it stamps the pause time now, so repeated calls return the
     * same value until the next play resets it. Example: play at 1000 and a call at 1030 gives 30.
     */
    fun getPlaybackDuration(): Long {
        if (playDuration != 0L && pauseDuration == 0L) {
            pauseDuration = System.currentTimeMillis() / 1000
        }
        return (pauseDuration - playDuration)
    }


    override fun onClick(view: View?) {

        if (view === playPauseButton) {
            // A fresh start or a replay after completion goes through the listener rather than the
            // playback. Either way a new interval starts.
            if (currentPlaybackState == PlaybackStateCompat.STATE_NONE || playbackCompleted) {
                playDuration = System.currentTimeMillis() / 1000
                pauseDuration = 0
                eventListener?.startTrack()
            } else {
                // Pausing stamps the end of the play interval before telling playback and the
                // listener.
                if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                    pauseDuration = System.currentTimeMillis() / 1000
                    playBack?.pause()
                    eventListener?.onPauseAction("Playlist")
                } else {
                    // Playback starts and the interval restarts only when the device is online,
                    // but onPlayAction is reported either way.
                    val context = playPauseButton.getContext()
                    if (DeviceUtils.isOnline(context)) {
                        playDuration = System.currentTimeMillis() / 1000
                        pauseDuration = 0
                        playBack?.play()
                    }
                    eventListener?.onPlayAction("Playlist")
                }
            }
        } else if (view === forwardButton) {
            // The 10 s step is only an estimate for reporting, capped at the duration, and
            // fastForward does the actual jump. Example: 235000 of 240000 reports 5 s. TimeUnit
            // conversion truncates to whole seconds.
            val duration = playBack?.duration ?: 0L
            val position = min(
                duration,
                (playBack?.position ?: -10000L) + 10000L
            )
            val seekTime = TimeUnit.SECONDS.convert(
                position - (playBack?.position ?: 0L), TimeUnit.MILLISECONDS
            )
            playBack?.fastForward()
            eventListener?.onFastForwardAction("Playlist", seekTime)
        } else if (view === rewindButton) {
            // Mirrors forward, with a floor of 0. Example: position 4000 reports 4 s rather than
            // 10.
            val position = max(
                0L,
                (playBack?.position ?: 10000L) - 10000L
            )
            val seekTime = TimeUnit.SECONDS.convert(
                (playBack?.position ?: 0L) - position, TimeUnit.MILLISECONDS
            )
            playBack?.rewind()
            eventListener?.onRewindAction("Playlist", seekTime)
        }
    }

    /**
     * Returns 0 until setInitialAlignment has run.
     */
    fun getInitialHeight(): Int {
        return initialHeight
    }

    /**
     * Offline, the offset is a third of totalHeight on phones and two thirds on tablets. Example:
     * 300 gives 100 on a phone and 200 on a tablet. The work is posted so it uses measured sizes.
     */
    fun onScrolled(totalHeight: Int, scrollOffset: Int) {
        var networkOffset = 0
        if (!networkAvailable && !tablet) {
            networkOffset = totalHeight / 3
        } else if (!networkAvailable && tablet) {
            networkOffset = totalHeight - totalHeight / 3
        }
        mojoAudioPlayerContainer.post {
            adjustLayoutForScroll(
                scrollOffset,
                totalHeight,
                networkOffset
            )
        }
    }

    /**
     * Heights are in pixels. minVisibleY is the y that centres the play/pause group on the title.
     * Example: title 120 and group 60 gives 30. The y is kept between minVisibleY and collapsedY,
     * with collapsedY winning when the two cross.
     */
    private fun adjustLayoutForScroll(scrollOffset: Int, totalHeight: Int, networkOffset: Int) {
        var height1: Int
        var finalOffset: Float
        var yOffset: Float
        val minVisibleY = trackTitle.height / 2 - playPauseContainer.height / 2
        val minHeight = 260
        if (scrollOffset == 0) {
            // At zero scroll the container takes the title plus totalHeight, and 150 more on an
            // offline tablet.
            height1 =
                titleHeight + totalHeight + (if (!networkAvailable && tablet) 150 else 0)
            mojoAudioPlayerContainer.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height1
            )
            // Partly expanded: the group moves down by totalHeight within the clamp, and the
            // controls stay visible.
            if (totalHeight > 0 && totalHeight < initialHeight - titleHeight) {
                yOffset = playPauseContainer.y + totalHeight
                finalOffset =
                    if (yOffset > collapsedY) collapsedY else if (yOffset < minVisibleY) minVisibleY.toFloat() else yOffset
                playPauseContainer.y = finalOffset
                setControlsVisible(true)
            } else if (totalHeight == 0) {
                playPauseContainer.y =
                    if (!networkAvailable) minVisibleY.toFloat() + 40 else minVisibleY.toFloat()
                if (!networkAvailable) {
                    mojoAudioPlayerContainer.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, minHeight
                    )
                }
                setControlsVisible(false)
            } else {
                playPauseContainer.y = if (!tablet) collapsedY + 30f else collapsedY
                setControlsVisible(true)
            }
        } else {
            // A hidden title freezes the layout while scrolling.
            if (!hideTrackTitle) {
                // The new height is the current height minus the scroll and the offline offset,
                // floored at the title height. The controls hide when it falls below initialHeight
                // while the content is short.
                height1 =
                    mojoAudioPlayerContainer.getHeight() - scrollOffset - networkOffset
                if (height1 < titleHeight) {
                    height1 = titleHeight
                    setControlsVisible(false)
                } else if (height1 < initialHeight && totalHeight < initialHeight - titleHeight) {
                    setControlsVisible(false)
                } else {
                    setControlsVisible(true)
                    height1 = initialHeight
                }
                // Online tablets and offline phones are capped at 260 px, and offline phones get
                // the network offset added back to the container height.
                if (height1 > minHeight && networkAvailable && tablet) {
                    setControlsVisible(true)
                    height1 = 260
                }

                if (height1 > minHeight && !networkAvailable && !tablet) {
                    setControlsVisible(true)
                    height1 = minHeight
                }
                mojoAudioPlayerContainer.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height1 + networkOffset
                )
                // The group rises with the scroll within the clamp. On tablets any value above 90
                // is pinned at 95.
                yOffset = playPauseContainer.y - scrollOffset
                finalOffset =
                    if (yOffset > collapsedY) collapsedY else if (yOffset < minVisibleY) minVisibleY.toFloat() else yOffset

                if (tablet && finalOffset > 90f) {
                    finalOffset = 95f
                }
                playPauseContainer.y = finalOffset

                // On an offline phone the message sits at five sixths of the group's y. Example:
                // 120 gives 100.
                if (!networkAvailable && !tablet) {
                    val networkMessageTextY = finalOffset - finalOffset / 6
                    networkMessageText.y = networkMessageTextY
                }
            }
        }
    }

    /**
     * Posted so that measured sizes exist. The group fades in from 0 over 300 ms, and collapsedY
     * is read after alignHeader and the tablet's 4 px shift. This must run before scrolling, which
     * reads collapsedY and initialHeight.
     */
    fun setInitialAlignment() {
        post {
            playPauseContainer.setAlpha(0.0f)
            alignHeader()

            if (tablet) {
                playPauseContainer.y = playPauseContainer.y + 4
            }

            playPauseContainer.animate().alpha(1.0f).setDuration(300)
            playPauseContainer.x =
                (width / 2 - playPauseContainer.width / 2).toFloat()
            collapsedY = playPauseContainer.y

            // initialHeight is set only once. An unmeasured tablet container falls back to 260.
            if (initialHeight == 0) {
                initialHeight = if (tablet && mojoAudioPlayerContainer.height == 0) {
                    260
                } else {
                    mojoAudioPlayerContainer.height
                }
            }

            // Offline tablets get 150 px extra, and online tablets are capped at 260 and then at
            // 215 below. Example: 300 on an online tablet becomes 260 and is then laid out at 215.
            if (initialHeight != 0) {
                var height: Int = initialHeight
                if (!networkAvailable && tablet) {
                    height = initialHeight + 150
                } else if (initialHeight > 260 && tablet) {
                    initialHeight = 260
                    height = initialHeight
                }
                mojoAudioPlayerContainer.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    if ((!networkAvailable && tablet)) initialHeight + 150 else height
                )
            }

            if (tablet) {
                if (networkAvailable) {
                    if (mojoAudioPlayerContainer.layoutParams.height > 215) {
                        mojoAudioPlayerContainer.layoutParams.height = 215
                    }
                }
            }

            if (hideTrackTitle) {
                trackTitle.layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DeviceUtils.dpToPx(10)
                )
            } else {
                trackTitle.layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            horizontalSeekBarContainer.visibility =
                if (tablet) View.GONE else View.VISIBLE
        }
    }

    /**
     * Offline, the group is lifted 100 px above the offset, except on a tablet whose zero offset
     * is replaced by the header dimension.
     */
    fun alignHeader() {
        val emptyContainerTop: View =
            findViewById(R.id.emptyContainer)
        var bottom = getTopOffset(emptyContainerTop, mojoAudioPlayerContainer).toFloat()
        bottom = if (tablet && bottom == 0f) {
            resources.getDimension(R.dimen.audiobook_player_updated_header_height)
        } else if (!networkAvailable) {
            bottom - 100
        } else {
            bottom
        }
        playPauseContainer.y = bottom
    }


    // Sums the top positions of the view and its parents up to the given ancestor.
    private fun getTopOffset(view: View, ancestor: View): Int {
        return if (view.parent === ancestor) {
            view.top
        } else {
            // The ancestor must be in the parent chain. Otherwise the walk reaches a parent that
            // is not a View, and the cast throws.
            view.top + getTopOffset(view.parent as View, ancestor)
        }
    }

    /**
     * Records a play request and clears any pending pause request. requestPause does the reverse.
     */
    fun requestPlay() {
        playRequested = true
        pauseRequested = false
    }

    fun requestPause() {
        playRequested = false
        pauseRequested = true
    }

    /**
     * Returns 0 before layout and whenever the message is GONE.
     */
    fun getNetworkMessageHeight(): Int {
        return networkMessageText.height
    }

    /**
     * Sends a focused accessibility event from the settings button, so accessibility services such
     * as a screen reader can announce it.
     */
    fun notifySettingsAccessibility() {
        settingsButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    companion object

}
