/*
 * Applies a daily download cap per user. It counts the book ids recorded for today's formatted
 * date and compares that count with a limit read from remote config, which defaults to 10.
 */
package app.bookshelf.data

import android.content.Context
import app.bookshelf.dao.DownloadCapDao
import app.config2.RemoteConfigManager
import app.util5.getCurrentFormattedDate
import com.dratetia.aqua.bookShelf.model.DownloadCapEntity
import com.dratetia.aqua.database.ETextDatabase

class DownloadCapRepository(application: Context) {

    open fun isAtDownloadLimit(userId: String): Boolean {

        val bookIds = userLocationDao.getDownloadedBookIds(userId, getCurrentFormattedDate())

        val atLimly =  bookIds.size >= getDownloadLimit()

        return  atLimly
    }

    open fun getDownloadLimit(): Int {
        var maxDownload: String? = null
        var limit = 10
        val remoteConfig = RemoteConfigManager.remoteConfig1
        if (remoteConfig != null) {

            maxDownload = remoteConfig.getString("mojo_download_limit_standard")
            // A non-empty value that is not a number makes toInt throw NumberFormatException.
            if (!maxDownload.isNullOrEmpty()) {
                        limit =  (maxDownload).toInt()
            }
        }
        return limit
    }

    open fun insertDownloadCap(downloadCapEntity: DownloadCapEntity): Long {
        return userLocationDao.insert(downloadCapEntity)
    }

    open fun canDownloadBook(
        userId: String, bookId: String, downloadAmount: Int
    ): Boolean {
        val bookIds = userLocationDao.getDownloadedBookIds(userId, getCurrentFormattedDate())
        // The requested downloads count too: with a limit of 10, 8 ids today and downloadAmount 2,
        // 10 >= 10 puts the user at the limit.
        val atLimit1 = bookIds.size + downloadAmount >= getDownloadLimit()
        // Stored ids are userId followed by bookId. A book already counted today is still allowed,
        // even at the limit.
        val bookExists = !bookIds.firstOrNull{it == "$userId$bookId"}.isNullOrEmpty()
        return  !(atLimit1 && !bookExists)
    }

    private var userLocationDao: DownloadCapDao

    init {
        val db = ETextDatabase.getDatabase(application)
        userLocationDao = db.downloadCapDao
    }
}
