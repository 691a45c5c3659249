/*
 * Checks that TimelineView turns a Timeline into tabs and list rows, and that it reports tab
 * choices through its TimelineEventListener. The test builds two categories by hand and registers
 * the listener before calling setTimeline. It then reads the TabLayout and RecyclerView by id and
 * selects a tab. Only onCategorySelected records anything, because this test never triggers media
 * clicks or scrolling.
 */
package com.dratetia.aquila.basics.timeline.widget

import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.timeline.data.Category
import com.dratetia.aquila.basics.timeline.data.Event
import com.dratetia.aquila.basics.timeline.data.TimePeriod
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.MediaItem
import com.google.android.material.tabs.TabLayout
import listener.TimelineEventListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A timeline opened from content shows one tab per category and one row per event (a period
 * without events still gets its row); choosing a tab is reported to the screen.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineViewTest {
    /**
     * TabLayout and other Material widgets take their styling from a Material theme, so the bare
     * application context is wrapped in one before the view is built.
     */
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light
    )

    /**
     * Builds one TimePeriod whose events carry only a description; called with no event strings,
     * it gives a period with an empty event list.
     */
    private fun period(title: String, vararg events: String) = TimePeriod().apply {
        this.title = title
        this.events = events.map { d -> Event().apply { description = d } }
    }

    @Test
    fun showsTabsPerCategoryAndRowsPerEvent() {
        val timeline = Timeline().apply {
            categories = listOf(
                Category().apply { id = "ancient"; title = "Ancient"; timePeriods = listOf(period("3000 BC", "Writing", "Bronze")) },
                Category().apply { id = "modern"; title = "Modern"; timePeriods = listOf(period("1900")) }
            )
        }
        // Positions passed to onCategorySelected collect here. The listener is set before
        // setTimeline and the list later holds exactly [1], so loading the timeline must not
        // report a selection on its own.
        val selected = mutableListOf<Int>()
        val view = TimelineView(context, null)
        view.setEventListener(object : TimelineEventListener {
            override fun onMediaClicked(view: View, mediaItem: MediaItem, event: Event) {}
            override fun onCategorySelected(position: Int) { selected += position }
            override fun onScrollChanged() {}
        })
        view.setTimeline(timeline)

        val tabs = view.findViewById<TabLayout>(R.id.tabs)
        assertEquals(2, tabs.tabCount)
        assertEquals("Modern", tabs.getTabAt(1)!!.text.toString())
        // Three rows are expected: the "3000 BC" period gives two, for Writing and Bronze, and the
        // "1900" period has no events but still adds one.
        assertEquals(3, view.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)

        // Selecting the second tab should report its index, 1, to the listener.
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf(1), selected)
    }
}
