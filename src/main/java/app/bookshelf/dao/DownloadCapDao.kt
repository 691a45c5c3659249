package app.bookshelf.dao

import com.dratetia.aqua.bookShelf.model.DownloadCapEntity

/**
 * The titles each user downloaded, by month (table downloadCap), which the download limit counts;
 * DownloadCapDao2 is its implementation.
 */
interface DownloadCapDao {

    /** The ids (user id followed by book id) of the user's downloads stored for the month. */
    fun getDownloadedBookIds(userIdentity: String, downloadedMonthYear: String): List<String>

    /** Stores the download, replacing one with the same id; returns the row id. */
    fun insert(downloadCap: DownloadCapEntity): Long
}
