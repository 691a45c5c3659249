/*
 * Shows a collapsible audio player that mirrors a Playback object and passes user actions to it
 * and to a MiniPlayerView listener. Playback events arrive through mediaSessionCallback, which
 * updates the title, sets currentPlaybackState (whose setter restyles and enables the controls)
 * and restarts progressRunnable. While playing, that runnable re-posts itself every 200 ms and
 * feeds updateProgress. Clicks go through onClick, which calls Playback, notifies the listener and
 * tags the control that requestFirstFocusedControl later refocuses. A host drives expand and
 * collapse through applySlideOffset, which sizes, pads and translates the children from a 0..1
 * offset.
 */
package com.melvivik.audiobook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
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
import androidx.core.content.ContextCompat
import audiobook.DurationFormatter
import audiobook.PlaylistUtils
import app.playback2.MiniPlayerView
import app.playback2.NoOpPlayerListener
import app.playback2.Playback
import app.playback2.PlaybackSpeed
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melvivik.audiobook.R
import com.melvivik.audiobook.media.service.DLEAudioService
import com.melvivik.audiobook.ui.widget.math.DLEMathMlTextView

class DLEAudioPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, DialogInterface.OnDismissListener {

  /**
   * Every lateinit view below is looked up in the init block, so none may be touched before the
   * layout is inflated there.
   */
  private lateinit var root: ViewGroup
  private lateinit var trackTitle: DLEMathMlTextView
  private lateinit var transcript: ImageView
  private lateinit var elapsedText: TextView
  private lateinit var remainingText: TextView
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
  /**
   * Built once in init; shown from the transcript icon and dismissed back through onDismiss on
   * this view.
   */
  private var playlistInfoDialog: BottomSheetDialog? = null

  /**
   * Set by onPlaybackCompleted and cleared by onMetadataChanged unless playback is STOPPED; while
   * true, the play/pause button restarts the track and metadata titles are ignored.
   */
  private var playbackCompleted = false
  /**
   * When true, a reset sets the seek bar to its end (1000) instead of 0, and expanding from the
   * root sends focus down from the seek bar to the minimize button.
   */
  private var contextual = false
  /**
   * Set on touch start and cleared 1.2 s after release; while true, updateProgress leaves the bar
   * and the time texts alone.
   */
  private var userSeeking = false
  private var playerExpanded = true
  private var currentPlaybackSpeed = PlaybackSpeed.NORMAL
  var allowSizeToggle = false
  /**
   * Receives every forwarded action and playback event; its onPlayerRootClicked result decides
   * whether this view toggles its own expanded state.
   */
  var eventListener: MiniPlayerView? = null

  /**
   * Swapping playbacks first clears the callback on the old one, so that one no longer drives this
   * view, then registers the shared callback on the new one. The post defers
   * notifySessionConnected until the current UI message is done.
   */
  var playBack: Playback? = null
    set(value) {
      field?.setPrimaryCallback(null)
      field = value
      value?.also { playback ->
        playback.setPrimaryCallback(mediaSessionCallback)
        post { prepareAndPlay(playback) }
      }
    }
  var currentMediaTitle: String? = null
    set(value) {
      field = value
      trackTitle.text = value
    }
  /**
   * The setter restyles the controls before storing the value, so updatePlaybackControls receives
   * the previous state as prevState.
   */
  var currentPlaybackState = 0
    set(value) {
      updatePlaybackControls(value, currentPlaybackState)
      field = value
    }

  /**
   * Selects the purple drawables and colours instead of the blue ones; changed only through its
   * setter further down.
   */
  private var amazonPollyEnabled = false

  /**
   * Each write also swaps the root's accessibility description between the player description and
   * the expand hint.
   */
  private var isPlayerExpanded: Boolean
    get() = playerExpanded
    set(expand) {
      playerExpanded = expand
      root.contentDescription =
        resources.getString(
            if (expand) R.string.a11y_audiobook_player_view else R.string.a11y_audiobook_expand_audio)
    }

