/*
 * A vertical audio player bar for tablets with play/pause, a playback speed menu and a maximize
 * button. Setting playBack registers mediaListener and posts a connect call. Session events then
 * set currentPlaybackState, whose setter redraws the play icon and enables or disables the buttons
 * through updatePlaybackState. Button taps either drive the player directly or are passed to
 * eventListener. menuAvailable is shared by onClick and the popup callbacks, and it decides
 * whether a menu tap opens the popup.
 */
package com.dratetia.aquila.media.audio.ui.widget.contexual

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.media.binding.ContextualAudioPlayerTabletVerticalViewBinding
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.audio.data.TranscriptItem
import listener2.NoOpPlaybackCallback
import playback.PlaybackSpeed
import app.audio.player.AudioPlayerListener
import app.audio.player.PlayerTheme
import app.talnovan.SpeedOptionsPopup
import app.talnovan.TextPopup
import java.util.concurrent.TimeUnit

class NewContextualAudioPlayerVerticalViewForTablet @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {
    /**
     * Receives user actions such as start, play, pause, transcript and maximize, plus forwarded
     * session events. While it is null, these are dropped.
     */
    var eventListener: AudioPlayerListener? = null

    private val transcriptItems: MutableList<TranscriptItem> = ArrayList()
    private val playbackSpeedOptions: MutableList<PlaybackSpeedOption> = ArrayList()
    /**
     * True when a menu button tap may open the popup. It is cleared when the popup opens from the
     * button or switches to the speed list. It is set again on dismiss or on a transcript tap.
     */
    private var menuAvailable = true
    private var theme = PlayerTheme.LIGHT
    /**
     * 20 seconds, which is 20000 ms; this is both the length of each sample transcript item and
     * the step between them.
     */
    private var transcriptInterval = TimeUnit.SECONDS.toMillis(20)
    private var transcriptAvailable = false
    /**
     * While true, a play tap goes to startTrack instead of toggling playback. It is cleared when
     * non-null metadata arrives and the player is not in STATE_STOPPED.
     */
    private var metadataPending = false

    val binding: ContextualAudioPlayerTabletVerticalViewBinding =
        ContextualAudioPlayerTabletVerticalViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Assigned once in init. Every popup callback refers to the local popup rather than to this
     * field.
     */
    private var menu: SpeedOptionsPopup

    private var tooltip: TextPopup? = null

