/*
 * Starts the audio player screen from its createIntent with a clip URL and title and lets queued
 * main-looper work run. It then reads the player view's playback to confirm that it is playing
 * with that URL as its media id. Finally it taps cancel and checks that playback stops and the
 * activity finishes.
 */
package com.melvivik.vegareader.view

import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import com.melvivik.audiobook.ui.widget.DLEAudioPlayerView
import com.melvivik.vegareader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An audio clip of the page's custom basket plays on its own player screen until the reader cancels it. */
@RunWith(RobolectricTestRunner::class)
class VegaReaderAudioPlayerActivityTest {

    @Test
    fun basketClipPlaysOnItsOwnScreenUntilCancelled() {
        val intent = VegaReaderAudioPlayerActivity.createIntent(RuntimeEnvironment.getApplication(), "https://cdn.example/clip.mp3", "Clip")
        val screen = Robolectric.buildActivity(VegaReaderAudioPlayerActivity::class.java, intent).setup().get()
        // Idling the main looper runs the work posted during setup, so the playback state below is
        // read after that work.
        shadowOf(Looper.getMainLooper()).idle()

        // If the view has no playback object yet, playBack!! throws a null-pointer exception and
        // the test fails.
        val playback = screen.findViewById<DLEAudioPlayerView>(R.id.audioPlayerView).playBack!!
        assertEquals(PlaybackStateCompat.STATE_PLAYING, playback.state)
        assertEquals("https://cdn.example/clip.mp3", playback.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))

        screen.findViewById<View>(R.id.imgCancel).performClick()
        assertEquals(PlaybackStateCompat.STATE_STOPPED, playback.state)
        assertTrue(screen.isFinishing)
    }
}
