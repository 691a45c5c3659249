/*
 * Exercises TimeLineView's handling of its label rows. Drawing must cope with a null row. New data
 * on a view that is already attached must mark it dirty and, once the main looper runs, change its
 * measured width. Each row is an array of label strings.
 */
package com.dratetia.assessment.common.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.assessment.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A timeline whose data holds an empty (null) row draws its other rows; new data is laid out and drawn again. */
@RunWith(RobolectricTestRunner::class)
class TimeLineViewTest {

    @Test
    fun aNullRowIsDrawnAsNothing() {
        val view = TimeLineView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        // The second row is null; the test passes as long as layout and draw throw nothing.
        view.setData(arrayOf(arrayOf("1900", "1950"), null))
        view.layout(0, 0, 600, 200)
        view.draw(Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun dataSetOnAShownTimelineIsLaidOutAndDrawnAgain() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar) }
            .setup().get()
        // scrollable is set to true through a built attribute set, and the WRAP_CONTENT width lets
        // the view's own measure decide its width.
        val view = TimeLineView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.scrollable, "true").build())
        activity.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 200))
        shadowOf(Looper.getMainLooper()).idle()
        // A first draw happens before any data is set, using the width the view took at its first
        // layout.
        view.draw(Canvas(Bitmap.createBitmap(view.width, 200, Bitmap.Config.ARGB_8888)))
        view.setData(arrayOf(arrayOf("1900", "1950", "2000")))
        // isDirty is checked before the looper is idled, so it shows that setData itself
        // invalidated the view.
        assertTrue(view.isDirty)
        // Idling runs the pending layout, which resizes the WRAP_CONTENT view to fit the new
        // labels.
        shadowOf(Looper.getMainLooper()).idle()
        // three labels at the default gap of 250
        assertEquals(750, view.width)
    }
}
