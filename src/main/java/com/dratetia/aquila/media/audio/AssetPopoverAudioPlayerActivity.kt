/*
 * Plays one audio clip in a player view and shows its title as an accessible heading. The clip's
 * source, title, id and theme are read from intent extras. In onCreate the activity creates a
 * LocalPlayback, wires it and the inner listener into the player view, and starts the track.
 * onPause stops the playback and detaches it from the view, and onResume attaches it again without
 * restarting it. onDestroy rewinds the player and releases it.
 */
package com.dratetia.aquila.media.audio

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.dratetia.aquila.media.R
import databinding.AudioPlayerPopoverBinding
import listener2.DelegatingPlaybackCallback
import listener2.LocalPlayback
import app.media3.UrlNormalizer
import app.audio.player.PlayerTheme as Theme

open class AssetPopoverAudioPlayerActivity: AppCompatActivity() {

    /**
     * Extra keys under which the caller puts the source URL string, title, id and a serializable
     * Theme.
     */
    companion object {
        private const val SOURCE = "AssetPopoverAudioPlayerActivity.SOURCE"
        private const val TITLE = "AssetPopoverAudioPlayerActivity.TITLE"
        private const val ID = "AssetPopoverAudioPlayerActivity.ID"
        private const val THEME = "AssetPopoverAudioPlayerActivity.THEME"
    }

    private lateinit var binding: AudioPlayerPopoverBinding

    private var source: String? = null
    private var title: String? = null
    private var id: String? = null

    private var theme = Theme.LIGHT

    private var player: LocalPlayback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AudioPlayerPopoverBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        val extras = intent
        if (extras != null) {
            source = extras.getStringExtra(SOURCE)
            // A missing or empty title or id becomes "", so later string templates never see a
            // null from these extras.
            title = if (!TextUtils.isEmpty(extras.getStringExtra(TITLE))) extras.getStringExtra(TITLE) else ""
            id = if (!TextUtils.isEmpty(extras.getStringExtra(ID))) extras.getStringExtra(ID) else ""
            theme = extras.getSerializableExtra(THEME) as Theme
        }

        supportActionBar?.run {
            setTitle("")
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_black_19dp)
            setHomeActionContentDescription(R.string.a11y_close)
        }

        player = LocalPlayback(this)

        val audioBinder = binding.playerView
        audioBinder.setTheme(theme)
        audioBinder.setUp()
        audioBinder.setMinimiseEnabled(false)
        audioBinder.eventListener = playbackListener
        audioBinder.playBack = player
        // The view starts in STATE_NONE before the track is requested.
        binding.playerView.currentPlaybackState = PlaybackStateCompat.STATE_NONE
        playbackListener.startTrack()

        binding.contentText.apply {
            // API 28 and later mark the heading natively; older versions get the same flag through
            // the compat delegate.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                this.isAccessibilityHeading = true
            } else {
                ViewCompat.setAccessibilityDelegate(this, HeadingAccessibilityDelegate(true))
            }
            text = title
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The player is sought back to 0 before it is released.
        player?.let {
            it.seekTo(0L)
            it.releasePlayer()
        }
    }

    /*
     *  Callbacks from the player view.
     */

    private val playbackListener = ActivityPlaybackListener()

    private inner class ActivityPlaybackListener: DelegatingPlaybackCallback() {

        override fun onPlayAction() {
            // No op
        }

        override fun onPauseAction() {
            // No op
        }

        override fun onMinimiseIconTapped() {
            // No op
        }

        override fun startTrack() {
            // With no source, nothing is played. The track key is the id, or the title when the id
            // is empty. The source goes through UrlNormalizer before it is parsed as a Uri, and
            // playback starts as soon as the track is ready.
            if (!TextUtils.isEmpty(source)) {
                val idOrTitle = if (!TextUtils.isEmpty(id)) id else title
                val track = Track.create("$idOrTitle", 0, "", "$title", "", Uri.parse(UrlNormalizer.normalizeUrl(source)))

                player?.playTrack(track, true)
            }
        }

        // Resets the view so that the next play starts from the beginning.
        override fun onPlaybackCompleted() {
            // Update the playback state so that it's aware the playback has
            // completed.
            binding.playerView.currentPlaybackState = PlaybackStateCompat.STATE_NONE

            // Rewind the playback.
            binding.playerView.rewind()
        }
    }


    /**
     * The up button, shown as a close icon, finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                this.finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Stopping here ends any audio when the screen is left. Clearing playBack keeps the view from
     * driving the player while paused.
     */
    override fun onPause() {
        super.onPause()

        binding.playerView.playBack?.stop()
        binding.playerView.playBack = null
    }

    /**
     * Only the link is restored; playback does not restart until the user plays again.
     */
    override fun onResume() {
        super.onResume()

        binding.playerView.playBack = player
    }
}
