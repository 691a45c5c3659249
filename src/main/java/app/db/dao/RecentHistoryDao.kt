package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melvivik.vegareader.db.entities.RecentHistory
import io.reactivex.Flowable

@Dao
interface RecentHistoryDao {

    /**
     * Inserts a new RecentHistory record into the database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecentHistory(entry: RecentHistory): Long

    @Query("DELETE FROM RecentHistory WHERE id IN (:ids)")
    fun deleteRecentHistories(ids: List<String>)

    /**
     * Keeps only the [page] most recently read entries of a title in a course.
     */
    @Query("DELETE FROM RecentHistory WHERE productId = :bookId AND courseId = :userId AND id NOT IN (SELECT id FROM RecentHistory WHERE productId = :bookId AND courseId = :userId ORDER BY lastAccessTime DESC LIMIT :page)")
    fun updateRecentHistoryPage(bookId: String, userId: String, page: Int)
    /**
     * Returns a specific recent history entry for a given user, book, and page.
     */
    @Query("SELECT * FROM RecentHistory WHERE productId = :userId AND courseId = :bookId AND pageId = :pageId")
    fun getRecentHistory(userId: String, bookId: String?, pageId: String): RecentHistory?

    /**
     * Returns a list of recent history entries.
     */
    @Query("SELECT * FROM RecentHistory WHERE productId = :userId ORDER BY lastAccessTime DESC")
    fun getRecentHistories(userId: String): List<RecentHistory>?

    /**
     * Returns the recent history entry with the given row id.
     */
    @Query("SELECT * FROM RecentHistory WHERE id = :userId LIMIT 1")
    fun getLatestRecentHistory(userId: String):RecentHistory?

    /**
     * Observes the recent history entries of a user.
     */
    @Query("SELECT * FROM RecentHistory WHERE productId = :userId ORDER BY lastAccessTime DESC")
    fun getRecentHistoryByProdID(userId: String): Flowable<List<RecentHistory>>
}
