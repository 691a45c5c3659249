/*
 * A player view that inflates its own controls and a transcript list, sends button taps to an
 * AudioPlayer and an AudioPlayerListener, and redraws itself from playback callbacks. Assigning
 * playBack attaches mediaCallback and posts connect(). The callback's state and metadata events
 * then store currentPlaybackState, whose setter restyles the buttons, and restart two Runnables on
 * the view's message queue. transcriptSync highlights and scrolls to the transcript item that
 * holds the current position and moves the seek bar, while volumeSync polls the music stream
 * volume and swaps the speaker icon. The speed menu, caption and volume popups are each built once
 * in init and are closed on configuration changes.
 */
package com.dratetia.aquila.media.audio.ui.widget.contexual

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.media.AudioManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import listener2.NoOpPlaybackCallback
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.audio.data.TranscriptItem
import app.media.binding.ContextualAudioPlayerBinding
import app.audio.player.AudioPlayerListener
import app.audio.player.PlayerTheme
import playback.PlaybackSpeed
import app.talnovan.SpeedOptionsPopup
import app.talnovan.TextPopup
import app.talnovan.VolumePopup
import media.audio.ui.TranscriptAdapter
import app.media3.MediaHelper.formatDurationBoth as getFormattedTimePair
import kotlin.math.roundToInt

class NewContextualAudioPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, TranscriptAdapter.TranscriptAdapterListener {

    companion object {
        /**
         * Every volume read in this class uses the music stream, so the speaker icon reflects that
         * stream only.
         */
        private const val STREAM_TYPE = AudioManager.STREAM_MUSIC
    }

    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Filled with five options in init. Their isSelected flags are recomputed against the player's
     * current tag before the list is handed to the popup.
     */
    private val speedOptions = ArrayList<PlaybackSpeedOption>()
    /**
     * Items are appended in start-time order in init. transcriptSync rewrites their isHighlight
     * flags in place, and the adapter gets a copy of the list after each change.
     */
    private val transcriptItems: MutableList<TranscriptItem> = ArrayList()
    /**
     * True when the next menu-button tap should open the popup. It becomes false once the popup is
     * shown, and true again on dismiss or when the transcript opens.
     */
    private var menuPending = true
    /**
     * Gates the caption button's enabled state and the hideCaptions/showCaptions calls.
     * setTranscriptEnabled writes it together with hasTranscript.
     */
    private var controlsEnabled = true
    private var theme = PlayerTheme.LIGHT
    /**
     * Cached stream volume. volumeSync compares against it so the icon is rebuilt only when the
     * level changes.
     */
    private var volume = -1
    /**
     * Length in milliseconds of each sample transcript item: with 20000, the items cover 0–20000,
     * 20000–40000 and so on.
     */
    private var segmentDuration: Long = 20000
    /**
     * Bounds of the currently highlighted item. While start and end are equal, as both are at 0 at
     * first, transcriptSync is forced into a full search.
     */
    private var segmentStart: Long = 0
    private var segmentEnd: Long = 0
    var eventListener: AudioPlayerListener? = null
    /**
     * The setter clears the listener on the previous player before attaching mediaCallback to the
     * new one. connect() is posted to the view's queue rather than called inline. Assigning null
     * only detaches.
     */
    var playBack: AudioPlayer? = null
        set(value) {
            field?.setListener(null)
            field = value
            value?.apply {
                setListener(mediaCallback)
                post { connect() }
            }
        }
    /**
     * The setter restyles the controls through updatePlaybackState before storing the value, so
     * field still holds the old state during that call. A value of 0 (STATE_NONE) means nothing is
     * loaded, and a tap on play then calls startTrack.
     */
    var currentPlaybackState = 0
        set(value) {
            updatePlaybackState(value)
            field = value
        }
    /**
     * True from touch start until 1200 ms after release. refreshProgress skips updates during that
     * time, so polling does not move the thumb under the user's finger.
     */
    private var seeking = false
    private var preparing = false
    private var transcriptShown = false
    private var captionsEnabled = false
    private var menuToggled = false
    /**
     * Set through setTranscriptAlignEnd. When true, the volume popup is sized to the seek bar
     * container and shifted left by the caption button's width.
     */
    private var speakerAlignEnd = false
    /**
     * Set from the sample items in init and overwritten by setTranscriptEnabled. It gates
     * openTranscript, hideTranscript and the transcript entry in the menu popup.
     */
    private var hasTranscript = false

