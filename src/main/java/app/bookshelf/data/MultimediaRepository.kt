/*
 * Thin repository over the multimedia DAO from the shared database. It covers two kinds of rows:
 * MultimediaEntity rows per book and course, and MultimediaUrlsEntity rows narrowed further by
 * chapter and page. The Int id that getMultimediaUrlId returns for a URL is the key both status
 * updaters take.
 */
package app.bookshelf.data

import android.content.Context
import app.bookshelf.dao.MultimediaDao
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity
import com.dratetia.aqua.database.ETextDatabase

class MultimediaRepository(application: Context) {

    private val multimediaDao: MultimediaDao

    init {
        val db = ETextDatabase.getDatabase(application)
        multimediaDao = db.multimediaDao
    }

    open fun getMultiMediaDownloadCount(
        bookId: String,
        courseId: String,
        status: Int
    ): Int {
        return multimediaDao.getMultiMediaDownloadCount(bookId, courseId, status)
    }

    open fun getMultimediaCount(
        bookId: String,
        courseId: String
    ): Int {
        return multimediaDao.getMultimediaCount(bookId, courseId)
    }

    /**
     * Returns the row ids the DAO reports for the inserted items.
     */
    open fun insertMultimedia(multimediaList: List<MultimediaEntity>): List<Long> {
        return multimediaDao.insertMultimedia(multimediaList)
    }

    open fun getMultiMedia(
        bookId: String,
        courseId: String
    ): List<MultimediaEntity> {
        return multimediaDao.getMultiMedia(bookId, courseId)
    }

    open fun getMultimediaUrlId(url: String): Int {
        return multimediaDao.getMultimediaUrl(url)
    }

    /**
     * Takes an Int status and calls updateMultimediaDownloadStatus on the DAO. This class's own
     * updateMultimediaDownloadStatus takes a Boolean and calls setMultimediaDownloadStatus
     * instead.
     */
    open fun updateMultimédiaStatus(
        urlId: Int,
        status: Int

    ) {
        multimediaDao.updateMultimediaDownloadStatus(urlId, status)
    }

    /**
     * Removes only the URL rows. deleteMultimedia clears the MultimediaEntity rows for the same
     * book and course, so clearing both kinds takes both calls.
     */
    open fun deleteMultimediaUrls(
        bookId: String,
        courseId: String
    ) {
        multimediaDao.deleteMultimediaUrls(bookId, courseId)
    }

    open fun deleteMultimedia(
        bookId: String,
        courseId: String
    ) {
        multimediaDao.deleteMultimedia(bookId, courseId)
    }

    open fun insertMultimediaUrls(multimediaUrlList: List<MultimediaUrlsEntity>): List<Long> {
        return multimediaDao.insertMultimediaUrls(multimediaUrlList)
    }

    open fun getMultimediaUrls(
        bookId: String,
        courseId: String,
        chapterId: String,
        page: String
    ): List<MultimediaUrlsEntity> {
        return multimediaDao.getMultimediaUrls(
            bookId,
            courseId,
            chapterId,
            page
        )
    }

    open fun updateMultimediaDownloadStatus(
        urlId: Int,
        downloadStatus: Boolean
    ) {
        multimediaDao.setMultimediaDownloadStatus(urlId, downloadStatus)
    }
}
