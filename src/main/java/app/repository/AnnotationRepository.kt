/*
 * Wraps an optional AnnotationDao so that, through safe calls, each read returns null and each
 * write does nothing when the DAO is absent. Many lookups combine the caller's productId with
 * DataManager.courseId and DataManager.legacyBookId, which are read anew on every call, so results
 * follow whatever those hold at that moment. Methods that take a legacyBookId parameter send that
 * id, plus any status or paging arguments, without the DataManager values. Inserts and updates
 * pass through normalizeColor first, so the DAO only receives lowercased colors.
 */
package app.repository

import android.annotation.SuppressLint

import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations

import io.reactivex.Flowable

import app.db.dao.AnnotationDao

import androidx.sqlite.db.SupportSQLiteQuery

import java.util.Locale

class AnnotationRepository(private val dataSource: AnnotationDao?) {

    fun getNameById(colorId: Int): String? {
        // A null result can mean either that there is no DAO or that the DAO returned nothing;
        // callers cannot tell these apart.
        return dataSource?.getColorName(colorId)
    }

    fun insert(annotations: Annotations): Long? {
        // The returned Long is whatever the DAO gives back, or null without a DAO; the caller's
        // object keeps the lowercased color after this returns.
        return dataSource?.insertAnnotation(normalizeColor(annotations))
    }

    fun update(annotations: Annotations) {
        // Normalizing here as well as in insert keeps an updated row's color casing the same as a
        // freshly inserted one.
        dataSource?.updateAnnotation(normalizeColor(annotations))
    }

    fun findAnnotation(productId: String, pageId: String): Annotations? {
        // courseId and legacyBookId come from DataManager at the moment of the call, so changing
        // them between calls changes which row matches.
        return dataSource?.findAnnotationAt(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
            pageId
        )
    }

    fun findLegacyByPage(productId: String, pageId: String): Annotations? {
        return dataSource?.findExistingAnnotation(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
            pageId
        )
    }

    fun delete(highlightId: Int) {
        dataSource?.deleteAnnotationById(highlightId)
    }

    /**
     * The list is forwarded unchanged, including when it is empty.
     */
    fun deleteByIds(highlightIdList: List<String>) {
        dataSource?.deleteAnnotations(highlightIdList)
    }

    /**
     * The query runs as given, with no DataManager scoping added, so the caller's query must carry
     * any course or book filters itself.
     */
    fun findByQuery(query: SupportSQLiteQuery): List<Annotations>? {
        return dataSource?.getAnnotationsByQuery(query)
    }

    fun findAllForProduct(productId: String): List<Annotations>? {
        return dataSource?.getAnnotationsByBookAndType(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
        )
    }

    fun findAllForBook(productId: String): List<Annotations>? {
        return dataSource?.getAnnotationsByPage(  productId,
            DataManager.courseId,
            DataManager.legacyBookId)
    }

    fun findAllSynced(productId: String): List<Annotations>? {
        return dataSource?.getAnnotationsForPageRange(productId, DataManager.courseId, DataManager.legacyBookId)
    }

    fun findByPage(productId: String, pageId: String): Annotations? {
        return dataSource?.findAnnotation(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId, pageId
        )
    }

    fun findByProduct(productId: String): List<Annotations>? {
        return dataSource?.getAnnotationsByCriteria(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
        )
    }

    /**
     * Only the caller's legacyBookId is passed; DataManager values and productId play no part.
     */
    fun findAllForLegacyBook(legacyBookId: String): List<Annotations>? {
        return dataSource?.getAnnotationsByBook(legacyBookId)
    }

    fun findPaged(productId: String, status: String, offset: Int, limit: Int): List<Annotations>? {
        // offset and limit are forwarded unchecked, so offset 20 with limit 10 reaches the DAO
        // exactly as given, and negative values are not rejected here.
        return dataSource?.getAnnotationsPaged(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
            status,
            offset,
            limit
        )
    }

    fun findPagedForBook(legacyBookId: String, status: String, offset: Int, limit: Int): List<Annotations>? {
        // Same paging pass-through as findPaged, but scoped only by the caller's legacyBookId and
        // status.
        return dataSource?.getAnnotationsInPageRange(legacyBookId, status, offset, limit)
    }

    fun findByStatus(productId: String, status: String): List<Annotations>? {
        // The status string is forwarded verbatim, with no case normalization of the kind applied
        // to colors on writes.
        return dataSource?.getAnnotationsFiltered(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
            status
        )
    }

    fun findByStatusForBook(legacyBookId: String, status: String): List<Annotations>? {
        return dataSource?.getAnnotationsForChapter(legacyBookId, status)
    }

    fun findAllByStatus(productId: String, status: String): List<Annotations>? {
        return dataSource?.getAnnotationsInRange(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
            status
        )
    }

    fun findAllByStatusForBook(legacyBookId: String, status: String): List<Annotations>? {
        return dataSource?.getAnnotationsForPage(legacyBookId, status)
    }

    fun findFiltered(productId: String, status: String): List<Annotations>? {
        return dataSource?.getAnnotationsByRange(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
            status,
        )
    }

    fun findFilteredForBook(legacyBookId: String, status: String): List<Annotations>? {
        return dataSource?.getAnnotationsByTitle(legacyBookId, status)
    }

    fun findByStatusKey(productId: String, status: String): List<Annotations>? {
        return dataSource?.searchAnnotations(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
            status
        )
    }

    fun findFilteredByBook(legacyBookId: String, status: String): List<Annotations>? {
        return dataSource?.getAnnotationsByUser(legacyBookId, status)
    }

    fun findAllForPage(productId: String, pageId: String): List<Annotations>? {
        return dataSource?.getAnnotationsByPosition(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
            pageId
        )
    }

    fun findAllForPageInBook(productId: String, pageId: String): List<Annotations>? {
        return dataSource?.getAnnotationsMatching(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
            pageId
        )
    }

    /**
     * No scoping is applied, so rows for every product, course and book are returned together.
     */
    fun findAll(): List<Annotations>? {
        return dataSource?.getAllAnnotations()
    }

    fun findById(id: Int?): Annotations? {
        return dataSource?.getAnnotationByIdValue(id)
    }

    fun findBySerialized(productId: String, pageId: String, serializedHighlight: String): Annotations? {
        // serializedHighlight is the fifth key, added to the four scoping values used by
        // findByPage.
        return dataSource?.findAnnotationByKey(
            productId,
            DataManager.courseId,
            DataManager.legacyBookId,
            pageId,
            serializedHighlight
        )
    }

    fun findByRemoteId(highlightId: String?): Annotations? {
        // A null highlightId is passed straight to the DAO rather than being short-circuited here.
        return dataSource?.getAnnotationById(highlightId)
    }

    fun findByUuid(highlightUuid: String?): Annotations? {
        return dataSource?.getAnnotationByUuid(highlightUuid)
    }

    // Fails with a NullPointerException when there is no data source.
    fun findByIds(ids: List<String>): Flowable<List<Annotations>> {
      // Only DataManager.courseId scopes this query, with no product or legacy book id; its value
      // is captured when the Flowable is built, not on each later emission.
      return  dataSource?.observeAnnotationsByIds(ids, DataManager.courseId)!!
    }

    /**
     * Mutates and returns the same instance, and a null color stays null. Lowercasing is
     * locale-independent, so "Yellow" becomes "yellow".
     */
    @SuppressLint("DefaultLocale")
    private fun normalizeColor(highlight: Annotations): Annotations {
        val normalized = highlight.color?.lowercase(Locale.ROOT)
        highlight.color = normalized
        return highlight
    }

}