    /**
     * Declared before binding and transcriptList because property initializers run top to bottom,
     * and setupTranscriptList needs both the inflated layout and this adapter.
     */
    private val transcriptAdapter = TranscriptAdapter(this, context).apply { setHasStableIds(true) }
    /**
     * Inflated with attachToParent true, so the layout becomes this FrameLayout's child and the
     * findViewById calls below can reach its views.
     */
    private val binding: ContextualAudioPlayerBinding = ContextualAudioPlayerBinding.inflate(LayoutInflater.from(context), this, true)
    private val elapsedText: TextView = findViewById(R.id.timeElapsed)
    private val remainingText: TextView = findViewById(R.id.timeRemaining)
    private val transcriptList: RecyclerView = setupTranscriptList().apply { visibility = View.GONE }
    /**
     * These three popups are assigned in init, which runs after the property initializers above.
     */
    private val popupMenu: SpeedOptionsPopup
    private val overlayHelper: TextPopup
    private val volumePopup: VolumePopup

    /**
     * Reads the whole display width from system resources, not this view's width.
     */
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels


    /**
     * Runs after every property initializer, so binding and transcriptList already exist when
     * listeners, popups and sample items are set up here.
     */
    init {
        binding.playPauseButton.setOnClickListener(this)
        binding.rewindButton.setOnClickListener(this)
        binding.forwardButton.setOnClickListener(this)
        binding.menuButton.setOnClickListener(this)
        binding.speakerButton.setOnClickListener(this)
        binding.ccButton.setOnClickListener(this)
        // The close button uses a function reference instead of onClick, so the when in onClick
        // has no branch for it.
        binding.closeButton.setOnClickListener(::closeTranscript)
        binding.minimiseButton.setOnClickListener(this)
        binding.minimiseButtonTranscript.setOnClickListener(this)

        // Marquee scrolling runs only on a selected view, which is why isSelected is set after
        // enabling horizontal scrolling.
        binding.trackTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
        binding.trackTitle.setHorizontallyScrolling(true)
        binding.trackTitle.isSelected = true

        binding.progressBar.run {
            splitTrack = false
            // Progress is counted in thousandths of the total: progress 250 on a total of 60000 ms
            // maps to 15000 ms.
            max = 1000
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only user changes update the labels. Progress set by refreshProgress arrives
                    // here with fromUser false.
                    if (fromUser) {
                        playBack?.let { playBack ->
                            val duration = playBack.position
                            // Example: progress 500 with a total of 90000 gives position 45000.
                            val position = (progress / 1000f * duration).toLong()
                            setTimeText(elapsedText, position)
                            setTimeText(remainingText, duration)
                            // Seeks during the change only when the bar has accessibility focus.
                            // Touch drags seek once, in onStopTrackingTouch.
                            if (seekBar.isAccessibilityFocused) {
                                playBack.seekTo(position)
                            }
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    seeking = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // Keeps seeking true for another 1200 ms, so polls in that window leave the
                    // thumb where the user dropped it.
                    postDelayed({ seeking = false }, 1200)
                    val duration = playBack?.position ?: 0L

                    // With no player or a zero total, no seek is issued.
                    if (duration > 0) {
                        val seekPos = ((seekBar.progress.toFloat() / 1000) * duration).toLong()
                        playBack?.seekTo(seekPos)
                    }
                }
            })
        }

        // Reads the starting volume so the speaker icon is correct before volumeSync first runs.
        volume = audioManager.getStreamVolume(STREAM_TYPE)
        refreshVolumeIcon()

        // All five options start unselected. isSelected is recomputed from the player's current
        // tag on a header click or a speed selection.
        arrayOf(
            PlaybackSpeed.HALF,
            PlaybackSpeed.CUSTOM_0_75x,
            PlaybackSpeed.NORMAL,
            PlaybackSpeed.CUSTOM_1_5x,
            PlaybackSpeed.DOUBLE
        ).forEach { speed ->
            speedOptions.add(PlaybackSpeedOption(speed = speed, isSelected = false))
        }

