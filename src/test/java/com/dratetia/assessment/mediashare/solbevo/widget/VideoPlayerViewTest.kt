package com.dratetia.assessment.mediashare.solbevo.widget

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.dratetia.assessment.R
import com.dratetia.assessment.mediashare.solbevo.data.Content
import com.dratetia.assessment.mediashare.solbevo.source.ExtractorSource
import com.dratetia.assessment.mediashare.solbevo.youtubevideoplayer.view.YouTubeVideoPlayer
import com.google.android.exoplayer2.C
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoPlayerViewTest {

    private val src = Uri.parse("https://cdn.example/quiz.mp4")

    private fun source(start: Long, end: Long) =
        ExtractorSource("v1", Content.ofText("Quiz video"), src, null, start, 0, end)

    @Test
    fun aLoadedVideoStartsWithinItsClip() {
        val view = VideoPlayerView(RuntimeEnvironment.getApplication(), null)

        view.loadVideoSource(source(8000, C.TIME_UNSET), null, false, 2000)
        assertEquals(8000, view.currentPosition)
        assertEquals("Video thumbnail, $src",
            view.findViewById<ImageView>(R.id.tdx_video_player_default_thumbnail).contentDescription)

        view.loadVideoSource(source(8000, 3000), null, false, 0)
        assertEquals(3000, view.currentPosition)
    }

    @Test
    fun anAutoplayYouTubeVideoStartsOnceThePlayerIsReady() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("youtube_api_key", "key") }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, YouTubeVideoFragment.newInstance("wave1", true, 61500)).commitNow()
        val player = host.findViewById<YouTubeVideoPlayer>(R.id.video_player)
        val bridge = shadowOf(player).getJavascriptInterface("bridge")
        bridge.javaClass.getMethod("onReady").apply { isAccessible = true }.invoke(bridge)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("if(player){player.loadVideoById('wave1',61);}", shadowOf(player).lastEvaluatedJavascript)
    }
}
