/*
 * Stores three resource rows, two for title b1 and one for b2, and drives the resources screen for
 * b1 through its list, a search, a content-type filter and the card view. Counts are read through
 * a helper that idles the main looper and polls the adapter until the expected count shows or the
 * attempts run out.
 */
package com.dratetia.onereader.resource

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.model.ResourceViewModel
import com.dratetia.resource.model.ResourceViewType
import com.dratetia.resource.repository.ResourceDataRepository
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The resources screen lists, searches and filters a title's stored course resources, as a list or as cards. */
@RunWith(RobolectricTestRunner::class)
class ActivityResources2Test {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun store() {
        // Clears stored rows so the counts depend only on the three inserted here.
        ResourceDataRepository.getInstance(context).deleteAllResources()
        ResourceDataRepository.getInstance(context).insertAllResources(listOf(
            Resources(bookId = "b1", label = "Slides", contentType = Resources.DOCUMENT, fileType = "pdf", remoteUrl = "https://example.invalid/s.pdf", resourceId = "r1", resourceRole = 2, pageNo = "1"),
            Resources(bookId = "b1", label = "Clip", contentType = Resources.VIDEO, fileType = "mp4", remoteUrl = "https://example.invalid/c.mp4", resourceId = "r2", resourceRole = 2, pageNo = "2"),
            Resources(bookId = "b2", label = "Other", contentType = Resources.DOCUMENT, fileType = "pdf", remoteUrl = "https://example.invalid/o.pdf", resourceId = "r3", resourceRole = 2, pageNo = "1")
        ))
    }

    private fun launch() = Robolectric.buildActivity(ActivityResources2::class.java,
        Intent(context, ActivityResources2::class.java).putExtra(ActivityResources2.BOOK_ID_KEY, "b1")).setup().get()

    /**
     * Idles and checks up to 300 times with 10 ms sleeps, roughly 3 seconds. It returns the last
     * count seen, or -1 with no adapter, so a failed wait shows the actual count in the assertion.
     */
    private fun countOf(list: RecyclerView, expected: Int): Int {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter?.itemCount == expected) break
            Thread.sleep(10)
        }
        return list.adapter?.itemCount ?: -1
    }

    @Test
    fun listsSearchesAndFiltersTheTitlesResources() {
        val activity = launch()
        val list = activity.findViewById<RecyclerView>(R.id.resList)
        // Only the two b1 rows are listed; the b2 row is left out.
        assertEquals(2, countOf(list, 2))

        // Search: the panel's search field lists the resources whose label holds the query.
        activity.findViewById<View>(R.id.resSearchIcon).performClick()
        val search = activity.findViewById<EditText>(R.id.resSearchView)
        search.setText("slid")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // "slid" matches the label "Slides" despite the capital S, so the search ignores case.
        assertEquals(1, countOf(list, 1))
        search.setText("")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // An empty query brings the full list back.
        assertEquals(2, countOf(list, 2))

        // Filter: the content types of the title's resources; applying Videos keeps the clip.
        activity.findViewById<View>(R.id.resFilterIcon).performClick()
        val types = activity.findViewById<RecyclerView>(R.id.resourceFilterListView)
        // The b1 rows have two content types, document and video, so there are two filter rows.
        assertEquals(2, countOf(types, 2))
        // One more idle so the filter rows exist as child views before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val videos = (0 until types.childCount).map { types.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.textFilterName).text.toString().startsWith("Videos") }
        // Picks the Videos row by its label prefix and applies the filter, leaving only the clip.
        videos.performClick()
        activity.findViewById<View>(R.id.buttonApply).performClick()
        assertEquals(1, countOf(list, 1))
    }

    @Test
    fun showsTheResourcesAsCards() {
        val controller = Robolectric.buildActivity(ActivityResources2::class.java,
            Intent(context, ActivityResources2::class.java).putExtra(ActivityResources2.BOOK_ID_KEY, "b1")).create()
        // The view type is set after create and before start, so the screen comes up in card mode;
        // the provider returns the activity's own view model.
        ViewModelProvider(controller.get()).get(ResourceViewModel::class.java).resourceViewType = ResourceViewType.CARD
        val activity = controller.start().resume().visible().get()
        // The card grid: a section header per content type, each followed by its cards.
        val grid = activity.findViewById<RecyclerView>(R.id.resourceListView)
        // Two content types with one resource each give 2 headers plus 2 cards, which is 4.
        assertEquals(4, countOf(grid, 4))
    }
}
