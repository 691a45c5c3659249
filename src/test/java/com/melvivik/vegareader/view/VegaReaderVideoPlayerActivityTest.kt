/*
 * Drives ContentLauncher.openVideo from a plain activity, takes the intent it started, and builds
 * the video player activity from that intent to check which fragment hosts the video. A local file
 * URL gets a VideoFragment whose player is started. A YouTube URL gets a YouTubeVideoFragment.
 * With the network switched off, a web URL starts no activity and leaves the offline message as
 * the latest toast.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import app.annotation2.ContentLauncher
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.video.VideoFragment
import com.dratetia.aquila.media.video.YouTubeVideoFragment
import com.dratetia.aquila.media.video.widget.VideoPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Screens

/**
 * A video that a page links to opens, through the reader's ContentLauncher, in the reader's
 * video screen, titled with the page, and plays; a YouTube link plays in the YouTube player, and a
 * web video while offline opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class VegaReaderVideoPlayerActivityTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own launching
     * activity and its own queue of started intents.
     */
    private val reader: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun open(url: String): VegaReaderVideoPlayerActivity? {
        ContentLauncher.openVideo(reader, url, "", "Chapter 2: Waves")
        // nextStartedActivity is null when openVideo launched nothing, and that is how the offline
        // case returns null.
        val intent = shadowOf(reader).nextStartedActivity ?: return null
        val screen = Robolectric.buildActivity(VegaReaderVideoPlayerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun aPageVideoPlaysInTheReadersPlayer() {
        val screen = open("file:///data/books/b1/media/wave clip.mp4")!!
        assertEquals("Chapter 2: Waves", screen.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.container) as VideoFragment
        val player = fragment.requireView().findViewById<VideoPlayerView>(R.id.video)
        player.play()
        shadowOf(Looper.getMainLooper()).idle()
        // 4 is the player state this test expects once play() has been called and the looper has
        // idled.
        assertEquals(4, player.getPlayerState())
    }

    @Test
    fun youTubeLinksPlayInTheYouTubePlayerAndWebVideosNeedTheNetwork() {
        Screens.online(reader)
        val screen = open("https://www.youtube.com/watch?v=abc123XYZ")!!
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.container) is YouTubeVideoFragment)

        Screens.online(reader, false)
        assertNull(open("https://cdn.example.com/media/clip.mp4"))
        assertEquals(reader.getString(com.melvivik.vegareader.R.string.hotspot_offline_msg), ShadowToast.getTextOfLatestToast())
    }
}
