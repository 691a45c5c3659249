/*
 * A compact audiobook player view with a vertical seek bar, a play/pause button and elapsed and
 * remaining time labels, all driven by a Playback object. Setting playBack registers a
 * SessionCallback as the secondary callback, and onAttachedToWindow registers it as the primary
 * one. The callback's metadata and state events restart ProgressRunnable, which polls the position
 * and calls updateProgress. currentPlaybackState, networkAvailable, theme and uiConfiguration all
 * feed applyUiConfiguration, which picks icons, drawables and colours and then calls
 * updatePlayPauseState to enable, disable or reset the controls. User seeks map seek-bar progress
 * (0 to 1000) onto the track duration and are reported through eventListener.
 */
package com.melvivik.audiobook.ui.widget

import analytics2.InteractionType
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
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import audiobook.DeviceUtils
import audiobook.DurationFormatter
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioVerticalSeekBarUIConfiguration
import com.melvivik.audiobook.media.service.DLEAudioService
import com.melvivik.audiobook.ui.theme.AudiobookTheme
import kotlin.math.abs
import app.playback2.MiniPlayerView
import app.playback2.NoOpPlayerListener
import app.playback2.Playback
import app.playback2.PlaybackSpeed

class DLEMojoAudioVerticalSeekBar @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

  /**
   * Maps a view id to the view that findCachedView found for it, so later lookups skip
   * findViewById. Only non-null results are stored.
   */
  private val viewCache = mutableMapOf<Int, View>()
  private var isPlayerMinimised = false
  private var isTrackLoading = false
  /**
   * True from the start of a touch until 1200 after its release. While it is set, updateProgress
   * leaves the bar alone, so polled positions don't pull the thumb away from the user's drag.
   */
  private var isSeeking = false
  private var isInteracting = false
  private var isInfoPopoverPending = false
  private var playbackSpeed = PlaybackSpeed.NORMAL
  private var theme = AudiobookTheme.LIGHT
  private var isBetaUi = false
  private var isGlobalAppBeta = false
  var showGreyedOutControls = false
  /**
   * Wall-clock seconds (currentTimeMillis / 1000), set by onClick and read by getPlaybackDuration.
   * Zero means not yet stamped.
   */
  private var playbackStartTime: Long = 0
  private var playbackStopTime: Long = 0

  private lateinit var playPauseProgressBar: ProgressBar
  private lateinit var elapsedTimeView: TextView
  private lateinit var remainingTimeView: TextView

  var uiConfiguration: DLEAudioVerticalSeekBarUIConfiguration? = null
    set(value) {
      // The UI is reapplied only when a different configuration is assigned. Assigning an equal
      // value does nothing.
      if (field != value) {
        field = value
        applyUiConfiguration(currentPlaybackState, refreshViews = true)
      }
    }

  init {
    // Inflating with attachToRoot true makes the layout's views children of this view, so the
    // findViewById calls right below can find them.
    LayoutInflater.from(context).inflate(R.layout.dle_view_mojo_audio_vertical_seekbar, this, true)
    playPauseProgressBar = findViewById(R.id.play_pause_progress_bar)
    elapsedTimeView = findViewById(R.id.timeElapsed)
    remainingTimeView = findViewById(R.id.timeRemaining)

    val verticalPlayPauseBtn = findCachedView(R.id.verticalPlayPauseBtn) as ImageView
    verticalPlayPauseBtn.setOnClickListener(this)

    val verticalSeekBar = findCachedView(R.id.verticalSeekBar) as DLEVerticalSeekBar
    verticalSeekBar.setSplitTrack(false)
    // Progress is stored in thousandths of the duration. For example, progress 250 on a 400000
    // duration maps to position 100000.
    verticalSeekBar.max = 1000

    verticalSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      // A release that lands within 3 progress steps of where the touch started counts as a tap,
      // not a seek.
      private val THRESHOLD = 3
      private var startProgress = 0

      override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (!fromUser) {
          return
        }

        // With no playback, or no duration, the labels are not updated.
        val duration = playBack?.duration ?: return
        // For example, progress 500 with duration 60000 gives time 30000. The labels then read
        // 30000 and "-" followed by 30000.
        val progressToTime = progress / 1000F * duration
        val time = progressToTime.toLong()
        if (hideSeekbar){
          elapsedTimeView.visibility = View.GONE
          remainingTimeView.visibility = View.GONE
        } else{
          elapsedTimeView.visibility = View.VISIBLE
          remainingTimeView.visibility = View.VISIBLE
        }
        setTimeText(
          elapsedTimeView,
          time,
          "",
          verticalSeekBar.resources.getString(R.string.ally_audiobook_current_time)
        )
        setTimeText(
          remainingTimeView,
          duration - time,
          "-",
          verticalSeekBar.resources.getString(R.string.ally_audiobook_remaining_time)
        )

        // Only an accessibility-focused bar seeks on every change. Touch drags seek once, in
        // onStopTrackingTouch.
        if (seekBar.isAccessibilityFocused) {
          playBack?.seekTo(time)
        }
        showInfoPopoverIfNeeded()
      }

      override fun onStartTrackingTouch(seekBar: SeekBar) {
        isSeeking = true
        startProgress = seekBar.progress
      }

      override fun onStopTrackingTouch(seekBar: SeekBar) {
        // For example, a touch that starts at 400 and ends at 402 counts as a tap. It marks
        // interaction so the popover gets its dismissal scheduled.
        if (abs(startProgress - seekBar.progress) <= THRESHOLD) {
          // A near-tap on the seekBar counts as interaction for the info popover
          isInteracting = true
          schedulePopoverDismiss()
        }

        // Delays clearing isSeeking so the next polls don't redraw the old position before the
        // player has reached the new one.
        verticalSeekBar.postDelayed(
          { isSeeking = false },
          1200
        )

        val duration = playBack?.duration ?: return
        // A zero duration gives no position to seek to, so nothing is sent.
        if (duration > 0) {
          val progress = seekBar.progress
          val progressToTime = progress / 1000F * duration
          val time = progressToTime.toLong()

          // The position is read before seekTo, so diff is the distance between this reading and
          // the target.
          val currentPosition = playBack?.position ?: 0L
          playBack?.seekTo(time)
          // The seek has already been sent at this point. Only the analytics events need a
          // MEDIA_ID, and they are skipped without one.
          if (playBack == null || playBack?.metadata?.getString("android.media.metadata.MEDIA_ID") == null) {
            return
          }

          val diff: Long
          val interactionType: InteractionType
          // For example, position 10000 and target 25000 give diff 15000 and SEEK_FORWARD. Equal
          // positions fall to SEEK_BACKWARD with a diff of 0.
          if (currentPosition < time) {
            diff = time - currentPosition
            interactionType = InteractionType.SEEK_FORWARD
          } else {
            diff = currentPosition - time
            interactionType = InteractionType.SEEK_BACKWARD
          }
          eventListener?.onProgressChanged(
            playBack?.metadata?.getString("android.media.metadata.MEDIA_ID")!!,
            time,
            duration
          )

          // Integer division drops the remainder, so a diff of 15500 is reported as 15.
          eventListener?.onSeekAction(time, diff / 1000, interactionType, "Miniplayer")
        }
      }
    })

    // Down and move mark the user as interacting. Up schedules the popover dismissal. Returning
    // false lets the SeekBar handle the event too. Other actions, such as cancel, leave
    // isInteracting unchanged.
    verticalSeekBar.setOnTouchListener { view, event ->
      when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          // User started interacting with the seekBar
          view.performClick()
          isInteracting = true
        }
        MotionEvent.ACTION_MOVE -> {
          // User is interacting with the seekBar
          view.performClick()
          isInteracting = true
        }
        MotionEvent.ACTION_UP -> {
          // User finished interacting with the seekBar
          view.performClick()
          schedulePopoverDismiss()
        }
      }
      false // Return false to allow seekBar actions
    }
  }

  /**
   * Updates this view's own state for each player event, then forwards the event to eventListener.
   */
  private inner class SessionCallback : NoOpPlayerListener() {
    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
      if (metadata != null) {
        // A new track ends the loading phase unless the player is stopped. While stopped, the next
        // click still goes to startTrack.
        if (playBack?.state != PlaybackStateCompat.STATE_STOPPED) {
          isTrackLoading = false
        }
        // Removing the runnable before posting keeps only one polling chain queued.
        removeCallbacks(progressRunnable)
        post(progressRunnable)
      }
      eventListener?.onMetadataChanged(metadata)
      // While another track is queued, progress is reset and the bar is locked. Its thumb stays
      // opaque even though updatePlayPauseState has just hidden it.
      if (playBack?.hasQueuedTrack() == true) {
        updatePlayPauseState(/* resetProgress = */ true, /* disableControls = */!networkAvailable)
        val seekbar = findCachedView(R.id.verticalSeekBar) as DLEVerticalSeekBar
        seekbar.isEnabled = false
        (seekbar.thumb.mutate()).alpha = 255
      }
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
      if (state != null) {
        when (state.state) {
          PlaybackStateCompat.STATE_PLAYING -> {
            removeCallbacks(progressRunnable)
            post(progressRunnable)
            playPauseProgressBar.visibility = View.GONE
          }
          PlaybackStateCompat.STATE_BUFFERING -> {
            removeCallbacks(progressRunnable)
            post(progressRunnable)
            val verticalPlayPauseBtn = findCachedView(R.id.verticalPlayPauseBtn) as ImageView
            // The spinner appears only over a button that is visible.
            if (verticalPlayPauseBtn.visibility == View.VISIBLE) {
              playPauseProgressBar.visibility = View.VISIBLE
            }
          }
          else -> {
            playPauseProgressBar.visibility = View.GONE
          }
        }
        // Goes through the setter, which reapplies the UI for the new state.
        currentPlaybackState = state.state
      }
      eventListener?.onPlaybackStateChanged(state)
    }

    override fun onPlaybackCompleted() {
      // Makes the next click call startTrack instead of resuming.
      isTrackLoading = true
      eventListener?.onPlaybackCompleted()
      DLEAudioService.shutdown(context)
      updatePlayPauseState(/* resetProgress = */ true, /* disableControls = */!networkAvailable)
    }

    override fun onMediaSessionConnected(
      mediaMetadata: MediaMetadataCompat?,
      state: PlaybackStateCompat?
    ) {
      // A new connection replays the metadata first and then the state, just as live events would
      // arrive.
      onMetadataChanged(mediaMetadata)
      onPlaybackStateChanged(state)
      eventListener?.onMediaSessionConnected(mediaMetadata, state)
    }
  }

  private val sessionCallback = SessionCallback()

  private val progressRunnable = ProgressRunnable()

  /**
   * Reschedules itself every 200 while the player is playing. When the player is not playing, one
   * run draws the current position and the chain stops.
   */
  private inner class ProgressRunnable : Runnable {
    override fun run() {
      val controller = playBack ?: return

      if (controller.isPlaying) {
        postDelayed(this, 200)
      }

      val speed = controller.speed
      playbackSpeed = speed

      val realPosition = controller.position + speed.fraction.toLong()
      updateProgress(realPosition, controller.duration)
    }
  }
  /**
   * The setter applies the UI before storing the field. During that call, readers of
   * currentPlaybackState still see the old value, while applyUiConfiguration uses the state it is
   * given.
   */
  var currentPlaybackState: Int = PlaybackStateCompat.STATE_NONE
    set(value) {
      applyUiConfiguration(value, refreshViews = true)
      field = value
    }

  var playBack: Playback? = null
    set(value) {
      // The old playback loses its primary and secondary callbacks. The new one gets the secondary
      // callback here and the primary one in onAttachedToWindow.
      field?.setPrimaryCallback(null)
      field?.setSecondaryCallback(null)
      field = value
      if (value != null) {
        value.setSecondaryCallback(sessionCallback)
        // Posted, so the replayed session events run on the UI thread after this setter returns.
        post { value.notifySessionConnected() }
      }
    }

  var eventListener: MiniPlayerView? = null

  /**
   * Assigning true hides the bar and both labels. Assigning the same value again is ignored.
   */
  var hideSeekbar: Boolean = false
    set(value) {
      if (field == value) {
        return
      }
      field = value
      if (field) {
        (findCachedView(R.id.verticalSeekBar) as DLEVerticalSeekBar).visibility = View.GONE
        elapsedTimeView.visibility = View.GONE
        remainingTimeView.visibility = View.GONE
      }
    }

  /**
   * Does nothing unless interaction is flagged. Each call queues its own 2000 delay on a new
   * main-thread Handler. Earlier delays are not cancelled, so the first one to fire clears the
   * flags and dismisses the popover.
   */
  private fun schedulePopoverDismiss() {
    val handler = Handler(Looper.getMainLooper())
    if (isInteracting) {
      isInfoPopoverPending = true
      handler.postDelayed({
        isInteracting = false
        isInfoPopoverPending = false
        eventListener?.dismissInfoPopover()
      }, 2000)
    }
  }

  private fun showInfoPopoverIfNeeded() {
    // The popover shows only while the user is interacting and the player is minimised.
    if (isInteracting && isPlayerMinimised) {
      eventListener?.displayInfoPopover()
    }
  }

  @SuppressLint("SetTextI18n")
  private fun setTimeText(view: TextView, duration: Long, suffix: String, label: String) {
    // formatDuration returns a pair. The first part is the visible text, and the second is the
    // spoken form used in the content description.
    val stringFromTime = DurationFormatter.formatDuration(context, duration, resources.getString(R.string.audiobook_player_default_time))
    view.text = suffix + stringFromTime.first
    view.contentDescription = label + " " + stringFromTime.second
  }

  /**
   * Starts false, so until setNetworkAvailable(true) is called, the UI picks the disabled icons
   * and drawables.
   */
  private var networkAvailable: Boolean = false

  fun isNetworkAvailable(): Boolean {
    return networkAvailable
  }

  fun setNetworkAvailable(networkAvailable: Boolean){
    this.networkAvailable = networkAvailable
    val seekbarView = findCachedView(R.id.verticalSeekBar) as DLEVerticalSeekBar
    seekbarView.isEnabled = networkAvailable
    if(networkAvailable){
      seekbarView.alpha = 1f
      (findCachedView(R.id.timeElapsed) as TextView).alpha = 1f
      remainingTimeView.alpha = 1f
      updatePlayPauseState(/* resetProgress = */ false,/* disableControls = */false)
    } else{
      seekbarView.alpha = 0.5f
      (findCachedView(R.id.timeElapsed) as TextView).alpha = 0.5f
      remainingTimeView.alpha = 0.5f
      // When offline, the play/pause button stays enabled only in state 3 (STATE_PLAYING), so a
      // playing track can still be paused.
      updatePlayPauseState(/* resetProgress = */ true, /* disableControls = */currentPlaybackState!=3)
    }
    applyUiConfiguration(currentPlaybackState, refreshViews = true)
  }
  /**
   * resetProgress zeroes the bar, hides the thumb and makes the labels invisible. disableControls
   * greys out and disables only the play/pause button.
   */
  private fun updatePlayPauseState(resetProgress: Boolean, disableControls: Boolean) {
    val verticalPlayPauseBtn = findCachedView(R.id.verticalPlayPauseBtn) as ImageView
    verticalPlayPauseBtn.isEnabled = !disableControls
    verticalPlayPauseBtn.alpha = if (disableControls) 0.5f else 1f
    val verticalSeekBar = findCachedView(R.id.verticalSeekBar) as DLEVerticalSeekBar
    if (resetProgress) {
      verticalSeekBar.progress = 0
    }
    // The bar accepts input only when the network is available and no reset was asked for.
    verticalSeekBar.isEnabled = if (networkAvailable && !resetProgress) true else false
    (verticalSeekBar.thumb.mutate()).alpha = if (resetProgress == false) 255 else 0
    if (resetProgress) {
      elapsedTimeView.visibility = View.INVISIBLE
      remainingTimeView.visibility = View.INVISIBLE
    }
  }

  fun updateProgress(position: Long, duration: Long) {
    // A zero position or zero duration leaves the bar and labels as they are.
    if (duration > 0 && position > 0) {
      val verticalSeekBar = findCachedView(R.id.verticalSeekBar) as DLEVerticalSeekBar
      if (!verticalSeekBar.hasFocus() && !isSeeking) {
        val pos = position.toFloat()
        val dur = duration.toFloat()
        var second_tts: String? = null
        // Per-mille progress. For example, position 30000 of duration 120000 gives 250.
        var value = pos / dur * 1000
        // Past 0.1 per-mille the second label is spoken as the remaining time. At the very start
        // it is spoken as the total time.
        if (value > 0.1) {
          second_tts = resources.getString(R.string.ally_audiobook_remaining_time)
        } else {
          second_tts = resources.getString(R.string.ally_audiobook_total_time)
        }
        verticalSeekBar.progress = value.toInt()
        if (hideSeekbar){
          elapsedTimeView.visibility = View.GONE
          remainingTimeView.visibility = View.GONE
        } else{
          elapsedTimeView.visibility = View.VISIBLE
          remainingTimeView.visibility = View.VISIBLE
        }
        setTimeText(
          elapsedTimeView,
          position,
          "",
          resources.getString(R.string.ally_audiobook_current_time)
        )
        setTimeText(remainingTimeView, duration - position, "-", second_tts)
        // With a known position but no playback state, the bar shows where the track stands but
        // can't be dragged.
        if (position > 0 && duration > 0 && currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
          verticalSeekBar.isEnabled = false
          (verticalSeekBar.thumb.mutate()).alpha = 255
        }
      }
    }
    // Runs even when the update above was skipped.
    showInfoPopoverIfNeeded()
  }

  /**
   * Returns seconds between the last start and stop stamps. If playback started but has no stop
   * stamp, the stop is stamped now, so later calls return the same value until onClick clears it.
   */
  fun getPlaybackDuration(): Long {
    if (playbackStartTime != 0L && playbackStopTime == 0L) {
      playbackStopTime = (System.currentTimeMillis() / 1000)
    }
    val duration = playbackStopTime - playbackStartTime
    return duration
  }
  // Get the elapsed time text
  fun getElapsedTime(): String {
    // The cast holds because setTimeText always assigns a concatenated String.
    return elapsedTimeView.text as String
  }
  // Get the y position of the seekbar
  fun getVerticalSeekBarY(): Int {
    // Returns the horizontal centre of the thumb drawable's bounds.
    return (findCachedView(R.id.verticalSeekBar) as DLEVerticalSeekBar).thumb.bounds.centerX()
  }

  fun getVerticalSeekBar(): DLEVerticalSeekBar {
    return findCachedView(R.id.verticalSeekBar) as DLEVerticalSeekBar
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The setter adds only the secondary callback. The primary one is attached here, once the view
    // is in a window.
    playBack?.setPrimaryCallback(sessionCallback)
    // Starts a poll so the bar shows the current position right away.
    post(progressRunnable)
  }

  override fun onClick(view: View?) {
    // No state, or a track still loading, starts the track. Playing pauses it. Any other state
    // resumes.
    when {
      currentPlaybackState == PlaybackStateCompat.STATE_NONE || isTrackLoading -> {
        playbackStartTime = (System.currentTimeMillis() / 1000)
        // While a track is loading, the earlier stop stamp is kept.
        if (!isTrackLoading){
          playbackStopTime = 0
        }
        eventListener?.startTrack()
      }
      currentPlaybackState == PlaybackStateCompat.STATE_PLAYING -> {
        playbackStopTime = (System.currentTimeMillis() / 1000)
        playBack?.pause()
        eventListener?.onPauseAction("Miniplayer")
      }
      else -> {
        // Resume only when a network connection is available
        if (view != null && DeviceUtils.isOnline(view.context)) {
          playbackStartTime = (System.currentTimeMillis() / 1000)
          playbackStopTime = 0
          playBack?.play()
        }
        // The play action is reported even when offline, where play() is not called.
        eventListener?.onPlayAction("Miniplayer")
      }
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Stops polling. The playback callbacks stay registered.
    removeCallbacks(progressRunnable)
  }

  fun setIsPlayerMinimised(value: Boolean){
    isPlayerMinimised = value
  }

  fun setPlayerMinimised(value: Boolean){
    isPlayerMinimised = value
  }

  fun setTheme(theme: AudiobookTheme, isBetaUi: Boolean, isGlobalAppBeta: Boolean) {
    this.theme = theme
    this.isBetaUi = isBetaUi
    this.isGlobalAppBeta = isGlobalAppBeta
    applyUiConfiguration(currentPlaybackState, refreshViews = true)
  }

  /**
   * A lookup for an id with no matching view returns null, and nothing is cached, so the lookup
   * repeats on each call.
   */
  fun findCachedView(id: Int): View? {
    var view = viewCache[id]
    if (view == null) {
      view = findViewById(id)
      if (view != null) {
        viewCache[id] = view
      }
    }
    return view
  }

  private fun applyUiConfiguration(playbackState: Int, refreshViews: Boolean) {
    // Configuration values of -1 mean "unset", and the theme's value is used instead. This rule
    // applies to every resource picked below.
    elapsedTimeView.setTextColor(
      ContextCompat.getColor(
        elapsedTimeView.context,
        uiConfiguration?.timerTextColor?.takeIf { it != -1 } ?: theme.textColor
      )
    )
    remainingTimeView.setTextColor(
      ContextCompat.getColor(
        remainingTimeView.context,
        uiConfiguration?.timerTextColor?.takeIf { it != -1 } ?: theme.textColor
      )
    )

    // Sizes of 0 or less fall back to 15.
    val timerSize = uiConfiguration?.trackTimerSize?.takeIf { it > 0f } ?: 15f
    elapsedTimeView.textSize = timerSize
    remainingTimeView.textSize = timerSize

    playPauseProgressBar.background = ContextCompat.getDrawable(
      playPauseProgressBar.context,
      uiConfiguration?.progressBarCircularBackground?.takeIf { it != -1 } ?: theme.playPauseLoadingBackground
    )

    // showGreyedOutControls seeds both resetProgress and disableControls. The state branches below
    // can only raise them to true.
    val controlMappingResult = showGreyedOutControls
    val sliderMappingResult = if (showGreyedOutControls) true else false
    // Set play/pause button icon and content description for each state.
    val playIconId = if (!networkAvailable) {
      uiConfiguration?.disabledPlayIcon?.takeIf { it != -1 }
        ?: theme.playIconDisabled
    } else {
      uiConfiguration?.playIcon?.takeIf { it != -1 }
        ?: if (!isBetaUi) theme.playIcon else theme.playIconBeta
    }
    val iconId: Int
    val contentDescription: Int
    var resetProgress = controlMappingResult
    var disableControls = sliderMappingResult

    // None and error reset progress. Buffering disables the controls. Playing shows the pause
    // icon. Every other state shows the play icon.
    when (playbackState) {
      PlaybackStateCompat.STATE_NONE -> {
        iconId = playIconId
        contentDescription = R.string.audiobook_player_play
        resetProgress = true
      }
      PlaybackStateCompat.STATE_PLAYING -> {
        iconId = uiConfiguration?.pauseIcon?.takeIf { it != -1 }
          ?: if (!isBetaUi) theme.pauseIcon else theme.pauseIconBeta
        contentDescription = R.string.audiobook_player_pause
      }
      PlaybackStateCompat.STATE_BUFFERING -> {
        iconId = playIconId
        contentDescription = R.string.audiobook_player_play
        disableControls = true
      }
      PlaybackStateCompat.STATE_ERROR -> {
        iconId = playIconId
        contentDescription = R.string.audiobook_player_play
        resetProgress = true
      }
      else -> {
        iconId = playIconId
        contentDescription = R.string.audiobook_player_play
      }
    }

    val verticalPlayPauseBtn = findCachedView(R.id.verticalPlayPauseBtn) as ImageView
    verticalPlayPauseBtn.setImageResource(iconId)
    verticalPlayPauseBtn.contentDescription = resources.getString(contentDescription)
    // The configured size is capped at ICON_MAX_SIZE. For example, 56 becomes 40, 24 stays 24, and
    // a missing or -1 value becomes 40. The size is then converted from dp to pixels.
    val iconSize = uiConfiguration?.playPauseIconSize?.takeIf { it != -1 }?.let {
      if (it <=ICON_MAX_SIZE) it else ICON_MAX_SIZE
    } ?: ICON_MAX_SIZE // Defaults to the maximum size
    verticalPlayPauseBtn.layoutParams.width = DeviceUtils.dpToPx(iconSize)
    verticalPlayPauseBtn.layoutParams.height = DeviceUtils.dpToPx(iconSize)

    // Container colour, expand icon and seek bar drawables are rebuilt only when refreshViews is
    // set.
    if (refreshViews) {
      val container = findCachedView(R.id.miniTabletPlayerContainer) as LinearLayout
      container.setBackgroundColor(
        ContextCompat.getColor(
          context,
          uiConfiguration?.backgroundColor?.takeIf { it != -1 } ?: theme.backgroundColor
        )
      )

      val expand = findCachedView(R.id.seekBarExpandIcon) as ImageView
      expand.setImageResource(
        uiConfiguration?.expandIcon?.takeIf { it != -1 } ?: R.drawable.ic_audiobook_mojo_expand
      )
      ImageViewCompat.setImageTintList(
        findCachedView(R.id.seekBarExpandIcon) as ImageView,
        ColorStateList.valueOf(
          ContextCompat.getColor(
            context,
            uiConfiguration?.expandIconTint?.takeIf { it != -1 } ?: theme.tint
          )
        )
      )

      val seekbarView = findCachedView(R.id.verticalSeekBar) as DLEVerticalSeekBar
      // Non-beta uses the standard drawable. Beta inside a non-global app uses the beta drawable.
      // Global-app beta uses its own variant.
      val defaultSeekBar = if (!isBetaUi) {
        theme.seekBarProgressDrawable
      } else if (!isGlobalAppBeta) {
        theme.seekBarProgressDrawableBeta
      } else {
        theme.seekBarProgressDrawableBetaGlobalApp
      }
      seekbarView.progressDrawable = ContextCompat.getDrawable(
        seekbarView.context,
        if (!networkAvailable) {
          uiConfiguration?.disabledSeekBarProgressDrawable?.takeIf { it != -1 }
            ?: theme.seekBarProgressDrawableDisabled
        } else {
          uiConfiguration?.seekbarProgressDrawable?.takeIf { it!=-1 }
            ?: defaultSeekBar
        }
      )

      // A new thumb drawable replaces any alpha that updatePlayPauseState set earlier. The
      // updatePlayPauseState call at the end of this method sets it again.
      seekbarView.thumb =  ContextCompat.getDrawable(
          seekbarView.context,
          if (!networkAvailable) {
            uiConfiguration?.disabledSeekBarThumbDrawable?.takeIf { it != -1 }
              ?: theme.tabletSeekBarThumbDisabled
          } else {
            uiConfiguration?.seekbarThumbDrawable?.takeIf { it != -1 }
              ?: theme.tabletSeekBarThumb
          }
        )


      // A zero offset lets the thumb sit fully inside the track at both ends.
      seekbarView.thumbOffset = 0

      seekbarView.progress = seekbarView.progress
    }

    // Offline, the play/pause button is disabled in every state except playing. Online, the
    // per-state flag decides.
    updatePlayPauseState(
      resetProgress,
      if (!networkAvailable) playbackState != PlaybackStateCompat.STATE_PLAYING else disableControls
    )
  }

  companion object {
    /**
     * Largest play/pause icon size in dp, used both as the cap and as the default.
     */
    private const val ICON_MAX_SIZE = 40
  }
}
