package app.bookshelf

import app.bookshelf.data.BookShelfRepository
import app.network.Resource
import app.network.ServiceFactory
import com.dratetia.aqua.bookShelf.repo.BookshelfApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.ServedAppTest
import testing.SignedInReader

/**
 * The bookshelf: the titles the backend lists for the signed-in user are fetched with the
 * user's token and stored as the home screen's rows (one per title, not downloaded yet).
 */
@RunWith(RobolectricTestRunner::class)
class BookshelfViewModelTest : ServedAppTest() {
    @Test
    fun theUsersShelfIsStored() {
        val row = BookShelfRepository(app).getBookById(SignedInReader.loadShelf(app, server, "sample-epub").second)!!
        assertEquals("sample-epub", row.bookId)
        assertEquals(0, row.isBookDownloaded)
    }

    @Test
    fun existingCompositeBooksAreAskedAtTheGivenUrl() {
        // The stand-in serves no such list, so its 404 shows that the request was sent.
        val api = ServiceFactory.getValue(app).createService(BookshelfApi::class.java)
        val answer = runBlocking { api.getExistingCompositeBooks(server.baseUrl() + "api/composite") }
        assertEquals(404, (answer as Resource.Failure).code)
    }
}
