package com.dratetia.assessment.common.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A timeline whose data holds an empty (null) row draws its other rows. */
@RunWith(RobolectricTestRunner::class)
class TimeLineViewTest {

    @Test
    fun aNullRowIsDrawnAsNothing() {
        val view = TimeLineView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        view.setData(arrayOf(arrayOf("1900", "1950"), null))
        view.layout(0, 0, 600, 200)
        view.draw(Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)))
    }
}
