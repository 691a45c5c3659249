/*
 * Checks that once the reader screen replaces the bookshelf view model as ReaderManager's
 * book-data listener, a title stored only in the bookshelf repository still loads. The test writes
 * a shelf row through BookShelfRepository and registers the view model first. It then sets the
 * activity in the view model's place and asks ReaderManager for the book through load, reading
 * back its id, title and file path.
 */
package com.melvivik.vegareader.view

import androidx.lifecycle.ViewModelProvider
import app.bookshelf.BookshelfViewModel
import app.bookshelf.data.BookShelfRepository
import app.util5.BookShelfUtility
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.melvivik.vegareader.model.BookData
import data.maintenance.ReaderManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.SignedInReader

/**
 * Opening a title: the reader screen takes the bookshelf's place as ReaderManager's
 * BookDataListener (as its onCreate does) and still gets the title's data from the bookshelf.
 */
@RunWith(RobolectricTestRunner::class)
class VegaReaderActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Turns ReaderManager's callback into a return value: the callback either stores the data or
     * sets none, and waitFor gets a condition that holds once either has happened; the result is
     * null when onNoBookData fired.
     */
    private fun load(bookId: String, courseId: String): BookData? {
        var data: BookData? = null
        var none = false
        ReaderManager.loadBookData(bookId, courseId, object : ReaderManager.BookDataCallback {
            override fun onNoBookData() { none = true }
            override fun onBookData(bookData: BookData) { data = bookData }
        })
        SignedInReader.waitFor { data != null || none }
        return data
    }

    @Test
    fun theReaderGetsTheTitleFromTheBookshelf() {
        // The card id comes from the same book and course ids that load asks for later, so the
        // stored row and the lookup name one title.
        val cardId = BookShelfUtility().generateCardId("sample-epub", "course-1", null)
        BookShelfRepository(app).insertBooks(listOf(BookShelfEntity(cardId, "sample-epub", "sample-epub",
            courseId = "course-1", title = "Sample", isBookDownloaded = 1, filePath = "/books/sample.epub",
            userIdentity = "reader1", courseType = "EPUB")))
        val shelf = ViewModelProvider.AndroidViewModelFactory(app).create(BookshelfViewModel::class.java)
        shelf.registerPageListener()

        // Calling get() without setup() leaves onCreate unrun, so the next line makes the listener
        // swap by hand.
        val reader = Robolectric.buildActivity(VegaReaderActivity::class.java).get()
        ReaderManager.getOrCreateInstance().setBookDataListener(reader)

        val book = load("sample-epub", "course-1")
        assertEquals("sample-epub", book!!.bookId)
        assertEquals("Sample", book.bookTitle)
        assertEquals("/books/sample.epub", book.filePath)
    }
}
