/*
 * Room access to reading-history rows: insert-or-replace, update, and queries for the most
 * recently accessed entry by book or by user. Each lookup returns only the newest row for its
 * filter, chosen by descending accesstime.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.melvivik.vegareader.db.entities.BookHistory
import io.reactivex.Flowable

@Dao
interface BookHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBookHistory(book: BookHistory): Long

    @Update
    fun updateBookHistory(book: BookHistory)

    /**
     * The bookId argument is matched against the bookName column.
     */
    @Query("SELECT * FROM bookHistory WHERE bookName = :bookId  ORDER BY accesstime DESC LIMIT 1")
    fun getBookHistory(bookId:String): BookHistory?

    @Query("SELECT * FROM bookHistory WHERE userName = :userId  ORDER BY accesstime DESC LIMIT 1")
    fun getLatestBookHistory(userId: String): BookHistory?

    @Query("SELECT bookName FROM bookHistory WHERE userName = :userId ORDER BY accesstime DESC")
     fun observeBookHistoryId(userId: String):Flowable<String>

}