  init {
    val inflater = LayoutInflater.from(context)
    inflater.inflate(R.layout.dle_view_audio_player, this, true)

    this.root = this.findViewById(R.id.root)
    this.trackTitle = this.findViewById(R.id.track_title)
    this.transcript = this.findViewById(R.id.transcript)
    this.elapsedText = this.findViewById(R.id.time_elapsed_text)
    this.remainingText = this.findViewById(R.id.time_remaining_text)
    this.playbackSpeedText = this.findViewById(R.id.playback_speed)
    this.playPauseButton = this.findViewById(R.id.play_pause_button)
    this.rewindButton = this.findViewById(R.id.rewind_button)
    this.forwardButton = this.findViewById(R.id.forward_button)
    this.progressBar = this.findViewById(R.id.audio_progress_bar)
    this.minimizeButton = this.findViewById(R.id.minimize_player)
    this.trackTitleLayout = this.findViewById(R.id.track_title_layout)
    this.progressBarLayout = this.findViewById(R.id.progress_bar_layout)
    this.playbackControlLayout = this.findViewById(R.id.playback_control_layout)
    this.audioControlLayout = this.findViewById(R.id.audio_control_layout)
    this.dividerView = this.findViewById(R.id.divider_view)

    // Needs the view to be inflated first, because the dialog registers this view as its dismiss
    // listener.
    playlistInfoDialog = createPlaylistInfoDialog()

    root.setOnClickListener(this)
    playbackSpeedText.setOnClickListener(this)
    playPauseButton.setOnClickListener(this)
    rewindButton.setOnClickListener(this)
    forwardButton.setOnClickListener(this)
    minimizeButton.setOnClickListener(this)
    transcript.setOnClickListener(this)

    // set marquee scroll
    this.trackTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE)
    this.trackTitle.setHorizontallyScrolling(true)

    // initially mark the play/pause button as the control to focus
    setControlFocusTags(true, false, false, false)

    // The bar works in thousandths of the track: a progress value p stands for p/1000 of the
    // duration.
    progressBar.splitTrack = false
    progressBar.max = 1000
    progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(
          seekBar: SeekBar,
          progress: Int,
          fromUser: Boolean
      ) {
        // Programmatic updates from updateProgress also reach this listener; only user drags
        // should change the times or seek.
        if (!fromUser) {
          return
        }
        val duration: Long = playBack?.duration ?: return
        // Example: progress 250 with duration 80000 gives position 20000, so remaining shows "-"
        // and 60000.
        val position = (progress / 1000f * duration).toLong()
        setTimeText(elapsedText, position, "")
        setTimeText(remainingText, duration - position, "-")
        // Seeks at once only when an accessibility service is focused on the bar; touch drags seek
        // once, in onStopTrackingTouch.
        if (seekBar.isAccessibilityFocused) {
          playBack?.seekTo(position)
        }
      }

      override fun onStartTrackingTouch(seekBar: SeekBar) {
        userSeeking = true
      }