        popupMenu = SpeedOptionsPopup(context).apply {
            // Dismissal resets the menu state, so the next menu tap reopens the popup and the icon
            // returns to inactive.
            setOnDismiss {
                menuPending = true
                menuToggled = false
                updateMenuIcon(false)
            }
            setOnSpeedSelected { speedOption: PlaybackSpeedOption ->
                val isSame = (speedOption.speed == playBack?.queue)
                if (!isSame) {
                    playBack?.setPlaybackSpeed(speedOption.speed)

                    // After the speed is applied, each option whose tag equals the player's
                    // current tag is marked selected, and the list is handed back to the popup.
                    repeat(speedOptions.size) {
                        speedOptions[it].isSelected =
                            speedOptions[it].speed.tag == playBack?.queue?.tag
                    }
                    setSpeedOptions(speedOptions)
                }
            }
            // Back from the speed list re-shows the top-level menu, anchored at the menu button's
            // window position.
            setOnBackClick {
                hide()
                updateMenuIcon(true)
                showForTheme(
                    binding.menuButton, true, theme, null, locateInWindow(binding.menuButton)[0],
                    locateInWindow(binding.menuButton)[1], true
                )
                setTranscriptVisible(hasTranscript)
            }
            // A header click switches to the speed list, refreshing the selection first so the
            // current speed is marked.
            setOnHeaderClick {
                repeat(speedOptions.size) {
                    speedOptions[it].isSelected =
                        speedOptions[it].speed.tag == playBack?.queue?.tag
                }
                hide()
                updateMenuIcon(true)
                // The popup sits up and to the left of the menu button. x moves left by 2.5 times
                // the combined caption and menu button widths: with both at 40 px, that is 200 px.
                // y moves up by 4.5 control heights, so 60 px controls give 270 px.
                when {
                    binding.ccText.visibility == View.VISIBLE && binding.transcriptHeader.visibility != View.VISIBLE -> {
                        showForTheme(
                            binding.menuButton, false, theme, speedOptions, (locateInWindow(binding.menuButton)[0]
                                    - ((binding.ccButton.measuredWidth + binding.menuButton.measuredWidth) * 2.5)).roundToInt(),
                            (locateInWindow(binding.menuButton)[1] - (binding.controlsContainer.measuredHeight * 4.5)).roundToInt()
                        )
                    }
                    // With the transcript open and captions hidden, y also clears the list height
                    // plus 1.5 header heights, which places the popup above the transcript.
                    binding.ccText.visibility != View.VISIBLE && binding.transcriptHeader.visibility == View.VISIBLE -> {
                        showForTheme(
                            binding.menuButton, false, theme, speedOptions, (locateInWindow(binding.menuButton)[0]
                                    - ((binding.ccButton.measuredWidth + binding.menuButton.measuredWidth) * 2.5)).roundToInt(),
                            (locateInWindow(binding.menuButton)[1] - (binding.transcriptHeader.measuredHeight * 1.5)
                                    - transcriptList.measuredHeight).roundToInt()
                        )
                    }
                    else -> {
                        // Any other combination uses the same offsets as the caption case.
                        showForTheme(
                            binding.menuButton, false, theme, speedOptions, (locateInWindow(binding.menuButton)[0]
                                    - ((binding.ccButton.measuredWidth + binding.menuButton.measuredWidth) * 2.5)).roundToInt(),
                            (locateInWindow(binding.menuButton)[1] - (binding.controlsContainer.measuredHeight * 4.5)).roundToInt()
                        )
                    }
                }
                // Marks the menu as open, so the next menu-button tap does not show it a second
                // time.
                menuPending = false
            }
            // Choosing the transcript from the menu opens it, and showTranscript also hides this
            // popup.
            setOnTranscriptClick { showTranscript() }
        }
        overlayHelper = TextPopup(context)
        volumePopup = VolumePopup(context, 0)

        // transcriptShown is still false here, so the transcript starts closed with the title
        // showing.
        setTranscriptVisible(transcriptShown)

