package app.reader2

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.annotation2.RepositoryProvider
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.model.BookData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.Executors

/**
 * The reader's view model as the reader gets it (RepositoryProvider's factory over the app's Room store): the last
 * location kept per title and the check that lets a title open in the reader. Room refuses the main
 * thread, so store calls run on a worker, as the reader's own do.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderViewModelTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    private fun viewModel(): ReaderViewModel =
        ViewModelProvider(ViewModelStore(), RepositoryProvider.provideStateRepository(app))[ReaderViewModel::class.java]

    @Test
    fun lastLocationIsKeptPerTitleAndAnEmptyLocationKeepsTheSavedOne() {
        val vm = viewModel()
        io { vm.saveBookHistoryLocation(app, BookHistory(productId = "p-rvm", courseId = "c1", lastReadID = "ch-1", userLastLocationId = "loc-1"), false) }
        io { vm.saveBookHistoryLocation(app, BookHistory(productId = "p-rvm", courseId = "c1", lastReadID = "ch-2"), false) }

        val saved = io { vm.getBookHistory("p-rvm", "c1") }!!
        assertEquals("ch-2", saved.lastReadID)
        assertEquals("loc-1", saved.userLastLocationId)
    }

    @Test
    fun aTitleOpensOnlyWhenItsTypeFindsWhatItNeeds() {
        val file = File.createTempFile("book", ".epub")
        fun book(type: Int, id: String = "b1", path: String = file.path, toc: BookToc? = null) = BookData().apply {
            bookType = type; bookId = id; filePath = path; bookToc = toc
        }
        assertTrue(ReaderViewModel.isBookAvailable(book(10)))
        assertFalse(ReaderViewModel.isBookAvailable(book(10, id = "")))
        assertFalse(ReaderViewModel.isBookAvailable(book(14, path = file.path + ".missing")))
        assertTrue(ReaderViewModel.isBookAvailable(book(11, id = "")))
        assertFalse(ReaderViewModel.isBookAvailable(book(12)))
        assertTrue(ReaderViewModel.isBookAvailable(book(12, path = "", toc = BookToc())))
        assertFalse(ReaderViewModel.isBookAvailable(book(9)))
    }
}
