package app.bookshelf

import androidx.lifecycle.ViewModelProvider
import app.bookshelf.data.BookShelfRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer
import testing.SignedInReader

/**
 * J12 the bookshelf: the titles the backend lists for the signed-in user are fetched with the
 * user's token and stored as the home screen's rows (one per title, not downloaded yet).
 */
@RunWith(RobolectricTestRunner::class)
class BookshelfViewModelTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = SignedInReader.serve(app)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun theUsersShelfIsStored() {
        val userId = SignedInReader.signIn(app, server)
        server.grantTitle("reader1", "sample-epub")
        val viewModel = ViewModelProvider.AndroidViewModelFactory(app).create(BookshelfViewModel::class.java)
        viewModel.requestBookshelf()
        val books = BookShelfRepository(app)
        SignedInReader.waitFor { books.getBooksForUser(userId).isNotEmpty() }
        val row = books.getBooksForUser(userId).single()
        assertEquals("sample-epub", row.bookId)
        assertEquals(0, row.isBookDownloaded)
    }
}