        // Sample transcript split into segments of equal length
        var start = 0L
        // Each item spans segmentDuration. With the eight lines below, the first covers 0–20000
        // and the last 140000–160000.
        var end = segmentDuration
        arrayOf(
            "DR. MORROW: You are about to enter",
            "It is a middle ground between levels of organization.",
            "That's the chapter opener.",
            "under a microscope, I need to cut an extremely thin slice",
            "The next part of your systematic approach",
            "From there, look at the shape of the cells",
            "And there are others that have fibers arranged haphazardly,",
            "This is a bunch of cells all smushed together."
        ).forEach { text ->
            transcriptItems.add(TranscriptItem(start, end, text))
            start += segmentDuration
            end += segmentDuration
        }

        // Non-empty sample items make this true here. setTranscriptEnabled can override it later.
        hasTranscript = transcriptItems.isNotEmpty()
    }


    /**
     * Dispatches on the identity of the tapped view. The player is called before the listener is
     * told.
     */
    override fun onClick(v: View?) {
        when (v) {
            binding.playPauseButton -> {
                // With state 0 (nothing loaded) or while preparing, the tap asks the listener to
                // start the track instead of toggling playback.
                if (currentPlaybackState != 0 && !preparing) {
                    if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                        playBack?.pause()
                        eventListener?.onPauseAction()
                    } else {
                        // Any loaded state other than playing calls prepare() on the player.
                        playBack?.prepare()
                        eventListener?.onPlayAction()
                    }
                } else {
                    eventListener?.startTrack()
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
                // The icon toggles on every tap, but the popup is re-shown only when menuPending
                // is true. A second tap hides it without reopening.
                menuToggled = !menuToggled
                updateMenuIcon(menuToggled)
                popupMenu.hide()
                if (menuPending) {
                    popupMenu.showForTheme(
                        binding.menuButton, true, theme, null, locateInWindow(binding.menuButton)[0],
                        locateInWindow(binding.menuButton)[1], true
                    )
                    popupMenu.setTranscriptVisible(hasTranscript)
                    menuPending = false
                }
            }
            binding.speakerButton -> {
                // Margins are refreshed before each show. With end alignment, the popup also takes
                // the seek bar container's width and is shifted left by the caption button's
                // width.
                volumePopup.updateMargins()
                if (speakerAlignEnd) {
                    volumePopup.setContainerWidth2(binding.seekBarContainer.measuredWidth)
                }
                volumePopup.showWithTheme(
                    binding.speakerButton,
                    theme,
                    if (!speakerAlignEnd) {
                        locateInWindow(binding.speakerButton)[0]
                    } else {
                        locateInWindow(binding.speakerButton)[0] - binding.ccButton.measuredWidth
                    },
                    locateInWindow(binding.speakerButton)[1] - binding.controlsContainer.measuredHeight * 3 / 2
                )
            }
            binding.ccButton -> {
                removeCallbacks(transcriptSync)
                // Captions and transcript are exclusive. Turning captions on while the list is
                // visible closes the list first, through the close button's handler.
                if (!captionsEnabled && transcriptList.visibility == View.VISIBLE) {
                    binding.closeButton.performClick()
                }
                captionsEnabled = !captionsEnabled
                binding.ccText.visibility = if (captionsEnabled) View.VISIBLE else View.GONE
                binding.ccButton.setImageResource(
                    if (captionsEnabled) R.drawable.ic_closed_caption_on_30dp
                    else R.drawable.ic_closed_caption_transparent_19dp
                )
                eventListener?.showCC(captionsEnabled)
                // transcriptSync was removed above and is re-posted to run after 1000 ms.
                postDelayed(transcriptSync, 1000)
            }
            binding.minimiseButton, binding.minimiseButtonTranscript -> {
                eventListener?.onMinimiseIconTapped()
            }
        }
    }

    /**
     * Reacts only to connection, state, metadata and completion events, forwarding each to
     * eventListener.
     */
    private val mediaCallback = object : NoOpPlaybackCallback() {
        // On connect, the current metadata and state are replayed through the handlers below so
        // the view catches up, then forwarded to the listener.
        override fun onMediaSessionConnected(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?) {
            onMetadataChanged(metadata)
            onPlaybackStateChanged(state)
            eventListener?.onMediaSessionConnected(metadata, state)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let {
                when (state.state) {
                    // Playing or buffering restarts both polls. Removing before posting keeps a
                    // single copy of each self-reposting Runnable queued.
                    PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                        removeCallbacks(transcriptSync)
                        removeCallbacks(volumeSync)
                        post(transcriptSync)
                        post(volumeSync)
                    }

                    else -> {}
                }

                // Stored after the switch, so the setter restyles the controls for every state,
                // including states that do not restart the polls.
                currentPlaybackState = state.state
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadata?.let {
                val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                // The title is written only when it differs and the view is not preparing.
                if (binding.trackTitle.text != title && !preparing) {
                    binding.trackTitle.text = title
                }
                val playBack = playBack
                // A getPlaybackState() value of 1 leaves preparing untouched. Any other value, or
                // no player, clears it.
                if (playBack?.getPlaybackState() != 1) {
                    preparing = false
                }
                // A metadata change restarts both polls with the same remove-then-post pattern.
                removeCallbacks(transcriptSync)
                removeCallbacks(volumeSync)
                post(transcriptSync)
                post(volumeSync)
            }
            // The listener is told even when metadata is null.
            eventListener?.onMetadataChanged(metadata)
        }

        override fun onPlaybackCompleted() {
            eventListener?.onPlaybackCompleted()
            // When playback finishes, the speed popup is dismissed if it is showing.
            if (popupMenu.isShowing) {
                popupMenu.dismiss()
            }
        }
    }

    /**
     * Runs on the UI thread through post. It reposts itself every 200 ms only while the player
     * reports playing, so after a pause it runs once more and then stops.
     */
    private val transcriptSync = object : Runnable {
        override fun run() {
            val playBack = playBack
            if (playBack != null) {
                if (playBack.isPlaying()) {
                    postDelayed(this, 200)
                }
                val speed = playBack.queue
                // The position is playBack.duration plus the speed's fraction truncated to Long.
                // This value drives both the highlight and the progress bar.
                val position: Long = playBack.duration + speed.fraction.toLong()
                //Only do the transcript calculations if playback is outside the current segment or segment has not yet been identified
                if (position < segmentStart || position > segmentEnd || segmentStart == segmentEnd) {
                    // Linear scan: each matching item is highlighted, its bounds are cached and it
                    // is scrolled to the top, while every other item is cleared. Position 45000
                    // with 20000 ms items picks index 2 (40000–60000).
                    val itemCount = transcriptItems.size
                    for (i in 0 until itemCount) {
                        if (position >= transcriptItems[i].startTime && position <= transcriptItems[i].endTime) {
                            segmentStart = transcriptItems[i].startTime
                            segmentEnd = transcriptItems[i].endTime
                            transcriptItems[i].isHighlight = true
                            (transcriptList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                        } else {
                            transcriptItems[i].isHighlight = false
                        }
                    }
                    // A new ArrayList is passed so the adapter holds its own list instance. The
                    // TranscriptItem objects are shared with it.
                    transcriptAdapter.updateTranscriptItems(ArrayList(transcriptItems))
                }
                // Progress refreshes on every run, even when the segment did not change. The
                // second argument, playBack.position, serves as the total.
                refreshProgress(position, playBack.position)
            }
        }
    }
    /**
     * Keeps polling every 200 ms while playing or while getPlaybackState() returns 2. Otherwise it
     * runs once.
     */
    private val volumeSync = object : Runnable {
        override fun run() {
            val playBack = playBack
            if (playBack != null) {
                if (playBack.isPlaying() || playBack.getPlaybackState() == 2) {
                    postDelayed(this, 200)
                }
                // Comparing against the cached level rebuilds the icon and its layout only on a
                // change. For example, 0 to 5 switches from the mute icon to the speaker icon.
                if (volume != audioManager.getStreamVolume(STREAM_TYPE)) {
                    volume = audioManager.getStreamVolume(STREAM_TYPE)
                    refreshVolumeIcon()
                }
            }
        }
    }

    /**
     * A tapped row seeks to that item's start, and the highlight follows on the next
     * transcriptSync run.
     */
    override fun onTranscriptSelected(item: TranscriptItem) {
        playBack?.seekTo(item.startTime)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // When the view returns to a window, mediaCallback is attached again and the transcript
        // poll restarts.
        playBack?.setListener(mediaCallback)
        post(transcriptSync)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the transcript poll while the view is off screen.
        removeCallbacks(transcriptSync)
    }

    /**
     * Popups are placed at window coordinates computed when they are shown, so they are closed
     * rather than left at old positions after a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        popupMenu.hide()
        hideCaptionOverlay()
        hideVolumePopup()
    }

    fun setTheme(theme: PlayerTheme) {
        this.theme = theme
        // Passing themeChanged as true also repaints the background and the transcript rows with
        // the new theme.
        updatePlaybackState(currentPlaybackState, true)
    }

    fun setTranscriptAlignEnd(transcriptAlignEnd: Boolean) {
        // Affects only the placement and width of the volume popup in onClick.
        this.speakerAlignEnd = transcriptAlignEnd
    }

    /**
     * Sets both the caption-button gate and transcript availability. The caption button only
     * reflects it at the next updateControls call.
     */
    fun setTranscriptEnabled(enabled: Boolean) {
        controlsEnabled = enabled
        hasTranscript = enabled
    }

    fun setAudioTitle(title: String) {
        binding.trackTitle.text = title
    }

    fun setTotalDuration(duration: Long) {
        // refreshProgress overwrites this label during playback.
        setTimeText(remainingText, duration)
    }

    fun isCaptionsEnabled(): Boolean = captionsEnabled

    fun isTranscriptVisible(): Boolean = transcriptList.visibility == View.VISIBLE

    fun hideCaptions() {
        // Works by simulating a caption-button tap, so the same toggle, listener call and sync
        // restart run. Does nothing when controls are disabled.
        if (captionsEnabled && controlsEnabled) {
            binding.ccButton.performClick()
        }
    }

    fun showCaptions() {
        if (!captionsEnabled && controlsEnabled) {
            binding.ccButton.performClick()
        }
    }

    fun hideTranscript() {
        // Acts only on an open transcript that exists. Unlike closeTranscript, it does not notify
        // the listener.
        if (transcriptList.visibility == View.VISIBLE && hasTranscript) {
            removeCallbacks(transcriptSync)
            setTranscriptVisible(false)
            postDelayed(transcriptSync, 1000)
        }
    }

    fun openTranscript() {
        if (transcriptList.visibility != View.VISIBLE && hasTranscript) {
            showTranscript()
        }
    }

    fun showTranscript() {
        removeCallbacks(transcriptSync)
        // If captions are on while the list is hidden, a caption-button tap turns them off before
        // the list opens.
        if (transcriptList.visibility != View.VISIBLE && captionsEnabled) {
            binding.ccButton.performClick()
        }
        setTranscriptVisible(true)
        postDelayed(transcriptSync, 1000)
        popupMenu.hide()
        menuPending = true
        // The listener receives the list's actual visibility after the change.
        eventListener?.showTranscript(transcriptList.visibility == View.VISIBLE)
    }

    fun hideMinimiseButtons() {
        binding.minimiseButton.visibility = View.GONE
        binding.minimiseButtonTranscript.visibility = View.GONE
    }

    fun resetPlayer() {
        binding.progressBar.progress = 0
        elapsedText.text = resources.getString(R.string.audio_default_time)
        remainingText.text = resources.getString(R.string.audio_default_time)
        // An open transcript is closed. Captions are turned off only when the transcript was
        // already closed.
        if (transcriptList.visibility == View.VISIBLE) {
            binding.closeButton.performClick()
        } else if (captionsEnabled) {
            binding.ccButton.performClick()
        }
    }

    fun hideCaptionOverlay() {
        overlayHelper.hide()
    }

    fun hideMenu() {
        popupMenu.hide()
    }

    fun hideVolumePopup() {
        volumePopup.dismissPopup()
    }

    private var autoPlay = false

    // The members the content rows call (AudioRowViewHolder). With auto-play, showing the player
    // while nothing is loaded starts the track, as a tap on play would.
    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    // While an overlay is shown over the page, the caption popup is not drawn over it.
    fun setOverlayEnabled(enabled: Boolean) {
        if (enabled) hideCaptionOverlay()
    }

    /**
     * Returns caption state, not a button view.
     */
    fun getCcButton(): Boolean = captionsEnabled

    fun getTranscriptButton(): Boolean = isTranscriptVisible()

    fun showPlayer() {
        visibility = View.VISIBLE
        // Auto-play fires only while nothing is loaded (STATE_NONE), so re-showing a loaded player
        // does not restart it.
        if (autoPlay && currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
            eventListener?.startTrack()
        }
    }

    fun hidePlayer() {
        // Popups are closed before the view is hidden, since they are anchored to its buttons.
        hideMenu()
        hideVolumePopup()
        visibility = View.GONE
    }

    // Expanded opens the transcript (when the track has one); collapsed closes it.
    fun expand() {
        openTranscript()
    }

    fun collapse() {
        hideTranscript()
    }

    // show() makes the row's player visible; hide() closes its popups (menu, volume) and leaves
    // the row's visibility to the holder.
    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        hideMenu()
        hideVolumePopup()
    }

    private fun setupTranscriptList(): RecyclerView =
        findViewById<RecyclerView>(R.id.transcriptList).apply {
            setHasFixedSize(true)
            adapter = transcriptAdapter.apply { setHasStableIds(true) }
            (itemAnimator as SimpleItemAnimator).apply {
                addDuration = 0
                removeDuration = 0
            }
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

    /**
     * Returns the view's top-left corner as [x, y] in window coordinates. Callers read index 0 and
     * 1.
     */
    private fun locateInWindow(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return location
    }

    @SuppressLint("SetTextI18n")
    private fun setTimeText(view: TextView, timeInMillis: Long, prefix: String = "") {
        val defaultText = resources.getString(R.string.audio_default_time)
        // The formatter returns a pair: first is the visible text, second is the spoken content
        // description. defaultText is passed as its fallback.
        val timePair = getFormattedTimePair(context, timeInMillis, defaultText)
        view.text = prefix + timePair.first
        view.contentDescription = timePair.second
    }

    private fun refreshProgress(position: Long, duration: Long) {
        // Skipped when either value is zero, while the bar has focus, or during seeking. Position
        // 30000 of 120000 sets progress 250.
        if (duration > 0 && position > 0 && !binding.progressBar.hasFocus() && !seeking) {
            binding.progressBar.progress = (position.toFloat() / duration * 1000).toInt()
            setTimeText(elapsedText, position)
            setTimeText(remainingText, duration)
        }
    }

    private fun refreshVolumeIcon() {
        binding.speakerButton.apply {
            // Volume 0 shows the untinted mute icon at 60 dp with 24 dp top padding. Any other
            // level shows the white-tinted speaker icon at 30 dp with 8 dp padding.
            setImageResource(if (volume == 0) R.drawable.ic_volume_mute_on else R.drawable.ic_speaker_black_24dp)
            ImageViewCompat.setImageTintList(
                this,
                if (volume != 0) ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.white)) else null
            )
            // Converts dp to px, adding 0.5 to round: 30 dp at density 2.0 gives 60.5, which
            // becomes 60 px.
            layoutParams.height = ((if (volume != 0) 30 else 60) * context.resources.displayMetrics.density + 0.5f).toInt()
            setPadding(0, ((if (volume != 0) 8 else 24) * context.resources.displayMetrics.density + 0.5f).toInt(), 0, 0)
            requestLayout()
        }
    }

    private fun updateMenuIcon(active: Boolean) {
        // Does nothing while the transcript list is visible, because setTranscriptVisible sets the
        // menu icon in that case.
        if (binding.transcriptList.visibility != View.VISIBLE) {
            binding.menuButton.setImageResource(if (active) R.drawable.ic_audio_menu_on_30dp else R.drawable.ic_audio_menu_24dp)
            ImageViewCompat.setImageTintList(
                binding.menuButton,
                if (!active) ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.white)) else null
            )
        }
    }

    @SuppressLint("SwitchIntDef")
    private fun updatePlaybackState(state: Int, themeChanged: Boolean = false) {
        val currentTheme = theme
        var icon = currentTheme.newContextualPlayIcon
        var description = R.string.audio_play
        var disabled = false
        var skipDisabled = false
        var playDisabled = false
        when (state) {
            PlaybackStateCompat.STATE_NONE -> {
                disabled = true
                skipDisabled = true
            }
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {}
            PlaybackStateCompat.STATE_PLAYING -> {
                icon = currentTheme.newContextualPauseIcon
                description = R.string.audio_pause
            }
            PlaybackStateCompat.STATE_BUFFERING -> {
                skipDisabled = true
                playDisabled = true
            }
            PlaybackStateCompat.STATE_ERROR -> {
                disabled = true
                skipDisabled = true
            }
            else -> {
                skipDisabled = true
            }
        }
        binding.playPauseButton.setImageResource(icon)
        binding.playPauseButton.contentDescription = resources.getString(description)
        // Background and transcript theme are repainted only when the call comes from setTheme.
        if (themeChanged) {
            binding.playerContainer.setBackgroundColor(ContextCompat.getColor(context, theme.newContextualBackground))
            transcriptAdapter.theme = theme
            transcriptAdapter.notifyDataSetChanged()
        }
        updateControls(disabled, skipDisabled, playDisabled)
    }

    /**
     * disabled resets and hides the seek bar thumb, greys the menu, speaker, caption and minimise
     * buttons, and clears the time labels. skipDisabled and playDisabled each affect only their
     * own buttons.
     */
    private fun updateControls(disabled: Boolean, skipDisabled: Boolean, playDisabled: Boolean) {
        arrayOf(binding.forwardButton, binding.rewindButton).forEach {
            it.isEnabled = !skipDisabled
            it.alpha = if (skipDisabled) 0.5f else 1.0f
        }
        binding.playPauseButton.apply {
            isEnabled = !playDisabled
            alpha = if (playDisabled) 0.5f else 1.0f
        }
        binding.progressBar.apply {
            if (disabled) {
                progress = 0
            }
            isEnabled = !disabled
            // mutate() keeps this alpha change from reaching other views that share the same thumb
            // drawable.
            thumb.mutate().alpha = if (disabled) 0 else 255
        }
        arrayOf(
            binding.menuButton,
            binding.speakerButton,
            binding.ccButton,
            binding.minimiseButton,
            binding.minimiseButtonTranscript
        ).forEach {
            // The caption button also depends on whether captions are available
            if (it.id == binding.ccButton.id) {
                it.isEnabled = !disabled && controlsEnabled
                it.alpha = if (!disabled && controlsEnabled) 1.0f else 0.5f
            } else {
                it.isEnabled = !disabled
                it.alpha = if (disabled) 0.5f else 1.0f
            }
        }
        if (disabled) {
            elapsedText.text = ""
            remainingText.text = ""
        }
    }

    /**
     * The transcript and the title area are exclusive. The menu icon shows its active form
     * whenever the transcript is open.
     */
    private fun setTranscriptVisible(visible: Boolean) {
        binding.transcriptHeader.visibility = if (visible) View.VISIBLE else View.GONE
        transcriptList.visibility = if (visible) View.VISIBLE else View.GONE
        // titleContainer is nullable in the binding because it is absent from some layout
        // configuration. In that configuration this line does nothing.
        binding.titleContainer?.visibility = if (!visible) View.VISIBLE else View.GONE
        binding.trackTitle.visibility = if (visible) View.GONE else View.VISIBLE
        binding.menuButton.setImageResource(if (visible) R.drawable.ic_audio_menu_on_30dp else R.drawable.ic_audio_menu_24dp)
    }

    /**
     * Close-button handler. Unlike hideTranscript, it skips the hasTranscript check and tells the
     * listener the transcript is hidden.
     */
    private fun closeTranscript(view: View?) {
        removeCallbacks(transcriptSync)
        setTranscriptVisible(false)
        postDelayed(transcriptSync, 1000)
        eventListener?.showTranscript(false)
    }
}
