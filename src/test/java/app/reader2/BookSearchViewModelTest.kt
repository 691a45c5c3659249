package app.reader2

import app.annotation2.RepositoryProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * In-book search, as SearchFragment builds its view model: with no search service the collection search falls back
 * to the book's page labels, so typing a printed page label finds that page (its 1-based position in the book).
 */
@RunWith(RobolectricTestRunner::class)
class BookSearchViewModelTest {

    @Test
    fun withoutASearchServiceAPageLabelFindsItsPage() {
        val app = RuntimeEnvironment.getApplication()
        val vm = BookSearchViewModel(app, "", RepositoryProvider.provideContentStore(app))
        vm.setup(app, "search-book", "Book", 11, listOf("i", "ii", "1", "2"), "")

        val found = vm.searchCollection(10, 0, "II", null, null).blockingGet().searchResults!!.single()
        assertEquals("pagenumber", found.key)
        assertEquals("2", found.productsList!!.single().source!!.pageNo)
        assertEquals(0, vm.searchCollection(10, 0, "7", null, null).blockingGet().searchResults!!.single().count)
    }
}
