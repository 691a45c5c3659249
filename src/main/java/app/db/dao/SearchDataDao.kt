/*
 * Room access to searchable page entries: insert-or-replace, removal of one entity or of a user's
 * entries by file id, and lookups by book, user or page media URL.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melvivik.vegareader.db.entities.SearchData

@Dao
interface SearchDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSearchData(searchData: SearchData): Long

    /**
     * Substring match on headerTitle, filtered by book only, so entries of every user are
     * returned.
     */
    @Query("SELECT * FROM search_data WHERE bookId = :bookId AND headerTitle LIKE '%' || :query || '%'")
    fun getSearchResults(bookId: String, query: String): List<SearchData>

    /**
     * Room deletes the row whose primary key equals that of the passed entity.
     */
    @Delete
    fun removeSearchData(searchData: SearchData)

    @Query("DELETE FROM search_data WHERE userId = :userId AND fileId IN (:ids)")
    fun deleteSearchData(userId: String, ids: List<String>)

    @Query("SELECT * FROM search_data WHERE bookId = :bookId AND userId = :userId")
    fun findSearchData(bookId: String, userId: String): List<SearchData>

    @Query("SELECT * FROM search_data WHERE bookId = :bookId AND userId = :userId AND pageMediaUrl = :url LIMIT 1")
    fun getSearchDataItem(bookId: String?, userId: String?, url: String?):SearchData?

}
