/*
 * Activity that plays one audio track whose URL and title come from the intent extras that
 * getStartIndent sets. onCreate sets up the AudioPlayerView, creates a LocalPlayback on the
 * application context, attaches it to the view and starts the track. The event listener replays
 * the same track when a track is started and shuts the audio service down when playback completes.
 * Playback stops when the cancel button is tapped, which also finishes the activity, and whenever
 * the activity stops.
 */
package com.dratetia.resource.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView
import com.dratetia.resource.R
import listener2.DelegatingPlaybackCallback
import listener2.LocalPlayback

class ResourceAudioPlayerActivity : AppCompatActivity() {
    /**
     * URL and title keep their defaults when the matching extra is missing.
     */
    private var url = ""
    private var itemTitle = ""
    private var audioPlayer: AudioPlayerView? = null
    private var imgCancel: ImageView? = null
    private var localPlayback: LocalPlayback? = null


    /**
     * The view's playback is set before playing so the view controls the same LocalPlayback that
     * plays the track, and the URL is used both as the first argument and as the parsed Uri.
     */
    private fun playAudioPlayer() {
        audioPlayer?.playBack = localPlayback
        localPlayback?.playTrack(
            Track.create(
                url, 1,
                null, itemTitle, null, Uri.parse(url)
            ), true
        )
    }

    private fun stopAudio() {
        // Stops through the view's playback, so nothing happens while the view or its playback is
        // null.
        audioPlayer?.playBack?.stop()
    }


    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resource_audio)
        intent.getStringExtra(CUSTOM_BASKET_AUDIO_TITLE)?.let {
            itemTitle = it
        }

        intent.getStringExtra(CUSTOM_BASKET_AUDIO_URL)?.let {
            url = it
        }

        imgCancel = findViewById(R.id.imgCancel)
        // Playback is stopped before finishing.
        imgCancel?.setOnClickListener {
            stopAudio()
            finish()
        }
        audioPlayer = findViewById(R.id.audioPlayerView)

        audioPlayer?.apply {
            applyExpansion(1F)
            setSkipButtonsVisible(true)

            val playbackColour = this@ResourceAudioPlayerActivity.resources.getString(android.R.color.black)
            setPlaybackTimercolor(playbackColour)
            hideExtras()
            // A new listener object is built on each call to eventListener.
            this.eventListener = eventListener()

            localPlayback = applicationContext?.let {
                LocalPlayback(
                    it, true
                )
            }
            playBack = localPlayback

            playAudioPlayer()

        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping here keeps the audio from going on once the activity is no longer visible.
        stopAudio()
    }

    private fun eventListener() =
        object : DelegatingPlaybackCallback() {
            override fun startTrack() {
                // The title is set again and the same URL is replayed by calling playAudioPlayer.
                audioPlayer?.setTrackTitle(itemTitle)
                playAudioPlayer()
            }

            override fun onPlaybackCompleted() {
                // Shuts down AudioService and resets the view's playback state to 0.
                applicationContext?.let {
                    AudioService.shutdown(it)
                    audioPlayer?.currentPlaybackState = 0
                }
            }
        }

    companion object {

        const val CUSTOM_BASKET_AUDIO_URL = "custombasket_audio_url"
        const val CUSTOM_BASKET_AUDIO_TITLE = "custombasket_audio_title"
        /**
         * Puts both extras under the keys that onCreate reads back.
         */
        fun getStartIndent(
            ctx: Context, url: String,
            title: String
        ) =
            Intent(ctx, ResourceAudioPlayerActivity::class.java).also { intent ->
                intent.putExtra(CUSTOM_BASKET_AUDIO_URL, url)
                intent.putExtra(CUSTOM_BASKET_AUDIO_TITLE, title)
            }
    }
}
