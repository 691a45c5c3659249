/*
 * Drives a tablet audio player panel: the buttons send commands to the held AudioPlayer and report
 * them to eventListener, while a listener set on the player feeds metadata and state back into the
 * controls. Two runnables reschedule themselves every 200 ms on the view's message queue. One
 * highlights and scrolls to the transcript item that covers the playback position, and the other
 * watches the music stream volume to refresh the speaker icon. Both are restarted on attach, on
 * new metadata and on playing or buffering states, and are removed on detach along with the player
 * listener. A speed popup and a volume popup are placed at offsets computed from button positions
 * in the window.
 */
package com.dratetia.aquila.media.audio.ui.widget.contexual

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.audio.data.TranscriptItem
import app.media.binding.ContextualAudioPlayerTabletBinding
import listener2.NoOpPlaybackCallback
import playback.PlaybackSpeed
import app.audio.player.AudioPlayerListener
import app.audio.player.PlayerTheme
import app.talnovan.SpeedOptionsPopup
import app.talnovan.VolumePopup
import media.audio.ui.TranscriptAdapter
import kotlin.math.roundToInt

/**
 * Contextual audio player view for tablets, with playback controls, a speed menu,
 * a volume popup and a transcript list.
 */
class NewContextualAudioPlayerViewForTablet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, TranscriptAdapter.TranscriptAdapterListener {
    /**
     * Start and end times of the highlighted transcript item. While both are equal, as at the
     * initial 0 and 0, the sync task is forced to scan the whole list.
     */
    private var currentItemStart: Long = 0
    private var currentItemEnd: Long = 0

    /**
     * Listener notified of player events and control actions.
     */
    var eventListener: AudioPlayerListener? = null
    /**
     * Flips on each speaker tap and is reset when the volume popup is dismissed. It chooses the
     * speaker icon and its size in updateSpeakerImage.
     */
    private var isSpeakerOn = false

    /**
     * Created on the first speaker tap, so every other use checks isInitialized first.
     */
    private lateinit var volumePopupWindow: VolumePopup

    /**
     * The five speeds built in init. Their selected flags are recomputed from the tag of the
     * player's current speed before the list is shown.
     */
    private val playbackSpeedOptions: ArrayList<PlaybackSpeedOption> = ArrayList()
    private val transcriptItems: ArrayList<TranscriptItem> = ArrayList()

    /**
     * True means the next menu-button tap opens the popup. It is set to false once the popup is
     * shown and back to true by the dismiss callback or by showTranscript, so a second tap only
     * hides the popup.
     */
    private var isMenuReady: Boolean = true

    /**
     * The theme for the view
     */
    private var theme: PlayerTheme = PlayerTheme.LIGHT

    /**
     * -1 is not a stream volume index, but init replaces it with the real volume before the first
     * check.
     */
    private var currentSpeakerLevel = -1
    /**
     * Each sample line covers 20 s. With eight lines, item 0 spans 0..20000 and item 7 spans
     * 140000..160000.
     */
    private var transcriptSegmentLengthInMillis: Long = 20000

    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * setHasStableIds runs before the adapter is attached to the list, because
     * RecyclerView.Adapter rejects this change once observers are registered.
     */
    private val transcriptAdapter: TranscriptAdapter = TranscriptAdapter(this, context, true).apply {
        setHasStableIds(true)
    }

    /**
     * Gets the binding for layout
     * @return ContextualAudioPlayerTabletBinding
     */
    val binding: ContextualAudioPlayerTabletBinding =
        ContextualAudioPlayerTabletBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Held Playback instance
     */
    var playBack: AudioPlayer? = null
        set(value) {
            // The old player's listener is cleared first so it stops driving this view. connect is
            // posted, so it runs from the view's message queue rather than inside the setter.
            playBack?.setListener(null)
            field = value
            playBack?.let {
                it.setListener(playbackListener)
                post { it.connect() }
            }
        }

    /**
     * Whether or not the transcript is available
     */
    private var isTranscriptAvailable: Boolean = false

    /**
     * The popup menu for this view
     * @return [SpeedOptionsPopup]
     */
    private var contextMenu: SpeedOptionsPopup

