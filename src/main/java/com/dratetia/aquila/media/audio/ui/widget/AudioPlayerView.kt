/*
 * Shows an audio player widget with a title, seek bar, elapsed and remaining time labels, a speed
 * label and play/pause, rewind and forward controls. Assigning an AudioPlayer to playBack
 * registers mediaSessionCallback, which copies metadata and playback state into the views and
 * forwards each event to eventListener. Playback state drives the icons and which controls are
 * enabled, through updatePlaybackIcons and updateControls. While the player is playing,
 * progressUpdater reposts itself to refresh the seek bar and labels. Control clicks go to both the
 * player and eventListener. applyExpansion scales the layout between the minimized and expanded
 * forms, and only the expanded flag survives in saved state.
 */
package com.dratetia.aquila.media.audio.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.AudioPlayer
import app.media3.MediaHelper
import app.media3.Logger2
import playback.PlaybackSpeed
import app.audio.player.AudioPlayerListener
import app.audio.player.TrackMapper
import app.audio.player.PlayerTheme
import listener2.NoOpPlaybackCallback

class AudioPlayerView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, DialogInterface.OnDismissListener {

    companion object {
        /**
         * Key for the per-control "last clicked" tags. View.setTag(int, Object) needs a resource
         * identifier as its key, and a value from R.integer is one.
         */
        private val clickedItemKey: Int = R.integer.aquila_audio_clicked_item_key
    }

    // Starts true, but init calls setPlayerExpanded(false), so a new view begins collapsed. Only
    // this flag is written to saved instance state.
    private var playerExpanded = true
    // Last speed shown. The speed label cycles forward from this value, and progressUpdater
    // overwrites it on each tick.
    private var currentPlaybackSpeed = PlaybackSpeed.NORMAL

    private lateinit var rootView: ViewGroup
    private lateinit var trackTitleView: MathMlTextView
    private lateinit var transcriptButton: ImageView
    private lateinit var timeElapsedText: TextView
    private lateinit var timeRemainingText: TextView
    private lateinit var playbackSpeedText: TextView
    private lateinit var playPauseButton: ImageView
    private lateinit var rewindButton: ImageView
    private lateinit var forwardButton: ImageView
    private lateinit var progressBar: SeekBar
    private lateinit var minimizeButton: ImageView
    private lateinit var trackTitleLayout: LinearLayout
    private lateinit var progressBarLayout: FrameLayout
    private lateinit var playbackControlLayout: LinearLayout
    private lateinit var audioControlLayout: RelativeLayout
    private lateinit var dividerView: View

    /** Player whose state is shown; receives the media session callback while set. */
    var playBack: AudioPlayer? = null
        set(value) {
            // Detaching the previous player first keeps its events from reaching this view after
            // the swap.
            field?.setListener(null)
            field = value
            value?.let {
                it.setListener(mediaSessionCallback)
                // connect() is posted, so it runs after the current message completes. By then the
                // new listener is in place to receive onMediaSessionConnected.
                post { it.connect() }
            }
        }
    // Gets every user action and forwarded session event. Its return value from
    // onPlayerRootClicked decides whether the view toggles its own size.
    var eventListener: AudioPlayerListener? = null
    // Built in init and reused. The show handler on the dialog sets the sheet's peek height to the
    // content height.
    private var playlistDialog: BottomSheetDialog? = null

    // Stored by setMinimiseEnabled. Nothing in this view reads it.
    var allowSizeToggle = false

    // Picks alternate colors for the speed label in updatePlaybackIcons and a background drawable
    // in applyExpansion. Set only by setAmazonPollyEnabled.
    private var amazonPollyEnabled = false

    /** Apply media track title */
    var currentMediaTitle: String? = null
        set(value) {
            // Writes straight to the title view, so it must not be assigned before init has bound
            // trackTitleView.
            field = value
            trackTitleView.text = value
        }

    /**
     * Current playback state.
     */
    var currentPlaybackState: Int = 0
        set(state) {
            // Icons and control states update before the field is stored. updatePlaybackIcons
            // takes the new state as a parameter and never reads this field.
            updatePlaybackIcons(state, false)
            field = state
        }

    /** The theme */
    private var theme: PlayerTheme = PlayerTheme.LIGHT


    /** Tracks whether playback has been completed. */
    var playbackCompleted = false
    // Assigned in init only after the first currentPlaybackState assignment. Code that the setter
    // reaches during construction must not use it.
    private val mediaSessionCallback: NoOpPlaybackCallback
    /** Denotes a contextual player */
    private var contextual = false
    /** True while the user drags the seek bar. */
    private var seeking = false

    // Polls the player on the main thread. It reschedules itself every 200 ms only while the
    // player reports isPlaying, so a paused player gets one refresh and then stops.
    private val progressUpdater: Runnable

