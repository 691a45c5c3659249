/*
 * Shows a standalone audio player screen for one audio url and title passed in through intent
 * extras. onCreate reads the extras, wires the cancel button and the player view, creates a
 * LocalPlayback, hands it to the view and then loads the track. playAudioPlayer builds a single
 * track from the stored url and title and sets it on that playback. The forwarding listener
 * reloads the track on startTrack, shuts the audio service down on completion, and reports play,
 * pause, seek and track selection to analytics. Playback is stopped both from the cancel button
 * and in onStop.
 */
package com.melvivik.vegareader.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import analytics3.AnalyticsEvents
import app.playback2.ForwardingPlayerListener
import app.playback2.LocalPlayback
import analytics2.InteractionType
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import com.melvivik.audiobook.media.service.DLEAudioService
import com.melvivik.audiobook.ui.widget.DLEAudioPlayerView
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager

class VegaReaderAudioPlayerActivity : BaseReaderActivity() {
    companion object {
        private const val EXTRA_URL = "custombasket_audio_url"
        private const val EXTRA_TITLE = "custombasket_audio_title"

        /** Builds the intent that opens the player for the given audio url and title. */
        fun createIntent(ctx: Context, url: String, title: String): Intent {
            // The extra keys are private constants, so only this class's onCreate reads these
            // values back.
            val intent = Intent(ctx, VegaReaderAudioPlayerActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            return intent
        }
    }

    /**
     * Filled from the intent extras in onCreate, or left empty when an extra is missing. Read
     * again each time playAudioPlayer builds a track.
     */
    private var audioTitle: String = ""
    private var audioUrl: String = ""

    /**
     * The layout must hold the views with ids imgCancel and audioPlayerView. If either is missing,
     * findViewById returns null and the safe calls in onCreate skip that setup.
     */
    override fun getLayoutResId(): Int {
        return R.layout.vegareader_audio_player;
    }

    override fun getAudioContainer(): FrameLayout? {
        return null;
    }

    override fun getToolbarTitle(): String {
        return "";
    }

    private var cancelButton: ImageView? = null
    private var playerView: DLEAudioPlayerView? = null
    private var playback: LocalPlayback? = null


    /**
     * The ResourceType lint suppression is needed because a color resource is read through
     * getString further down.
     */
    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets, or any device where the interactive landscape flag is on, follow the user's
        // rotation. All other devices are locked to portrait.
        setRequestedOrientation(
            if (resources.getBoolean(R.bool.is_tablet) || DataManager.enableInteractiveLandscapeSupport)
                ActivityInfo.SCREEN_ORIENTATION_USER
            else
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        )



        intent.getStringExtra(EXTRA_TITLE)?.let {
            audioTitle = it
        } ?: run { audioTitle = "" }

        intent.getStringExtra(EXTRA_URL)?.let {
            audioUrl = it
        } ?: run { audioUrl = "" }


        cancelButton = findViewById(R.id.imgCancel)
        // Stopping before finish makes sure audio does not keep playing once the screen closes.
        cancelButton?.setOnClickListener {
            stopAudio()
            finish()
        }

        playerView = findViewById(R.id.audioPlayerView)
        playerView?.let {
            it.applySlideOffset(1.0f)
            it.setSkipButtonsVisible(true)

            // The color resource is read as its string form, because the timer color setter takes
            // a String.
            it.setPlaybackTimercolor(resources.getString(R.color.black))

            it.hideMinimizeButton()
            it.eventListener = createPlaybackListener()

            // The playback is created only when applicationContext is non-null. The same instance
            // is kept in the field, so playAudioPlayer and stopAudio act on the object the view
            // plays.
            playback = applicationContext?.let { LocalPlayback(it, true) }
            it.playBack = playback
            // Runs only when the player view was found, and only after the playback has been
            // attached to it.
            playAudioPlayer()
        }

    }

    /**
     * Every onStop halts audio, so leaving the screen stops playback. Nothing shown here restarts
     * it in onStart.
     */
    override fun onStop() {
        super.onStop()
        stopAudio()
    }

    /**
     * Reattaches the playback to the view, then builds one track whose id and Uri both come from
     * audioUrl, with audioTitle as its title. When playback is null, setTrack is skipped.
     */
    private fun playAudioPlayer() {
        playerView?.let {
            it.playBack = playback
        }

        val track = DLEAudioTrack.createWithoutExtras(
            audioUrl,
            1,
            null,
            audioTitle,
            null,
            Uri.parse(audioUrl),
            null
        )

        playback?.setTrack(track, true)
    }
    /**
     * Goes through the view's playBack, which is the same instance assigned in onCreate and
     * playAudioPlayer.
     */
    private fun stopAudio() {
        playerView?.playBack?.stop()
    }
    private fun createPlaybackListener(): ForwardingPlayerListener {
        return object : ForwardingPlayerListener() {
            override fun  onPlaybackCompleted()  {
                // Shuts down the audio service and resets the view's playback state, but only when
                // applicationContext is available.
                applicationContext?.let {
                    DLEAudioService.shutdown(it)
                    playerView?.currentPlaybackState = 0;
                }
            }

            /**
             * Restores the title and reloads the same single track through playAudioPlayer.
             */
            override fun startTrack() {
                playerView?.setTrackTitle(audioTitle)
                playAudioPlayer()
            }

            /**
             * Each override calls super first so the forwarding behaviour is kept, and then logs
             * the event labelled with audioTitle.
             */
            override fun onTrackSelected(mediaId: String, trackPosition: Long, userAction: String?) {
                super.onTrackSelected(mediaId, trackPosition, userAction)
                AnalyticsEvents.trackAudioEvent(
                    AnalyticsEvents.AudioEventAction.PLAY, actionLabel = audioTitle)
            }


            /**
             * The reported progress is the previousTrackTimeMs argument. No title label is sent
             * with a seek.
             */
            override fun onSeekAction(previousTrackTimeMs: kotlin.Long, bufferPercentage: kotlin.Long, seekState: InteractionType, userAction: String?) {
                super.onSeekAction(previousTrackTimeMs, bufferPercentage, seekState, userAction)
                AnalyticsEvents.trackAudioEvent(
                    AnalyticsEvents.AudioEventAction.SEEK_AUDIO, progress = previousTrackTimeMs
                )
            }

            override fun onPlayAction(userAction:  String?) {
                super.onPlayAction(userAction)
                AnalyticsEvents.trackAudioEvent(
                    AnalyticsEvents.AudioEventAction.PLAY, actionLabel = audioTitle
                )
            }

            override fun onPauseAction(userAction: String?) {
                super.onPauseAction(userAction)
                AnalyticsEvents.trackAudioEvent(
                    AnalyticsEvents.AudioEventAction.PAUSE, actionLabel = audioTitle)
            }
        }
    }
}
