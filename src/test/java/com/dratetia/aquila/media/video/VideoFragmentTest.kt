package com.dratetia.aquila.media.video

import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.video.source.ExtractorSource
import com.dratetia.aquila.media.video.widget.VideoPlayerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J36: a video opens in the player screen's fragment, plays, and pauses with the screen. */
@RunWith(RobolectricTestRunner::class)
class VideoFragmentTest {

    @Test
    fun playsTheVideoAndPausesWithTheScreen() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = controller.setup().get()
        val source = ExtractorSource("v1", null, Uri.parse("https://media.invalid/clip.mp4"))
        val fragment = VideoFragment.newInstance(source, "clip-1", null, null, null, null, false, false)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val player = fragment.requireView().findViewById<VideoPlayerView>(R.id.video)
        player.play()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, player.getPlayerState())

        controller.pause()
        assertEquals(5, player.getPlayerState())
    }
}
