/*
 * Hosts DLEMojoAudioPlaylistView in an activity and binds it to a two-chapter playlist and a
 * LocalPlayback that both tests read. The tests check three things. The chapters are listed in
 * order, and following the reading position selects a chapter without playing it. The speed
 * buttons step the PlaybackSpeed, report each step and update the label. Finally, replaying a
 * completed track from the mini player or the header player leaves the listening duration
 * non-negative.
 */
package com.melvivik.audiobook.ui.widget

import android.os.Looper
import android.widget.TextView
import app.playback2.LocalPlayback
import app.playback2.PlaybackSpeed
import app.playback2.StepDirection
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEChapterData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Screens

/** The playlist with its player header, mini player and speed settings, as the reader hosts it. */
@RunWith(RobolectricTestRunner::class)
class DLEMojoAudioPlaylistViewTest {

    private lateinit var view: DLEMojoAudioPlaylistView
    private lateinit var playback: LocalPlayback

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        val activity = Screens.activity()
        view = DLEMojoAudioPlaylistView(activity)
        activity.setContentView(view)
        playback = LocalPlayback(activity, false)
        val data = DLEAudioPlaylistData(
            "book-1", "Book",
            listOf(
                DLEChapterData("c1", "Chapter 1", listOf("https://cdn.example/c1.mp3")),
                DLEChapterData("c2", "Chapter 2", listOf("https://cdn.example/c2.mp3")),
            ),
        )
        // Both the start and the scroll target are the first chapter's media id, in the
        // chapter::index form.
        view.bindPlaylist(data = data, playBack = playback, startMediaId = "c1::0", scrollMediaId = "c1::0")
        // Binding posts work to the main looper, so it is idled before any test reads the view.
        idle()
    }

    @Test
    fun playlistListsTheChaptersAndFollowsTheReadAlongPosition() {
        // The view items may hold rows that are not chapters; mapNotNull with a safe cast keeps
        // only the DLEChapterData titles, in list order.
        assertEquals(listOf("Chapter 1", "Chapter 2"), view.getViewItems()!!.mapNotNull { (it.data as? DLEChapterData)?.title })

        // Following the reading position to chapter 2 is expected to move the playback's metadata
        // to that media id.
        view.setScrollToMediaId("c2::0")
        idle()
        assertEquals("c2::0", playback.metadata?.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
        // following the reading position selects the chapter without starting it
        assertFalse(playback.isPlaying)
    }

    @Test
    fun speedSettingStepsThePlaybackSpeed() {
        val changes = mutableListOf<Pair<StepDirection, PlaybackSpeed>>()
        // The callback records each step as its direction paired with the resulting speed.
        view.setOnSpeedChangedAction { direction, speed -> changes += direction to speed }

        // Two increases give 1.25x and then 1.5x, and one decrease returns to 1.25x, in the order
        // the clicks happen.
        view.findViewById<android.view.View>(R.id.increaseSpeedButton).performClick()
        view.findViewById<android.view.View>(R.id.increaseSpeedButton).performClick()
        view.findViewById<android.view.View>(R.id.reduceSpeedButton).performClick()

        assertEquals(
            listOf(StepDirection.INCREASE to PlaybackSpeed.CUSTOM_1_25x, StepDirection.INCREASE to PlaybackSpeed.CUSTOM_1_5x,
                StepDirection.DECREASE to PlaybackSpeed.CUSTOM_1_25x),
            changes)
        // The last reported speed must also be the one applied to the player and shown in the
        // label as 1.25x.
        assertEquals(PlaybackSpeed.CUSTOM_1_25x, playback.speed)
        assertEquals("1.25x", view.findViewById<TextView>(R.id.playback_speed).text.toString())
    }

    @Test
    fun replayingACompletedTrackFromTheMiniPlayerStartsANewListeningTime() {
        val mini = view.findViewById<DLEMojoMiniAudioPlayerView>(R.id.miniPlayer)
        val playPause = mini.findViewById<android.view.View>(R.id.playPauseButton)
        // Setting the state to playing makes the next click act as a pause.
        mini.currentPlaybackState = android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
        playPause.performClick()   // a pause ends the listening time
        // Real time passes between the pause and the replay, so the two recorded times differ.
        Thread.sleep(1100)
        mini.setPlaybackCompleted(true)
        mini.currentPlaybackState = android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
        playPause.performClick()   // the finished track is played again
        // After the completed track is started again, the recorded duration must not be negative.
        assertTrue(mini.playbackDuration >= 0)

        // the header player keeps its listening time the same way
        val header = view.findViewById<DLEMojoAudioPlayerView>(R.id.mojoPlayerViewHeader)
        // The header player's times are set directly, play at 1 and pause at 2, with the track
        // marked completed, before the click replays it.
        header.playDuration = 1
        header.pauseDuration = 2   // a completed track's end time
        header.playbackCompleted = true
        header.findViewById<android.view.View>(R.id.playPauseButton).performClick()
        assertTrue(header.getPlaybackDuration() >= 0)
    }
}
