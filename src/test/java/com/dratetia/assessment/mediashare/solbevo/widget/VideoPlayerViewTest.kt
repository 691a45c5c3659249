/*
 * Checks the video widgets under Robolectric: the start position a loaded clip is put at, the
 * script a YouTube fragment runs once its player reports ready, and where a thumbnail places its
 * duration badge and overlay after layout. The layout and YouTube tests idle the main looper so
 * that posted layout and callback work has run before anything is read.
 */
package com.dratetia.assessment.mediashare.solbevo.widget

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.dratetia.assessment.R
import com.dratetia.assessment.mediashare.solbevo.data.Content
import com.dratetia.assessment.mediashare.solbevo.source.ExtractorSource
import com.dratetia.assessment.mediashare.solbevo.youtubevideoplayer.view.YouTubeVideoPlayer
import com.google.android.exoplayer2.C
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayerViewTest {

    private val src = Uri.parse("https://cdn.example/quiz.mp4")

    private fun source(start: Long, end: Long) =
        ExtractorSource("v1", Content.ofText("Quiz video"), src, null, start, 0, end)

    @Test
    fun aLoadedVideoStartsWithinItsClip() {
        val view = VideoPlayerView(RuntimeEnvironment.getApplication(), null)

        // The requested position 2000 lies before the clip start 8000, so 8000 is expected;
        // C.TIME_UNSET leaves the clip without an end.
        view.loadVideoSource(source(8000, C.TIME_UNSET), null, false, 2000)
        assertEquals(8000, view.currentPosition)
        assertEquals("Video thumbnail, $src",
            view.findViewById<ImageView>(R.id.tdx_video_player_default_thumbnail).contentDescription)

        // With an end of 3000 before the start of 8000, the expected position is the end value.
        view.loadVideoSource(source(8000, 3000), null, false, 0)
        assertEquals(3000, view.currentPosition)
    }

    @Test
    fun anAutoplayYouTubeVideoStartsOnceThePlayerIsReady() {
        val app = RuntimeEnvironment.getApplication()
        // Gives the fragment an API key through the application's meta-data before it is created.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("youtube_api_key", "key") }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, YouTubeVideoFragment.newInstance("wave1", true, 61500)).commitNow()
        val player = host.findViewById<YouTubeVideoPlayer>(R.id.video_player)
        val bridge = shadowOf(player).getJavascriptInterface("bridge")
        // Calls the bridge's onReady by reflection, as the page's script would, then idles so the
        // work it posted runs.
        bridge.javaClass.getMethod("onReady").apply { isAccessible = true }.invoke(bridge)
        shadowOf(Looper.getMainLooper()).idle()
        // The start 61500 appears as 61, that is divided by 1000 and truncated.
        assertEquals("if(player){player.loadVideoById('wave1',61);}", shadowOf(player).lastEvaluatedJavascript)
    }

    @Test
    fun aDurationSetOnALaidOutThumbnailShowsItsBadgeAtTheBottomEnd() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val thumbnail = VideoThumbnailView(activity, null)
        activity.setContentView(FrameLayout(activity).apply { addView(thumbnail, FrameLayout.LayoutParams(300, 200)) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // 95000 is 95 seconds, or 1 minute 35, hence the "01:35" looked for below.
        thumbnail.setDuration(95000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        var badgeX = -1f
        // Records the badge's x. It stays -1 if the text is never drawn, and 150 is half the 300
        // width.
        thumbnail.draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { if (text == "01:35") badgeX = x }
        })
        assertTrue("$badgeX", badgeX > 150)
    }

    @Test
    fun anOverlaySetOnALaidOutThumbnailIsCentred() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val thumbnail = VideoThumbnailView(activity, null)
        activity.setContentView(FrameLayout(activity).apply { addView(thumbnail, FrameLayout.LayoutParams(300, 300)) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // (300 - 48) / 2 = 126 on each axis and 126 + 48 = 174, which gives the expected centred
        // bounds.
        val replay = GradientDrawable().apply { setSize(48, 48) }
        thumbnail.setOverlay(replay)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(Rect(126, 126, 174, 174), replay.bounds)
    }
}
