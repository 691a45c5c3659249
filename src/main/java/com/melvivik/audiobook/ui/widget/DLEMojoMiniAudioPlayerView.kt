/*
 * Shows a compact audiobook player bar: a scrolling track title, play/pause and rewind buttons, a
 * minimise icon, a buffering spinner and a network-error message. Once a Playback is assigned, its
 * callbacks drive the view: metadata updates the title, state changes set currentPlaybackState,
 * and that setter restyles the controls through updatePlaybackUi. Clicks are turned into Playback
 * calls and reported to the optional MiniPlayerView listener, and a 200 ms runnable reports
 * position and duration to the progress listener while audio plays. Icons, colours and sizes come
 * from the uiConfiguration where it gives a value other than -1, and from the AudiobookTheme
 * otherwise. The view also records, in epoch seconds, when the most recent play interval started
 * and ended.
 */
package com.melvivik.audiobook.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioMiniPlayerUIConfiguration
import com.melvivik.audiobook.media.service.DLEAudioService
import com.melvivik.audiobook.ui.theme.AudiobookTheme
import com.melvivik.audiobook.ui.widget.math.DLEMathMlTextView

import audiobook.DeviceUtils

import app.playback2.MiniPlayerView
import app.playback2.NoOpPlayerListener
import app.playback2.Playback

import kotlin.math.max

class DLEMojoMiniAudioPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    companion object {
        /**
         * Alpha given to the rewind and play/pause buttons whenever updateButtonStates disables
         * them.
         */
        private const val DISABLED_ALPHA = 0.5F
    }

    /**
     * Length in seconds of the latest play interval. Reading it while an interval is open closes
     * that interval at the current time. For example, start 1000 with end 0, read at 1030, stores
     * end 1030 and returns 30. If no interval was ever started, both values are 0 and the result
     * is 0.
     */
    val playbackDuration: Long
        get() {
            if (playbackStartTime != 0L && playbackEndTime == 0L) {
                playbackEndTime = System.currentTimeMillis() / 1000
            }
            return playbackEndTime - playbackStartTime
        }

    /**
     * Epoch seconds. Only onClick sets this, when it starts or resumes playback, and it resets
     * playbackEndTime to 0 at the same time.
     */
    private var playbackStartTime: Long = 0
    private var playbackEndTime: Long = 0

    private var theme: AudiobookTheme = AudiobookTheme.LIGHT

    /**
     * Stores the theme flags first, then restyles everything with isUiConfigurationUpdate true,
     * because the theme-dependent colours and backgrounds are only reapplied on that path.
     */
    fun setTheme(theme : AudiobookTheme, beta: Boolean, globalApp : Boolean) {
        this.theme = theme
        this.beta = beta
        this.globalApp = globalApp
        updatePlaybackUi(currentPlaybackState, true)
    }

    var uiConfiguration: DLEAudioMiniPlayerUIConfiguration? = null
        set(value) {
            // The equality check skips a full restyle when an equal configuration is assigned
            // again.
            if (field != value) {
                field = value
                updatePlaybackUi(currentPlaybackState, true)
            }
        }

    private var beta: Boolean = false
    private var globalApp: Boolean = false
    /**
     * Receives the media id, position and duration from notifyProgress.
     */
    private var progressListener: ((String, Long, Long) -> Unit)? = null

    fun setProgressListener(action: (String, Long, Long) -> Unit) {
        progressListener = action
    }

    private var playPauseProgressBar: ProgressBar

    init {
        // Attaching to this view as root lets every findViewById below and in updatePlaybackUi
        // find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.dle_view_mojo_mini_audio_player, this, true)

        playPauseProgressBar = findViewById<ProgressBar>(R.id.play_pause_progress_bar)
        findViewById<ImageView>(R.id.playPauseButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.rewindButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.collapsedMinimizeIcon).setOnClickListener(this)

        // The marquee only scrolls while the title is selected, which the playback listener turns
        // on for playing and buffering states.
        findViewById<DLEMathMlTextView>(R.id.trackTitle)?.ellipsize = TextUtils.TruncateAt.MARQUEE
        findViewById<DLEMathMlTextView>(R.id.trackTitle)?.setHorizontallyScrolling(true)
    }

    /**
     * Registered as the primary callback of whichever Playback is assigned. Each handler updates
     * this view first and then forwards the same event to eventListener.
     */
    private val playbackListener = object : NoOpPlayerListener() {

        // Replays the current metadata and state through the handlers below, so the view shows the
        // session as it is at the moment of connection.
        override fun onMediaSessionConnected(mediaControllerCompat: MediaMetadataCompat?, playbackStateCompat: PlaybackStateCompat?) {
            onMetadataChanged(mediaControllerCompat)
            onPlaybackStateChanged(playbackStateCompat)
            eventListener?.onMediaSessionConnected(mediaControllerCompat, playbackStateCompat)
        }

        override fun onMetadataChanged(text: MediaMetadataCompat?) {
            if (text != null) {

                val nextTitle = text.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                val playbackCurrent = playBack

                // The completed flag is only kept while the player is stopped
                if (playbackCurrent == null || playbackCurrent.state != PlaybackStateCompat.STATE_STOPPED) {
                    isPlaybackCompleted = false
                }

                // The title is not replaced after a track has completed. A changed title restarts
                // the progress loop, and removeCallbacks first keeps only one copy of the runnable
                // queued.
                if (findViewById<DLEMathMlTextView>(R.id.trackTitle).text != nextTitle && !isPlaybackCompleted) {
                    findViewById<DLEMathMlTextView>(R.id.trackTitle).text = nextTitle
                    removeCallbacks(progressUpdater)
                    post(progressUpdater)
                }
            }
            eventListener?.onMetadataChanged(text)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {

            Log.d("MojoMiniAudioPlayer","onPlaybackStateChanged: ${state}")
            if (state != null) {
                // Playing and buffering both select the title and restart the progress loop. Only
                // buffering shows the spinner. Any other state stops the marquee without posting
                // the loop again.
                when (state.state) {
                    PlaybackStateCompat.STATE_PLAYING -> {
                        findViewById<DLEMathMlTextView>(R.id.trackTitle).isSelected = true
                        playPauseProgressBar.visibility = View.GONE;
                        removeCallbacks(progressUpdater)
                        post(progressUpdater)
                    }
                    PlaybackStateCompat.STATE_BUFFERING -> {
                        findViewById<DLEMathMlTextView>(R.id.trackTitle).isSelected = true
                        playPauseProgressBar.visibility = View.VISIBLE;
                        removeCallbacks(progressUpdater)
                        post(progressUpdater)
                    }
                    else -> {
                        findViewById<DLEMathMlTextView>(R.id.trackTitle).isSelected = false
                        playPauseProgressBar.visibility = View.GONE;
                    }
                }

                // Assigning this runs the currentPlaybackState setter, which restyles the buttons
                // for the new state.
                currentPlaybackState = state.state
            }
            eventListener?.onPlaybackStateChanged(state)
        }

        // The completed flag is set before the service is shut down. The call to
        // updateButtonStates disables rewind and leaves play/pause enabled, so the track can be
        // started again.
        override fun onPlaybackCompleted() {
            isPlaybackCompleted = true
            eventListener?.onPlaybackCompleted()

            DLEAudioService.shutdown(context);
            updateButtonStates(true , true , false)
        }
    }

    /**
     * Reports progress once on every run. It only reschedules itself, every 200 ms, while the
     * player is playing, so after a pause it makes one last report and then stops.
     */
    private val playbackRunnable: Runnable = object : Runnable {
        override fun run() {
            val mediaPlayer = playBack
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying) {
                    this@DLEMojoMiniAudioPlayerView.postDelayed(this, 200)
                }
                val speed = mediaPlayer.speed
                val position = mediaPlayer.position + speed.fraction.toLong()
                val duration = mediaPlayer.duration

                notifyProgress(position, duration)
            }
        }
    }

    private val progressUpdater = playbackRunnable

    /**
     * Does nothing when no progress listener is set. A missing media id is passed as an empty
     * string.
     */
    fun notifyProgress(position: Long, duration: Long) {
        val listener = progressListener ?: return
        val mediaId = playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        listener.invoke(mediaId ?: "", position, duration)
    }

    /**
     * The buttons are told apart by comparing the clicked view with the views found by id.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.playPauseButton)) {
            // A state of 0 means no state has been received yet. A stopped, completed track is
            // restarted through startTrack instead of play(). Either way a new interval starts.
            if (currentPlaybackState == 0 || (currentPlaybackState == PlaybackStateCompat.STATE_STOPPED && isPlaybackCompleted)) {
                playbackStartTime = System.currentTimeMillis() / 1000
                playbackEndTime = 0
                this.eventListener?.startTrack();
            } else {
                if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                    playbackEndTime = System.currentTimeMillis() / 1000
                    playBack?.pause();
                    eventListener?.onPauseAction("Miniplayer");
                } else {
                    // When offline, play() is not called and the interval is not reopened, but
                    // onPlayAction is still reported.
                    if(v?.context?.let { DeviceUtils.isOnline(it) } == true) {
                        playbackStartTime = System.currentTimeMillis() / 1000
                        playbackEndTime = 0
                        playBack?.play();
                    }
                    eventListener?.onPlayAction("Miniplayer");
                }
            }
        } else if (v == findViewById<ImageView>(R.id.rewindButton)) {
            // Reports how many whole seconds the 10 s rewind actually moves back, since it stops
            // at 0. At position 4500 ms the target is 0 and 4 is reported; at 30000 ms the target
            // is 20000 and 10 is reported. With no player, 0 is reported.
            val currentPosition = max(
                0L,
                (playBack?.position ?: 10000L) - 10000L
            )
            val elapsedSeconds = ((playBack?.position ?: 0L) - currentPosition) / 1000
            playBack?.rewind();
            eventListener?.onRewindAction("Miniplayer", elapsedSeconds);
        } else if (v == findViewById<ImageView>(R.id.collapsedMinimizeIcon)) {
            eventListener?.onCollapsedMinimiseIconClicked();
        }
    }

    var eventListener: MiniPlayerView? = null

    var playBack: Playback? = null
        set(newPlayer) {
            field?.setPrimaryCallback(null)

            field = newPlayer

            newPlayer?.setPrimaryCallback(playbackListener);

            if (newPlayer != null) {
                // Seeds the state from the new player, which restyles the buttons at once.
                // notifySessionConnected is posted, so it runs later on the UI thread and not
                // inside this setter.
                currentPlaybackState = newPlayer.state;
                post { newPlayer.notifySessionConnected() };
            }
        };

    private var currentMediaTitleValue: String? = null

    /**
     * Sets the title text directly without touching the progress loop, unlike a metadata change.
     */
    var currentMediaTitle: String?
        get() = currentMediaTitleValue
        set(newMediaTitle) {
            currentMediaTitleValue = newMediaTitle
            findViewById<DLEMathMlTextView>(R.id.trackTitle).text = newMediaTitle
        }

    /**
     * A value of 0 means no state is known yet; onClick then starts the track instead of calling
     * play(). The UI is updated from the new value before it is stored, so updatePlaybackUi works
     * from its parameter rather than from this field.
     */
    var currentPlaybackState = 0
        set(newState) {
            updatePlaybackUi(newState, false)
            field = newState
        }
    private var showGreyedOutControls: Boolean = false
    private var isPlaybackCompleted: Boolean = false

    fun getIsPlaybackCompleted() : Boolean{
        return isPlaybackCompleted;
    }
    fun setPlaybackCompleted(isPlaybackCompleted: Boolean) {
        this.isPlaybackCompleted = isPlaybackCompleted
    }
    fun getShowGreyedOutControls() = showGreyedOutControls

    /**
     * Only takes effect at the next updatePlaybackUi, where it becomes the default for disabling
     * play/pause.
     */
    fun setShowGreyedOutControls(newValue: Boolean) {
        showGreyedOutControls = newValue
    }

    /**
     * Going offline shows the error text and disables rewind, and also play/pause unless playing.
     * The updatePlaybackUi call at the end then works out the button states again from the new
     * value.
     */
    var networkAvailable: Boolean = false
        set(available) {
            field = available;
            if(available) {
                findViewById<AppCompatTextView>(R.id.networkErrorMessageText).visibility = View.GONE
                updateButtonStates(false, false, false)
            } else {
                updateButtonStates(true, true, currentPlaybackState != PlaybackStateCompat.STATE_PLAYING)
                findViewById<AppCompatTextView>(R.id.networkErrorMessageText).visibility = View.VISIBLE
            }
            updatePlaybackUi(currentPlaybackState, true)
        }

    /**
     * A true second argument disables rewind and dims it, and a true third argument does the same
     * to play/pause. The title is dimmed to 0.5 whenever the network is marked unavailable.
     */
    private fun updateButtonStates(enabledInNetworkError: Boolean, enabledInNetworkErrorrewind: Boolean, enabledInNetworkErrorCase: Boolean) {
        findViewById<ImageView>(R.id.rewindButton).apply {
            isEnabled = !enabledInNetworkErrorrewind
            alpha = if (enabledInNetworkErrorrewind) DISABLED_ALPHA else 1F
        }
        findViewById<ImageView>(R.id.playPauseButton).apply {
            isEnabled = !enabledInNetworkErrorCase
            alpha = if (enabledInNetworkErrorCase) DISABLED_ALPHA else 1F
        }
        if(networkAvailable)
            findViewById<DLEMathMlTextView>(R.id.trackTitle)?.alpha = 1f
        else
            findViewById<DLEMathMlTextView>(R.id.trackTitle)?.alpha  = .5f
    }
    /**
     * Each configuration getter uses -1 for "not set", in which case the theme value or a bundled
     * drawable is used. Icons, content description, button states, root background and the
     * network-error styling are updated on every call. Title colour and size, tints, the container
     * background and the spinner background are only updated when isUiConfigurationUpdate is true.
     */
    private fun updatePlaybackUi(newState: Int, isUiConfigurationUpdate: Boolean) {
        val uiConfiguration = this.uiConfiguration
        val defaultPlayIcon = if (!beta)  theme.playIcon else theme.playIconBeta
        val configPlayIcon = uiConfiguration?.getPlayIcon() ?: -1
        val playIcon = if (configPlayIcon != -1) configPlayIcon else defaultPlayIcon
        val configDisabledPlayIcon = uiConfiguration?.getDisabledPlayIcon() ?: -1
        val defaultDisabledPlayIcon = theme.playIconDisabled
        val disabledPlayIcon = if (configDisabledPlayIcon != -1) configDisabledPlayIcon else defaultDisabledPlayIcon

        // These defaults apply to states not listed below: play icon, rewind disabled, and
        // play/pause disabled only when greyed-out controls are requested.
        var disabledAllTheButtons = false
        var showPlayPauseButton = showGreyedOutControls
        var button: Int = if (networkAvailable) playIcon else disabledPlayIcon
        var buttonDesc: Int = R.string.audiobook_player_play
        var enabledInNetworkError = true

        // Online examples: paused gives the play icon with both buttons enabled; playing gives the
        // pause icon with rewind enabled; buffering disables both buttons; none and error keep the
        // play icon with rewind disabled.
        when (newState) {
            PlaybackStateCompat.STATE_PLAYING -> {
                val defaultPauseIcon = if (!beta) theme.pauseIcon else theme.pauseIconBeta
                val configPauseIcon = uiConfiguration?.getPauseIcon() ?: -1
                val pauseIcon = if (configPauseIcon != -1) configPauseIcon else defaultPauseIcon
                val configDisabledPauseIcon = uiConfiguration?.getDisabledPauseIcon() ?: -1
                val disabledPauseIcon = if (configDisabledPauseIcon != -1) configDisabledPauseIcon else theme.pauseIconDisabled
                button = pauseIcon
                buttonDesc = R.string.audiobook_player_pause
                enabledInNetworkError = false
            }
            PlaybackStateCompat.STATE_PAUSED,
            PlaybackStateCompat.STATE_STOPPED -> {
                enabledInNetworkError = false
            }
            PlaybackStateCompat.STATE_BUFFERING -> showPlayPauseButton = true
            PlaybackStateCompat.STATE_NONE,
            PlaybackStateCompat.STATE_ERROR -> {
                disabledAllTheButtons = true
            }
        }

        val configMinimizeIcon = uiConfiguration?.getMinimizeIcon() ?: -1
        val minimizeIcon = if (configMinimizeIcon != -1) configMinimizeIcon else R.drawable.bg_audiobook_mojo_player_down_arrow
        findViewById<ImageView>(R.id.collapsedMinimizeIcon).apply {
            setImageResource(minimizeIcon)
        }

        // Offline, the rewind icon is only replaced when the configuration supplies a disabled
        // icon; otherwise the icon already set stays.
        if (!networkAvailable) {
            val configDisabledRewindIcon = uiConfiguration?.getDisabledRewindIcon() ?: -1
            val disabledRewindIcon = configDisabledRewindIcon.takeIf { it != -1 }
            disabledRewindIcon?.let {
                findViewById<ImageView>(R.id.rewindButton).apply { setImageResource(it) }
            }
        } else {
            val configRewindIcon = uiConfiguration?.getRewindIcon() ?: -1
            val rewindIcon = if (configRewindIcon != -1) configRewindIcon else R.drawable.ic_audiobook_player_rewind_black_18dp
            findViewById<ImageView>(R.id.rewindButton).apply { setImageResource(rewindIcon) }
        }
        findViewById<ImageView>(R.id.playPauseButton).apply {
            setImageResource(button)
            contentDescription = resources?.getString(buttonDesc)
        }

        //background
        val backgroundBorder = uiConfiguration?.getBackgroundBorder() ?: -1
        val background = if (backgroundBorder != -1) backgroundBorder else theme.miniPlayerBorder

        // Additionally update UI controls that are theme dependent
        if (isUiConfigurationUpdate) {
            findViewById<LinearLayout>(R.id.miniPlayerContainer).apply {
                setBackground(ContextCompat.getDrawable(getContext(), background))
            }

            val configHeaderTextColor = uiConfiguration?.getHeaderTextColor() ?: -1
            val headerTextColor = if (configHeaderTextColor != -1) configHeaderTextColor else theme.textColor
            findViewById<DLEMathMlTextView>(R.id.trackTitle).apply {
                setTextColor(ContextCompat.getColor(getContext(), headerTextColor))
            }

            // Sizes of 0 or below, or a missing size, fall back to 20.
            val headerTextSize = uiConfiguration?.getHeaderTextSize()?.takeIf { it > 0f } ?: 20f
            findViewById<DLEMathMlTextView>(R.id.trackTitle).apply {
                setTextSize(headerTextSize)
            }

            val defaultRewindColor = if (!networkAvailable) {
                uiConfiguration?.getDisabledRewindTintColor() ?: -1
            } else {
                uiConfiguration?.getRewindTintcolor() ?: -1
            }
            val rewindColor = if (defaultRewindColor != -1) defaultRewindColor else {
                if (!networkAvailable) theme.playerControllerIconTintDisabled else theme.tint
            }
            findViewById<ImageView>(R.id.rewindButton).apply {
                ImageViewCompat.setImageTintList(
                    this,
                    ColorStateList.valueOf(ContextCompat.getColor(getContext(), rewindColor))
                )
            }

            val minimizeIconColor = uiConfiguration?.getMinimizeIconTintColor() ?: -1
            val collapseIconTintColor = if (minimizeIconColor != -1) minimizeIconColor else {
                if (globalApp && beta) theme.minimisedIconTintGlobalApp else theme.minimisedIconTint
            }
            findViewById<ImageView>(R.id.collapsedMinimizeIcon).apply {
                ImageViewCompat.setImageTintList(
                    this,
                    ColorStateList.valueOf(ContextCompat.getColor(getContext(), collapseIconTintColor))
                )
            }

            //Progress bar background
            val currentMiniPlayerProgressCircularBackground = uiConfiguration?.getProgressBarCircularBackground() ?: -1
            val miniPlayerProgressCircularBackground = if (currentMiniPlayerProgressCircularBackground != -1) currentMiniPlayerProgressCircularBackground else theme.playPauseLoadingBackground
            val configProgressBarColor = uiConfiguration?.getProgressBarCircular() ?: -1
            val progressBarColor = if (configProgressBarColor != -1) configProgressBarColor else theme.playPauseLoadingProgressBar
            playPauseProgressBar.apply {
                setBackground(ContextCompat.getDrawable(getContext(), miniPlayerProgressCircularBackground))
            }
        }

        // Offline overrides the state rules: rewind is always disabled, and play/pause is disabled
        // unless playing, so a playing track can still be paused.
        if(networkAvailable == false) {
            showPlayPauseButton = newState != PlaybackStateCompat.STATE_PLAYING
            enabledInNetworkError = true
        }
        updateButtonStates(disabledAllTheButtons, enabledInNetworkError, showPlayPauseButton)

        // The border drawable is applied to the root container on every call, even when the
        // theme-dependent block above was skipped.
        findViewById<LinearLayout>(R.id.rootContainer).background = ContextCompat.getDrawable(getContext(), background)

        //Network error attributes
        val globalTextColor =  uiConfiguration?.getNetworkStateTextColor() ?: -1
        val networkTextColor = if (globalTextColor != -1) globalTextColor else theme.textColor
        findViewById<AppCompatTextView>(R.id.networkErrorMessageText)?.apply {
            setTextColor(ContextCompat.getColor(getContext(), networkTextColor))
        }

        val globalNetworkErrorIcon = uiConfiguration?.getNetworkErrorStateWarningIcon() ?: -1
        // The error icon comes from the configuration first; otherwise the dark theme uses its own
        // drawable and every other theme uses the light one.
        val networkErrorStateWarningIcon = when {
            globalNetworkErrorIcon != -1 -> globalNetworkErrorIcon
            theme == AudiobookTheme.DARK -> R.drawable.ic_network_alert_for_dark
            else -> R.drawable.ic_network_alert_for_light
        }
        findViewById<AppCompatTextView>(R.id.networkErrorMessageText)?.apply {
            setCompoundDrawablesRelativeWithIntrinsicBounds(networkErrorStateWarningIcon, 0, 0, 0)
        }
    }
}
