/*
 * Checks that GraphView reports through its loaded listener whether a graph could be shown, and
 * that the report arrives on the main thread although the message is posted from a worker thread.
 * Each test builds a themed activity, attaches a listener that records every report, posts a
 * message of type Tdxready from a background thread, then drains the main looper before asserting.
 */
package com.dratetia.assessment.common.view

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.assessment.models.MediaItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** The page's messages come on the bridge thread; a graph that cannot be shown is reported on the main thread. */
@RunWith(RobolectricTestRunner::class)
class GraphViewTest {

    @Test
    fun aReadyPageWithNoGraphIsReportedOnTheMainThread() {
        // The theme is applied before setup() creates the activity that becomes GraphView's
        // context.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar) }
            .setup().get()
        val graph = GraphView(activity, null)
        val states = mutableListOf<Pair<Boolean, Thread>>()
        graph.setOnGraphLoadedListener { states += it to Thread.currentThread() }
        // join() waits for the background post to finish, so anything it schedules on the main
        // looper is already queued before the idle below.
        thread { graph.postMessage("""{"type":"Tdxready"}""") }.join()
        // Robolectric's paused main looper runs nothing until idled; without this the listener is
        // never called and the list stays empty.
        shadowOf(Looper.getMainLooper()).idle()
        // The recorded thread must equal the test thread, which is the main thread under
        // Robolectric, and false is the only state reported.
        assertEquals(listOf(false to Thread.currentThread()), states)
    }

    @Test
    fun anXyGraphWhoseSourceIsNotJsonIsReportedInvalid() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar) }
            .setup().get()
        val graph = GraphView(activity, null)
        val states = mutableListOf<Boolean>()
        graph.setOnGraphLoadedListener { states += it }
        // The source stops partway through an object, so it cannot be parsed as JSON.
        graph.loadMedia(MediaItem().apply { type = "xycursor"; source = """{"config": {"graph": """ }, false)
        thread { graph.postMessage("""{"type":"Tdxready"}""") }.join()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one report, false, is expected after the ready message.
        assertEquals(listOf(false), states)
    }
}
