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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.Executors

/**
 * J24 recent pages: a page the reader recorded (ReaderViewModel's RecentHistory, stored through the repository the
 * reader is given) is listed on the recent tab with its chapter; tapping it hands the page back to the reader
 * (phone: the host activity's result), and clearing all deletes the history.
 */
@RunWith(RobolectricTestRunner::class)
class RecentFragmentTest {

    private fun texts(v: View): List<Pair<String, View>> = when (v) {
        is TextView -> listOf(v.text.toString() to v)
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Stores one visited page as the reader does, then opens the recent tab of that book and waits for [text]. */
    private fun openRecents(bookId: String, text: String): Pair<AppCompatActivity, View> {
        val app = RuntimeEnvironment.getApplication()
        DataManager.bookType = 11
        RepositoryProvider.provideStateRepository(app)
        Executors.newSingleThreadExecutor().submit {
            AnnotationRepository.instance.saveRecentHistory(RecentHistory(productId = bookId, pageId = "7", pageNumber = "7",
                chapterName = "Page 7", mainChapterName = "Chapter Three", bookType = "PDF", courseId = DataManager.courseId,
                lastAccessTime = System.currentTimeMillis(), isActive = true))
        }.get()

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, RecentFragment.newInstance(11, bookId, "Book", null)).commitNow()
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        var row: View? = null
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            row = texts(root).firstOrNull { it.first == text }?.second
            if (row != null) break
            Thread.sleep(20)
        }
        while (!row!!.hasOnClickListeners() && row.parent is View) row = row.parent as View
        return activity to row
    }

    @Test
    fun aVisitedPageIsListedAndTappingItOpensIt() {
        val (activity, row) = openRecents("recent-book", "Chapter Three")
        row.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("7", shadowOf(activity).resultIntent.getStringExtra("page_number"))
    }

    @Test
    fun clearingAllRecentsDeletesTheHistory() {
        val (activity, clear) = openRecents("recent-clear", "Clear")
        clear.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        activity.findViewById<View>(R.id.closeAllRecent).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AnnotationRepository.instance.getRecentHistoryList("recent-clear")!!.isEmpty())
        assertEquals("No recent locations", activity.findViewById<TextView>(R.id.emptyMessageTitle).text.toString())
    }
}
