/*
 * Drives LocalPlayback under Robolectric and checks what it reports through its listener. The
 * anonymous callback appends every playback state to states and keeps the latest metadata, so each
 * assertion reads states.last(). The listener is set before any playTrack so that no report is
 * missed. The main looper is idled after each call because the reports arrive as posted
 * main-thread work. JUnit builds a new instance for each test, so states starts empty in each one.
 */
package listener2

import android.net.Uri
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.dratetia.aquila.media.audio.Track
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The popover's player plays a track, reports it, and pauses and resumes on request. */
@RunWith(RobolectricTestRunner::class)
class LocalPlaybackTest {

    private val states = mutableListOf<Int>()
    private var metadata: MediaMetadataCompat? = null

    private val listener = object : NoOpPlaybackCallback() {
        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            // The non-null assertion makes a null state throw inside the callback instead of being
            // recorded.
            states += playbackState!!.state
        }
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // The qualified this is needed because the parameter shadows the test's metadata
            // field.
            this@LocalPlaybackTest.metadata = metadata
        }
        override fun onPlaybackCompleted() {}
    }

    /**
     * Runs the main-looper tasks that are already due, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun playsTrackThenPausesAndResumes() {
        val playback = LocalPlayback(RuntimeEnvironment.getApplication())
        playback.setListener(listener)
        playback.playTrack(Track.create("asset-1", 1, "", "Heart sounds", "Chapter 2", Uri.parse("https://media.invalid/heart.mp3")), true)
        idle()

        assertEquals("Heart sounds", metadata!!.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        assertEquals("asset-1", metadata!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
        assertEquals(PlaybackStateCompat.STATE_PLAYING, states.last())
        assertTrue(playback.isPlaying())

        playback.pause()
        idle()
        assertEquals(PlaybackStateCompat.STATE_PAUSED, states.last())
        assertFalse(playback.isPlaying())

        playback.prepare()
        idle()
        assertEquals(PlaybackStateCompat.STATE_PLAYING, states.last())

        playback.stop()
        // There is no idle before this check, so the stopped state must be reported during the
        // stop() call itself.
        assertEquals(PlaybackStateCompat.STATE_STOPPED, states.last())
        assertFalse(playback.isPlaying())
    }

    @Test
    fun playingTheSameTrackAgainTakesTheRequestedPositionAndPause() {
        val playback = LocalPlayback(RuntimeEnvironment.getApplication())
        playback.setListener(listener)
        val track = Track.create("word-1", 1, "", "Orbit", "Cards", Uri.parse("https://media.invalid/orbit.mp3"))
        playback.playTrack(track, true)
        idle()
        // Advancing the clock by five seconds while the track plays is what makes duration read
        // 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(5000L, playback.duration)

        // The same track is played again, now with false and position 0, so the state ends paused
        // and duration starts over at 0.
        playback.playTrackAt(track, false, 0L)
        idle()
        // duration is the time played in this player
        assertEquals(0L, playback.duration)
        assertEquals(PlaybackStateCompat.STATE_PAUSED, states.last())
    }

    @Test
    fun pauseBeforePlayingChangesNothing() {
        val playback = LocalPlayback(RuntimeEnvironment.getApplication())
        playback.setListener(listener)
        playback.pause()
        idle()
        // A pause with nothing loaded sends no callback at all, and the state stays STATE_NONE.
        assertTrue(states.isEmpty())
        assertEquals(PlaybackStateCompat.STATE_NONE, playback.getPlaybackState())
    }
}