    init {
         // The view bindings below must finish before the currentPlaybackState assignment further
         // down. Its setter touches nearly every control. The theme, amazonPollyEnabled and
         // contextual fields are declared above this block, so they already hold their initial
         // values when that setter runs.
         inflate(context, R.layout.view_audio_player, this)
        rootView = findViewById(R.id.root)
        trackTitleView = findViewById(R.id.track_title)
        transcriptButton = findViewById(R.id.transcript)
        timeElapsedText = findViewById(R.id.time_elapsed_text)
        timeRemainingText = findViewById(R.id.time_remaining_text)
        playbackSpeedText = findViewById(R.id.playback_speed)
        playPauseButton = findViewById(R.id.play_pause_button)
        rewindButton = findViewById(R.id.rewind_button)
        forwardButton = findViewById(R.id.forward_button)
        progressBar = findViewById(R.id.audio_progress_bar)
        minimizeButton = findViewById(R.id.minimize_player)
        trackTitleLayout = findViewById(R.id.track_title_layout)
        progressBarLayout = findViewById(R.id.progress_bar_layout)
        playbackControlLayout = findViewById(R.id.playback_control_layout)
        audioControlLayout = findViewById(R.id.audio_control_layout)
        dividerView = findViewById(R.id.divider_view)

        // playlistDialog is still null here, so the dismiss step inside createPlaylistDialog does
        // nothing on this first call.
        playlistDialog = createPlaylistDialog()
        rootView.setOnClickListener(this)
        playbackSpeedText.setOnClickListener(this)
        playPauseButton.setOnClickListener(this)
        rewindButton.setOnClickListener(this)
        forwardButton.setOnClickListener(this)
        minimizeButton.setOnClickListener(this)

        // A MARQUEE ellipsize only scrolls while the view is selected. The callback sets
        // isSelected to true only in the PLAYING and BUFFERING states, so the title scrolls only
        // then.
        trackTitleView.ellipsize = TextUtils.TruncateAt.MARQUEE
        trackTitleView.setHorizontallyScrolling(true)

        // Play/pause starts as the control that focusTaggedControl returns focus to.
        setControlTags(playPause = true, playbackSpeed = false, rewind = false, forward = false)

        progressBar.splitTrack = false
        // Progress is kept in thousandths of the track. For example, 30 000 ms elapsed of 120 000
        // ms gives 250.
        progressBar.max = 1000
        progressBar.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    // Only user changes are handled. Programmatic updates from updateProgress
                    // arrive with fromUser false and would otherwise seek in a loop.
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        if (fromUser) {
                            playBack?.let {
                                val fileDuration: Long = it.position
                                // Maps the 0–1000 bar value back to milliseconds. For example,
                                // progress 500 against 90 000 gives 45 000, and the labels then
                                // read 45 000 elapsed and -45 000 remaining.
                                val progressPosition = (progress / 1000.0f) * fileDuration
                                setTimeText(timeElapsedText, progressPosition.toLong(), "")
                                setTimeText(timeRemainingText, fileDuration - progressPosition.toLong(), "-")

                                // A change made while the bar holds accessibility focus seeks
                                // right away instead of waiting for onStopTrackingTouch.
                                if (seekBar.isAccessibilityFocused)
                                    playBack?.seekTo(progressPosition.toLong())
                            }
                        }
                    }

