/*
 * Starts AssetPopoverAudioPlayerActivity and CiteAssetPopoverAudioPlayerActivity from intents and
 * checks that the AudioPlayerView inside starts playing. Each test builds the activity with
 * Robolectric, runs it to resumed with setup(), then idles the main looper. That way, playback
 * posted during start-up has happened before the view's playBack and currentPlaybackState are
 * read. The extras are keyed by plain strings, so they must match the keys the activity reads. One
 * case also covers the lifecycle: pausing the activity clears the player's playBack.
 */
package com.dratetia.aquila.media.audio

import android.content.Intent
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.TextView
import app.audio.player.PlayerTheme
import com.dratetia.altair.mmi.sdk.interactives.CiteAssetPopoverAudioPlayerActivity
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An embedded audio asset opens in the popover player (the CITE reader's too) and plays at once. */
@RunWith(RobolectricTestRunner::class)
class AssetPopoverAudioPlayerActivityTest {

    /**
     * Builds a controller for the activity but does not start it; the intent carries source,
     * title, id and player theme extras, and source may be null. The theme is set on the
     * not-yet-created activity so the layout inflated in onCreate uses it, and callers decide when
     * to call setup().
     */
    private fun launch(source: String?) = Robolectric.buildActivity(
        AssetPopoverAudioPlayerActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AssetPopoverAudioPlayerActivity::class.java)
            .putExtra("AssetPopoverAudioPlayerActivity.SOURCE", source)
            .putExtra("AssetPopoverAudioPlayerActivity.TITLE", "Heart sounds")
            .putExtra("AssetPopoverAudioPlayerActivity.ID", "asset-1")
            .putExtra("AssetPopoverAudioPlayerActivity.THEME", PlayerTheme.LIGHT)
    ).also { it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar) }

    @Test
    fun playsTheAssetAndStopsWhenLeft() {
        val controller = launch("//media.invalid/heart.mp3").setup()
        // Runs work posted to the main looper during start-up, so playback has begun before the
        // view is inspected.
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()

        assertEquals("Heart sounds", activity.findViewById<TextView>(R.id.content_text).text.toString())
        val player = activity.findViewById<AudioPlayerView>(R.id.player_view)
        assertTrue(player.playBack!!.isPlaying())
        assertEquals(PlaybackStateCompat.STATE_PLAYING, player.currentPlaybackState)

        // Pausing the activity is expected to release the player, which the view shows as a null
        // playBack.
        controller.pause()
        assertNull(player.playBack)
    }

    @Test
    fun theCiteReadersPopoverIsDeclaredAndPlaysInItsTheme() {
        // This intent carries no ID extra, so the activity has to open without one.
        val intent = Intent(RuntimeEnvironment.getApplication(), CiteAssetPopoverAudioPlayerActivity::class.java)
            .putExtra("AssetPopoverAudioPlayerActivity.SOURCE", "//media.invalid/heart.mp3")
            .putExtra("AssetPopoverAudioPlayerActivity.TITLE", "Heart sounds")
            .putExtra("AssetPopoverAudioPlayerActivity.THEME", PlayerTheme.LIGHT)
        // resolveActivity finds the activity only if the merged manifest declares it, so a missing
        // declaration fails here before any launch.
        assertNotNull(RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0))
        val activity = Robolectric.buildActivity(CiteAssetPopoverAudioPlayerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.findViewById<AudioPlayerView>(R.id.player_view).playBack!!.isPlaying())
    }

    @Test
    fun withoutASourceNothingPlays() {
        // With a null source the player object still exists, but its state is expected to stay
        // STATE_NONE.
        val controller = launch(null).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val player = controller.get().findViewById<AudioPlayerView>(R.id.player_view)
        assertEquals(PlaybackStateCompat.STATE_NONE, player.playBack!!.getPlaybackState())
    }
}
