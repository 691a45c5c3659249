package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import com.melvivik.vegareader.db.entities.Annotations
import eu.f_2
import r3.j_2

@Dao
interface AnnotationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAnnotation(annotation: Annotations): Long

    @Update
    fun updateAnnotation(annotation: Annotations)

    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId")
    fun getAnnotationsByPage(bookId: String, userId: String, pageId: String): List<Annotations>

    @Query("SELECT * FROM annotations WHERE bookId = :bookId")
    fun getAnnotationsByBook(bookId: String): List<Annotations>

    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND annotationType = :type")
    fun getAnnotationByTypeAndPage(bookId: String, userId: String, pageId: String, type: String): List<Annotations>

    @Query("SELECT * FROM annotations WHERE highlightId = :highlightId")
    fun getAnnotationById(highlightId: String): Annotations?

    @Query("SELECT * FROM annotations WHERE highlightId = :id LIMIT 1")
    fun getAnnotationByIdValue(id: Int?): Annotations?

    @Query("SELECT * FROM annotations")
    fun getAllAnnotations(): List<Annotations>

    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND annotationType = :type ORDER BY startOffSet")
    fun getAnnotationsInRange(bookId: String, userId: String, pageId: String, type: String): List<Annotations>

    @Query("DELETE FROM annotations WHERE id IN (:ids)")
    fun deleteAnnotations(ids: List<String>)

    @Query("DELETE FROM Annotations")
    fun deleteAllAnnotations()

    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND annotationType = :type")
    fun getAnnotationsByType(bookId: String, userId: String, pageId: String, type: String): List<Annotations>

    @Query("""
    SELECT * FROM annotations
    WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId
      AND (
            (startOffSet >= :position AND startOffSet <= :position + LENGTH(selectedText))  
            OR (endOffSet >= :position AND endOffSet <= :position + LENGTH(selectedText))
          )
    LIMIT 1
""")
    fun findAnnotationAt(bookId: String, userId: String, pageId: String, position: String?): Annotations?

    @Query("DELETE FROM annotations WHERE highlightId = :id")
    fun deleteAnnotationById(id: Int)
    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND selectedText LIKE '%' || :query || '%'")
    fun searchAnnotations(bookId: String, userId: String, pageId: String, query: String): List<Annotations>
    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND annotationType = :type ORDER BY startOffSet ASC")
    fun getAnnotationsFiltered(bookId: String, userId: String, pageId: String, type: String): List<Annotations>
    @Query("SELECT * FROM annotations WHERE noteUUID = :uuid LIMIT 1")
    fun getAnnotationByUuid(uuid: String): Annotations?

    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND pageId = :chapterId")
    fun getAnnotationsForChapter(bookId: String, chapterId: String): List<Annotations>
    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId BETWEEN :startPage AND :endPage ORDER BY pageNumberWithinAnnotation ASC")
    fun getAnnotationsInPageRange(bookId: String, userId: String, startPage: Int, endPage: Int): List<Annotations>
    @Query("SELECT colorName FROM colors WHERE colorCode= :color")
    fun getColorName(color: Int): String?
    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND annotationType = :type AND LOWER(selectedText) =LOWER(:key) LIMIT 1")
    fun findAnnotationByKey(bookId: String, userId: String, pageId: String, type: String, key: String): Annotations?

    @Query("""
        SELECT * FROM annotations 
        WHERE bookId = :bookId 
        AND userId = :userId 
        AND pageId = :pageId 
        AND annotationType = :type 
        AND annotationType != ''
        ORDER BY 
            CASE 
                WHEN annotationType = 'highlight' THEN 1 
                WHEN annotationType = 'underline' THEN 2 
                WHEN annotationType = 'bookmarks' THEN 3 
                WHEN annotationType = 'notes' THEN 4 
                ELSE 5 
            END 
        LIMIT -1 OFFSET (SELECT COUNT(*) FROM annotations WHERE bookId = :bookId AND userId = :userId) * (:pageNumber - 1) / (:totalPages)
    """)
    fun getAnnotationsPaged(bookId: String, userId: String, pageId: String, type: String, pageNumber: Int, totalPages: Int): List<Annotations>


    @Query("""
    SELECT * FROM annotations 
    WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND annotationType = 'notes' 
    ORDER BY startOffSet ASC
""")
    fun getNotesForPage(bookId: String, userId: String, pageId: String): List<Annotations>

    @Query("""
    SELECT * FROM annotations 
    WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND annotationType = 'tool' 
    ORDER BY startOffSet ASC
""")
    fun getToolsForPage(bookId: String, userId: String, pageId: String): List<Annotations>


    @Query("""
    SELECT * FROM annotations 
    WHERE bookId = :bookId AND userId = :userId 
    ORDER BY pageId ASC
""")
    fun getAnnotationsByTitle(bookId: String, userId: String): List<Annotations>

    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId")
    fun getUserAnnotationsForBook(bookId: String, userId: String): List<Annotations>

    @Query("""
    SELECT * FROM annotations 
    WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND noteUUID = :position
""")
    fun getAnnotationsByPosition(bookId: String, userId: String, pageId: String, position: String): Annotations?
    @Query("SELECT * FROM annotations WHERE userId = :userId AND bookId = :bookId AND Color IS NOT NULL AND isDeleted=0")
    fun getAnnotationsByUser(userId: String, bookId: String): List<Annotations>?

    @Query("""
    SELECT * FROM annotations 
    WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND selectedText LIKE '%' || :searchTerm || '%'
""")
    fun getAnnotationsMatching(bookId: String, userId: String, pageId: String?, searchTerm: String?): List<Annotations?>?

    @Query("""
    SELECT * FROM annotations 
    WHERE bookId = :bookId AND userId = :userId 
    AND LOWER(selectedText) LIKE LOWER(:query)
""")
    fun getAnnotationsByCriteria(bookId: String, userId: String, query: String): List<Annotations?>?

    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId " +
            "AND pageId = :pageId AND highlightId = :uuid LIMIT 1")
    fun findExistingAnnotation(bookId: String, userId: String, pageId: String, uuid: String): Annotations?

    @RawQuery
    fun getAnnotationsByQuery(query: j_2): List<Annotations>

    @Query("SELECT * FROM annotations WHERE noteUUID IN (:ids) AND userId = :userId")
    fun observeAnnotationsByIds(ids: List<String>, userId: String): f_2<List<Annotations>>
}
