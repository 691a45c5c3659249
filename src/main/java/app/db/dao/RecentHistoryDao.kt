package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melvivik.vegareader.db.entities.RecentHistory
import eu.f_2

@Dao
interface RecentHistoryDao {

    /**
     * Inserts a new RecentHistory record into the database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecentHistory(entry: RecentHistory): Long

    @Query("DELETE FROM recentHistory WHERE bookId IN (:ids)")
    fun deleteRecentHistories(ids: List<String>)

    @Query("UPDATE recent_book SET recentPage = :page WHERE bookId = :bookId AND userId = :userId")
    fun updateRecentHistoryPage(bookId: String, userId: String, page: Int)
    /**
     * Returns a specific recent history entry for a given user, book, and page.
     */
    @Query("SELECT * FROM recentHistory WHERE userId = :userId AND bookId = :bookId AND pageId = :pageId")
    fun getRecentHistory(userId: String, bookId: String, pageId: String): RecentHistory?

    /**
     * Returns a list of recent history entries.
     */
    @Query("SELECT * FROM recentHistory WHERE userId = :userId")
    fun getRecentHistories(userId: String): List<RecentHistory>?

    /**
     * Returns the recent history entry of a user with the highest page ID.
     */
    @Query("SELECT * FROM recentHistory WHERE userId = :userId ORDER BY pageId DESC LIMIT 1")
    fun getLatestRecentHistory(userId: String):RecentHistory?

    /**
     * Observes the recent history entries of a user.
     */
    @Query("SELECT * FROM recentHistory WHERE userId = :userId")
    fun observeRecentHistories(userId: String): f_2<List<RecentHistory>>
}