    /**
     * Routes player callbacks into this view: it restarts the polling loops, updates
     * currentPlaybackState and forwards events to eventListener.
     */
    private val playbackListener = object : NoOpPlaybackCallback() {
        /**
         * Handles metadata changed in the media session
         * @param mediaMetadataCompat MediaMetadataCompat?
         */
        override fun onMetadataChanged(mediaMetadataCompat: MediaMetadataCompat?) {
            mediaMetadataCompat?.let {
                // isMenuSuppressed is only ever assigned false here, and only when the player is
                // not stopped.
                if (playBack?.getPlaybackState() != PlaybackStateCompat.STATE_STOPPED) {
                    isMenuSuppressed = false
                }
                // Each task is removed before it is posted again, so only one self-rescheduling
                // chain of each exists. Two chains would double the polling.
                removeCallbacks(transcriptSyncTask)
                removeCallbacks(speakerLevelCheckTask)
                post(transcriptSyncTask)
                post(speakerLevelCheckTask)
            }
            // Forwarded even when the metadata is null, while the restart above happens only for
            // non-null metadata.
            eventListener?.onMetadataChanged(mediaMetadataCompat)
        }

        /**
         * Handles playback completed
         */
        override fun onPlaybackCompleted() {
            eventListener?.onPlaybackCompleted()

            if (contextMenu.isShowing) {
                contextMenu.dismiss()
            }
        }

        /**
         * Handles playback state changed
         * @param playbackStateCompat PlaybackStateCompat?
         */
        override fun onPlaybackStateChanged(playbackStateCompat: PlaybackStateCompat?) {
            playbackStateCompat?.let {
                when (it.state) {
                    PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                        // The loops stop rescheduling once playback is not running, so entering
                        // playing or buffering must start them again.
                        removeCallbacks(transcriptSyncTask)
                        removeCallbacks(speakerLevelCheckTask)
                        post(transcriptSyncTask)
                        post(speakerLevelCheckTask)
                    }
                    else -> {
                    }
                }
                // Assigning the property runs its setter, which refreshes the play icon and the
                // enabled state of the buttons.
                currentPlaybackState = it.state
            }
        }

