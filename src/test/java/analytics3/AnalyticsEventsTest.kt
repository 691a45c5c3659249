/*
 * Installs a recording listener on the ReaderManager singleton, sets reader context through
 * AnalyticsEvents, then calls its trackers and checks what arrives. Each captured pair holds the
 * category and field map, so assertions read the action, label, context ids and display settings
 * straight from those maps.
 */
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
        // The listener is set on a shared singleton, so each test installs its own before
        // tracking.
        ReaderManager.getInstance().setAnalyticsListener(object : ReaderManager.AnalyticsListener {
            override fun onEvent(category: AnalyticsCategory, map: HashMap<String, String>) {
                events.add(category to map)
            }
        })
        // Page and chapter ids set here are expected back in the bookmark event's map; the empty
        // title feeds the check below.
        AnalyticsEvents.setPageId("p-1")
        AnalyticsEvents.setChapterId("ch-2")
        AnalyticsEvents.setContentTitle("")

        AnalyticsEvents.trackTocBookmarkEvent(AnalyticsEvents.BookmarkEventAction.ADD_BOOKMARK, "Page 7")
        AnalyticsEvents.trackNotebookEvent(AnalyticsEvents.NotebookEventAction.LAUNCH_NOTEBOOK)

        // Events arrive in call order, so index 0 is the bookmark and index 1 the notebook event.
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

    /** A display settings change reports the whole display configuration under its action; the open event its label only. */
    @Test
    fun displaySettingsChangeReportsTheConfiguration() {
        val events = ArrayList<HashMap<String, String>>()
        ReaderManager.getInstance().setAnalyticsListener(object : ReaderManager.AnalyticsListener {
            override fun onEvent(category: AnalyticsCategory, map: HashMap<String, String>) {
                // Only display-preference events are kept, so indexes 0 and 1 follow the two
                // calls.
                if (category == AnalyticsCategory.DISPLAY_PREFERENCES) events.add(map)
            }
        })

        // The leading values are positional and pageTurn is named; the assertions expect each
        // under its own key.
        AnalyticsEvents.trackDisplayPreference(AnalyticsEvents.DisplayPreferenceAction.CHANGE_FONT_SIZE, "3", "SEPIA", "Default",
            "arial", "Wide", pageTurn = "Swipe")
        AnalyticsEvents.trackDisplayPreference(AnalyticsEvents.DisplayPreferenceAction.OPEN, "Display settings")

        assertEquals("Change Font Size", events[0]["action_type"])
        assertEquals("3", events[0]["event_label"])
        assertEquals("SEPIA", events[0]["color_mode"])
        assertEquals("arial", events[0]["font"])
        assertEquals("Swipe", events[0]["page_turn"])
        assertEquals("Open", events[1]["action_type"])
        // The open call passed a label only, so configuration keys such as font stay absent.
        assertFalse(events[1].containsKey("font"))
    }
}