                    // Raising this flag makes updateProgress skip its updates, so the polling
                    // ticks cannot move the thumb under the user's finger.
                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        seeking = true
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        // The flag is cleared 1.2 s after release. Ticks that arrive before the
                        // seek has taken effect are still ignored, so the thumb does not jump back
                        // to the old position.
                        progressBar.postDelayed({ seeking = false }, 1200)
                        val fileDuration = playBack?.position ?: 0L
                        // With no player or a zero length, nothing is sought and no event is sent.
                        if (fileDuration > 0) {
                            val progressPosition = (seekBar.progress / 1000.0f) * fileDuration
                            playBack?.seekTo(progressPosition.toLong())
                            playBack?.let {
                                val mediaId = it.getMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                                // The listener is told of the new position only when the current
                                // metadata carries a media id.
                                if (mediaId != null) {
                                    eventListener?.onProgressChanged(playBack?.getMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!, progressPosition.toLong(), fileDuration)
                                }
                            }
                        }
                    }
                })

        // When the seek bar gains focus while play/pause is not the tagged control, the tags reset
        // to play/pause. A tag that is missing or not a Boolean leaves them unchanged.
        progressBar.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val clicked = playPauseButton.getTag(clickedItemKey)
                if ((clicked as? Boolean) == false) setControlTags(playPause = true, playbackSpeed = false, rewind = false, forward = false)
            }
        }

        // Goes through the setter, so the controls start in the no-track state: speed, skip and
        // seek are disabled, the labels are empty and the transcript button is hidden.
        currentPlaybackState = PlaybackStateCompat.STATE_NONE
        setPlayerExpanded(expanded = false)
        setCurrentPlaybackSpeed(currentPlaybackSpeed)

         // The object must exist before playBack is first assigned, because the playBack setter
         // registers it with the player.
         mediaSessionCallback =
                object : NoOpPlaybackCallback() {
                    override fun onMediaSessionConnected(
                            mediaMetadata: MediaMetadataCompat?,
                            playbackState: PlaybackStateCompat?) {
                        // The initial metadata and state run through the same handlers as later
                        // updates, so the views are filled in the moment the session connects.
                        onMetadataChanged(mediaMetadata)
                        onPlaybackStateChanged(playbackState)
                        eventListener?.onMediaSessionConnected(mediaMetadata, playbackState)
                    }

                    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                        Logger2.logDebug("AudioPlayer", "onMetadataChanged: $metadata")
                        if (metadata != null) {
                            val description = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                            // After completion, new metadata does not overwrite the title, which
                            // updateControls cleared.
                            if (trackTitleView.text != description && !playbackCompleted)
                                trackTitleView.text = description
                            // Any player state other than 1 clears the completed flag, so
                            // play/pause goes back to pause or prepare instead of startTrack.
                            if (playBack?.getPlaybackState() != 1) playbackCompleted = false

                            // Removing before posting keeps a single progressUpdater chain in the
                            // queue, even when several events arrive in a row.
                            removeCallbacks(progressUpdater)
                            post(progressUpdater)
                        }
                        eventListener?.onMetadataChanged(metadata)
                    }

                    // Marks completion, which sends the next play/pause click to startTrack.
                    override fun onPlaybackCompleted() {
                        playbackCompleted = true
                        eventListener?.onPlaybackCompleted()
                        // Stops the background service as soon as the track ends.
                        AudioService.shutdown(context)
                        // Puts the view back in its no-track state: the title and times are
                        // cleared, the seek bar is disabled with a hidden thumb, and speed and
                        // skip are disabled. Play/pause stays enabled.
                        updateControls(true, true, false)
                    }

                    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                        Logger2.logDebug("AudioPlayer", "onPlaybackStateChanged: $state")
                        if (state != null) {
                            // Buffering counts as active, so polling restarts and the title keeps
                            // scrolling while data loads.
                            when (state.state) {
                                PlaybackStateCompat.STATE_PLAYING,
                                PlaybackStateCompat.STATE_BUFFERING -> {
                                    removeCallbacks(progressUpdater)
                                    post(progressUpdater)
                                    trackTitleView.isSelected = true
                                }
                                else -> trackTitleView.isSelected = false
                            }
                            // Goes through the setter, which refreshes the icons and control
                            // states for the new state.
                            currentPlaybackState = state.state
                        }
                        eventListener?.onPlaybackStateChanged(state)
                    }

                    override fun onPlaybackError(throwable: Throwable?) {
                        eventListener?.onPlaybackError(throwable)
                    }
                }

        // Assigned last. Both mediaSessionCallback and the attach and detach hooks post or remove
        // this same instance, so a single removeCallbacks call cancels any pending tick.
        progressUpdater =
                object : Runnable {
                    override fun run() {
                        playBack?.let { player ->
                            if (player.isPlaying()) postDelayed(this, 200)
                            val speed = player.queue
                            setCurrentPlaybackSpeed(speed)
                            updateProgress(
                                    player.duration + speed.fraction.toLong(),
                                    player.position)
                        }
                    }
                }
    }

    // Dismisses any earlier sheet before building a new one, so calling this again never leaves
    // two dialogs showing.
    private fun createPlaylistDialog(): BottomSheetDialog {
        // dismiss old dialog
        playlistDialog?.dismiss()

        // create a new dialog
        val ctx = context
        // Inflated without a parent. setContentView then places it inside the dialog's sheet
        // container.
        val localRootView = LayoutInflater.from(ctx).inflate(R.layout.dialog_audio_playlist_info, null, false)
        val playlistDialog = BottomSheetDialog(ctx)
        playlistDialog.setContentView(localRootView)
        // After setContentView, the content's parent is the sheet container that
        // BottomSheetBehavior is attached to. Before that call, the parent would be null and this
        // cast would fail.
        val parentSheet = localRootView.parent as View
        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parentSheet)
        // The peek height can only be set once the sheet is shown and its content has been
        // measured. Setting it to the content height shows the whole sheet without a drag.
        playlistDialog.setOnShowListener { dialog -> expandSheetOnShow(bottomSheetBehavior, localRootView, dialog) }
        playlistDialog.setCancelable(true)
        playlistDialog.setCanceledOnTouchOutside(true)
        playlistDialog.setOnDismissListener(this)
        return playlistDialog
    }

    private fun expandSheetOnShow(bottomSheetBehavior: BottomSheetBehavior<*>, view: View, dialog: DialogInterface?) {
        // Uses the measured height, which is zero before layout. That is why this runs from the
        // show listener.
        bottomSheetBehavior.setPeekHeight(view.height)
    }

    /**
     * Enable/disable control buttons based on [playRequested], [stopRequested], [seekRequested].
     */
    private fun updateControls(playRequested: Boolean, stopRequested: Boolean, seekRequested: Boolean) {
        // stopRequested dims these controls to half opacity and disables them as a group.
        // Play/pause is governed on its own by seekRequested.
        val viewToEnableDisable = arrayOf(forwardButton, rewindButton, playbackSpeedText)

        for (v in viewToEnableDisable) {
            v.isEnabled = !stopRequested
            v.alpha = if (stopRequested) 0.5f else 1f
        }

        // Only the buffering state sets seekRequested, so play/pause is disabled and dimmed only
        // while buffering.
        playPauseButton.isEnabled = !seekRequested
        playPauseButton.alpha = if (seekRequested) 0.5f else 1f

        // playRequested marks the no-track and error states. In those states the seek bar is
        // disabled, its thumb is fully transparent, and it reads full (1000) when contextual or
        // empty (0) otherwise.
        progressBar.run {
            if (playRequested) progress = if (contextual) 1000 else 0
            isEnabled = !playRequested
            // mutate() gives this bar its own copy of the thumb, so the alpha change does not
            // reach other views that share the drawable.
            thumb.mutate().alpha = if (playRequested) 0 else 0xFF
        }

        // The title and time labels are wiped. They are refilled by the next metadata callback and
        // progress tick.
        if (playRequested) {
            trackTitleView.text = ""
            timeElapsedText.text = ""
            timeRemainingText.text = ""
            transcriptButton.visibility = View.GONE
        }
    }

    /**
     * Focus on the item that was clicked previously.
     */
    private fun focusTaggedControl() {
        // The tags are checked in a fixed order: forward, rewind, speed, then play/pause. If
        // several are true, the first wins; if none is true, focus does not move.
        if ((forwardButton.getTag(clickedItemKey) as? Boolean) == true)
            forwardButton.requestFocus()
        else if ((rewindButton.getTag(clickedItemKey) as? Boolean) == true)
            rewindButton.requestFocus()
        else if ((playbackSpeedText.getTag(clickedItemKey) as? Boolean) == true)
            playbackSpeedText.requestFocus()
        else if ((playPauseButton.getTag(clickedItemKey) as? Boolean) == true)
            playPauseButton.requestFocus()
    }

    /**
     * Records which control was clicked last, so focus can return to it.
     */
    private fun setControlTags(playPause: Boolean, playbackSpeed: Boolean, rewind: Boolean, forward: Boolean) {
        // Every control gets a Boolean, so a later `as? Boolean` check never sees a missing tag.
        playPauseButton.setTag(clickedItemKey, playPause)
        playbackSpeedText.setTag(clickedItemKey, playbackSpeed)
        rewindButton.setTag(clickedItemKey, rewind)
        forwardButton.setTag(clickedItemKey, forward)
    }

    /**
     * Updates the icons in the control panel and configures status of controls.
     */
    private fun updatePlaybackIcons(playbackState: Int, isThemeUpdate: Boolean) {
        @StringRes val playPauseButtonDescRes: Int
        @DrawableRes val playIconRes: Int
        var stopRequested = false
        var playRequested = false
        var seekRequested = false

        // Each branch chooses an icon, a description and the flags passed to updateControls. Only
        // PLAYING shows the pause icon. For example, PAUSED sets no flags, so every control stays
        // enabled.
        when (playbackState) {
            // No track loaded: everything except play/pause is disabled, and the seek bar and
            // labels are reset.
            PlaybackStateCompat.STATE_NONE -> {
                playIconRes = theme.contextualPlayIcon
                playPauseButtonDescRes = R.string.audio_play
                stopRequested = true
                playRequested = true
            }
            // Stopped and paused keep every control enabled, so the user can seek or change speed
            // before resuming.
            PlaybackStateCompat.STATE_STOPPED,
            PlaybackStateCompat.STATE_PAUSED -> {
                playIconRes = theme.contextualPlayIcon
                playPauseButtonDescRes = R.string.audio_play
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                playIconRes = theme.contextualPauseIcon
                playPauseButtonDescRes = R.string.audio_pause
            }
            // While buffering, play/pause, speed and skip are all disabled, but the seek bar keeps
            // its enabled state.
            PlaybackStateCompat.STATE_BUFFERING -> {
                playIconRes = theme.contextualPlayIcon
                playPauseButtonDescRes = R.string.audio_play
                seekRequested = true
                stopRequested = true
            }
            // Handled like STATE_NONE, so after an error the view looks like no track has started.
            PlaybackStateCompat.STATE_ERROR -> {
                playIconRes = theme.contextualPlayIcon
                playPauseButtonDescRes = R.string.audio_play
                stopRequested = true
                playRequested = true
            }
            else -> {
                // Any other state, such as connecting or skipping, disables speed and skip but
                // leaves the seek bar and labels as they are.
                playIconRes = theme.contextualPlayIcon
                playPauseButtonDescRes = R.string.audio_play
                stopRequested = true
            }
        }

        playPauseButton.setImageResource(playIconRes)
        playPauseButton.contentDescription = resources.getString(playPauseButtonDescRes)
        // The speed label color is reapplied on every state change, not only on theme updates.
        val colorStateList = if (amazonPollyEnabled) R.color.audio_player_playback_speed_purple_text
        else R.color.audio_player_playback_speed_text
        playbackSpeedText.setTextColor(ContextCompat.getColor(context, colorStateList))

        // Background, text colors, tints and seek bar drawables change only when setTheme asks for
        // them. Plain state changes skip this work.
        if (isThemeUpdate) {
            rootView.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
            trackTitleView.setTextColor(ContextCompat.getColor(context, theme.textColor))
            timeElapsedText.setTextColor(ContextCompat.getColor(context, theme.textColor))
            timeRemainingText.setTextColor(ContextCompat.getColor(context, theme.textColor))
            ImageViewCompat.setImageTintList(
                    rewindButton,
                    ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint)))
            ImageViewCompat.setImageTintList(
                    forwardButton,
                    ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint)))
            progressBar.run {
                progressDrawable = ContextCompat.getDrawable(context, theme.contextualSeekBarProgressDrawable)
                thumb = ContextCompat.getDrawable(context, theme.contextualSeekBarThumb)
            }
        }

        // Runs last so the flags chosen above settle the enabled state, and it overrides any
        // earlier enabled changes made by setProgressLocked or setPlaybackEnabled.
        updateControls(playRequested, stopRequested, seekRequested)
    }

    // The flag flips first, so the state reported to the listener is the new one.
    private fun toggleExpanded() {
        setPlayerExpanded(!playerExpanded)
        val uiState =
                if (playerExpanded) AudioPlayerListener.UiState.EXPANDED
                else AudioPlayerListener.UiState.MINIMIZED
        eventListener?.onUiStateChange(uiState)
    }

    // Re-registering the callback covers a view that was detached and attached again with the same
    // player. Posting the updater refreshes progress once, and it keeps ticking only if the player
    // is playing.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        playBack?.setListener(mediaSessionCallback)
        post(progressUpdater)
    }

    // Each branch records the clicked control in the tags, so focus can return to it after a
    // layout change.
    override fun onClick(view: View?) {
        when (view) {
            rootView -> {
                if (!playerExpanded) {
                    // The size toggles only when a listener exists and returns false. With no
                    // listener, `null == false` is false, so clicking the root does nothing to the
                    // size.
                    if (eventListener?.onPlayerRootClicked(rootView) == false) toggleExpanded()
                    // In the contextual layout, moving down from the seek bar leads to the
                    // minimize control once the player opens.
                    if (contextual) progressBar.nextFocusDownId = R.id.minimize_player
                    setControlTags(playPause = false, playbackSpeed = false, rewind = false, forward = false)
                }
            }
            minimizeButton -> {
                if (eventListener?.onPlayerRootClicked(minimizeButton) == false) toggleExpanded()
                setControlTags(playPause = false, playbackSpeed = false, rewind = false, forward = false)
            }
            playPauseButton -> {
                setControlTags(playPause = true, playbackSpeed = false, rewind = false, forward = false)
                // A view with no track yet, or one whose track has finished, asks the listener to
                // start a track instead of driving the player.
                if (currentPlaybackState != PlaybackStateCompat.STATE_NONE && !playbackCompleted) {
                    if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                        playBack?.pause()
                        eventListener?.onPauseAction()
                    } else {
                        playBack?.prepare()
                        eventListener?.onPlayAction()
                    }
                } else {
                    // The player is not called here; starting playback is left to the listener.
                    eventListener?.startTrack()
                }
            }
            forwardButton -> {
                setControlTags(playPause = false, playbackSpeed = false, rewind = false, forward = true)
                playBack?.skipToNext()
                eventListener?.onFastForwardAction()
            }
            rewindButton -> {
                setControlTags(playPause = false, playbackSpeed = false, rewind = true, forward = false)
                playBack?.resume()
                eventListener?.onRewindAction()
            }
            playbackSpeedText -> {
                // The next speed comes from the current one. The player, the listener and the
                // label all receive this same value.
                val changedSpeed = TrackMapper.nextPlaybackSpeed(currentPlaybackSpeed)
                val playbackSpeedChangedText = resources.getString(R.string.a11y_audio_playback_speed_changed)
                val playbackSpeedChanged = String.format(playbackSpeedChangedText, changedSpeed.tag)
                val ctx = context
                if (ctx != null) {
                    val manager = ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    // The change is announced only when accessibility is on, so screen reader
                    // users hear the new speed without moving focus.
                    if (manager.isEnabled) {
                        val event = AccessibilityEvent.obtain()
                        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        event.text.add(playbackSpeedChanged)
                        manager.sendAccessibilityEvent(event)
                    }
                }

                // The label is updated after the player and listener. Until the next progress
                // tick, the label shows changedSpeed.
                playBack?.setPlaybackSpeed(changedSpeed)
                eventListener?.onSpeedChangeAction(changedSpeed)
                setCurrentPlaybackSpeed(changedSpeed)
                setControlTags(playPause = false, playbackSpeed = true, rewind = false, forward = false)
            }
            transcriptButton -> {
                playlistDialog?.let {
                    if (!it.isShowing) {
                        playlistDialog?.show()
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(progressUpdater)
    }

    // Only a Bundle written by onSaveInstanceState is unpacked. Any other Parcelable goes straight
    // to the superclass.
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val instanceState = state
            // The parent's state is stored under this key by onSaveInstanceState. If it is
            // missing, EMPTY_STATE is used, because the superclass expects a non-null state.
            val superState = instanceState.getParcelable<Parcelable>("audioPlayer.PARENT_STATE")
            // Only the expanded flag and content description are restored. Sizes and paddings stay
            // as they are until applyExpansion runs again.
            super.onRestoreInstanceState(superState ?: BaseSavedState.EMPTY_STATE)
            setPlayerExpanded(instanceState.getBoolean("audioPlayer.IS_UI_EXPANDED", false))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val outState = Bundle()
        // The parent state is wrapped so the superclass can still restore its own data from this
        // Bundle.
        outState.putParcelable("audioPlayer.PARENT_STATE", super.onSaveInstanceState())
        outState.putBoolean("audioPlayer.IS_UI_EXPANDED", playerExpanded)
        return outState
    }

    /** Sets whether the player is expanded or collapsed. */
    private fun setPlayerExpanded(expanded: Boolean) {
        // Changes only the flag and the root's spoken description; no layout is altered here.
        // applyExpansion does the resizing.
        playerExpanded = expanded
        rootView.contentDescription = resources.getString(
                if (playerExpanded) R.string.a11y_audio_player_view
                else R.string.a11y_expand_audio)
    }

    fun setSkipButtonsVisible(visible: Boolean) {
        forwardButton.visibility = if (visible) View.VISIBLE else View.GONE
        rewindButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** A locked progress bar still shows the position but cannot be dragged to seek. */
    fun setProgressLocked(locked: Boolean) {
        progressBar.isEnabled = !locked
    }

    /** Play and pause act only while playback is enabled. */
    fun setPlaybackEnabled(enabled: Boolean) {
        playPauseButton.isEnabled = enabled
    }

    /** A recording in progress leaves nothing to play yet. */
    fun setRecordEnabled(enabled: Boolean) {
        // The value is inverted: enabling recording disables play/pause, and disabling recording
        // enables it.
        setPlaybackEnabled(!enabled)
    }

    /** Shows the play or the pause control for a track that the host plays itself. */
    fun setPlaying(playing: Boolean) {
        // Uses the normal state path without storing currentPlaybackState. The next session state
        // change replaces what this shows.
        updatePlaybackIcons(if (playing) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED, false)
    }

    fun setProgressVisible(visible: Boolean) {
        progressBarLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setProgressCompleted(completed: Boolean) {
        // Disables the bar in both cases, so this also locks it when resetting to zero.
        progressBar.progress = if (completed) 1000 else 0
        progressBar.isEnabled = false
    }

    fun setTrackTitleVisible(isVisible: Boolean) {
        trackTitleLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setPlaybackSpeedVisible(isVisible: Boolean) {
        playbackSpeedText.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /** Updates the seek bar and the elapsed and remaining time labels. */
    fun updateProgress(elapsed: Long, duration: Long) {
        // Nothing changes unless both values are positive. Zero or negative input leaves the bar
        // and labels untouched.
        if (!(duration <= 0 || elapsed <= 0)) {
            if (!progressBar.hasFocus() && !seeking) {
                // Float division keeps the fraction. For example, 45 000 of 180 000 gives 250,
                // while integer division would give 0.
                val progress = (1000 * (elapsed.toFloat() / duration)).toInt()
                progressBar.progress = progress
                setTimeText(timeElapsedText, elapsed, "")
                setTimeText(timeRemainingText, duration - elapsed, "-")
                // With no session state, a position from the host still shows, but the bar stays
                // read-only with its thumb made visible again.
                if (elapsed > 0 && duration > 0 && currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
                    progressBar.isEnabled = false
                    progressBar.thumb.mutate().alpha = 0xFF
                }
            }
        }
    }

    // expandPercent runs from 0 (minimized) to 1 (expanded), and only exactly 1 counts as
    // expanded. Sizes are in dp. For example, 0.5 gives a root height of 60 + 80 = 140 dp and a
    // minimize control height of 20 dp.
    fun applyExpansion(expandPercent: Float) {
        setPlayerExpanded(expandPercent == 1f)

        // Apply resizing of container
        rootView.layoutParams.height =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 60f + expandPercent * 160, context.resources.displayMetrics)
                        .toInt()

        minimizeButton.layoutParams.height =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 40 * expandPercent, context.resources.displayMetrics)
                        .toInt()

        // The progress row and speed label hide as soon as expansion drops below 1 but keep their
        // space, so the layout does not jump.
        progressBarLayout.visibility = if (expandPercent < 1f) View.INVISIBLE else View.VISIBLE
        playbackSpeedText.visibility = if (expandPercent < 1f) View.INVISIBLE else View.VISIBLE

        // Posted so the control row's width is measured first. It is shifted left by (half screen
        // width − half row width) × (1 − p): fully left at p = 0 and centered at p = 1.
        playbackControlLayout.post {
            val displayWidth = Resources.getSystem().displayMetrics.widthPixels / 2
            val controlWidth = playbackControlLayout.width / 2
            val playbackControlHalf = (displayWidth - controlWidth)
            val delta = playbackControlHalf * (1 - expandPercent)
            val gravityCenterTranslationX = -delta
            playbackControlLayout.translationX = gravityCenterTranslationX
        }

        /** Applying sizes */
        val playButtonSize =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 40 + expandPercent * 10, context.resources.displayMetrics)
        // The play button width grows from 40 to 50 dp while its height stays at 50 dp. At p =
        // 0.5, it is 45 × 50 dp with 4 dp side margins.
        val playButtonHeight =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 50f, context.resources.displayMetrics)
        val playButtonSizeLayoutParam =
                LinearLayout.LayoutParams(playButtonSize.toInt(), playButtonHeight.toInt())
        val playButtonMargin =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 8f * expandPercent, (context.resources.displayMetrics))
                        .toInt()
        playButtonSizeLayoutParam.setMargins(playButtonMargin, 0, playButtonMargin, 0)
        // A new LayoutParams replaces the old one, so any other params from the XML layout are
        // dropped for this button.
        playPauseButton.layoutParams = playButtonSizeLayoutParam

        val playButtonPadding =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10 * (1 - expandPercent), context.resources.displayMetrics)
                        .toInt()
        playPauseButton.setPadding(
                playButtonPadding, playButtonPadding, playButtonPadding, playButtonPadding)

        // Skip buttons follow the play button width. Their padding shrinks from 9 dp at p = 0 to 7
        // dp at p = 1.
        val nextPrevButtonSize = playButtonSize.toInt()
        rewindButton.layoutParams.width = nextPrevButtonSize
        forwardButton.layoutParams.width = nextPrevButtonSize
        val nextPrevButtonPadding =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 7f + 2 * (1 - expandPercent), context.resources.displayMetrics)
                        .toInt()
        rewindButton.setPadding(
                nextPrevButtonPadding, nextPrevButtonPadding, nextPrevButtonPadding, nextPrevButtonPadding)
        forwardButton.setPadding(
                nextPrevButtonPadding, nextPrevButtonPadding, nextPrevButtonPadding, nextPrevButtonPadding)

        // Posted for the same reason as the control row: widths are only known after layout. At p
        // = 1 the title sits in place; below 1 it moves right by (row width − half the free screen
        // width) × (1 − p).
        trackTitleView.post {
            if (expandPercent == 1f) {
                trackTitleView.translationX = 0f
            } else {
                val displayWidth = Resources.getSystem().displayMetrics.widthPixels
                val trackTitleViewWidth = trackTitleView.width
                val leftDelta = (displayWidth - trackTitleViewWidth) / 2
                trackTitleView.translationX =
                        (playbackControlLayout.width - leftDelta) * (1 - expandPercent)
                if (amazonPollyEnabled)
                    rootView.setBackgroundResource(R.drawable.audio_player_view_bg)
            }

            // Left padding blends from 8 dp minimized to 16 dp expanded. Right padding adds the
            // scaled row width to 16 dp, so the title stops short of the controls beside it.
            val padding =
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics)
                            .toInt()
            val leftPadding =
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            16 * expandPercent + 8 * (1 - expandPercent),
                            context.resources.displayMetrics)
                            .toInt()
            trackTitleView.setPadding(
                    leftPadding,
                    trackTitleView.paddingTop,
                    padding + (playbackControlLayout.width * (1 - expandPercent)).toInt(),
                    trackTitleView.paddingBottom)
        }

        // Top padding of the title row shrinks from 16 dp at p = 0 to 0 at p = 1. The bottom value
        // is a fixed 16 dp.
        val firstPadding =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 16 * (1 - expandPercent), context.resources.displayMetrics)
                        .toInt()
        val secondPadding = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
        // Branches are checked in order, so 0.23 falls in the first. Values below 0 or above 0.9
        // land in the last branch.
        when (expandPercent) {
             in 0f..0.23f -> {
                val leftPadding =
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 16 * expandPercent, context.resources.displayMetrics)
                                .toInt()
                trackTitleLayout.setPadding(leftPadding, firstPadding, 0, secondPadding)
                val playbackControlPadding =
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                170 * expandPercent,
                                context.resources.displayMetrics)
                                .toInt()
                playbackControlLayout.setPadding(0, playbackControlPadding, 0, 0)
            }
            in 0.23f..0.9f -> {
                // In the middle stage, the same value serves as the title row's bottom padding and
                // the control row's top padding. It falls from 38 dp at p = 0.23 to 5 dp at p =
                // 0.9.
                val bottomMargin =
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 50 * (1 - expandPercent), context.resources.displayMetrics)
                                .toInt()
                trackTitleLayout.setPadding(0, firstPadding, 0, bottomMargin)
                playbackControlLayout.setPadding(0, bottomMargin, 0, 0)
                rootView.background = null
            }
            else -> {
                // Near full size, the bottom padding grows to 6 dp at p = 1, and the control row
                // gets 16 dp side padding.
                val bottomMargin =
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 6 * expandPercent, context.resources.displayMetrics)
                                .toInt()
                trackTitleLayout.setPadding(0, firstPadding, 0, bottomMargin)
                playbackControlLayout.setPadding(secondPadding, bottomMargin, secondPadding, 0)
                rootView.background = null
            }
        }
        // The resize can move focus, so it is returned to the last clicked control.
        focusTaggedControl()
    }

    /** Marks the player as contextual and hides the minimize button and divider. */
    /** Readies the view as a standalone player: expanded, with the controls of a track not yet started. */
    fun setUp() {
        // The expanded flag and content description change here, but sizes do not. The STATE_NONE
        // assignment also resets the controls through the setter.
        setPlayerExpanded(true)
        playbackCompleted = false
        currentPlaybackState = PlaybackStateCompat.STATE_NONE
    }

    /** Shows or hides the minimise control; a player that cannot be minimised never toggles its size. */
    fun setMinimiseEnabled(enabled: Boolean) {
        // GONE removes the control from the layout entirely, unlike the INVISIBLE that
        // setAmazonPollyEnabled uses.
        allowSizeToggle = enabled
        minimizeButton.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /** Moves playback and the progress shown back to the start of the track. */
    fun rewind() {
        // Seeks the player and moves the bar at once, without waiting for the next tick. The
        // remaining-time label is not updated here.
        playBack?.seekTo(0L)
        progressBar.progress = 0
        setTimeText(timeElapsedText, 0L, "")
    }

    fun hideExtras() {
        // Sets contextual, so a no-track reset shows a full seek bar and a root click sets the
        // seek bar's next-focus-down to the minimize control.
        contextual = true
        minimizeButton.visibility = View.GONE
        dividerView.visibility = View.GONE
    }

    /** Apply theme to the Audio Player View */
    fun setTheme(theme: PlayerTheme) {
        // Reapplies the current state with isThemeUpdate true, so the colors, tints and seek bar
        // drawables switch without a state change.
        this.theme = theme
        updatePlaybackIcons(currentPlaybackState, true)
    }

    fun applyCompactLayout() {
        // Besides hiding what hideExtras hides, this removes the progress row's bottom margin,
        // sets a 20 dp right margin on the speed label, and drops CENTER_IN_PARENT (passing 0
        // removes a rule) so the controls stop centering.
        contextual = true
        minimizeButton.visibility = View.GONE
        dividerView.visibility = View.GONE

        // Adjust progress bar and rate margins
        (progressBarLayout.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
        (playbackSpeedText.layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics)
                        .toInt()

        // Stop centering the play back controls in their parent
        (audioControlLayout.layoutParams as RelativeLayout.LayoutParams).addRule(
                RelativeLayout.CENTER_IN_PARENT,
                0)
    }

    /** Apply Time Color Code */
    fun setPlaybackTimercolor(colorCode: String) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
        // missing '#'.
        timeElapsedText.setTextColor(Color.parseColor(colorCode))
        timeRemainingText.setTextColor(Color.parseColor(colorCode))
    }

    /** Switches the play icon, seek bar and time label styling for the Amazon Polly player. */
    fun setAmazonPollyEnabled(amazonPollyEnabled: Boolean) {
        // The flag is stored first because updatePlaybackIcons and applyExpansion read it later.
        // The icon set here is replaced on the next state change.
        this.amazonPollyEnabled = amazonPollyEnabled
        playPauseButton.setImageResource(
            if (amazonPollyEnabled)
                R.drawable.ic_play_purple_48dp
            else
                R.drawable.ic_play_blue_48dp)

        progressBar.progressDrawable =
            ContextCompat.getDrawable(
                context,
                if (amazonPollyEnabled)
                    R.drawable.audio_player_seekbar_progress_beta_light
                else
                    R.drawable.audio_player_seekbar_progress_light)

        progressBar.thumb =
            ContextCompat.getDrawable(
                context,
                if (amazonPollyEnabled)
                    R.drawable.ic_audio_seekbar_thumb_beta_light_15dp
                else
                    R.drawable.ic_audio_seekbar_thumb_light_15dp)

        // INVISIBLE hides the minimize control but keeps its space in the layout.
        minimizeButton.visibility = if (amazonPollyEnabled) View.INVISIBLE else View.VISIBLE
        timeElapsedText.textSize = if (amazonPollyEnabled) 12f else 15f
        timeRemainingText.textSize = if (amazonPollyEnabled) 12f else 15f

        timeElapsedText.setTextColor(
            ContextCompat.getColor(
                context,
                if (amazonPollyEnabled)
                    R.color.beta_audio_player_elapsed_time
                else
                    R.color.audio_player_elapsed_time))
        timeRemainingText.setTextColor(
            ContextCompat.getColor(
                context,
                if (amazonPollyEnabled)
                    R.color.beta_audio_player_elapsed_time
                else
                    R.color.audio_player_elapsed_time))
    }

    fun setIsContextual(isContextual: Boolean) {
        // Only the flag changes here; minimize and divider visibility are left as they are.
        contextual = isContextual
    }

    override fun onDismiss(dialog: DialogInterface?) {
    }

    /**
     * Sets the current playback speed.
     *
     * @param currentPlaybackSpeed the speed to be set to.
     */
    private fun setCurrentPlaybackSpeed(currentPlaybackSpeed: PlaybackSpeed) {
        // Updates both the visible tag and a spoken description built from the same tag, so the
        // two stay in step.
        this.currentPlaybackSpeed = currentPlaybackSpeed
        playbackSpeedText.text = currentPlaybackSpeed.tag
        playbackSpeedText.contentDescription =
                String.format(resources.getString(R.string.audio_playback_speed_format), currentPlaybackSpeed.tag)
    }

    @SuppressLint("SetTextI18n")
    private fun setTimeText(textView: TextView, time: Long, prefix: String) {
        // The formatter returns a pair: the first value is cast to String and shown after the
        // prefix ("-" for remaining time), and the second becomes the spoken description. The
        // default time string is the fallback text passed to it.
        val pair =
                MediaHelper.formatDurationBoth(
                        context, time, resources.getString(R.string.audio_default_time))
        textView.text = prefix + (pair.first as String)
        textView.contentDescription = pair.second as CharSequence
    }

    fun setTrackTitle(title: String) {
        trackTitleView.text = title
    }

}
