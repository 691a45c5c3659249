package toc

import analytics3.AnalyticsEvents.AnalyticsCategory
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.dratetia.com.readingpreferenceview.R
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import data.maintenance.ReaderManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J33 display settings: a change made on the panel is stored, handed to the reader and reported with the whole display configuration. */
@RunWith(RobolectricTestRunner::class)
class DisplaySettingsFragmentTest {

    private val calls = mutableListOf<String>()
    private val reader = object : BookmarkCallbacks {
        override fun onRefresh() {}
        override fun setPageNumber(orientation: Int) {}
        override fun setLoading(loading: Boolean) {}
        override fun setSelectedCount(selectedCount: Int) { calls += "lineSpacing $selectedCount" }
        override fun setEditMode(isEditMode: Boolean) {}
        override fun setEmptyStateVisible(visibility: Boolean) {}
        override fun setMenuVisible(visibility: Boolean) { calls += "doublePage $visibility" }
        override fun setSelectAllEnabled(enabled: Boolean) {}
        override fun setTheme(theme: Int) {}
        override fun startActivity(intent: Intent) {}
        override fun setBookType(bookType: Int) {}
        override fun setSelectedId(selectedId: Int?) {}
    }

    @Test
    fun changeIsStoredHandedToTheReaderAndReported() {
        val events = ArrayList<HashMap<String, String>>()
        ReaderManager.getInstance().setAnalyticsListener(object : ReaderManager.AnalyticsListener {
            override fun onEvent(category: AnalyticsCategory, map: HashMap<String, String>) {
                if (category == AnalyticsCategory.DISPLAY_PREFERENCES) events.add(map)
            }
        })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        // As ToolLayoutView.buildPreferenceConfig fills it for a fixed-layout book with double-page support.
        val config = PreferenceConfig().apply { readAloud = true; tapToTurn = true; underlineText = true; nightTheme = true; fontSize = 2 }
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, DisplaySettingsFragment.newInstance(reader, config)).commitNow()

        activity.findViewById<View>(R.id.ada_linespace_btn_3).performClick()
        activity.findViewById<View>(R.id.doublePage).performClick()

        assertEquals(2, config.pageTurnSpeed)
        assertEquals(true, config.hyphenation)
        assertEquals(listOf("lineSpacing 2", "doublePage true"), calls)
        val lineSpacing = events.first { it["action_type"] == "Change Line Spacing" }
        // The report is a snapshot of the whole configuration: spacing 2 is "Wider", no scrolling is "Swipe".
        assertEquals("Wider", lineSpacing["span"])
        assertEquals("Swipe", lineSpacing["page_turn"])
        assertEquals("Double Page", events.first { it["action_type"] == "Set Page View" }["page_view"])
    }
}
