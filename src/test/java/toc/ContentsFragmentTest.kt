/*
 * Each test puts the book type and TOC into DataManager's shared state, shows ContentsFragment in
 * a themed activity, and reads the texts it lays out. The first test climbs from a chapter's text
 * to its clickable row and checks the result the activity returns. The second test replaces the
 * TOC after the fragment is shown, calls refreshToc, and checks that only the new chapter is
 * listed.
 */
package toc

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.vegareader.auth.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Screens

/**
 * Table of contents: the contents tab lists the book's TOC and tapping a chapter hands its page back to the reader
 * (phone: the host activity's result), as TableOfContentsFragment's tab does for a course book.
 */
@RunWith(RobolectricTestRunner::class)
class ContentsFragmentTest {

    /**
     * Pairs each text with its view, so a row can be found by its text and then clicked.
     */
    private fun texts(v: View) = Screens.views(v).filterIsInstance<TextView>().map { it.text.toString() to it }

    @Test
    fun theTocIsListedAndTappingAChapterOpensItsPage() {
        DataManager.bookType = 11
        DataManager.bookToc = BookToc().apply {
            id = "toc-book"; title = "Book"
            children = listOf(
                Children().apply { id = "ch-1"; title = "Chapter One"; type = "chapter" },
                Children().apply { id = "ch-2"; title = "Chapter Two"; type = "chapter" })
        }
        val activity = Screens.show(ContentsFragment().newInstance(11, "Book", "toc-book", "Author", "", null))
        val root = Screens.laidOut(activity)

        val shown = texts(root)
        // The message lists every shown text, so a failure shows what the list held instead.
        assertTrue(shown.map { it.first }.toString(), shown.any { it.first == "Chapter Two" })
        var row: View = shown.first { it.first == "Chapter Two" }.second
        // The text view itself may take no clicks, so this climbs to the first ancestor with a
        // click listener, stopping at the root.
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        row.performClick()
        // Runs the click's posted work before the result is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries the chapter's id, not a number: "ch-2" for Chapter Two.
        assertEquals("ch-2", shadowOf(activity).resultIntent.getStringExtra("page_number"))
    }

    @Test
    fun refreshedContentsAreListed() {
        DataManager.bookType = 11
        DataManager.bookToc = BookToc().apply {
            id = "toc-book"; title = "Book"; children = listOf(Children().apply { id = "ch-1"; title = "Chapter One"; type = "chapter" })
        }
        val fragment = ContentsFragment().newInstance(11, "Book", "toc-book", "Author", "", null)
        val activity = Screens.show(fragment)
        // The fragment already shows ch-1 here, so the check below expects refreshToc to replace
        // it with ch-3.
        DataManager.bookToc = BookToc().apply {
            id = "toc-book"; title = "Book"; children = listOf(Children().apply { id = "ch-3"; title = "Chapter Three"; type = "chapter" })
        }
        fragment.refreshToc()

        val shown = texts(Screens.laidOut(activity)).map { it.first }
        assertTrue(shown.toString(), "Chapter Three" in shown && "Chapter One" !in shown)
    }
}
