package app.bookshelf.dao

import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity

/**
 * A title's extra content (audio, multimedia) per chapter (table multimedia) and its files
 * (table multimedia_url) with their download state; MultimediaDao2 is its implementation.
 */
interface MultimediaDao {

    /** The counts take only rows with files to download (count above 0). */
    fun getMultiMediaDownloadCount(bookId: String, courseId: String, status: Int): Int

    fun getMultimediaCount(bookId: String, courseId: String): Int

    fun insertMultimedia(multimediaList: List<MultimediaEntity>): List<Long>

    fun getMultiMedia(bookId: String, courseId: String): List<MultimediaEntity>

    /** The id of the file row with the url, 0 when there is none. */
    fun getMultimediaUrl(url: String): Int

    /** Sets the download status of the multimedia row with this id (DownloadExtraContent passes a row's id). */
    fun updateMultimediaDownloadStatus(urlId: Int, status: Int)

    fun deleteMultimediaUrls(bookId: String, courseId: String)

    fun deleteMultimedia(bookId: String, courseId: String)

    fun insertMultimediaUrls(multimediaUrlList: List<MultimediaUrlsEntity>): List<Long>

    fun getMultimediaUrls(bookId: String, courseId: String, chapterId: String, page: String): List<MultimediaUrlsEntity>

    /** Marks the file row downloaded or not. */
    fun setMultimediaDownloadStatus(urlId: Int, downloadStatus: Boolean)
}
