/*
 * Signs a reader in against the ServedAppTest server, grants titles, builds the dashboard and
 * reads its RecyclerView through the Screens text helpers. myList() idles the main looper and
 * forces a measure and a layout at a fixed size before reading, so that rows are bound when texts
 * are collected. The sort test opens the sort sheet from the My list header, taps the
 * reverse-alphabetical row, then checks the stored preference, the closed sheet and the new order.
 */
package com.dratetia.aqua.mojo

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf2.BookShelfFragment
import app.bookshelf2.SortDialogFragment
import app.util5.AppPreferences
import com.melvivik.android.readerplus.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Screens.texts
import testing.Screens.views
import testing.ServedAppTest
import testing.SignedInReader

/**
 * The home screen: the titles the backend's bookshelf lists for the signed-in user show as
 * cards with their names. Sort: with more than three titles in My list its sort icon shows; a choice in
 * its sort sheet is stored for that section, closes the sheet and reorders My list.
 */
@RunWith(RobolectricTestRunner::class)
class MojoDashboardActivityTest : ServedAppTest() {
    @Test
    fun theShelfsTitlesShowAsCards() {
        SignedInReader.signIn(app, server)
        server.grantTitle("reader1", "sample-epub")
        val activity = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup().get()
        val list = activity.findViewById<View>(R.id.homeList)
        // The shelf loads from the server asynchronously, so the test polls for the title instead
        // of reading it once.
        SignedInReader.waitFor { "A Small Reader Sample" in texts(list) }
        // The message prints every text found if the title is missing.
        assertTrue(texts(list).toString(), "A Small Reader Sample" in texts(list))
    }

    @Test
    fun aSortChoiceReordersMyList() {
        SignedInReader.signIn(app, server)
        // Five titles: one leads in its own card as the most recent, which leaves four under My
        // list, the count waited for below.
        listOf("sample-epub", "sample-epub-2", "sample-pdf", "sample-cite", "sample-pxe").forEach { server.grantTitle("reader1", it) }
        val activity = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup().get()
        // Without item animations, a reorder shows only the final rows at the next layout.
        val list = activity.findViewById<RecyclerView>(R.id.homeList).apply { itemAnimator = null }
        // My list's titles in the order shown (the most recent title leads, in its own card above them)
        fun myList(): List<String> {
            shadowOf(Looper.getMainLooper()).idle()
            // A tall exact height lets all four My list rows be laid out at once.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 8000)
            // Drops everything before the My list heading, keeps title texts and removes repeats
            // of the same title.
            return texts(list).dropWhile { it != activity.getString(R.string.my_list) }.filter { it.startsWith("A Small") }.distinct()
        }
        SignedInReader.waitFor { myList().size == 4 }
        val shown = myList()
        // Before any choice, My list shows its titles in ascending order.
        assertEquals(shown.sorted(), shown)
        // The header is found by its text; the sort icon is a sibling inside its parent.
        val header = views(list).single { it is TextView && it.text.toString() == activity.getString(R.string.my_list) }.parent as View
        val sort = header.findViewById<View>(R.id.icon)
        // Four titles is more than three, so the icon shows.
        assertEquals(View.VISIBLE, sort.visibility)
        sort.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookShelfFragment>().single()
        // The sheet is a child fragment of the shelf, found by the tag it was shown with.
        val sheet = shelf.childFragmentManager.findFragmentByTag("SortDialogFragment") as SortDialogFragment
        val rows = sheet.requireView().findViewById<ViewGroup>(R.id.sortList)
        // The rows are measured and laid out by hand so they exist to be searched and clicked.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        val reverse = (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { activity.getString(R.string.reverse_alphabetical) in texts(it) }
        reverse.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Read back with the same arguments, this confirms the choice was stored before the list
        // is read again.
        assertEquals(3, AppPreferences.getSortState(activity, true, 0))
        assertEquals(null, shelf.childFragmentManager.findFragmentByTag("SortDialogFragment"))
        // After the choice, the same four titles appear in descending order.
        assertEquals(shown.sortedDescending(), myList())
    }
}
