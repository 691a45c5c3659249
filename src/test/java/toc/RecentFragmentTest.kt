/*
 * Three Robolectric tests each store RecentHistory rows for their own product id on a worker
 * thread, show RecentFragment in a host activity, then find a visible TextView by its text and
 * climb to its nearest clickable ancestor. The first taps a listed chapter and reads the host's
 * result. The second confirms the clear dialog and checks both the stored list and the empty
 * message. The third stores four visits of different ages and expects three of them, newest first,
 * with their relative times. Each test uses a distinct product id, so rows stored by one test do
 * not show in another.
 */
package toc

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.annotation2.RepositoryProvider
import app.annotation3.AnnotationRepository
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.RecentHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.Screens
import testing.SignedInReader
import java.util.concurrent.Executors

/**
 * Recent pages: a page the reader recorded (ReaderViewModel's RecentHistory, stored through the repository the
 * reader is given) is listed on the recent tab with its chapter; tapping it hands the page back to the reader
 * (phone: the host activity's result), and clearing all deletes the history.
 */
@RunWith(RobolectricTestRunner::class)
class RecentFragmentTest {

    /**
     * Walks the tree depth first in child order and pairs each visible TextView's text with its
     * view. A hidden group drops its whole subtree, and a view that is neither a TextView nor a
     * group gives nothing.
     */
    private fun texts(v: View): List<Pair<String, View>> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString() to v)
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * chapterName becomes "Page n" and mainChapterName the given chapter, which the tests look
     * for. lastAccessTime is agoMillis before now, so 3 * 60_000 gives a visit three minutes old.
     */
    private fun visit(bookId: String, page: Int, chapter: String, agoMillis: Long) = RecentHistory(productId = bookId,
        pageId = "$page", pageNumber = "$page", chapterName = "Page $page", mainChapterName = chapter, bookType = "PDF",
        courseId = DataManager.courseId, lastAccessTime = System.currentTimeMillis() - agoMillis, isActive = true)

    /** Stores the visits as the reader does, then opens the recent tab of that book and waits for [text]. */
    private fun openRecents(bookId: String, text: String, vararg visits: RecentHistory): Pair<AppCompatActivity, View> {
        val app = RuntimeEnvironment.getApplication()
        // This is set before the repository and the fragment, to the same 11 passed to
        // RecentFragment.newInstance below.
        DataManager.bookType = 11
        // The result is unused; the call comes before AnnotationRepository.instance is read on the
        // next line.
        RepositoryProvider.provideStateRepository(app)
        // The save runs on a worker and get() waits for it, so every visit is stored before the
        // fragment is shown; get() also rethrows a failed save.
        Executors.newSingleThreadExecutor().submit { visits.forEach { AnnotationRepository.instance.saveRecentHistory(it) } }.get()

        val activity = Screens.show(RecentFragment.newInstance(11, bookId, "Book", null))
        // The text is polled with waitFor rather than checked once, since it may not be laid out
        // right after show.
        SignedInReader.waitFor { texts(Screens.laidOut(activity)).any { it.first == text } }
        var row = texts(Screens.laidOut(activity)).first { it.first == text }.second
        // The TextView itself may have no click listener, so this climbs parents until one has; at
        // the root, whose parent is not a View, it stops and returns the root.
        while (!row!!.hasOnClickListeners() && row.parent is View) row = row.parent as View
        return activity to row
    }

    @Test
    fun aVisitedPageIsListedAndTappingItOpensIt() {
        val (activity, row) = openRecents("recent-book", "Chapter Three", visit("recent-book", 7, "Chapter Three", 0))
        row.performClick()

        // The tap finishes the host with RESULT_OK and the page number as a string extra, "7" for
        // the visit to page 7.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("7", shadowOf(activity).resultIntent.getStringExtra("page_number"))
    }

    @Test
    fun clearingAllRecentsDeletesTheHistory() {
        val (activity, clear) = openRecents("recent-clear", "Clear", visit("recent-clear", 7, "Chapter Three", 0))
        // The "Clear" text's clickable ancestor opens a confirmation dialog, whose positive button
        // is pressed here.
        clear.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        activity.findViewById<View>(R.id.closeAllRecent).performClick()
        // Idling the main looper runs posted work before the asserts read storage and the screen.
        shadowOf(Looper.getMainLooper()).idle()

        // This checks storage as well as the screen: the stored list for this book must be
        // non-null and empty.
        assertTrue(AnnotationRepository.instance.getRecentHistoryList("recent-clear")!!.isEmpty())
        assertEquals("No recent locations", activity.findViewById<TextView>(R.id.emptyMessageTitle).text.toString())
    }

    @Test
    fun onlyTheThreeLatestVisitsStayWithTheirTimeAgo() {
        // One day in milliseconds: 86,400,000.
        val day = 24 * 3_600_000L
        // The visits are 40 days, 20 days, 5 hours and 3 minutes old; the wait is for Chapter D,
        // the newest.
        val (activity, _) = openRecents("recent-times", "Chapter D", visit("recent-times", 1, "Chapter A", 40 * day),
            visit("recent-times", 2, "Chapter B", 20 * day), visit("recent-times", 3, "Chapter C", 5 * 3_600_000L),
            visit("recent-times", 4, "Chapter D", 3 * 60_000L))
        val shown = texts(activity.findViewById(android.R.id.content)).map { it.first }

        // Only the three newest are expected, newest first; Chapter A, 40 days old, is left out.
        assertEquals(listOf("Chapter D", "Chapter C", "Chapter B"), shown.filter { it.startsWith("Chapter") })
        // The 20-day visit is expected as "2 weeks ago", so the text counts whole weeks and drops
        // the remainder.
        assertEquals(listOf("3 minutes ago", "5 hours ago", "2 weeks ago"), shown.filter { it.endsWith(" ago") })
    }
}