      override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The delay keeps progressRunnable from snapping the thumb back to the old position before
        // the seek takes effect.
        progressBar.postDelayed({ userSeeking = false }, 1200)
        val duration: Long = playBack?.duration ?: 0
        // With no playback or an unknown duration, nothing is sought and the listener is not told.
        if (duration > 0) {
          val position = (seekBar.progress / 1000f * duration).toLong()
          playBack?.seekTo(position)
          if (playBack != null && playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
            eventListener?.onProgressChanged(
                playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!,
                position,
                duration
            )
          }
        }
      }
    })

    // When the progress bar gains focus, mark the play/pause button as the control to focus
    progressBar.setOnFocusChangeListener { v: View?, hasFocus: Boolean -> onPlayButtonFocusChanged(v, hasFocus) }

    // Runs the setter, so the controls start in the STATE_NONE layout: seek bar reset and locked,
    // texts cleared, skip and speed dimmed.
    currentPlaybackState = 0
    isPlayerExpanded = false
    setCurrentPlaybackSpeed(PlaybackSpeed.NORMAL)
  }

  /**
   * Fires only when the play/pause tag is explicitly false, and then makes play/pause the control
   * that requestFirstFocusedControl will restore.
   */
  private fun onPlayButtonFocusChanged(v: View?, hasFocus: Boolean) {
    if (hasFocus && playPauseButton.getTag(clickedItemTagKey) as? Boolean == false) {
      setControlFocusTags(isDownloadButtonsClicked = true, isPlayPauseClicked = false, isForwardButtonClicked = false, isRewindButtonClicked = false)
    }
  }

  /**
   * Maps a PlaybackStateCompat state to the icon, description and enabled set. NONE and ERROR
   * reset the bar and dim skip and speed. BUFFERING also dims play/pause. STOPPED, PLAYING and
   * PAUSED leave all controls active. Unlisted states dim only skip and speed.
   */
  private fun updatePlaybackControls(
      newState: Int,
      prevState: Int
  ) {
    val enabled: Boolean;
    val playPauseEnabled: Boolean;
    val speedEnabled: Boolean;
    var imageRes: Int = if (amazonPollyEnabled) R.drawable.ic_audiobook_player_play_purple_48dp else R.drawable.ic_audiobook_player_play_blue_48dp
    var contentDescRes = R.string.audiobook_player_play;
    when (newState) {
      PlaybackStateCompat.STATE_NONE -> {
        // Default state
        enabled = true
        playPauseEnabled = false;
        speedEnabled = true;
      }
      PlaybackStateCompat.STATE_STOPPED -> {
        enabled = false
        playPauseEnabled = false;
        speedEnabled = false;
      }
      PlaybackStateCompat.STATE_ERROR -> {
        enabled = true
        playPauseEnabled = false;
        speedEnabled = true;
      }
      PlaybackStateCompat.STATE_PLAYING -> {
        imageRes = if(amazonPollyEnabled)  R.drawable.ic_audiobook_player_pause_purple_48dp else R.drawable.ic_audiobook_player_pause_blue_48dp
        contentDescRes = R.string.audiobook_player_pause;
        enabled = false
        playPauseEnabled = false;
        speedEnabled = false;
      }
      PlaybackStateCompat.STATE_BUFFERING ->
      {
        enabled = false
        playPauseEnabled = true;
        speedEnabled = true;
      }
      PlaybackStateCompat.STATE_PAUSED -> {
        enabled = false
        playPauseEnabled = false;
        speedEnabled = false;
      }
      else ->
      {
        enabled = false
        playPauseEnabled = false;
        speedEnabled = true;
      }
    }

    playPauseButton.setImageResource(imageRes)
    playPauseButton.contentDescription = resources.getString(contentDescRes)

    val colorId = if (amazonPollyEnabled) R.color.audiobook_player_playback_speed_purple_text else R.color.audiobook_player_playback_speed_text


    playbackSpeedText.setTextColor(ContextCompat.getColor(context, colorId))

    // The booleans are passed by position; updateControlsEnabled's own comment gives what each one
    // disables.
    updateControlsEnabled(enabled, speedEnabled, playPauseEnabled)
  }

  /**
   * Re-registers the callback and restarts the progress loop, which onDetachedFromWindow stopped.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    playBack?.setPrimaryCallback(mediaSessionCallback)
    this.post(progressRunnable)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Without this, progressRunnable would keep re-posting itself while playing after the view
    // leaves the window.
    removeCallbacks(progressRunnable)
  }

  override fun onClick(v: View) {
    // A root click does something only while the player is minimized.
    if (v == root) {
      if (!isPlayerExpanded) {
        // The comparison with false means the view toggles only when a listener exists and
        // declines the click; with no listener nothing toggles.
        if (eventListener?.onPlayerRootClicked(root) == false) {
          this.togglePlayerExpanded()
        }
        if(contextual) {
          progressBar.nextFocusDownId = R.id.minimize_player
        }
        setControlFocusTags(isDownloadButtonsClicked = false, isPlayPauseClicked = false, isForwardButtonClicked = false, isRewindButtonClicked = false)

      }
    } else if (v == this.minimizeButton) {
      if (eventListener?.onPlayerRootClicked(minimizeButton) == false) {
        this.togglePlayerExpanded()
      }
      setControlFocusTags(isDownloadButtonsClicked = false, isPlayPauseClicked = false, isForwardButtonClicked = false, isRewindButtonClicked = false)

    } else if (v == playPauseButton) {
      // After completion the state may still be PAUSED or STOPPED, so the flag is checked too, to
      // start the track again instead of resuming.
      if(currentPlaybackState == PlaybackStateCompat.STATE_NONE || playbackCompleted) {
        setControlFocusTags(isDownloadButtonsClicked = true, isPlayPauseClicked = false, isForwardButtonClicked = false, isRewindButtonClicked = false)
        if(eventListener != null) {
          eventListener?.startTrack()
        }
      } else if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
        setControlFocusTags(isDownloadButtonsClicked = true, isPlayPauseClicked = false, isForwardButtonClicked = false, isRewindButtonClicked = false)

          playBack?.pause()
          eventListener?.onPauseAction()
      } else {
        setControlFocusTags(isDownloadButtonsClicked = true, isPlayPauseClicked = false, isForwardButtonClicked = false, isRewindButtonClicked = false)

          playBack?.play()
          eventListener?.onPlayAction()
      }
    } else if (v == forwardButton) {
      setControlFocusTags(isDownloadButtonsClicked = false, isPlayPauseClicked = false, isForwardButtonClicked = true, isRewindButtonClicked = false)
      playBack?.fastForward()
      eventListener?.onFastForwardAction()
    } else if (v == rewindButton) {
      setControlFocusTags(isDownloadButtonsClicked = false, isPlayPauseClicked = false, isForwardButtonClicked = false, isRewindButtonClicked = true)
      playBack?.rewind()
      eventListener?.onRewindAction()
    } else if (v == playbackSpeedText) {
      // Speeds cycle through PlaylistUtils.nextPlaybackSpeed; the new speed goes to the playback,
      // the listener and the label, in that order.
      val newSpeed = PlaylistUtils.nextPlaybackSpeed(currentPlaybackSpeed)
      val announcement =
          String.format(resources.getString(R.string.a11y_audiobook_playback_speed_changed), newSpeed.tag)
      // The change is announced only when accessibility is on, since the spoken text says nothing
      // new to sighted users.
      context?.apply {
        (getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).takeIf { it.isEnabled }?.run {
          sendAccessibilityEvent(AccessibilityEvent.obtain().apply {
            eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            text.add(announcement)
          })
        }
      }
      playBack?.speed = newSpeed
      eventListener?.setTrackInfo(newSpeed)
      setCurrentPlaybackSpeed(newSpeed)
      setControlFocusTags(isDownloadButtonsClicked = false, isPlayPauseClicked = true, isForwardButtonClicked = false, isRewindButtonClicked = false)
    } else if (v == transcript) {
      // The isShowing check avoids calling show on a dialog that is already open.
      if (playlistInfoDialog?.isShowing == false) {
        playlistInfoDialog?.show()
      }
    }
  }

  /**
   * Flips the flag and tells the listener the new mode; this view's own sizes change only when the
   * host then calls applySlideOffset.
   */
  private fun togglePlayerExpanded() {
    isPlayerExpanded = !isPlayerExpanded

    val mode = if (isPlayerExpanded) MiniPlayerView.ViewMode.EXPANDED else MiniPlayerView.ViewMode.MINIMIZED
    eventListener?.setPlayerMode(mode)
  }

  /**
   * Refocuses the tagged control after a layout change, checking forward first, then rewind, speed
   * and play/pause; if no tag is true, focus stays where it is.
   */
  private fun requestFirstFocusedControl() {
    val isOnControl = playPauseButton.getTag(clickedItemTagKey) as? Boolean ?: false ||
            playbackSpeedText.getTag(clickedItemTagKey) as? Boolean ?: false ||
            rewindButton.getTag(clickedItemTagKey) as? Boolean ?: false ||
            forwardButton.getTag(clickedItemTagKey) as? Boolean ?: false

   if (isOnControl) {
      when {
        ((forwardButton.getTag(clickedItemTagKey) as? Boolean) == true) -> {
          forwardButton.requestFocus()
        }
        ((rewindButton.getTag(clickedItemTagKey) as? Boolean) == true) -> {
          rewindButton.requestFocus()
        }
        (playbackSpeedText.getTag(clickedItemTagKey) as? Boolean) == true -> {
                playbackSpeedText.requestFocus()
        }
        (playPauseButton.getTag(clickedItemTagKey) as? Boolean) == true -> {
          playPauseButton.requestFocus()
        }
      }
    }
  }

  // Tags the control that should get focus back after the layout changes
  private fun setControlFocusTags(isDownloadButtonsClicked: Boolean, isPlayPauseClicked: Boolean, isRewindButtonClicked: Boolean, isForwardButtonClicked: Boolean) {
    // Parameters map to views by name, not meaning: isDownloadButtonsClicked tags play/pause and
    // isPlayPauseClicked tags the speed label, so call with named arguments.
    playPauseButton.setTag(clickedItemTagKey, isDownloadButtonsClicked)
    playbackSpeedText.setTag(clickedItemTagKey, isPlayPauseClicked)
    rewindButton.setTag(clickedItemTagKey, isRewindButtonClicked)
    forwardButton.setTag(clickedItemTagKey, isForwardButtonClicked)
  }

  override fun onDismiss(dialog: DialogInterface) {
  }

  /**
   * Wraps the parent state in a Bundle so the expanded flag is saved with it;
   * onRestoreInstanceState reads back the same keys.
   */
  override fun onSaveInstanceState(): Parcelable {
    val bundle = Bundle()
    bundle.putParcelable("audioPlayer.PARENT_STATE", super.onSaveInstanceState())
    bundle.putBoolean("audioPlayer.IS_UI_EXPANDED", playerExpanded)
    return bundle
  }

  override fun onRestoreInstanceState(state: Parcelable?) {
    if (state is Bundle) {
      // A missing parent entry falls back to EMPTY_STATE, because the parent restore needs a
      // non-null state.
      super.onRestoreInstanceState(state.getParcelable<Parcelable>("audioPlayer.PARENT_STATE")
          ?: BaseSavedState.EMPTY_STATE)
      // Goes through the setter so the root's content description matches the restored flag.
      isPlayerExpanded = state.getBoolean("audioPlayer.IS_UI_EXPANDED", false)
    } else {
      super.onRestoreInstanceState(state)
    }
  }

  /**
   * Called with the live playback speed on every progress tick, so the label follows changes made
   * outside this view.
   */
  private fun setCurrentPlaybackSpeed(speed: PlaybackSpeed) {
    this.currentPlaybackSpeed = speed
    playbackSpeedText.setText(speed.tag)
    playbackSpeedText.contentDescription = String.format(
        resources.getString(R.string.audiobook_player_playback_speed_format),
        speed.tag)
  }

  // enable resets and locks the seek bar, isPlayPauseClicked disables the skip and speed
  // controls, isDownloadButtonsClicked disables the play/pause button
  private fun updateControlsEnabled(
      enable: Boolean,
      isPlayPauseClicked: Boolean,
      isDownloadButtonsClicked: Boolean
  ) {
    for (button in arrayOf(forwardButton, rewindButton, playbackSpeedText)) {
      button.isEnabled = !isPlayPauseClicked
      button.alpha = if (isPlayPauseClicked) 0.5f else 1.0f
    }
    playPauseButton.isEnabled = !isDownloadButtonsClicked
    playPauseButton.alpha = if (isDownloadButtonsClicked) 0.5f else 1.0f
    // When enable is true the bar jumps to its start (or its end if contextual), rejects input and
    // hides its thumb with alpha 0; mutate keeps that alpha change off any drawable that shares
    // its state.
    progressBar.let {
      if (enable) {
        it.progress = if (contextual) 1000 else 0
      }
      it.isEnabled = !enable
      it.thumb.mutate().alpha = if (enable) 0 else 255
    }
    // A reset also clears the title and times and hides the transcript icon; they come back from
    // later metadata and progress updates.
    if (enable) {
      trackTitle.text = ""
      elapsedText.text = ""
      remainingText.text = ""
      transcript.visibility= View.GONE

    }
  }

  @SuppressLint("SetTextI18n")
  private fun setTimeText(
      view: TextView,
      time: Long,
      prefix: String
  ) {
    // DurationFormatter returns a pair: the first value is shown and the second is the spoken
    // description; the default-time string is passed for when it has no time to format.
    val timeStrings = DurationFormatter.formatDuration(context, time,
            resources.getString(R.string.audiobook_player_default_time))
    view.text = prefix + timeStrings.first
    view.contentDescription = timeStrings.second
  }

  private fun createPlaylistInfoDialog(): BottomSheetDialog? {
    // At first call from init the dialog is still null, so nothing is dismissed.
    playlistInfoDialog?.dismiss()
    val tocView = LayoutInflater.from(context)
          .inflate(R.layout.dle_dialog_audio_playlist_info, null, false)
    val bottomSheet = BottomSheetDialog(context)
    bottomSheet.setContentView(tocView)

    // After setContentView the inflated view sits inside the sheet container, which is what
    // BottomSheetBehavior must be attached to.
    val tocSheet = tocView.parent as View
   val sheetBehavior = BottomSheetBehavior.from(tocSheet)
    // The peek height is set when shown, once the content has been measured, so the sheet opens to
    // the full content height.
    sheetBehavior.also { behavior ->
      bottomSheet.setOnShowListener { behavior.setPeekHeight(tocView.height) }
    }
    bottomSheet.setCancelable(true)
    bottomSheet.setCanceledOnTouchOutside(true)
    bottomSheet.setOnDismissListener(this)

    return bottomSheet
  }

  /**
   * Example: position 30000 with duration 120000 sets progress to 250. Non-positive values are
   * ignored, so the bar and texts keep their last values.
   */
  fun updateProgress(
      position: Long,
      duration: Long
  ) {
    if (duration <= 0 || position <= 0) {
      return
    }

    // Don't update progress bar if it has focus or user is seeking.
    if (!progressBar.hasFocus() && !userSeeking) {
      progressBar.progress = (position.toFloat() / duration * 1000).toInt()
      setTimeText(elapsedText, position, "")
      setTimeText(remainingText, duration - position, "-")

      // In STATE_NONE with a known position the bar stays locked but its thumb is shown again,
      // undoing the hidden thumb set by updateControlsEnabled.
      if (position > 0 && duration > 0 && currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
        progressBar.isEnabled = false
        progressBar.thumb.mutate().alpha = 255
      }
    }
  }

  /**
   * Registered on the current playback by the playBack setter and in onAttachedToWindow; each
   * handler updates this view first and then forwards to eventListener.
   */
  private val mediaSessionCallback: NoOpPlayerListener = object :
      NoOpPlayerListener() {
    override fun onMediaSessionConnected(
        metadata: MediaMetadataCompat?,
        playbackState: PlaybackStateCompat?
    ) {
      // Replays the session's current metadata and state through the same handlers that serve
      // later changes.
      onMetadataChanged(metadata)
      onPlaybackStateChanged(playbackState)
      eventListener?.onMediaSessionConnected(metadata, playbackState)
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
      Log.d(TAG, "onMetadataChanged: $metadata")
      if (metadata != null) {
        val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        if (getTrackTitleView(this@DLEAudioPlayerView).text != title) {
          // After completion the title is kept, so a metadata update does not replace it.
          if(!playbackCompleted) {
            getTrackTitleView(this@DLEAudioPlayerView).text = title
          }
        }
        if (playBack == null || playBack!!.state != PlaybackStateCompat.STATE_STOPPED) {
          playbackCompleted = false
        }
        // The runnable re-posts itself while playing, so it is removed before posting to avoid two
        // polling loops.
        this@DLEAudioPlayerView.removeCallbacks(getProgressRunnable(this@DLEAudioPlayerView))
        this@DLEAudioPlayerView.post(getProgressRunnable(this@DLEAudioPlayerView))
      }
      eventListener?.onMetadataChanged(metadata)
    }

    override fun onPlaybackCompleted() {
      playbackCompleted = true
      eventListener?.onPlaybackCompleted()
      // The service is shut down before the controls are reset. Play/pause stays active, so its
      // next click, with playbackCompleted set, calls startTrack.
      DLEAudioService.shutdown(context)
      updateControlsEnabled(true, true, false)
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
      Log.d(TAG, "onPlaybackStateChanged: $state")
      if (state != null) {
        when (state.state) {
          PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
            this@DLEAudioPlayerView.removeCallbacks(getProgressRunnable(this@DLEAudioPlayerView))
            this@DLEAudioPlayerView.post(getProgressRunnable(this@DLEAudioPlayerView))
            // The title marquee scrolls only while the text view is selected, so selection follows
            // playing or buffering.
            getTrackTitleView(this@DLEAudioPlayerView).isSelected = true
          }
          else -> {
            getTrackTitleView(this@DLEAudioPlayerView).isSelected = false
          }
        }
        // Assigning this runs the setter, which restyles and enables the controls for the new
        // state.
        currentPlaybackState = state.state
      }
      eventListener?.onPlaybackStateChanged(state)
    }

    override fun onPlaybackError(
        error: Throwable?,
        errorCode: Int
    ) {
      eventListener?.onPlaybackError(error, errorCode)
    }
  }

  private val progressRunnable: Runnable = object : Runnable {
    override fun run() {
      // With no playback the loop stops and is not re-posted; it starts again from attach,
      // metadata or state events.
      if (playBack != null) {
        val playbackView = this@DLEAudioPlayerView
        // Polls every 200 ms only while playing; when paused it runs once and stops.
        if (playBack!!.isPlaying) {
          playbackView.postDelayed(this, 200)
        }
        val playbackSpeed: PlaybackSpeed =playBack!!.speed
        updatePlaybackSpeed(playbackView, playbackSpeed)
        playbackView.updateProgress(
            playBack!!.position + playbackSpeed.fraction.toLong(), playBack!!.duration)
      }
    }
  }

  /**
   * Also sets contextual, which changes where a reset moves the seek bar and how focus moves from
   * it.
   */
  fun hideMinimizeButton() {
    contextual = true
    minimizeButton.visibility= GONE
    dividerView.visibility= GONE
  }

  /**
   * The slide offset is 0 when collapsed and 1 when fully expanded.
   * Uses slideOffset to change height and padding, and hide or show certain elements
   *
   * @param slideOffset The amount sheet has slid, from 0.0 to 1.0
   */
  fun applySlideOffset(slideOffset: Float) {
    // Only a fully open sheet (offset exactly 1) counts as expanded; every other offset counts as
    // collapsed for the content description.
    isPlayerExpanded = slideOffset == 1.0f

    val lp: ViewGroup.LayoutParams = root.layoutParams
    // Root height runs from 60 dp at offset 0 to 220 dp at offset 1; at 0.5 it is 140 dp.
    lp.height = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      (160f * slideOffset + 60f),
        context.getResources().getDisplayMetrics()
    ).toInt()

    val lpMinimize: ViewGroup.LayoutParams = minimizeButton.layoutParams
    // Minimize button height grows from 0 to 40 dp, so it takes no space when collapsed.
    lpMinimize.height = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      slideOffset * 40f,
        context.getResources().getDisplayMetrics()
    ).toInt()

    // Seek bar and speed label are hidden below offset 1 but keep their space, so the layout does
    // not jump when they appear.
    progressBarLayout.visibility =
        if (slideOffset < 1.0f) View.INVISIBLE else View.VISIBLE
    playbackSpeedText.visibility =
        if (slideOffset < 1.0f) View.INVISIBLE else View.VISIBLE

    // Posted because translatePlaybackControls reads the layout's width, which is only set after
    // layout has run.
    playbackControlLayout.post {
      translatePlaybackControls(
          this@DLEAudioPlayerView, slideOffset)
    }

    val playBtnHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            50f,
            context.getResources().getDisplayMetrics()
    )
    // Play, rewind and forward widths go from 40 dp collapsed to 50 dp expanded; play height stays
    // 50 dp.
    val playBtnWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            40f + 10f * slideOffset,
            context.getResources().getDisplayMetrics()
    )

    val lpParams = LinearLayout.LayoutParams(playBtnWidth.toInt(), playBtnHeight.toInt())
    val horizontalMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f * slideOffset,
            context.getResources().getDisplayMetrics()
    )
    val hrMargin = horizontalMargin.toInt()

    lpParams.setMargins(hrMargin, 0, hrMargin, 0)
    playPauseButton.layoutParams = lpParams


    // Play padding shrinks from 10 dp to 0 and skip padding from 9 dp to 7 dp, so the icons look
    // bigger as the sheet opens.
    val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10 * (1f - slideOffset),
            context.getResources().getDisplayMetrics()
    ).toInt()
    playPauseButton.setPadding(padding, padding, padding, padding)

    rewindButton.layoutParams.width = playBtnWidth.toInt()
    forwardButton.layoutParams.width = playBtnWidth.toInt()
    val smallPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            7f + 2f * (1f - slideOffset),
            context.getResources().getDisplayMetrics()
    ).toInt()
    rewindButton.setPadding(smallPadding, smallPadding, smallPadding, smallPadding)
    forwardButton.setPadding(smallPadding, smallPadding, smallPadding, smallPadding)

    trackTitle.post { applyTitleTransition(slideOffset, this@DLEAudioPlayerView) }
    val topPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f * (1f - slideOffset),
            context.getResources().getDisplayMetrics()
    ).toInt()
    val sidePadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            context.getResources().getDisplayMetrics()
    ).toInt()

    // Offsets are split into three bands; 0.23 falls in the first, since that check runs first,
    // and offsets above 0.9 (or outside 0..1) take the last.
    if (slideOffset in 0.0f..0.23f) {
      val dx = TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP,
              (16f * slideOffset),
              context.getResources().getDisplayMetrics()
      ).toInt()
      trackTitleLayout.setPadding(dx, topPadding, 0, sidePadding)

      // Example: offset 0.1 pads the controls 17 dp from the top and shifts the title 1.6 dp
      // right.
      val scaleFactor = 170 * slideOffset

      val scaleFactorDip = TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP,
              scaleFactor,
              context.getResources().getDisplayMetrics()
      ).toInt()
      playbackControlLayout.setPadding(0,  scaleFactorDip, 0, 0)
    } else if (slideOffset in 0.23f..0.9f) {
      // In the middle band the gap shrinks as the sheet opens: offset 0.5 gives 25 dp, offset 0.9
      // gives 5 dp.
      val dxMargin = 50f * (1f-slideOffset)
      val dyMargin = TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP,
              dxMargin,
              context.getResources().getDisplayMetrics()
      ).toInt()
      trackTitleLayout.setPadding(0, topPadding, 0, dyMargin)
      playbackControlLayout.setPadding(0,  dyMargin, 0, 0)
      root.background = null
    } else {
      // In the last band the gap is 6 dp times the offset, about 6 dp at offset 1, and the
      // controls gain 16 dp side padding.
      val scaleFactor = slideOffset * 6f
      val topScaleFactor = TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP,
              scaleFactor,
              context.getResources().getDisplayMetrics()
      ).toInt()
      trackTitleLayout.setPadding(0, topPadding, 0, topScaleFactor)
      playbackControlLayout.setPadding(sidePadding,  topScaleFactor, sidePadding, 0)
      root.background = null
    }
    // Layout params changed above can move focus, so the tagged control is refocused last.
    requestFirstFocusedControl()
  }

  fun setAmazonPollyEnabled(enabled: Boolean) {
    this.amazonPollyEnabled = enabled
    var imageRes: Int = if (amazonPollyEnabled) R.drawable.ic_audiobook_player_play_purple_48dp else R.drawable.ic_audiobook_player_play_blue_48dp
    playPauseButton.setImageResource(imageRes)
    val progressBarDrawableRes = if (amazonPollyEnabled) R.drawable.bg_audiobook_player_seekbar_progress_beta_light else R.drawable.bg_audiobook_player_seekbar_progress_light;
    progressBar.progressDrawable = ContextCompat.getDrawable(context, progressBarDrawableRes)
    val seekbarThumbRes = if (amazonPollyEnabled) R.drawable.ic_audiobook_player_seekbar_thumb_beta_light_15dp else R.drawable.ic_audiobook_player_seekbar_thumb_light_15dp
    progressBar.setThumb(ContextCompat.getDrawable(context, seekbarThumbRes))
    // In this style the minimize button is made invisible but keeps its space.
    minimizeButton.visibility = if (amazonPollyEnabled) INVISIBLE else VISIBLE
    elapsedText.textSize = if (amazonPollyEnabled) 12f else 15f
    remainingText.textSize = if (amazonPollyEnabled) 12f else 15f
    val colorId = if (amazonPollyEnabled) R.color.audiobook_player_elapsed_time_beta else R.color.audiobook_player_elapsed_time
    elapsedText.setTextColor(ContextCompat.getColor(context, colorId))
    remainingText.setTextColor(ContextCompat.getColor(context, colorId))
  }

  fun setPlaybackTimercolor(colorCode: String ) {
    // Color.parseColor throws IllegalArgumentException for a string it cannot parse; both time
    // texts get the same colour.
    elapsedText.setTextColor(  Color.parseColor(colorCode));
    remainingText.setTextColor(Color.parseColor(colorCode));
  }

  fun setSkipButtonsVisible(visible: Boolean) {
    forwardButton.visibility = if (visible) View.VISIBLE else View.GONE
    rewindButton.visibility = View.GONE.takeIf { !visible } ?: View.VISIBLE
  }

  fun setIsContextual(isContextual: Boolean) {
    contextual = isContextual
  }

  var isPlaybackCompleted: Boolean
    get() = playbackCompleted
    set(value) {
      playbackCompleted = value
    }

  fun setTrackTitle(trackTitle: String) {
    this.trackTitle.text = trackTitle
  }

  companion object {
    /**
     * View.setTag(int, Object) needs a resource id as key, so an id from R is used for the
     * focus-restore tags.
     */
    private val clickedItemTagKey = R.integer.audiobook_clicked_item_key
    private fun translatePlaybackControls(
      audioPlayer: DLEAudioPlayerView,
      slideOffset: Float
    ) {
      // Uses the whole screen width, not this view's. Example: a 1080 px screen with a 400 px
      // control row gives 340 px, so at offset 0 the row shifts 340 px left, and at offset 1 not
      // at all.
      val englishHalfWidth: Int =
          Resources.getSystem().getDisplayMetrics().widthPixels / 2 - audioPlayer.playbackControlLayout.width / 2
      audioPlayer.playbackControlLayout.translationX = -(englishHalfWidth * (1 - slideOffset))
    }


    private fun applyTitleTransition(
      slideOffset: Float,
      audioPlayer: DLEAudioPlayerView
    ) {
      // At offset 1 the title sits in its laid-out place; the background reset applies only while
      // partly collapsed.
      if (slideOffset == 1f) {
        audioPlayer.trackTitle.translationX = 0f
      } else {
        val englishHalfWidth: Int =
            (Resources.getSystem().getDisplayMetrics().widthPixels - audioPlayer.trackTitle.width) /
                2
        // Moves the title by the control row's width minus half the free screen space, scaled by 1
        // - offset.
        audioPlayer.trackTitle.translationX =
            (audioPlayer.playbackControlLayout.width - englishHalfWidth) * (1 - slideOffset)
        if(audioPlayer.amazonPollyEnabled) {
          audioPlayer.root.setBackgroundResource(R.drawable.bg_audiobook_player_view)
        }
      }
      val titlePaddingRight =
        TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP,
          (16f),
          audioPlayer.context.getResources().getDisplayMetrics()
        ).toInt()
      // The right padding keeps room for the control row beside the title, shrinking to the fixed
      // 16 dp when fully open; the left padding goes from 8 dp to 16 dp.
      val controlWidth = audioPlayer.playbackControlLayout.width * (1 - slideOffset)
      val titlePaddingRightOffset = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        (8f * (1 - slideOffset) + 16f * slideOffset),
        audioPlayer.context.getResources().getDisplayMetrics()
      ).toInt()
      audioPlayer.trackTitle.setPadding(
          titlePaddingRightOffset, audioPlayer.trackTitle.paddingTop,
          titlePaddingRight + controlWidth.toInt(),
          audioPlayer.trackTitle.paddingBottom)
    }

    private fun getTrackTitleView(audioPlayer: DLEAudioPlayerView): DLEMathMlTextView {
      return audioPlayer.trackTitle
    }

    private fun getProgressRunnable(audioPlayer: DLEAudioPlayerView): Runnable {
      return audioPlayer.progressRunnable
    }

    private fun updatePlaybackSpeed(
      audioPlayer: DLEAudioPlayerView,
      speed: PlaybackSpeed
    ) {
      audioPlayer.setCurrentPlaybackSpeed(speed)
    }

    /**
     * Called from the playBack setter's post; the shown code does nothing else to start playback
     * here.
     */
    private fun prepareAndPlay(playback: Playback) {
        playback.notifySessionConnected()
    }

    private const val TAG = "DLEAudioPlayerView"
  }
}
