/*
 * Draws a compact player card with a play/pause button, a 0–1000 seek bar, and elapsed and
 * remaining time labels, and binds it to an AudioPlayer. Assigning playBack registers
 * playbackCallback on the player and posts its connect call. That callback turns state changes
 * into setCurrentPlaybackState calls and restarts progressUpdater while playing or buffering.
 * progressUpdater reposts itself every 200 ms while the player plays and feeds syncProgress, which
 * the seeking flag holds off during a drag. Button clicks act on the player and report to
 * eventListener, based on the last stored state.
 */
package com.dratetia.aquila.media.audio.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.util.Pair
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import listener2.NoOpPlaybackCallback
import app.media3.MediaHelper
import app.audio.player.AudioPlayerListener
import app.audio.player.PlayerTheme

class ContextualAudioPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Last state stored by setCurrentPlaybackState; onClick branches on it.
     */
    private var playbackState = PlaybackStateCompat.STATE_NONE
    private var playback: AudioPlayer? = null

    var theme: PlayerTheme = PlayerTheme.LIGHT
        set(theme) {
            field = theme
            // Passing updateColors true is what applies the new theme's colors; the stored
            // playback state itself doesn't change.
            updatePlaybackState(getCurrentPlaybackState(), true)
        }

    private lateinit var elapsedText: TextView
    private val playbackCallback: NoOpPlaybackCallback

    var eventListener: AudioPlayerListener? = null
    private lateinit var playPauseButton: ImageView
    private lateinit var progressBar: SeekBar
    private lateinit var rootCard: CardView
    private lateinit var remainingText: TextView

    // Set while the user drags the seek bar so periodic updates don't move it
    private var seeking = false

    /**
     * Asks MediaHelper for a display string and a spoken form of the time, passing the default
     * time string along. It shows the prefix plus the display string and sets the spoken form as
     * the content description.
     */
    @SuppressLint("SetTextI18n")
    private fun setTimeText(view: TextView?, time: Long, prefix: String) {
        val res = resources
        val defaultText = res.getString(R.string.audio_default_time)
        val pair: Pair<String, String> =
            MediaHelper.formatDurationBoth(
                context,
                time,
                defaultText
            )
        val timeDisplay = pair.first
        view?.text = "$prefix$timeDisplay"
        view?.contentDescription = pair.second
    }

    /**
     * Skipped when either value isn't positive or when the bar has focus or is being dragged, so
     * the user's thumb isn't moved. Progress is the fraction scaled to the bar's max: position
     * 30000 of duration 120000 gives 250, elapsed shows 30000, and remaining shows a minus before
     * 90000.
     */
    private fun syncProgress(position: Long, duration: Long) {
        if (duration > 0L && position > 0L && !progressBar.hasFocus() && !seeking) {
            val progress = (position.toFloat() / duration * 1000).toInt()
            progressBar.progress = progress
            setTimeText(elapsedText, position, "")
            setTimeText(remainingText, duration - position, "-")
        }
    }

    @SuppressLint("SwitchIntDef")
    private fun updatePlaybackState(newState: Int, updateColors: Boolean = false) {
        val nextTheme = theme
        var iconRes = nextTheme.contextualPlayIcon
        var stringRes = R.string.audio_play
        var enabled = true
        when (newState) {
            PlaybackStateCompat.STATE_BUFFERING -> {
                enabled = false
            }

            PlaybackStateCompat.STATE_PLAYING -> {
                iconRes = nextTheme.contextualPauseIcon
                stringRes = R.string.audio_pause
            } // All other cases retain default values
        }
        playPauseButton.setImageResource(iconRes)
        playPauseButton.contentDescription = resources.getString(stringRes)
        playPauseButton.alpha = if (enabled) 1f else 0.5f
        if (updateColors) {
            rootCard.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
            elapsedText.setTextColor(ContextCompat.getColor(context, theme.textColor))
            remainingText.setTextColor(ContextCompat.getColor(context, theme.textColor))
            progressBar.progressDrawable =
                ContextCompat.getDrawable(progressBar.context, theme.contextualSeekBarProgressDrawable)
            progressBar.thumb = ContextCompat.getDrawable(progressBar.context, theme.contextualSeekBarThumb)
        }
    }

    fun resetTimes() {
        progressBar.progress = 0
        val defaultTime = resources.getString(R.string.audio_default_time)
        elapsedText.text = defaultTime
        remainingText.text = defaultTime
    }

    /**
     * Re-registers the callback on an already set player and starts the updater, which
     * onDetachedFromWindow cancels.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val p = playback
        p?.setListener(playbackCallback)
        post(progressUpdater)
    }

    /**
     * In any state other than none, paused or playing, such as buffering, a click does nothing.
     * From paused, prepare runs before the play action is reported.
     */
    override fun onClick(v: View?) {
        when (v) {
            playPauseButton -> {
                when (playbackState) {
                    PlaybackStateCompat.STATE_NONE -> eventListener?.startTrack()
                    PlaybackStateCompat.STATE_PAUSED -> {
                        playback?.prepare()
                        eventListener?.onPlayAction()
                    }

                    PlaybackStateCompat.STATE_PLAYING -> {
                        playback?.pause()
                        eventListener?.onPauseAction()
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(progressUpdater)
    }

    /**
     * Assigned in init after the callback that posts it, and only read once construction has
     * finished.
     */
    private val progressUpdater: Runnable


    /**
     * Converts dp to pixels with the screen density; 4dp at density 2.0 gives 8px.
     */
    fun setCardElevation(elevationDp: Float) {
        val elevationPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, elevationDp, context.resources.displayMetrics
        )
        rootCard.cardElevation = elevationPx
    }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_audio_player_contextual, this, true)
        playPauseButton = findViewById(R.id.play_pause_button)
        progressBar = findViewById(R.id.audio_progress)
        rootCard = findViewById(R.id.player_root)
        elapsedText = findViewById(R.id.time_elapsed_text)
        remainingText = findViewById(R.id.time_remaining_text)
        playPauseButton.setOnClickListener(this)
        progressBar.splitTrack = false
        // A max of 1000 gives the bar the per-mille scale that both syncProgress and the seek
        // listener convert to and from.
        progressBar.max = 1000
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags update the labels here, so progress set by syncProgress returns
                // at once.
                if (!fromUser) {
                    return
                }
                val duration = playback?.position ?: return
                val newPosition = (progress / 1000f * duration).toLong()
                setTimeText(elapsedText, newPosition, "")
                setTimeText(remainingText, duration - newPosition, "-")
                // During a drag the labels follow the thumb, but the player only seeks live while
                // the bar has accessibility focus. Otherwise the seek waits for
                // onStopTrackingTouch.
                if (seekBar.isAccessibilityFocused) {
                    playback?.seekTo(newPosition)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // seeking stays set for 1200 ms after release, so updater ticks in that window
                // don't move the thumb.
                progressBar.postDelayed({ seeking = false }, 1200)
                val duration = playback?.position ?: 0L
                // No seek happens when there is no player or the value read is 0.
                if (duration > 0) {
                    val seekTo = (seekBar.progress / 1000f * duration).toLong()

                    playback?.seekTo(seekTo)
                }
            }
        })
        playbackCallback = object : NoOpPlaybackCallback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                state?.let {
                    val playbackStateValue = state.state
                    // Removing before posting keeps a single updater chain, since each run reposts
                    // itself while playing.
                    if (playbackStateValue == PlaybackStateCompat.STATE_PLAYING || playbackStateValue == PlaybackStateCompat.STATE_BUFFERING) {
                        removeCallbacks(progressUpdater)
                        post(progressUpdater)
                    }
                    setCurrentPlaybackState(state.state)
                }
            }

            override fun onPlaybackCompleted() {
                eventListener?.onPlaybackCompleted()
            }
        }
        progressUpdater = object : Runnable {
            override fun run() {
                val p = playback ?: return
                // Reposts only while playing, so after a pause one last sync runs and the chain
                // stops until the callback posts it again.
                if (p.isPlaying()) {
                    postDelayed(this, 200)
                }
                syncProgress(p.duration + p.queue.fraction.toLong(), p.position)
            }
        }
    }

    fun getCurrentPlaybackState(): Int {
        return playbackState
    }

    /**
     * The UI is updated before the field is stored, so updatePlaybackState must take the new state
     * from its argument, not from getCurrentPlaybackState.
     */
    fun setCurrentPlaybackState(playbackState: Int) {
        updatePlaybackState(playbackState)
        this.playbackState = playbackState
    }

    var playBack: AudioPlayer?
        get() = playback
        set(newPlayer) {
            // Detaches the callback from the previous player before the swap, so only the current
            // player drives this view. connect is posted and runs after the listener is in place.
            playback?.setListener(null)
            playback = newPlayer
            if (newPlayer != null) {
                newPlayer.setListener(playbackCallback)
                post {
                    newPlayer.connect()
                }
            }
        }

    /**
     * Puts the full duration in the remaining label without the minus prefix, until syncProgress
     * next overwrites it.
     */
    fun setTotalDuration(newDuration: Long) {
        setTimeText(remainingText, newDuration, "")
    }

}
