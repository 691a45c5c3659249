package com.melvivik.vegareader.view

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.bookshelf.BookshelfViewModel
import app.bookshelf.data.BookShelfRepository
import app.util5.BookShelfUtility
import data.maintenance.ReaderManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import testing.SignedInReader
import java.io.File

/**
 * J19/J20: a title the user owns and has downloaded opens from the bookshelf in the reader.
 * The reader comes up from the bookshelf's intent; what its first page shows is not asserted yet (README).
 */
@RunWith(RobolectricTestRunner::class)
class OpenBookTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = SignedInReader.serve(app)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aDownloadedTitleOpensAtItsFirstPage() {
        // the shelf as the bookshelf job stores it, then the title's package unpacked the way the download job leaves it
        val userId = SignedInReader.signIn(app, server)
        server.grantTitle("reader1", "sample-epub")
        val viewModel = ViewModelProvider.AndroidViewModelFactory(app).create(BookshelfViewModel::class.java)
        viewModel.requestBookshelf()
        val books = BookShelfRepository(app)
        SignedInReader.waitFor { books.getBooksForUser(userId).isNotEmpty() }
        val row = books.getBooksForUser(userId).single()
        val folder = BookShelfUtility().getBookDownloadPath(app, row.bookId)
        for (name in listOf("mimetype", "META-INF/container.xml", "OEBPS/content.opf", "OEBPS/toc.ncx",
                "OEBPS/chapter1.xhtml", "OEBPS/chapter2.xhtml")) {
            File(folder, name).apply { parentFile!!.mkdirs() }
                .writeBytes(javaClass.classLoader!!.getResourceAsStream("stubdata/sample-epub/$name")!!.readBytes())
        }
        books.updateWhenDownloadComplete(row.bookId, row.bookId, true, folder)

        // the bookshelf's open, and its observer starting the reader
        val shelf = Robolectric.buildActivity(Activity::class.java).setup().get()
        viewModel.openBook(row.id, false, false)
        SignedInReader.waitFor { viewModel.getReaderConfigLiveData().value != null }
        assertTrue(ReaderManager.getInstance().startReader(shelf, viewModel.getReaderConfigLiveData().value!!, 333))
        val intent = shadowOf(shelf).nextStartedActivityForResult.intent
        val reader = Robolectric.buildActivity(VegaReaderActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VegaReaderActivity::class.java.name, intent.component!!.className)
        assertTrue(!reader.isFinishing)
    }
}
