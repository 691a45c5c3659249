/*
 * Room access to per-book sync records: insert-or-replace, update, a single lookup by bookId, a
 * full clear, and a stream of the whole table.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.melvivik.vegareader.db.entities.BookSyncInfo
import io.reactivex.Flowable

@Dao
interface BookSyncInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBookSyncInfo(info: BookSyncInfo): Long

    @Update
    fun updateBookSyncInfo(info: BookSyncInfo)

    /**
     * Emits the full list again after every change to book_sync_info.
     */
    @Query("SELECT * FROM book_sync_info ")
    fun observeBookSyncInfos(): Flowable<List<BookSyncInfo>>

    @Query("DELETE FROM book_sync_info")
    fun deleteAllBookSyncInfo()

    @Query("SELECT * FROM book_sync_info WHERE bookId = :bookId LIMIT 1")
    fun getBookSyncInfo(bookId: String): BookSyncInfo?
}