    init {
        binding.playPauseButton.setOnClickListener(this)
        binding.menuButton.setOnClickListener(this)
        binding.maximizeButton.setOnClickListener(this)

        // Five options, from slowest to fastest, all unselected. Their selection flags are
        // recomputed from playBack's queue tag before the speed list is shown.
        playbackSpeedOptions.add(
            PlaybackSpeedOption(
                PlaybackSpeed.HALF, false
            )
        )
        playbackSpeedOptions.add(
            PlaybackSpeedOption(
                PlaybackSpeed.CUSTOM_0_75x, false
            )
        )
        playbackSpeedOptions.add(
            PlaybackSpeedOption(
                PlaybackSpeed.NORMAL, false
            )
        )
        playbackSpeedOptions.add(
            PlaybackSpeedOption(
                PlaybackSpeed.CUSTOM_1_5x, false
            )
        )
        playbackSpeedOptions.add(
            PlaybackSpeedOption(
                PlaybackSpeed.DOUBLE, false
            )
        )

        val popup = SpeedOptionsPopup(context)
        // Dismissal lets the menu button open the popup again and restores the inactive icon.
        popup.setOnDismiss {
            menuAvailable = true
            updateMenuIcon(false)
        }
        // Applies the chosen speed through playBack. It then marks as selected only the options
        // whose tag equals the player's queue tag, and hands the popup a copy of the list.
        popup.setOnSpeedSelected { option ->
            if (option.speed !== playBack?.queue) {
                playBack?.setPlaybackSpeed(option.speed)
                for (i in playbackSpeedOptions.indices) {
                    playbackSpeedOptions[i].isSelected =
                        playbackSpeedOptions[i].speed.tag == playBack?.queue?.tag
                }
                popup.setSpeedOptions(ArrayList(playbackSpeedOptions))
            }
        }
        // Back from the speed list reopens the main menu where a menu tap would put it: x is the
        // button's window x minus four button widths, and y is just below the button. For example,
        // x 900 and width 48 give 900 − 192 = 708.
        popup.setOnBackClick {
            popup.hide()
            updateMenuIcon(true)
            popup.showForTheme(
                binding.menuButton,
                true,
                theme,
                null,
                getWindowLocation(binding.menuButton)[0] - binding.menuButton.measuredWidth * 4,
                getWindowLocation(binding.menuButton)[1] + binding.menuButton.measuredHeight
            )
            // Called after showing, so the transcript entry matches the current
            // transcriptAvailable value.
            popup.setTranscriptVisible(transcriptAvailable)
        }
        // Switches to the speed list. Flags are refreshed first so the current speed is marked.
        // The list is placed six widths left of the button, for example 900 − 6·48 = 612, and gets
        // a copy of the options.
        popup.setOnHeaderClick {
            for (i in playbackSpeedOptions.indices) {
                playbackSpeedOptions[i].isSelected =
                    playbackSpeedOptions[i].speed.tag == playBack?.queue?.tag
            }
            popup.hide()
            updateMenuIcon(true)
            popup.showForTheme(
                binding.menuButton,
                false,
                theme,
                ArrayList(playbackSpeedOptions),
                getWindowLocation(binding.menuButton)[0] - binding.menuButton.measuredWidth * 6,
                getWindowLocation(binding.menuButton)[1] + binding.menuButton.measuredHeight
            )
            menuAvailable = false
        }
        // Hides the popup and reports the tap. menuAvailable is reset here directly.
        popup.setOnTranscriptClick {
            popup.hide()
            menuAvailable = true
            eventListener?.onTranscriptTapped()
        }
        menu = popup

        tooltip = TextPopup(context)
        setupFocusListener()

        // Both bounds advance by transcriptInterval. Item 0 spans 0–20000 ms, item 1 spans
        // 20000–40000 ms, and the eighth spans 140000–160000 ms.
        var startTime: Long = 0
        var endTime = transcriptInterval

        // Sample transcript lines, each covering one interval
        val arrayScripts = arrayOf(
            "DR. MORROW: You are about to enter",
            "It is a middle ground between levels of organization.",
            "That's the chapter opener.",
            "under a microscope, I need to cut an extremely thin slice",
            "The next part of your systematic approach",
            "From there, look at the shape of the cells",
            "And there are others that have fibers arranged haphazardly,",
            "This is a bunch of cells all smushed together."
        )

        for (index in arrayScripts.indices) {

            transcriptItems.add(
                TranscriptItem(
                    startTime, endTime, arrayScripts[index]
                )
            )
            startTime += transcriptInterval
            endTime += transcriptInterval

        }
        // True after init because eight items are added. setTranscriptAvailable can change it
        // later.
        transcriptAvailable = transcriptItems.size > 0
    }

