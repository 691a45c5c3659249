/*
 * Puts RecentView in a Robolectric activity, binds it as RecentFragment does, and clicks its rows,
 * its confirmation dialog and its close control. The listener records each callback in calls. The
 * first test clears every item through confirm and close. The second opens an item and checks the
 * wording used when there is only one item.
 */
package com.melvivik.vegareader.recentview.widget

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.recent.RecentViewListener
import com.dratetia.ada.recentview.R
import com.melvivik.vegareader.recentview.model.RecentItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import reader.recentview.DocumentType
import testing.Screens

/** Recent pages: the reader's recent list shows the visited pages; tapping one opens it, clear-all clears them. */
@RunWith(RobolectricTestRunner::class)
class RecentViewTest {

    private val calls = mutableListOf<String>()
    private val listener = object : RecentViewListener {
        override fun onItemsLoaded(recentItems: List<RecentItem>?) { calls += "loaded " + recentItems?.map { it.id } }
        override fun onItemRemoved(item: RecentItem?) { calls += "removed " + item?.id }
        override fun onItemSelected(item: RecentItem?) { calls += "selected " + item?.id }
        override fun onSearchTextChanged(query: String) { calls += "search $query" }
        override fun onQueryChanged(query: String) { calls += "query $query" }
    }

    /**
     * Returns the view together with its RecyclerView. The view is bound with an empty list first
     * and only then filled.
     */
    private fun recentView(vararg items: RecentItem): Pair<RecentView, RecyclerView> {
        val activity = Screens.activity()
        val view = RecentView(activity, null)
        activity.setContentView(view)
        // As RecentFragment does: bound empty first, then filled with the book's history.
        view.setData(ArrayList(), listener, RecentView.ColorTheme.SEPIA.value, DocumentType.EPUB.value, true)
        view.updateItems(arrayListOf(*items))
        return view to view.findViewById(R.id.recentListView)
    }

    /**
     * Idles the looper and lays the list out before fetching the holder. The !! fails the test if
     * that position has no bound row.
     */
    private fun RecyclerView.row(position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        measure(0, 0); layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun visitedPagesAreListedAndClearAllClearsThemAfterConfirming() {
        // The fourth argument is the id that callbacks report, so "7" and "9" show up in calls.
        val (view, list) = recentView(RecentItem("Chapter 1", "1.2 Cells", "2 min ago", "7", false),
            RecentItem("Chapter 2", "2.1 Atoms", "1 hr ago", "9", false))
        // Three rows: the two items plus the trailing clear row.
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("Chapter 1", text(list.row(0), R.id.title))
        assertEquals("2 min ago", text(list.row(0), R.id.visitedTime))
        val clearAll = list.row(2)
        // With two items the clear row reads "Clear all".
        assertEquals("Clear all", text(clearAll, R.id.sectionTitle))

        clearAll.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Clear all recent locations?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming swaps the list for the undo layout. The listener has not been called yet.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.undoAllRecentLayout).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.allRecentLayout).visibility)

        view.findViewById<View>(R.id.closeAllRecent).performClick()
        // Only closing the undo bar reports to the listener. It sends a query change with an empty
        // string, then the ids of the items that were removed.
        assertEquals(listOf("query ", "loaded [7, 9]"), calls)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.emptyStateLayout).visibility)
        assertEquals("No recent locations", view.findViewById<TextView>(R.id.emptyMessageTitle).text.toString())
    }

    @Test
    fun tappingAPageOpensItAndOneItemIsClearedWithTheSingularLabels() {
        val (_, list) = recentView(RecentItem("Chapter 3", "3.4 Energy", "1 day ago", "11", false))
        // With a single item the clear row reads "Clear" instead of "Clear all".
        assertEquals("Clear", text(list.row(1), R.id.sectionTitle))

        list.row(0).performClick()
        // Tapping a row reports the selection, then an empty load, then a search for the item's
        // title, in that order.
        assertEquals(listOf("selected 11", "loaded []", "search Chapter 3"), calls)

        list.row(1).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The singular confirmation text matches the singular label.
        assertEquals("Clear this recent location?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
