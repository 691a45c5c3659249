/*
 * Wraps the bookshelf DAO from the shared database so callers work with BookShelfEntity rows
 * without touching the DAO. Most methods forward a single call, but addBook chains three updates:
 * it marks the download finished, stores the table-of-contents path and resets that book's
 * multimedia state. Flags reach the DAO as the strings "1" and "0", while the multimedia status is
 * passed as an Int.
 */
package app.bookshelf.data

import android.content.Context
import androidx.lifecycle.LiveData
import app.bookshelf.dao.BookShelfDao
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.database.ETextDatabase

class BookShelfRepository(application: Context) {

    private var bookShelfDao: BookShelfDao

    init {
        val db = ETextDatabase.getDatabase(application)
        bookShelfDao = db.bookShelfDao
    }

    open fun insertBooks(bookLists: List<BookShelfEntity>) {
        bookShelfDao.insertBooks(bookLists)
    }

    open fun getLastBook(): BookShelfEntity? {
        return bookShelfDao.getCurrentBook();
    }

    /**
     * Runs the same DAO query, getDownloadedBooks, as getAllBooks; only the declared nullability
     * of the result differs.
     */
    open fun getPendingBooks(): List<BookShelfEntity> {
        return bookShelfDao.getDownloadedBooks();
    }

    open fun getBook(bookID: String): BookShelfEntity? {
        return bookShelfDao.getBookByKey(bookID);
    }

    open fun getBookById(id: String): BookShelfEntity? {
        return bookShelfDao.getBookById(id);
    }

    open fun getAllBooks(): List<BookShelfEntity>? {
        return bookShelfDao.getDownloadedBooks();
    }

    open fun getUserBooks(userId: String): List<BookShelfEntity> {
        return bookShelfDao.getActiveBooksForUser(userId);
    }

    open fun getBooksForUser(userId: String): List<BookShelfEntity> {
        return bookShelfDao.getBooksForUser(userId);
    }

    open fun deleteUserBooks(userId: String, bookId: String) {
        bookShelfDao.deleteBook(userId, bookId);
    }

    /**
     * bookID keys the download record, while id keys the table-of-contents and multimedia updates,
     * so a caller must pass both keys of the same book. The three steps run in this order.
     */
    open fun addBook(
        bookID: String,
        id: String,
        isCourseTextbook: Boolean,
        filePath: String,
        tocData: String
    ) {
        updateWhenDownloadComplete(bookID, id, isCourseTextbook, filePath);

        updateCoverImage(id, tocData);

        updateMultimediaDownloadStatus(
            id,
            MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value
        );
    }

    /**
     * A course textbook gets status "1", the current time and a second write through
     * updateBookState. Any other book gets status "0" and a time of 0. Example: with
     * isCourseTextbook = false, the only call is saveDownload(bookID, "0", filePath, 0).
     */
    open fun updateWhenDownloadComplete(
        bookID: String,
        id: String,
        isCourseTextbook: Boolean,
        filePath: String
    ) {
        val status = if (isCourseTextbook)  "1"  else  "0"
        bookShelfDao.saveDownload(
            bookID,
            status,
            filePath,
            if (isCourseTextbook) System.currentTimeMillis() else 0.toLong()
        );
        if (isCourseTextbook) {
            bookShelfDao.updateBookState(bookID, status, filePath);
        }
    }

    /**
     * Passes tocDataFilePath to updateTocChapter for the row with this id.
     */
    open fun updateCoverImage(id: String, tocDataFilePath: String) {
        bookShelfDao.updateTocChapter(id, tocDataFilePath);
    }

    open fun updateMultimediaDownloadStatus(id: String, status: Int) {
        bookShelfDao.updateProgress(id, status);
    }

    open fun getBooks(): LiveData<List<BookShelfEntity>> {
        return bookShelfDao.observeBooks();
    }

    /**
     * true is stored as "1" and false as "0".
     */
    open fun setStatus(id: String, status: Boolean) {
        bookShelfDao.updateDownloading(id, if (status) "1" else "0");
    }

    open fun getStatus(id: String): Int {
        return bookShelfDao.getExtraContentInitiated(id);
    }

    /** Stores the merged bookshelf rows (UpdateBookshelfTask); a stored row with the same id is replaced. */
    open fun saveBookshelf(bookshelf: List<BookShelfEntity>) {
        bookShelfDao.insertBooks(bookshelf)
    }

    open fun deleteAll() {
        bookShelfDao.deleteAll();
    }
}
