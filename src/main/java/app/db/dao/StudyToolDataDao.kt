/*
 * Room access to study-tool records kept per book and user: insert-or-replace, update, and lookups
 * by content pattern, jsonExtra value or bookReference substring.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.melvivik.vegareader.db.entities.StudyToolData

@Dao
interface StudyToolDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertStudyToolData(data: StudyToolData): Long

    @Update
    fun updateStudyToolData(data: StudyToolData)

    /**
     * searchTerm is the complete LIKE pattern, so the caller adds any wildcards; when several rows
     * match, only the first is returned.
     */
    @Query("SELECT * FROM studyToolData WHERE bookId = :bookId AND userId = :userId AND content LIKE :searchTerm")
    fun findStudyToolData(bookId: String, userId: String, searchTerm: String?): StudyToolData?

    @Query("SELECT * FROM studyToolData WHERE bookId = :bookId AND userId = :userId AND jsonExtra = :key LIMIT 1")
    fun getStudyToolData(bookId: String, userId: String, key: String?): StudyToolData?

    @Query("SELECT * FROM studyToolData WHERE bookId = :bookId AND userId = :userId AND bookReference LIKE '%' || :key || '%'")
    fun getStudyToolDataByKey(bookId: String, userId: String, key: String?): StudyToolData?

    @Query("SELECT * FROM studyToolData")
    fun getAllStudyToolData(): List<StudyToolData?>?
}
