package app.annotation3

import androidx.lifecycle.LiveData
import androidx.lifecycle.toLiveData

import app.db.dao.BookHistoryDao

import com.melvivik.vegareader.db.entities.BookHistory

/**
 * Repository class for handling database reading and writing operations for BookHistory entity.
 */
class BookHistoryRepository private constructor() {

    /**
     * Stays null until initDao runs; the write methods then silently do nothing.
     */
    var dao: BookHistoryDao? = null

    companion object {
        /**
         * Volatile makes a published instance visible to other threads; the second null check
         * inside the lock stops two instances being built.
         */
        @Volatile
        private var instance: BookHistoryRepository? = null

        fun getInstance(): BookHistoryRepository {
            return instance ?: synchronized(this) {
                instance ?: BookHistoryRepository().also { instance = it }
            }
        }
    }

    /**
     * Insert book history data into the database.
     */
    fun insertHistory(productId: String, userId: String, lastReadID: String) {
        val bookHistory =
            BookHistory().also { it.productId = productId; it.lastReadID = lastReadID; it.userID = userId }
        dao?.insertBookHistory(bookHistory)
    }

    /**
     * Update book history data in the database.
     */
    fun updateHistory(productId: String, userId: String, lastReadID: String) {
        val bookHistory =
            BookHistory().also { it.productId = productId; it.lastReadID = lastReadID; it.userID = userId }
        dao?.updateBookHistory(bookHistory)
    }

    /**
     * Observe the last read ID for a specified product ID.
     */
    fun observeLastRead(productId: String): LiveData<String> {
        // initDao must run first; with no dao the non-null assertion throws.
        return dao?.observeBookHistoryId(productId)!!.toLiveData()
    }

    /**
     * Retrieve the last read ID for a given product ID.
     */
    fun getLastReadId(productId: String, userId: String): String? {
        // Returns null when there is no dao or no stored history.
        return dao?.getBookHistory(productId)?.lastReadID
    }

    fun initDao(searchDao: BookHistoryDao) {
        dao = searchDao
    }
}
