package toc

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.annotation2.RepositoryProvider
import com.dratetia.ada.bookmarksview.R as BR
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Screens
import testing.SignedInReader
import java.util.concurrent.Executors

/**
 * Bookmarks: a bookmark the reader stored (ReaderViewModel.addBookmark's conversion and store call) is listed on
 * the bookmarks tab, and tapping it hands the page back to the reader (phone: the host activity's result).
 */
@RunWith(RobolectricTestRunner::class)
class BookmarksFragmentTest {

    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun aStoredBookmarkIsListedAndTappingItOpensItsPage() {
        val app = RuntimeEnvironment.getApplication()
        DataManager.isLegacyAnnotation = false // a PDF opened by an earlier test in this JVM leaves it set
        DataManager.currentTheme = 1 // the default theme; a display-settings test may leave another
        val store = RepositoryProvider.provideStateStore(app)
        val highlight = Highlight().apply {
            annotationType = "bookmark"; isBookMark = true; sourceId = "bm-book"; bookType = 11
            pageId = "12"; pageIndex = 12; mainPageTitle = "Chapter 2"; pageTitle = "12"
            created = 1L; modified = 1L
        }
        val annotation = Annotations.convertBookmarkToLocalDbSchema(highlight).apply { status = "Active" }
        io { store.insertAnnotationOrBookmark(annotation, false) }

        val activity = Screens.show(BookmarksFragment.newInstance(11, "bm-book", "", "Title", null))
        val list = activity.findViewById<RecyclerView>(R.id.bookmarksListView)
        SignedInReader.waitFor { list.adapter?.itemCount == 2 }
        // The bookmark row, then the list's footer.
        assertEquals(2, list.adapter!!.itemCount)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // The row in the default theme shows the default theme's bookmark icon.
        val icon = list.getChildAt(0).findViewById<ImageView>(BR.id.bookmarkIcon).drawable
        assertEquals(BR.drawable.ic_bookmark_cardview_default_theme, shadowOf(icon).createdFromResId)
        list.getChildAt(0).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("12", shadowOf(activity).resultIntent.getStringExtra("page_number"))
    }

    @Test
    fun aBookmarkWithAnEmptyPageOpensItsEmptyPage() {
        // An empty page counts as digits only: the type 10 "minus one" must leave it, not crash on toInt.
        val app = RuntimeEnvironment.getApplication()
        val highlight = Highlight().apply {
            annotationType = "bookmark"; isBookMark = true; sourceId = "bm-empty"; bookType = 10
            pageId = ""; mainPageTitle = "Chapter 1"; pageTitle = "1"; created = 1L; modified = 1L
        }
        val annotation = Annotations.convertBookmarkToLocalDbSchema(highlight).apply { status = "Active"; pageNumber = "" }
        io { RepositoryProvider.provideStateStore(app).insertAnnotationOrBookmark(annotation, false) }

        val activity = Screens.show(BookmarksFragment.newInstance(10, "bm-empty", "", "Title", null))
        val list = activity.findViewById<RecyclerView>(R.id.bookmarksListView)
        SignedInReader.waitFor { list.adapter?.itemCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.getChildAt(0).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("", shadowOf(activity).resultIntent.getStringExtra("page_number"))
    }
}
