/*
 * Checks which AudioPlayer methods the play/pause and next buttons of NewAudioPlayerView call.
 * Each test gives the view a Proxy player that records method names and sets the playback state
 * the buttons decide by. It then clears the record, clicks one button by id and expects exactly
 * one call.
 */
package com.dratetia.aquila.media.audio.ui.widget.newDesign

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import testing.Screens

/** The player's buttons: play on a paused track plays it; next skips to the next track. */
@RunWith(RobolectricTestRunner::class)
class NewAudioPlayerViewTest {

    @Test
    fun playOnAPausedTrackPlaysIt() {
        val calls = mutableListOf<String>()
        // prepare() plays; resume() rewinds 10 s.
        val player = Proxy.newProxyInstance(AudioPlayer::class.java.classLoader, arrayOf(AudioPlayer::class.java)) { _, m, _ ->
            calls += m.name
            // Only hashCode and equals, which Proxy also sends here and which return primitives,
            // get non-null answers. A click that called an AudioPlayer method with a primitive
            // return type would throw and fail the test.
            if (m.name == "hashCode") 0 else if (m.name == "equals") false else null
        } as AudioPlayer
        val view = NewAudioPlayerView(Screens.activity())
        view.playBack = player
        // The button's action depends on currentPlaybackState; in the paused state it should call
        // prepare and nothing else.
        view.currentPlaybackState = PlaybackStateCompat.STATE_PAUSED
        // Assigning playBack may itself call the player, so the record is cleared just before the
        // click.
        calls.clear()
        view.findViewById<View>(R.id.playPauseButton).performClick()
        assertEquals(listOf("prepare"), calls)
    }

    @Test
    fun nextSkipsToTheNextTrack() {
        val calls = mutableListOf<String>()
        // skipToNext is the forward button's 10 s seek.
        val player = Proxy.newProxyInstance(AudioPlayer::class.java.classLoader, arrayOf(AudioPlayer::class.java)) { _, m, _ ->
            calls += m.name
            if (m.name == "hashCode") 0 else if (m.name == "equals") false else null
        } as AudioPlayer
        val view = NewAudioPlayerView(Screens.activity())
        view.playBack = player
        // In the playing state the next button should call skipToNextTrack only.
        view.currentPlaybackState = PlaybackStateCompat.STATE_PLAYING
        calls.clear()
        view.findViewById<View>(R.id.nextButton).performClick()
        assertEquals(listOf("skipToNextTrack"), calls)
    }
}
