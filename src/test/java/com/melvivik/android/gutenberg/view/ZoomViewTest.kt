/*
 * Checks ZoomView on one view with one child page through three zoomTo calls in a row: the
 * requested zoom and focus reach the page's scale and pivot, and the zoom is clamped between 1 and
 * ZoomView.MAX_ZOOM.
 */
package com.melvivik.android.gutenberg.view

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Zoom: a page zooms about the focus point, within 1x and the maximum zoom.
 */
@RunWith(RobolectricTestRunner::class)
class ZoomViewTest {

    @Test
    fun zoomScalesThePageAboutTheFocusWithinItsBounds() {
        val zoomView = ZoomView(RuntimeEnvironment.getApplication())
        val page = View(RuntimeEnvironment.getApplication())
        zoomView.addView(page)

        zoomView.zoomTo(2F, 40F, 60F)
        assertEquals(2F, page.scaleX, 0F)
        assertEquals(40F, page.pivotX, 0F)
        assertEquals(60F, zoomView.zoomFocusY, 0F)

        // A zoom of 10 is expected to be cut down to MAX_ZOOM on the page's scale, so the test
        // passes only while MAX_ZOOM is below 10.
        zoomView.zoomTo(10F, 0F, 0F)
        assertEquals(ZoomView.MAX_ZOOM, page.scaleY, 0F)

        // 0.2 lies under the lower bound, so the view's own zoom reads back as 1.
        zoomView.zoomTo(0.2F, 0F, 0F)
        assertEquals(1F, zoomView.zoom, 0F)
    }
}
