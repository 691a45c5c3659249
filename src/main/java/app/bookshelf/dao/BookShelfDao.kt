/*
 * Declares the storage operations for the bookshelf titles: batch insert, per-book updates of
 * download state, progress and table of contents, deletes, and lookups by user, id or download
 * state. Only observeBooks returns LiveData; every other read returns a plain value.
 */
package app.bookshelf.dao

import androidx.lifecycle.LiveData
import com.dratetia.aqua.bookShelf.model.BookShelfEntity

/**
 * Reads and writes the bookshelf titles (table bookshelfnew); BookShelfDaoImpl is its Room
 * implementation.
 */
interface BookShelfDao {

    fun insertBooks(entities: List<BookShelfEntity>): List<Long>

    fun updateBookState(bookId: String, isBookDownloaded: String, filePath: String)

    fun observeBooks(): LiveData<List<BookShelfEntity>>

    fun deleteAll()

    fun updateDownloading(id: String, downloading: String)

    fun deleteBook(userIdentity: String, bookId: String)

    /**
     * Writes the Int that getExtraContentInitiated reads back for the same id.
     */
    fun updateProgress(id: String, isExtraContentInitiated: Int)

    /**
     * Unlike updateBookState, this also takes a download time.
     */
    fun saveDownload(bookId: String, isBookDownloaded: String, filePath: String, lastDownloadTime: Long)

    fun updateTocChapter(id: String, tocChapters: String)

    fun getBooksForUser(userIdentity: String): List<BookShelfEntity>

    fun getCurrentBook(): BookShelfEntity?

    fun getDownloadingMojoBooks(businessModelCode: String): List<BookShelfEntity>

    fun getExtraContentInitiated(id: String): Int

    fun getBookById(id: String): BookShelfEntity?

    fun getBookByKey(bookId: String): BookShelfEntity?

    fun getDownloadedBooks(): List<BookShelfEntity>

    fun getActiveBooksForUser(userIdentity: String): List<BookShelfEntity>
}
