package analytics3

import analytics3.AnalyticsEvents.AnalyticsCategory
import data.maintenance.ReaderManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A reader event reaches the host's analytics listener with its category, its fields and the reader's location. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsEventsTest {

    @Test
    fun readerEventReachesListenerWithFieldsAndLocation() {
        val events = ArrayList<Pair<AnalyticsCategory, HashMap<String, String>>>()
        ReaderManager.getInstance().setAnalyticsListener(object : ReaderManager.AnalyticsListener {
            override fun onEvent(category: AnalyticsCategory, map: HashMap<String, String>) {
                events.add(category to map)
            }
        })
        AnalyticsEvents.setPageId("p-1")
        AnalyticsEvents.setChapterId("ch-2")
        AnalyticsEvents.setContentTitle("")

        AnalyticsEvents.trackTocBookmarkEvent(AnalyticsEvents.BookmarkEventAction.ADD_BOOKMARK, "Page 7")
        AnalyticsEvents.trackNotebookEvent(AnalyticsEvents.NotebookEventAction.LAUNCH_NOTEBOOK)

        assertEquals(2, events.size)
        val (category, map) = events[0]
        assertEquals(AnalyticsCategory.TOC_BOOKMARK, category)
        assertEquals("Add Bookmark", map["event_action"])
        assertEquals("Page 7", map["event_label"])
        assertEquals("p-1", map["page_id"])
        assertEquals("ch-2", map["chapter_id"])
        // Empty values are left out.
        assertFalse(map.containsKey("content_title"))
        // The notebook event names the branch the host dispatches on.
        assertEquals(AnalyticsCategory.NOTEBOOK, events[1].first)
        assertEquals("launchnotebook", events[1].second["event_name"])
        assertFalse(events[1].second.containsKey("event_label"))
    }
}
