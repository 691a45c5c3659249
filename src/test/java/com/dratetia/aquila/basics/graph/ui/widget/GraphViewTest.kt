package com.dratetia.aquila.basics.graph.ui.widget

import android.view.View
import chart.CompactValueFormatter
import com.github.mikephil.charting.data.LineDataSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A graph opened from content plots the points its page reports, scaled to their range, and
 * hides the chart when there is nothing to plot.
 */
@RunWith(RobolectricTestRunner::class)
class GraphViewTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun plotsPointsOverTheirRangeAndFormatsAxes() {
        val graph = LineGraphView(context)
        graph.setTitle("Population")
        graph.setValueFormatters(null, CompactValueFormatter())
        graph.setValuesAutoRange(floatArrayOf(3f, -1f, 12345f), false)

        val chart = graph.chart
        val set = chart.data.getDataSetByIndex(0) as LineDataSet
        assertEquals(3, set.entryCount)
        assertEquals(12345f, set.getEntryForIndex(2).y, 0f)
        assertEquals(-1f, chart.axisLeft.axisMinimum, 0f)
        assertEquals(12345f, chart.axisLeft.axisMaximum, 0f)
        assertEquals(View.VISIBLE, chart.visibility)
        // x labels default to one decimal; y labels use the compact formatter.
        assertEquals("2.4", chart.xAxis.getFormattedLabel(2.36f))
        assertEquals("12.3K", chart.axisLeft.getFormattedLabel(12345f))

        // New points replace the entries of the same data set.
        graph.setValuesAutoRange(floatArrayOf(1f, 2f), false)
        assertEquals(2, (chart.data.getDataSetByIndex(0) as LineDataSet).entryCount)

        graph.setValues(null, 0f, 0f, false)
        assertEquals(View.INVISIBLE, chart.visibility)
    }
}
