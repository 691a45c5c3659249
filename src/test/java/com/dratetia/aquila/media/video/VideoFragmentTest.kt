/*
 * Tests VideoFragment and the start intent of VideoPlayerActivity. The openPlayer helper resumes a
 * bare AppCompatActivity and adds the fragment for one ExtractorSource. It returns the controller
 * with the fragment's VideoPlayerView, so tests can move the screen through its lifecycle and
 * watch the player. The chapter test sends the intent through a Parcel, as a hand-off to another
 * activity does. The transcript test leaves the screen and returns before setting a transcript.
 */
package com.dratetia.aquila.media.video

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.Clip
import com.dratetia.aquila.common.data.Navigation
import com.dratetia.aquila.common.data.Section
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.TranscriptItem
import com.dratetia.aquila.media.video.source.ExtractorSource
import com.dratetia.aquila.media.video.widget.VideoPlayerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A video opens in the player screen's fragment, plays, and pauses with the screen. */
@RunWith(RobolectricTestRunner::class)
class VideoFragmentTest {

    private fun openPlayer(): Pair<ActivityController<AppCompatActivity>, VideoPlayerView> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme goes on before setup() so the activity and the fragment's layout inflate with
        // it.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = controller.setup().get()
        val source = ExtractorSource("v1", null, Uri.parse("https://media.invalid/clip.mp4"))
        val fragment = VideoFragment.newInstance(source, "clip-1", null, null, null, null, false, false)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // commitNow has already built the fragment view; the idle runs anything it posted during
        // start-up.
        shadowOf(Looper.getMainLooper()).idle()
        return controller to fragment.requireView().findViewById(R.id.video)
    }

    @Test
    fun playsTheVideoAndPausesWithTheScreen() {
        val (controller, player) = openPlayer()
        player.play()
        // play() takes effect only once posted work runs, so the looper is idled before the state
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, player.getPlayerState())

        // Pausing the activity alone, with no further idle, is expected to change the player's
        // state.
        controller.pause()
        assertEquals(5, player.getPlayerState())
    }

    @Test
    fun chapterNavigationReachesThePlayerThroughItsIntent() {
        val chapter = VideoChapter(Navigation(listOf(Section("Intro", null, listOf("00:00:05"))), null,
            listOf(Clip("c1", "Part 1", "00:00:00", "00:00:10")), null))
        val intent = VideoPlayerActivity.getStartIntent(RuntimeEnvironment.getApplication(),
            ExtractorSource("v1", null, Uri.parse("https://media.invalid/clip.mp4")), null, null, null,
            VideoPlayerActivity::class.java, false, chapter, false, false)
        // the system hands the intent to the player screen as a parcel
        val parcel = Parcel.obtain()
        // Writing the intent and reading it back from position 0 rebuilds the extras from bytes.
        // The chapter read back is therefore a new object, and the equality check relies on
        // VideoChapter comparing contents.
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val received = Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
        // The test reads the chapter from the extra keyed KEY_VIDEO_CHECK.
        assertEquals(chapter, received.getParcelableExtra<VideoChapter>(VideoPlayerActivity.KEY_VIDEO_CHECK))
    }

    @Test
    fun aTranscriptChosenAfterReturningToTheScreenIsShown() {
        // Leaving the screen releases the player; picking a transcript then read its position.
        val (controller, player) = openPlayer()
        // Pause, stop, restart and resume take the activity off screen and back; after that path
        // the transcript must still be shown.
        controller.pause().stop().restart().resume()
        player.setTranscript(arrayListOf(TranscriptItem(0, 2000, "Hello"), TranscriptItem(2000, 4000, "World")))
        shadowOf(Looper.getMainLooper()).idle()
        // Two transcript items should give two rows in the transcript list.
        assertEquals(2, player.findViewById<RecyclerView>(R.id.aquila_video_player_transcript_List).adapter!!.itemCount)
    }
}
