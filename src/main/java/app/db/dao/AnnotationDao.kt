/*
 * Declares Room queries over the annotations table: insert-or-replace and update, lookups by book,
 * user, page, type or identifier, substring searches, deletes and an offset-paged read. Many
 * lookups filter on bookId, userId and pageId together, but the parameter order differs between
 * methods, so arguments must be matched to names. List and nullable returns are blocking calls,
 * while the Flowable query emits again whenever the table changes.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import com.melvivik.vegareader.db.entities.Annotations
import androidx.sqlite.db.SupportSQLiteQuery
import io.reactivex.Flowable

@Dao
interface AnnotationDao {
    /**
     * REPLACE removes any row with a clashing key before inserting, and the returned Long is the
     * new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAnnotation(annotations: Annotations): Long

    @Update
    fun updateAnnotation(annotations: Annotations)

    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId")
    fun getAnnotationsByPage(pageId: String?, bookId: String?, userId: String?): List<Annotations>

    @Query("SELECT * FROM annotations WHERE bookId = :bookId")
    fun getAnnotationsByBook(bookId: String?): List<Annotations>


    /**
     * Matches highlightId as a string; getAnnotationByIdValue below does the same lookup with an
     * Int and caps the result at one row.
     */
    @Query("SELECT * FROM annotations WHERE highlightId = :highlightId")
    fun getAnnotationById(highlightId: String?): Annotations?

    @Query("SELECT * FROM annotations WHERE highlightId = :id LIMIT 1")
    fun getAnnotationByIdValue(id: Int?): Annotations?

    @Query("SELECT * FROM annotations")
    fun getAllAnnotations(): List<Annotations>

    /**
     * Returns the page's annotations of one type in ascending startOffSet order;
     * getAnnotationsFiltered issues the same query.
     */
    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND annotationType = :type ORDER BY startOffSet")
    fun getAnnotationsInRange(bookId: String?, userId: String?, pageId: String?, type: String?): List<Annotations>

    @Query("DELETE FROM annotations WHERE id IN (:ids)")
    fun deleteAnnotations(ids: List<String>)

    @Query("DELETE FROM Annotations")
    fun deleteAllAnnotations()


    /**
     * Finds an annotation on the page whose start or end offset falls in a window that begins at
     * position and is as long as that row's own selectedText. Example: position 100 and a
     * 20-character selectedText give the window 100 to 120, so startOffSet 115 matches. With no
     * ORDER BY, which of several matches comes back is not fixed.
     */
    @Query("""
    SELECT * FROM annotations
    WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId
      AND (
            (startOffSet >= :position AND startOffSet <= :position + LENGTH(selectedText))  
            OR (endOffSet >= :position AND endOffSet <= :position + LENGTH(selectedText))
          )
    LIMIT 1
""")
    fun findAnnotationAt(bookId: String?, userId: String?, position: String?, pageId: String?): Annotations?

    @Query("DELETE FROM annotations WHERE highlightId = :id")
    fun deleteAnnotationById(id: Int)
    /**
     * The query is wrapped in % wildcards, so a % or _ inside it also acts as a wildcard, and a
     * null query makes the pattern null and returns no rows.
     */
    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND selectedText LIKE '%' || :query || '%'")
    fun searchAnnotations(pageId: String?, bookId: String?, userId: String?, query: String?): List<Annotations>
    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND annotationType = :type ORDER BY startOffSet ASC")
    fun getAnnotationsFiltered(bookId: String?, userId: String?, pageId: String?, type: String?): List<Annotations>
    @Query("SELECT * FROM annotations WHERE noteUUID = :uuid LIMIT 1")
    fun getAnnotationByUuid(uuid: String?): Annotations?

    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND pageId = :chapterId")
    fun getAnnotationsForChapter(bookId: String?, chapterId: String?): List<Annotations>
    /**
     * BETWEEN includes both ends, so pages 3 to 5 cover 3, 4 and 5; rows come back ordered by
     * pageNumberWithinAnnotation.
     */
    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId BETWEEN :startPage AND :endPage ORDER BY pageNumberWithinAnnotation ASC")
    fun getAnnotationsInPageRange(bookId: String?, userId: String?, startPage: Int, endPage: Int): List<Annotations>
    @Query("SELECT colorName FROM colors WHERE colorCode= :color")
    fun getColorName(color: Int): String?
    fun getHighlightId(annotationId: Int): String?
    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND annotationType = :type AND LOWER(selectedText) =LOWER(:key) LIMIT 1")
    fun findAnnotationByKey(bookId: String?, userId: String?, type: String?, pageId: String?, key: String?): Annotations?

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
    /**
     * LIMIT -1 means no row limit, so only the offset trims the result. The offset counts every
     * annotation of the book and user, ignoring page and type, and scales it by (pageNumber - 1) /
     * totalPages in integer arithmetic. Example: 40 such rows, pageNumber 3 and totalPages 4 skip
     * 40 * 2 / 4 = 20 rows.
     */
    fun getAnnotationsPaged(bookId: String?, userId: String?, pageId: String?, type: String?, pageNumber: Int, totalPages: Int): List<Annotations>





    @Query("""
    SELECT * FROM annotations 
    WHERE bookId = :bookId AND userId = :userId 
    ORDER BY pageId ASC
""")
    fun getAnnotationsByTitle(bookId: String?, userId: String?): List<Annotations>


    @Query("""
    SELECT * FROM annotations 
    WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND noteUUID = :position
""")
    /**
     * The position argument is compared with noteUUID, not with an offset.
     */
    fun getAnnotationsByPosition(bookId: String?, userId: String?, position: String?, pageId: String?): List<Annotations>
    /**
     * Leaves out rows with a null Color and rows whose isDeleted flag is non-zero.
     */
    @Query("SELECT * FROM annotations WHERE userId = :userId AND bookId = :bookId AND Color IS NOT NULL AND isDeleted=0")
    fun getAnnotationsByUser(bookId: String?, userId: String?): List<Annotations>

    @Query("""
    SELECT * FROM annotations 
    WHERE bookId = :bookId AND userId = :userId AND pageId = :pageId AND selectedText LIKE '%' || :searchTerm || '%'
""")
    fun getAnnotationsMatching(bookId: String?, userId: String?, searchTerm: String?, pageId: String?): List<Annotations>

    /**
     * Here query is the whole LIKE pattern, so the caller supplies any wildcards; LOWER on both
     * sides makes the match case-insensitive, e.g. '%cell%' matches 'Cell Wall'.
     */
    @Query("""
    SELECT * FROM annotations 
    WHERE bookId = :bookId AND userId = :userId 
    AND LOWER(selectedText) LIKE LOWER(:query)
""")
    fun getAnnotationsByCriteria(bookId: String?, userId: String?, query: String?): List<Annotations>

    /**
     * The uuid argument is matched against highlightId, not noteUUID.
     */
    @Query("SELECT * FROM annotations WHERE bookId = :bookId AND userId = :userId " +
            "AND pageId = :pageId AND highlightId = :uuid LIMIT 1")
    fun findExistingAnnotation(bookId: String?, userId: String?, uuid: String?, pageId: String?): Annotations?

    @RawQuery
    fun getAnnotationsByQuery(query: SupportSQLiteQuery): List<Annotations>

    @Query("SELECT * FROM annotations WHERE noteUUID IN (:ids) AND userId = :userId")
    fun observeAnnotationsByIds(ids: List<String>, userId: String?): Flowable<List<Annotations>>
    fun findAnnotation(productId: String?, courseId: String?, excludedProductId: String?, pageId: String?): Annotations?

    fun getAnnotationsForPage(productId: String?, status: String?): List<Annotations>

    fun getAnnotationsByBookAndType(productId: String?, courseId: String?, multipackId: String?): List<Annotations>

    fun getAnnotationsByRange(productId: String?, courseId: String?, excludedProductId: String?, status: String?): List<Annotations>

    fun getAnnotationsForPageRange(productId: String?, courseId: String?, materialId: String?): List<Annotations>
}