        /**
         * Handles media session connected
         * @param mediaMetadataCompat MediaMetadataCompat?
         * @param playbackStateCompat PlaybackStateCompat?
         */
        override fun onMediaSessionConnected(
            mediaMetadataCompat: MediaMetadataCompat?,
            playbackStateCompat: PlaybackStateCompat?
        ) {
            // The initial metadata and state go through the same handlers as later changes, so
            // connecting restarts the loops and sets the controls.
            onMetadataChanged(mediaMetadataCompat)
            onPlaybackStateChanged(playbackStateCompat)
            eventListener?.onMediaSessionConnected(mediaMetadataCompat, playbackStateCompat)
        }
    }

    /**
     * The runnable task used to sync the transcript.
     */
    private val transcriptSyncTask = object : Runnable {
        // Reschedules itself only while the player is playing, but the body still runs once, so a
        // final position is applied after a pause.
        override fun run() {
            playBack?.let { player ->
                if (player.isPlaying()) {
                    postDelayed(this, 200)
                }

                val mediaQueue: PlaybackSpeed = player.queue
                // Position is the sum of getDuration() and the fraction of queue, in the
                // same millisecond scale as the transcript start and end times.
                val playbackPosition: Long = player.duration + mediaQueue.fraction.toLong()

                // The scan happens only when the position leaves the stored range. Example: at
                // position 25000 with the stored range 0..20000, the scan selects item 1
                // (20000..40000).
                if (playbackPosition < currentItemStart || playbackPosition > currentItemEnd
                    || currentItemStart == currentItemEnd) {
                    // The loop does not stop at a match. When two ranges share an endpoint, as at
                    // position 20000, the later item sets the stored range and the scroll
                    // position. A position outside every item leaves no highlight and the range
                    // unchanged, so it is rescanned on each tick.
                    transcriptItems.indices.forEach { i ->
                        if (playbackPosition in transcriptItems[i].startTime..transcriptItems[i].endTime) {
                            currentItemStart = transcriptItems[i].startTime
                            currentItemEnd = transcriptItems[i].endTime
                            transcriptItems[i].isHighlight = true
                            val layoutManager: LinearLayoutManager
                            layoutManager = binding.transcriptList.layoutManager as LinearLayoutManager
                            layoutManager.scrollToPositionWithOffset(i, 0)
                        } else {
                            transcriptItems[i].isHighlight = false
                        }
                    }
                    // Passes a new list holding the same item objects whose highlight flags were
                    // just changed.
                    transcriptAdapter.updateTranscriptItems(ArrayList(transcriptItems))
                }
            }
        }
    }

    /**
     * The runnable task used to check the speaker level.
     */
    private val speakerLevelCheckTask = object : Runnable {
        // Keeps polling while paused as well as while playing, so volume changes during a pause
        // still update the icon. It stops in any other state until a restart.
        override fun run() {
            playBack?.let { player ->
                if (player.isPlaying() || player.getPlaybackState() == PlaybackStateCompat.STATE_PAUSED) {
                    postDelayed(this, 200)
                }

                // The volume is read twice: once to compare and once to store.
                if (currentSpeakerLevel != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                    currentSpeakerLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    updateSpeakerImage()
                }
            }
        }
    }

    /**
     * When true, a play/pause tap calls startTrack instead of pausing or resuming.
     */
    private var isMenuSuppressed = false


    /**
     * Initializes a new instance of the NewContextualAudioPlayerViewForTablet class.
     */
    init {
        setupTranscriptList()

        binding.playPauseButton.setOnClickListener(this)
        binding.rewindButton.setOnClickListener(this)
        binding.forwardButton.setOnClickListener(this)
        binding.menuButton.setOnClickListener(this)
        binding.speakerButton.setOnClickListener(this)
        binding.maximizeButton.setOnClickListener(this)
        binding.closeButton.setOnClickListener {
            // Hide the transcript and restart the transcript sync a second later.
            removeCallbacks(transcriptSyncTask)
            setTranscriptVisible(false)
            postDelayed(transcriptSyncTask, 1000)
        }
        // Set up the speaker.


        currentSpeakerLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Shows the icon for the current volume from the start instead of waiting for the first
        // speaker check.
        updateSpeakerImage()

        // Set up the speed options.
        val popupSpeedValues = arrayOf(
            PlaybackSpeed.HALF,
            PlaybackSpeed.CUSTOM_0_75x,
            PlaybackSpeed.NORMAL,
            PlaybackSpeed.CUSTOM_1_5x,
            PlaybackSpeed.DOUBLE
        )

        // Every option starts unselected. The selection is computed when the speed list is opened
        // from the header.
        for (speed in popupSpeedValues) {
            playbackSpeedOptions.add(PlaybackSpeedOption(speed, false))
        }

        contextMenu = SpeedOptionsPopup(context).apply {
            // Dismissing makes the menu button ready to open the popup again and restores its
            // plain icon.
            setOnDismiss {
                isMenuReady = true
                updateMenuIcon(false)
            }

            setOnSpeedSelected { speedOption ->
                if (speedOption.speed != playBack?.queue) {
                    playBack?.setPlaybackSpeed(speedOption.speed)
                    playbackSpeedOptions.forEachIndexed { _, option ->
                        option.isSelected = option.speed.tag == playBack?.queue?.tag
                    }
                    setSpeedOptions(playbackSpeedOptions)
                }
            }

            // Reopens the popup in the form the menu button opens, with no speed list, at the same
            // position: x is the menu button's x minus 4.5 of its widths, and y is below the
            // button plus half the rewind button's height.
            setOnBackClick {
                hide()
                // Set the menu icon to on (30 dp size icon).
                updateMenuIcon(true)

                // Example: menu x 800 and width 40 give 800 - 180 = 620; menu y 500, height 40 and
                // rewind height 48 give 500 + 40 + 24 = 564.
                showForTheme(
                    binding.menuButton,
                    true,
                    theme,
                    null,
                    binding.menuButton.getLocationOnWindow()[0] - (binding.menuButton.measuredWidth * 4.5).roundToInt(),
                    binding.menuButton.getLocationOnWindow()[1] + binding.menuButton.measuredHeight +
                        binding.rewindButton.measuredHeight / 2
                )
                setTranscriptVisible(isTranscriptAvailable)
            }

            setOnHeaderClick {
                playbackSpeedOptions.forEachIndexed { _, option ->
                    option.isSelected = option.speed.tag == playBack?.queue?.tag
                }

                hide()

                // Set the menu icon to on (30 dp size icon).
                updateMenuIcon(true)

                // The speed-list form is placed further left. With menu x 800, container width
                // 600, menu width 40 and rewind width 48, x is 800 - 300 - 40 + 36 = 496, and y is
                // computed as in the back-click case.
                showForTheme(
                    binding.menuButton,
                    false,
                    theme,
                    playbackSpeedOptions,
                    binding.menuButton.getLocationOnWindow()[0] - binding.controlsContainer.measuredWidth /2 - binding.menuButton.measuredWidth
                        + (binding.rewindButton.measuredWidth * 1.5 / 2).roundToInt(),
                    binding.menuButton.getLocationOnWindow()[1] + binding.menuButton.measuredHeight +
                        binding.rewindButton.measuredHeight / 2
                )

                isMenuReady = false
            }

            setOnTranscriptClick {
                showTranscript()
            }
        }

        // Fill the transcript with fixed sample lines of equal length.
        val dummyTranscriptText = arrayOf(
            "DR. HOLLOWAY: You are about to enter",
            "It is a middle ground between levels of organization.",
            "That's the chapter opener.",
            "under a microscope, I need to cut an extremely thin slice",
            "The next part of your systematic approach",
            "From there, look at the shape of the cells",
            "And there are others that have fibers arranged haphazardly,",
            "This is a bunch of cells all smushed together."
        )
        var start = 0L
        var end = transcriptSegmentLengthInMillis
        for (text in dummyTranscriptText) {
            transcriptItems.add(TranscriptItem(start, end, text))
            val segmentLength = transcriptSegmentLengthInMillis
            start += segmentLength
            end += segmentLength
        }

        // The sample list has eight entries, so this is true after construction.
        isTranscriptAvailable = transcriptItems.isNotEmpty()
    }

    // Set up the transcript list.
    private fun setupTranscriptList() = with(binding.transcriptList) {
        // Item animations for add and remove are set to zero so highlight updates appear at once.
        // The cast expects the list's item animator to be a SimpleItemAnimator.
        setHasFixedSize(true)
        adapter = transcriptAdapter.apply {
            setHasStableIds(true)
        }
        (itemAnimator as SimpleItemAnimator).apply {
            addDuration = 0
            removeDuration = 0
        }
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The list starts hidden and is shown only through setTranscriptVisible.
        visibility = View.GONE
    }


    // Updates the UI based on the playback state.
    @SuppressLint("SwitchIntDef")
    private fun updatePlaybackState(playbackState: Int, setForTheme: Boolean) {
        // Defaults stand for paused or stopped: the play icon, with every control enabled.
        var playPauseIconRes = theme.newContextualPlayIcon
        var playPauseDescRes = R.string.audio_play
        var isPlayDisabled = false
        var isSeekDisabled = false
        var  areControlsInBufferQuoteModeDisabled = false

        // NONE and ERROR disable seeking and the menu, speaker and maximize group but leave play
        // enabled. BUFFERING disables play and seek. PLAYING only switches to the pause icon. Any
        // other state disables seek only.
        when(playbackState) {
            PlaybackStateCompat.STATE_NONE -> {
                areControlsInBufferQuoteModeDisabled = true
                isSeekDisabled = true
            }
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> { }

            PlaybackStateCompat.STATE_PLAYING -> {
                playPauseIconRes = theme.newContextualPauseIcon
                playPauseDescRes = R.string.audio_pause
            }
            PlaybackStateCompat.STATE_BUFFERING -> {
                isPlayDisabled = true
                isSeekDisabled = true
            }
            PlaybackStateCompat.STATE_ERROR -> {
                areControlsInBufferQuoteModeDisabled = true
                isSeekDisabled = true
            }
            else -> {
                isSeekDisabled = true
            }
        }

        binding.playPauseButton.setImageResource(playPauseIconRes)
        binding.playPauseButton.contentDescription = resources.getString(playPauseDescRes)
        // Repaints the theme colors only when called from setTheme, so ordinary state changes
        // leave backgrounds and the adapter untouched.
        if (setForTheme) {
            binding.controlsContainer.background = ContextCompat.getDrawable(context, theme.newContextualControlContainerBackground)
            binding.transcriptList.setBackgroundColor(ContextCompat.getColor(context, theme.newContextualBackground))
            binding.transcriptContainer.setBackgroundColor(ContextCompat.getColor(context, theme.newContextualBackground))
            binding.audioTitleText.setTextColor(ContextCompat.getColor(context, theme.audioTitleText))
            transcriptAdapter.theme = theme
            transcriptAdapter.notifyDataSetChanged()
        }

        updateButtonsEnabledState(areControlsInBufferQuoteModeDisabled, isSeekDisabled, isPlayDisabled)
    }

    private fun updateButtonsEnabledState(
        areControlsInBufferQuoteModeDisabled: Boolean,
        isSeekDisabled: Boolean,
        isPlayDisabled: Boolean
    ) {
        // Disabled buttons are also drawn at half opacity.
        arrayOf(binding.forwardButton, binding.rewindButton).forEach { button ->
            button.isEnabled = !isSeekDisabled
            button.alpha = if (isSeekDisabled) 0.5f else 1.0f
        }

        binding.playPauseButton.run {
            isEnabled = !isPlayDisabled
            alpha = if (isPlayDisabled) 0.5f else 1.0f
        }

        arrayOf(binding.menuButton, binding.speakerButton, binding.maximizeButton).forEach { button ->
            button.isEnabled = !areControlsInBufferQuoteModeDisabled
            button.alpha = if (areControlsInBufferQuoteModeDisabled) 0.5f else 1.0f
        }
    }

    /**
     * The current playback state; setting it updates the controls.
     */
    var currentPlaybackState: Int = 0
        set(value) {
            updatePlaybackState(value, false)
            field = value
        }

    // Updates the volume icon when volume value changes.
    private fun updateSpeakerImage() = with(binding.speakerButton) {
        // A volume of 0 shows the mute icon whatever isSpeakerOn is, while the size below depends
        // only on isSpeakerOn.
        val newSpeakerResource: Int = when {
            currentSpeakerLevel == 0 -> R.drawable.ic_volume_mute_on
            !isSpeakerOn -> R.drawable.ic_speaker_white_19dp
            else -> R.drawable.ic_speaker_on_30dp
        }

        setImageResource(newSpeakerResource)
        layoutParams.height = if (!isSpeakerOn) {
            context.resources.getDimension(R.dimen.new_contextual_audio_rewind_icon_dimen_tablet).roundToInt()
        } else {
            context.resources.getDimension(R.dimen.new_contextual_audio_speaker_icon_dimen_tablet).roundToInt()
        }

        layoutParams.width = if (!isSpeakerOn) {
            context.resources.getDimension(R.dimen.new_contextual_audio_rewind_icon_dimen_tablet).roundToInt()
        } else {
            context.resources.getDimension(R.dimen.new_contextual_audio_speaker_icon_dimen_tablet).roundToInt()
        }

        // The layout params are changed in place, so a new layout pass is requested for the new
        // size to apply.
        requestLayout()
    }

    // Updates the menu button icon based on the given state.
    private fun updateMenuIcon(isOn: Boolean) {
        // While the transcript is visible, setTranscriptVisible has already set the "on" icon, so
        // it is kept here.
        if (binding.transcriptList.visibility != View.VISIBLE) {
            binding.menuButton.setImageResource(if (isOn) R.drawable.ic_audio_menu_on_30dp else R.drawable.ic_audio_menu_24dp)
        }
    }

    // Set the transcript list and transcript header to visible or gone based on the given boolean value.
    private fun setTranscriptVisible(shouldShow: Boolean) {
        binding.transcriptHeader.visibility = if (shouldShow) View.VISIBLE else View.GONE
        binding.transcriptList.visibility = if (shouldShow) View.VISIBLE else View.GONE
        // The transcript and the menu icon change together, so an open transcript shows the "on"
        // menu icon.
        binding.menuButton.setImageResource(
            if (shouldShow)
                R.drawable.ic_audio_menu_on_30dp
            else
                R.drawable.ic_audio_menu_24dp
        )
    }

    /**
     * Dismisses the volume popup.
     */
    fun dismissVolumePopup() {
        if (::volumePopupWindow.isInitialized) {
            volumePopupWindow.dismiss()
        }
    }

    /**
     * Shows the transcript.
     */
    fun showTranscript() {
        // Show the transcript and restart the transcript sync a second later.
        removeCallbacks(transcriptSyncTask)
        setTranscriptVisible(true)
        postDelayed(transcriptSyncTask, 1000)
        // Hide the context menu.
        contextMenu.hide()
        // The next menu-button tap opens the popup again.
        isMenuReady = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-registers the listener and restarts transcript sync and the speaker-level check each
        // time the view is attached.
        playBack?.setListener(playbackListener)
        post(transcriptSyncTask)
        post(speakerLevelCheckTask)
    }


    // Handles the click event of a button in the audio player view.
    override fun onClick(v: View?) {
        when (v) {
            binding.playPauseButton -> {
                // Before any state (NONE) or while suppressed, the listener is asked to start the
                // track. Otherwise PLAYING pauses, and every other state, including paused,
                // stopped, buffering and error, calls prepare.
                if (currentPlaybackState == PlaybackStateCompat.STATE_NONE || isMenuSuppressed) {
                    eventListener?.startTrack()
                } else {
                    when (currentPlaybackState) {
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
            }
            binding.forwardButton -> {
                playBack?.skipToNext()
                eventListener?.onFastForwardAction()
            }
            binding.rewindButton -> {
                playBack?.resume()
                eventListener?.onRewindAction()
            }
            binding.menuButton -> {
                // The popup is hidden on every tap. It is shown again only when the menu is ready.
                contextMenu.hide()

                if (isMenuReady) {
                    // Set the menu icon to on (30 dp size icon).
                    updateMenuIcon(true)
                    contextMenu.showForTheme(
                        binding.menuButton,
                        true,
                        theme,
                        null,
                        binding.menuButton.getLocationOnWindow()[0] - (binding.menuButton.measuredWidth * 4.5).roundToInt(),
                        binding.menuButton.getLocationOnWindow()[1] + binding.menuButton.measuredHeight +
                            binding.rewindButton.measuredHeight / 2
                    )
                    // The transcript entry is offered in the popup only when a transcript is
                    // marked available.
                    contextMenu.setTranscriptVisible(isTranscriptAvailable)

                    isMenuReady = false
                }
            }
            binding.speakerButton -> {
                if (!::volumePopupWindow.isInitialized) {
                    // The popup width is 1.2 times the controls container's width at first
                    // creation and is not recomputed later.
                    volumePopupWindow = VolumePopup(context, (binding.controlsContainer.measuredWidth * 1.2).roundToInt()).apply {
                        setDismissCallback {
                            isSpeakerOn = false
                            updateSpeakerImage()
                        }
                    }
                }

                // Placed left of the container by one rewind-button width and four rewind-button
                // heights above the speaker button.
                volumePopupWindow.showWithTheme(
                    binding.controlsContainer,
                    theme,
                    binding.controlsContainer.getLocationOnWindow()[0] - binding.rewindButton.measuredWidth,
                    binding.speakerButton.getLocationOnWindow()[1] - binding.rewindButton.measuredHeight * 4
                )

                // The flag flips after showing, so a tap while the popup is open also flips it.
                // Dismissing then forces it to false.
                isSpeakerOn = !isSpeakerOn
                updateSpeakerImage()
            }
            binding.maximizeButton -> {
                eventListener?.onMaximizeIconTappedHorizontalTabletView()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Both popups are placed from positions measured at show time, so they are closed when the
        // layout may change.
        contextMenu.hide()
        dismissVolumePopup()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops both loops and unregisters the listener so nothing keeps running while detached.
        removeCallbacks(transcriptSyncTask)
        removeCallbacks(speakerLevelCheckTask)
        playBack?.setListener(null)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        when (state) {
            is Bundle -> {
                // Only the transcript's visibility is restored here. A state that is not a Bundle
                // restores the parent with an empty state.
                setTranscriptVisible(state.getBoolean(IS_TRANSCRIPT_VISIBLE))
                val parentState = state.getParcelable<Parcelable>(PARENT_STATE)
                super.onRestoreInstanceState(parentState ?: BaseSavedState.EMPTY_STATE)
            }
            else -> super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        return Bundle().apply {
            // Wraps the parent state in a Bundle so the transcript's visibility, read from the
            // header, is saved with it.
            putParcelable(PARENT_STATE, super.onSaveInstanceState())
            putBoolean(IS_TRANSCRIPT_VISIBLE, binding.transcriptHeader.visibility == View.VISIBLE)
        }
    }

    /**
     * Returns the view's x at index 0 and y at index 1 in window coordinates.
     */
    private fun View.getLocationOnWindow(): IntArray {
        val offsetViewBounds = IntArray(2)
        getLocationInWindow(offsetViewBounds)
        return offsetViewBounds
    }

    /**
     * Sets the theme for the view
     * @param theme PlayerTheme
     */
    fun setTheme(theme: PlayerTheme) {
        this.theme = theme
        // Redraws the controls for the current state with setForTheme true, which also repaints
        // backgrounds and reloads the transcript rows.
        updatePlaybackState(currentPlaybackState, true)
    }

    /**
     * Hides the menu.
     */
    fun hideMenu() {
        contextMenu.hide()
    }

    /**
     * Sets the transcript availability
     * @param isAvailable Boolean
     */
    fun setTranscriptAvailable(isAvailable: Boolean) {
        // Only stored. It is read when the menu opens and in expand.
        isTranscriptAvailable = isAvailable
    }

    /**
     * Seeks the player to the start of the tapped transcript item.
     */
    override fun onTranscriptSelected(transcriptItem: TranscriptItem) {
        playBack?.seekTo(transcriptItem.startTime)
    }

    /**
     * Sets the audio title text view with a new given text
     * @param title
     */
    fun setAudioTitleText(title: String) {
        binding.audioTitleText.text = title
    }

    /**
     * Read only by showPlayer.
     */
    private var autoPlay = false

    // The members the content rows call (AudioRowViewHolder), as on the phone player.
    fun setAudioTitle(title: String) = setAudioTitleText(title)

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    /**
     * Always false.
     */
    fun getCcButton(): Boolean = false

    fun getTranscriptButton(): Boolean = binding.transcriptList.visibility == View.VISIBLE

    fun showPlayer() {
        visibility = View.VISIBLE
        // Autoplay starts a track only when none has reached a state yet, so showing the player
        // again does not restart a loaded track.
        if (autoPlay && currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
            eventListener?.startTrack()
        }
    }

    fun hidePlayer() {
        hideMenu()
        dismissVolumePopup()
        // Unlike hide, this also removes the panel from the layout.
        visibility = View.GONE
    }

    // Expanded shows the transcript (when the track has one); collapsed closes it. The listener
    // hears which form the tablet player is in.
    fun expand() {
        if (isTranscriptAvailable) showTranscript()
        eventListener?.isTabletViewCollapsed(false)
    }

    fun collapse() {
        setTranscriptVisible(false)
        eventListener?.isTabletViewCollapsed(true)
    }

    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * Closes both popups but leaves the panel visible.
     */
    fun hide() {
        hideMenu()
        dismissVolumePopup()
    }

    companion object {
        /**
         * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
         */
        private const val PARENT_STATE = "NewContextualAudioPlayerViewForTablet.parentState"
        private const val IS_TRANSCRIPT_VISIBLE = "NewContextualAudioPlayerViewForTablet.isTranscriptVisible"
    }
}