    private fun setupFocusListener() {
        binding.maximizeButton.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> onFocusChanged(v, hasFocus) }
    }

    /**
     * When the maximize button gains focus, a themed tooltip appears with the maximize string as
     * its title. Losing focus hides it.
     */
    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            tooltip?.showWithTheme(binding.maximizeButton, theme)
            tooltip?.setTitle(context.getString(R.string.maximize))
        } else {
            hideTooltip()
        }
    }

    /**
     * Play is enabled separately from the menu and maximize buttons. A disabled button is drawn at
     * half opacity.
     */
    private fun updateButtonsEnabled(controlsDisabled: Boolean, playDisabled: Boolean) {
        binding.playPauseButton.isEnabled = !playDisabled
        binding.playPauseButton.alpha = if (playDisabled) 0.5f else 1.0f
        for (button in arrayOf(binding.menuButton, binding.maximizeButton)) {
            button.isEnabled = !controlsDisabled
            button.alpha = if (controlsDisabled) 0.5f else 1.0f
        }
    }

    @SuppressLint("SwitchIntDef")
    private fun updatePlaybackState(state: Int, withTheme: Boolean) {
        var resource = theme.newContextualPlayIcon
        var description = R.string.audio_play
        var controlsDisabled = false
        var playDisabled = true
        when (state) {
            PlaybackStateCompat.STATE_NONE -> {
                controlsDisabled = true
                playDisabled = false
            }

            PlaybackStateCompat.STATE_PLAYING -> {
                playDisabled = false
                resource = theme.newContextualPauseIcon
                description = R.string.audio_pause
            }

            PlaybackStateCompat.STATE_BUFFERING -> {
                // play stays disabled while buffering
            }

            PlaybackStateCompat.STATE_ERROR -> {
                controlsDisabled = true
                playDisabled = false
            }

            else -> {
                playDisabled = false
            }
        }
        binding.playPauseButton.setImageResource(resource)
        binding.playPauseButton.contentDescription = resources.getString(description)
        // The container background is reloaded only when the call comes from setTheme. Plain state
        // changes leave it untouched.
        if (withTheme) {
            binding.controlsContainer.background =
                ContextCompat.getDrawable(context, theme.newContextualControlContainerBackground)
        }
        updateButtonsEnabled(controlsDisabled, playDisabled)
    }

    /**
     * The UI is refreshed before the value is stored. The initial 0 equals STATE_NONE, but the
     * setter does not run for it, so the buttons keep their layout defaults until the first
     * assignment.
     */
    var currentPlaybackState: Int = 0
        set(state) {
            updatePlaybackState(state, false)
            field = state
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers mediaListener on the current player each time the view is attached.
        playBack?.setListener(mediaListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Reapplies the current state with the new theme, including the container background.
     */
    fun setTheme(theme: PlayerTheme) {
        this.theme = theme
        updatePlaybackState(currentPlaybackState, true)
    }

    override fun onClick(v: View?) {
        if (v === binding.playPauseButton) {
            // If there is no session state yet or metadata is pending, the listener is asked to
            // start the track, and the player is not touched.
            if (currentPlaybackState == PlaybackStateCompat.STATE_NONE || metadataPending) {
                eventListener?.startTrack()
                return
            }
            if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                playBack?.pause()
                eventListener?.onPauseAction()
            } else {
                playBack?.prepare()
                eventListener?.onPlayAction()
            }
        } else if (v === binding.menuButton) {
            // The popup is hidden first, so a tap while it is open closes it. It reopens only if
            // menuAvailable is true.
            menu.hide()
            if (menuAvailable) {
                updateMenuIcon(true)
                menu.showForTheme(
                    binding.menuButton,
                    true,
                    theme,
                    null,
                    getWindowLocation(binding.menuButton)[0] - (binding.menuButton.measuredWidth * 4),
                    getWindowLocation(binding.menuButton)[1] + binding.menuButton.measuredHeight
                )
                // Set after showing, so the transcript entry reflects the latest availability.
                menu.setTranscriptVisible(transcriptAvailable)
                menuAvailable = false
            }
        } else if (v === binding.maximizeButton) {
            eventListener?.onMaximizeIconTappedVerticalTabletView()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Popup positions are window coordinates computed when the popup is shown. A configuration
        // change therefore hides it, and the next menu tap reopens it.
        menu.hide()
    }

    private val mediaListener: NoOpPlaybackCallback = object : NoOpPlaybackCallback() {
        override fun onMediaSessionConnected(
            mediaMetadata: MediaMetadataCompat?,
            playbackState: PlaybackStateCompat?
        ) {
            // On connect, the initial metadata and state pass through the same handlers as later
            // updates before the listener is told.
            onMetadataChanged(mediaMetadata)
            onPlaybackStateChanged(playbackState)
            eventListener?.onMediaSessionConnected(mediaMetadata, playbackState)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadata?.let {
                if (playBack?.getPlaybackState() != PlaybackStateCompat.STATE_STOPPED) metadataPending =
                    false
            }
            eventListener?.onMetadataChanged(metadata)
        }

        override fun onPlaybackCompleted() {
            eventListener?.onPlaybackCompleted()
        }

        // A null state is ignored. Otherwise the assignment runs the currentPlaybackState setter,
        // which redraws the buttons.
        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            playbackState?.let {
                playbackState.state
                currentPlaybackState = playbackState.state
            }
        }

    }

    /**
     * Removes the callback from the previous player and attaches it to the new one. connect is
     * posted to the view's message queue, so it runs after the current UI work. Assigning null
     * only detaches the callback.
     */
    var playBack: AudioPlayer? = null
        set(value) {
            field?.setListener(null)
            field = value
            value?.let {
                value.setListener(mediaListener)
                post {
                    startPlayBack(value)
                }
            }
        }

    private fun startPlayBack(playBack: AudioPlayer) {
        playBack.connect()
    }

    /**
     * The value is only stored. It takes effect the next time the main menu opens.
     */
    fun setTranscriptAvailable(transcriptAvailable: Boolean) {
        this.transcriptAvailable = transcriptAvailable
    }

    private fun updateMenuIcon(active: Boolean) {
        binding.menuButton.setImageResource(
            if (active) R.drawable.ic_audio_menu_on_30dp else R.drawable.ic_audio_menu_24dp
        )
    }

    /**
     * Returns the view's top-left corner as [x, y] in window coordinates. This is used to anchor
     * the popup offsets.
     */
    private fun getWindowLocation(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return location
    }

    fun hideTooltip() {
        tooltip?.hide()
    }

    /**
     * Lets host code close the speed popup from outside the view.
     */
    fun dismissMenu() {
        menu.hide()
    }
}
