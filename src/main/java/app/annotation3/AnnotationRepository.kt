/*
 * Keeps one shared repository that sits in front of the local annotation store and several DAOs
 * (recent history, book history, book sync info, study tools, search data), and also talks to the
 * remote annotation sync API through Retrofit. The DAOs are handed in through setter methods after
 * the singleton is obtained from instance. Until they are set, most reads return null or empty
 * lists, while the members that use !! throw. Local annotation writes also keep search rows in
 * step and fire analytics, then may queue a server save or update whose callback marks the row
 * synced and writes it back. Listing methods build raw SQL from DataManager's current product,
 * course and legacy book ids plus optional color and chapter filters, merge highlights with notes
 * through BookReaderUtils, and fall back to a simpler query when merging throws or returns
 * nothing.
 */
package app.annotation3

import analytics3.AnalyticsEvents
import analytics3.AnalyticsTracker
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.toLiveData
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.db.entities.StudyToolData
import com.melvivik.vegareader.model.AnnotationFilterResponse
import com.melvivik.vegareader.sync.model.AnnotationDeleteResponse
import com.melvivik.vegareader.sync.model.AnnotationRequestPayload
import com.melvivik.vegareader.sync.model.AnnotationResponsePayload
import com.melvivik.vegareader.sync.model.AnnotationServiceResponse
import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType
import app.config.SyncConfigurator
import app.db.dao.AnnotationDao
import app.db.dao.BookHistoryDao
import app.db.dao.BookSyncInfoDao
import app.db.dao.RecentHistoryDao
import app.db.dao.SearchDataDao
import app.db.dao.StudyToolDataDao
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import androidx.sqlite.db.SimpleSQLiteQuery
import java.io.IOException
import app.repository.AnnotationRepository as RepoAnnotationRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.annotation.AnnotationStore
import app.annotation2.AnnotationMapper
import app.annotation2.ApiClientProvider
import app.annotation2.BookReaderUtils

/**
 * Callers get the single instance from the companion's instance property, because the constructor
 * is private. The insert and update overrides of AnnotationStore are where local writes, analytics
 * and server sync meet.
 */
class AnnotationRepository private constructor() : AnnotationStore {
    /**
     * Created by setAnnotationDao as a wrapper around the given AnnotationDao. While it is null,
     * the annotation reads below fall back to null or empty results.
     */
    private var annotationStore: RepoAnnotationRepository? = null
    private var recentHistoryDao: RecentHistoryDao? = null
    private var bookHistoryDao: BookHistoryDao? = null
    private var bookSyncInfoDao: BookSyncInfoDao? = null
    private var studyGuideDao: StudyToolDataDao? = null
    /**
     * Search rows are added in insertAnnotationOrBookmark and removed by updateSearchIndex, so
     * annotation writes and deletes pass through here to keep search results matching the
     * annotations.
     */
    private var searchDao: SearchDataDao? = null

    fun getAllAnnotations(): List<Annotations> {
        // Returns a new empty list when no store has been set, so callers can always iterate the
        // result.
        return annotationStore?.findAll() ?: ArrayList()
    }

    fun getAnnotationByRowId(rowId: Long?): Annotations? {
        // The Long row id is narrowed with toInt, which keeps only its low 32 bits. A null row id
        // is passed on as a null id.
        return annotationStore?.findById(rowId?.toInt())
    }

    fun getAnnotationByPage(productId: String, pageId: String): Annotations? {
        return annotationStore?.findAnnotation(productId, pageId)
    }

    fun searchAnnotations(uuid: String?): Annotations? {
        // The uuid is wrapped in % on both sides before the lookup. A null uuid therefore becomes
        // the text %null% rather than skipping the query.
        return annotationStore?.findByUuid("%$uuid%")
    }

    fun findByHighlightId(highlightId: String): Annotations? {
        return annotationStore?.findByRemoteId(highlightId)
    }

    /**
     * Unlike findByHighlightId, a null or empty id returns null without touching the store.
     */
    fun getAnnotationByHighlightId(highlightId: String?): Annotations? {
        var annotations: Annotations? = null
        if (!TextUtils.isEmpty(highlightId)) {
            annotations = annotationStore?.findByRemoteId(highlightId)
        }
        return annotations
    }

    /**
     * Builds the filter choices for the current DataManager.productId from three store reads.
     * Colors come from findAllForBook, chapters from findAllSynced, and the total is the size of
     * findAllForProduct. Duplicates are not merged and every id is 0. For example, three yellow
     * highlights give three Color(0, "yellow") entries. Null or empty color and chapter values are
     * skipped, and "No highlight" is shown as "Nocolor".
     */
    val filterSummary: AnnotationFilterResponse
        get() {
            val annotations =
                annotationStore?.findAllForBook(DataManager.productId) ?: emptyList()
            val mainList =
                annotationStore?.findAllSynced(DataManager.productId) ?: emptyList()
            val total = annotationStore?.findAllForProduct(DataManager.productId)
            val totalAnnotations = total?.size ?: 0

            val colorList = ArrayList<AnnotationFilterResponse.Color>()
            val chapterList = ArrayList<AnnotationFilterResponse.Chapter>()
            // When the store is unset, both source lists are already empty, so the result has no
            // colors, no chapters and a total of 0.
            if (annotationStore != null) {
                for (colorValue in annotations.map { it.colorName }) {
                    if (colorValue != null && colorValue.length > 0) {
                        if (colorValue == "No highlight") {
                            colorList.add(AnnotationFilterResponse.Color(0, "Nocolor"))
                        } else {
                            colorList.add(AnnotationFilterResponse.Color(0, colorValue))
                        }
                    }
                }

                for (chapterName in mainList.map { it.mainChapterName }) {
                    if (chapterName != null && chapterName.length > 0) {
                        chapterList.add(AnnotationFilterResponse.Chapter(0, chapterName, chapterName))
                    }
                }
            }
            return AnnotationFilterResponse(
                chapterList,
                colorList,
                AnnotationFilterResponse.TotalAnnotations(totalAnnotations)
            )
        }

    fun getBookmarkLiveData(bookID: List<String>): LiveData<List<Annotations>> {
        // Throws NullPointerException if setAnnotationDao has not been called. The store's result
        // is turned into observable data with toLiveData.
        return annotationStore!!.findByIds(bookID).toLiveData()
    }

    fun getBookmarkByPage(productId: String, pageId: String): Annotations? {
        return annotationStore?.findByPage(productId, pageId)
    }

    /**
     * Blocking call on the caller's thread; Retrofit's execute must not run on the Android main
     * thread. Returns null when no API client exists, the endpoint type is neither PI nor OTHERS,
     * or the server fails. HTTP errors are recorded through SyncConfigurator.logError, and
     * IOException from execute propagates. Page size is fixed at 100.
     */
    @Throws(IOException::class)
    fun fetchAnnotationsByUser(lastSyncTime: String, page: Int): AnnotationServiceResponse? {
        // With no API client available, the method returns null before any token lookup or
        // request.
        val annoApi = ApiClientProvider.getAnnotationSyncApi() ?: return null
        var response: AnnotationServiceResponse? = null
        // The token is looked up with a null entitlement source here, whereas
        // fetchAnnotationsByCourse passes the caller's source.
        val authToken = SyncConfigurator.getValue(null)
        var responseCall: Call<AnnotationServiceResponse>? = null
        // The endpoint type picks the API version and its arguments. PI sends a fixed source and
        // the auth token, while OTHERS sends the annotation type list with no token. Any other
        // value leaves responseCall null, so null is returned without a network call.
        when (DataManager.serverEndPoint) {
            SyncConfigurator.ApiType.PI -> {
                responseCall =
                    annoApi.getAnnotationsByUserIdV4("RUMBA", authToken, lastSyncTime, page, 100)
            }

            SyncConfigurator.ApiType.OTHERS -> {
                responseCall =
                    annoApi.getAnnotationsByUserIdV3("Highlight,CustomNote,Bookmark", lastSyncTime, page, 100)
            }

            else -> {}
        }

        if (responseCall != null) {
            val serverResponse = responseCall.execute()
            if (serverResponse != null) {
                if (serverResponse.isSuccessful) {
                    response = serverResponse.body()
                } else {
                    // A non-2xx reply is logged and yields null, so callers cannot tell a server
                    // error apart from an unsupported endpoint.
                    SyncConfigurator.logError(serverResponse.code(), serverResponse.message())
                }
            } else {
                SyncConfigurator.logError(500, "Unknown error in saving data to server")
            }
        }

        return response
    }

    /**
     * Turns UI color labels and chapter names into a SQL filter, runs three queries and merges the
     * results. For example, colorList ["Blank","red"] with chapterIds ["Ch 1"] produces
     * mainChapterName IN ("Ch 1") AND colorName collate nocase IN ('No highlight','red'). The
     * merged list, or the fallback query's list, is returned.
     */
    fun getFilteredAnnotations(
        colorList: List<String>,
        chapterIds: List<String>
    ): List<Annotations>? {
        val color = StringBuilder()
        val chapter = StringBuilder()
        // Each color becomes a single-quoted SQL literal after mapping the UI labels. Empty
        // strings are not skipped, so an empty color adds '' to the list.
        for (str in colorList) {
            var str = str
            if (color.length > 0) {
                color.append(",")
            }

            color.append("'")
            // "Blank" selects rows stored as "No highlight", and "Blue-Instructor note" selects
            // "blue". Every other label is matched as given, ignoring case because of the collate
            // nocase below.
            when (str) {
                "Blank" -> str = "No highlight"
                "Blue-Instructor note" -> str = "blue"
                else -> {}
            }
            color.append(escapeSqlValue(str, "'"))
            color.append("'")
        }

        // Chapter names are double-quoted and joined with commas. Empty names are dropped here,
        // unlike empty colors.
        for (str in chapterIds) {
            if (str.length > 0) {
                if (chapter.length > 0) {
                    chapter.append(",")
                }

                chapter.append("\"")
                chapter.append(escapeSqlValue(str, "\""))
                chapter.append("\"")
            }
        }

        // The chapter and color parts are joined with AND, so a row must match one listed chapter
        // and one listed color. If only one list has entries, only that part is used.
        val filterClause = StringBuilder()
        if (chapter.length > 0) {
            filterClause.append("mainChapterName")
            filterClause.append(" IN (")
            filterClause.append(chapter)
            filterClause.append(")")
        }

        if (color.length > 0) {
            if (filterClause.length > 0) {
                filterClause.append(" AND ")
            }
            filterClause.append("colorName collate nocase")
            filterClause.append(" IN (")
            filterClause.append(color)
            filterClause.append(")")
        }

        val filterQuery = filterClause.toString()

        // The scope shared by all three queries is: rows of the current course or product that are
        // not the legacy book and not shared, or shared rows (sharable = '1') only when both
        // course and product match. This query takes active highlights that have both a chapter
        // and a page, ordered by page and then newest first.
        val mainQuery =
            "select * from Annotations where ((((courseId='${DataManager.courseId}' or productId='${DataManager.productId}')and productId != '${DataManager.legacyBookId}') and (sharable != '1' or sharable is null))  or (courseId='${DataManager.courseId}' and productId='${DataManager.productId}' and sharable = '1')) and status = 'Active' and annotationType collate nocase in ('Highlight') and ${filterQuery}and mainChapterName is not null and mainChapterName != '' and pageId is not null and pageId != ''ORDER BY pageId ASC, dateModified DESC"
        val annotations = annotationStore?.findByQuery(SimpleSQLiteQuery(mainQuery)) ?: emptyList()
        val unSyncAnnotations = ArrayList<Annotations>()

        // Same scope and filter, but only highlights missing a chapter or a page, newest first.
        // These go into the secondary list handed to the merge.
        val unsyncedItemsLambda =
            "select * from Annotations where ((((courseId='${DataManager.courseId}' or productId='${DataManager.productId}') and productId != '${DataManager.legacyBookId}') and (sharable != '1' or sharable is null))  or (courseId='${DataManager.courseId}' and productId='${DataManager.productId}' and sharable = '1')) and status = 'Active' and annotationType collate nocase in ('Highlight') and ${filterQuery}and (mainChapterName is null or mainChapterName = '' or pageId is null or pageId = '') ORDER BY dateModified DESC"
        val unSyncedAnnotations = annotationStore?.findByQuery(SimpleSQLiteQuery(unsyncedItemsLambda))
        if (unSyncedAnnotations != null && !unSyncedAnnotations.isEmpty()) {
            unSyncAnnotations.addAll(unSyncedAnnotations)
        }

        // Active CustomNote rows under the same scope and filter, newest first. They are appended
        // after the highlights that lack a chapter or page.
        val highlightWhere =
            "select * from Annotations where ((((courseId='${DataManager.courseId}' or productId='${DataManager.productId}') and productId != '${DataManager.legacyBookId}') and (sharable != '1' or sharable is null))  or (courseId='${DataManager.courseId}' and productId='${DataManager.productId}' and sharable = '1')) and status = 'Active' and annotationType collate nocase in ('CustomNote') and ${filterQuery}ORDER BY dateModified DESC, mainChapterName ASC"
        val highlights = annotationStore?.findByQuery(SimpleSQLiteQuery(highlightWhere)) ?: emptyList()
        unSyncAnnotations.addAll(highlights)
        var data: List<Annotations>? = null
        try {
            // Chapter names from synced annotations of the current product, with nulls dropped,
            // give the merge its chapter order.
            val chapterNames =
                annotationStore?.findAllSynced(DataManager.productId)?.mapNotNull { it.mainChapterName }
                    ?: emptyList()
            data = BookReaderUtils.mergeHighlightsAndNotes(annotations, unSyncAnnotations, chapterNames)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The finally block runs both after a normal merge and after a caught exception. A
            // null or empty result triggers a broader query over highlights and notes of the
            // product or course, minus the legacy book, without the sharable split or any
            // ordering.
            if (data == null || data.isEmpty()) {
                val whereClause =
                    "select * from Annotations where ((productId='${DataManager.productId}' or courseId='${DataManager.courseId}') and productId != '${DataManager.legacyBookId}')and status='Active' and annotationType collate nocase in ('Highlight', 'CustomNote') and $filterQuery"
                data = annotationStore?.findByQuery(SimpleSQLiteQuery(whereClause)) ?: ArrayList()
            }
        }
        return data
    }

    /**
     * Builds the same kind of clause as getFilteredAnnotations, but from FilterItem entries.
     * COLORS items are mapped and single-quoted, CHAPTERS items are double-quoted, and items of
     * other types add nothing. The clause is rebuilt after every item and the last build is
     * returned, so it covers all items. For example, [COLORS "Blank", CHAPTERS "Intro"] gives
     * mainChapterName IN ("Intro") AND colorName collate nocase IN ('No highlight'). With no color
     * or chapter items the result is an empty string.
     */
    private fun buildFilterClause(selectedItems: List<FilterItem>): String {
        val color = StringBuilder()
        val chapter = StringBuilder()
        var filterQuery = ""
        for (item in selectedItems) {
            when (item.type) {
                FilterType.COLORS -> {
                    if (color.length > 0) {
                        color.append(",")
                    }
                    color.append("'")
                    val colorValue = when (item.title) {
                        "Blank" -> "No highlight"
                        "Blue-Instructor note" -> "blue"
                        "No highlight" -> "No highlight"
                        else -> item.title
                    }
                    color.append(escapeSqlValue(colorValue, "'"))
                    color.append("'")
                }

                FilterType.CHAPTERS -> {
                    if (chapter.length > 0) {
                        chapter.append(",")
                    }
                    chapter.append("\"")
                    chapter.append(escapeSqlValue(item.title, "\""))
                    chapter.append("\"")
                }

                else -> {}
            }

            val filterClause = StringBuilder()
            if (chapter.length > 0) {
                filterClause.append("mainChapterName")
                filterClause.append(" IN (")
                filterClause.append(chapter)
                filterClause.append(")")
            }
            if (color.length > 0) {
                if (filterClause.length > 0) {
                    filterClause.append(" AND ")
                }
                filterClause.append("colorName collate nocase")
                filterClause.append(" IN (")
                filterClause.append(color)
                filterClause.append(")")
            }
            filterQuery = filterClause.toString()
        }
        return filterQuery
    }

    // Doubles the quote character so the value stays inside its quoted SQL literal
    private fun escapeSqlValue(value: String, quote: String): String {
        // For example, value O'Neil with quote ' becomes O''Neil, which SQL reads back as O'Neil
        // inside '...'.
        return value.replace(quote, quote + quote)
    }

    fun getProductAnnotations(productId: String): List<Annotations> {
        return annotationStore?.findAllForProduct(productId) ?: emptyList()
    }

    fun getPageAnnotations(productId: String, pageId: String): List<Annotations> {
        return annotationStore?.findAllForPage(productId, pageId) ?: emptyList()
    }

    fun getPageAnnotationsByStatus(productId: String, pageId: String): List<Annotations> {
        return annotationStore?.findAllForPageInBook(productId, pageId) ?: emptyList()
    }

    /**
     * Lists annotations of a legacy book with the given status, using the legacy book id passed in
     * rather than DataManager. When there are no chapter names, or the merge returns nothing or
     * throws, a paged store query is used instead.
     */
    fun getAnnotationsForBook(
        legacyBookId: String,
        status: String,
        startIndex: Int,
        endIndex: Int
    ): List<Annotations>? {
        var mainListOfChapterNames: List<Annotations>? = null
        // Chapter names of the book with null and empty names removed. Whether this list is empty
        // decides between the chapter merge and plain concatenation.
        val chaptersNameList = annotationStore?.findAllForLegacyBook(legacyBookId)
            ?.mapNotNull { it.mainChapterName }
            ?.filter { !TextUtils.isEmpty(it) }

        val highlightListWithFilterQuery =
            annotationStore?.findFilteredForBook(legacyBookId, status) ?: emptyList()

        val noteListWithFilterQuery =
            annotationStore?.findByStatusForBook(legacyBookId, status) ?: emptyList()

        val allAnnotations =
            annotationStore?.findAllByStatusForBook(legacyBookId, status)
        // The list from findFilteredForBook is cast to ArrayList and extended in place with every
        // status-matching row. The highlight input to the merge therefore carries both sets.
        if (allAnnotations != null) {
            (highlightListWithFilterQuery as ArrayList<Annotations>).addAll(allAnnotations)
        }
        try {
            mainListOfChapterNames = if (chaptersNameList != null && chaptersNameList.isNotEmpty()) {
                // Note the argument order: endIndex is passed before startIndex.
                BookReaderUtils.mergeAnnotationsByChapter(
                    highlightListWithFilterQuery,
                    noteListWithFilterQuery,
                    chaptersNameList,
                    endIndex,
                    startIndex
                )
            } else {
                // Without chapter names there is no paging: highlights come first, then notes, all
                // in one list.
                val annotations = ArrayList<Annotations>()
                annotations.addAll(highlightListWithFilterQuery)
                annotations.addAll(noteListWithFilterQuery)
                annotations
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs after success or a caught exception. An empty or null merge result is replaced
            // by findPagedForBook over the same book and status.
            if (mainListOfChapterNames == null || mainListOfChapterNames.isEmpty()) {
                mainListOfChapterNames = annotationStore?.findPagedForBook(
                    legacyBookId,
                    status,
                    startIndex, endIndex
                ) ?: emptyList()
            }
        }
        return mainListOfChapterNames
    }

    /**
     * Returns one page of annotations for the list screen in one of two modes. With filter items,
     * it runs three raw queries scoped by DataManager's course, product and legacy ids, much like
     * getFilteredAnnotations. Without filters, it uses store queries keyed by the productId and
     * status arguments. Both modes feed BookReaderUtils.getAnnotationsPage and share the same
     * empty-result fallback.
     */
    fun queryAnnotationPage(
        productId: String,
        status: String,
        startIndex: Int,
        endIndex: Int,
        selectedItems: List<FilterItem>?
    ): List<Annotations> {
        var mainListOfChapterNames: List<Annotations>? = null
        val mainListOfPageBookmarks = ArrayList<Annotations>()

        // Assigned exactly once on either branch. It holds the highlights with both a chapter and
        // a page, which getAnnotationsPage takes as its primary list.
        val viewHighlights: List<Annotations>
        if (selectedItems != null && !selectedItems.isEmpty()) {
            val filterQuery = buildFilterClause(selectedItems)
            val whereClause =
                "select * from Annotations where ((((courseId='${DataManager.courseId}' or productId='${DataManager.productId}') and productId!='${DataManager.legacyBookId}') and (sharable != '1' or sharable is null))  or (courseId='${DataManager.courseId}' and productId='${DataManager.productId}' and sharable = '1')) and status = 'Active' and annotationType collate nocase in ('Highlight') and ${filterQuery}and mainChapterName is not null and mainChapterName != '' and pageId is not null and pageId != ''ORDER BY pageId ASC, dateModified DESC"
            viewHighlights = annotationStore?.findByQuery(SimpleSQLiteQuery(whereClause)) ?: emptyList()

            val whereClause1 =
                "select * from Annotations where ((((courseId='${DataManager.courseId}' or productId='${DataManager.productId}') and productId!='${DataManager.legacyBookId}') and (sharable != '1' or sharable is null))  or (courseId='${DataManager.courseId}' and productId='${DataManager.productId}' and sharable = '1')) and status = 'Active' and annotationType collate nocase in ('Highlight') and ${filterQuery}and (mainChapterName is null or mainChapterName = '' or pageId is null or pageId = '') ORDER BY dateModified DESC"
            val annotations = annotationStore?.findByQuery(SimpleSQLiteQuery(whereClause1))
            if (annotations != null && !annotations.isEmpty()) {
                mainListOfPageBookmarks.addAll(annotations)
            }

            val highlightWhere =
                "select * from Annotations where ((((courseId='${DataManager.courseId}' or productId='${DataManager.productId}') and productId!='${DataManager.legacyBookId}') and (sharable != '1' or sharable is null))  or (courseId='${DataManager.courseId}' and productId='${DataManager.productId}' and sharable = '1')) and status = 'Active' and annotationType collate nocase in ('CustomNote') and ${filterQuery}ORDER BY dateModified DESC, mainChapterName ASC"
            val highlights = annotationStore?.findByQuery(SimpleSQLiteQuery(highlightWhere)) ?: emptyList()
            mainListOfPageBookmarks.addAll(highlights)
        } else {
            // In the unfiltered mode the secondary list is built from findAllByStatus followed by
            // findByStatus results. The ordering and the annotation types come from those store
            // queries.
            viewHighlights = annotationStore?.findFiltered(productId, status) ?: emptyList()

            val bookmarks = annotationStore?.findAllByStatus(productId, status)
            if (bookmarks != null) {
                mainListOfPageBookmarks.addAll(bookmarks)
            }

            val notes = annotationStore?.findByStatus(productId, status) ?: emptyList()
            mainListOfPageBookmarks.addAll(notes)
        }

        try {
            // Chapter names come from DataManager.productId even when the unfiltered branch used
            // the productId argument.
            val chapterNames =
                annotationStore?.findAllSynced(DataManager.productId)?.mapNotNull { it.mainChapterName }
                    ?: emptyList()
            mainListOfChapterNames = BookReaderUtils.getAnnotationsPage(
                viewHighlights, mainListOfPageBookmarks,
                chapterNames,
                endIndex,
                startIndex
            )
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The fallback keeps the mode. Filtered requests rerun one combined highlight-and-note
            // query with the filter, while unfiltered ones use findPaged.
            if (mainListOfChapterNames == null || mainListOfChapterNames.isEmpty()) {
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    val filterQuery = buildFilterClause(selectedItems)
                    // endIndex is used as the SQL limit, so it acts as a page size. For example,
                    // startIndex 40 with endIndex 20 skips 40 rows and returns at most the next
                    // 20, ordered by page and then newest first.
                    val whereClause =
                        "select * from Annotations where ((((courseId='${DataManager.courseId}' or productId='${DataManager.productId}') and productId!='${DataManager.legacyBookId}') and (sharable != '1' or sharable is null))  or (courseId='${DataManager.courseId}' and productId='${DataManager.productId}' and sharable = '1')) and status = 'Active' and annotationType collate nocase in ('Highlight', 'CustomNote') and $filterQuery ORDER BY pageId ASC, dateModified DESC limit $endIndex offset $startIndex"
                    mainListOfChapterNames =
                        annotationStore?.findByQuery(SimpleSQLiteQuery(whereClause)) ?: emptyList()
                } else {
                    mainListOfChapterNames = annotationStore?.findPaged(
                        productId, status,
                        startIndex, endIndex
                    ) ?: emptyList()
                }
            }
        }
        // The result is never null; an unset store yields an empty list.
        return mainListOfChapterNames ?: emptyList()
    }

    /**
     * Counts by loading the full list from findByStatusKey and taking its size, and returns 0 when
     * the store is unset.
     */
    fun countAnnotationsByStatus(productId: String, status: String): Int {
        val list = annotationStore?.findByStatusKey(productId, status)
        if (list != null) {
            return list.size
        } else {
            return 0
        }
    }

    /**
     * Same counting approach as above, but over findByStatus, which the unfiltered page query also
     * uses for its secondary list.
     */
    fun countAnnotationsForStatus(productId: String, status: String): Int {
        val list = annotationStore?.findByStatus(productId, status)
        if (list != null) {
            return list.size
        } else {
            return 0
        }
    }

    fun saveRecentHistory(recentHistory: RecentHistory): Long? {
        // Returns the insert result, or null when the DAO is unset. The follow-up update runs even
        // if the insert reported nothing.
        val returnValue = recentHistoryDao?.insertRecentHistory(recentHistory)
        // Called after every insert with the record's product and course, with a null id sent as
        // an empty string, plus the fixed argument 3.
        recentHistoryDao?.updateRecentHistoryPage(
            recentHistory.productId ?: "",
            recentHistory.courseId ?: "",
            3
        )
        return returnValue
    }

    fun getRecentHistory(productId: String, pageId: String): RecentHistory? {
        // The course id comes from DataManager rather than from a parameter, so the lookup follows
        // whichever course is current.
        return recentHistoryDao?.getRecentHistory(productId, DataManager.courseId, pageId)
    }

    fun getRecentHistoryList(productId: String): List<RecentHistory>? {
        return recentHistoryDao?.getRecentHistories(productId)
    }

    fun getRecentHistoryByRowId(rowId: String): RecentHistory? {
        return recentHistoryDao?.getLatestRecentHistory(rowId)
    }

    fun observeRecentHistory(productId: String): LiveData<List<RecentHistory>> {
        // Throws NullPointerException when setRecentHistoryDao has not been called.
        return recentHistoryDao?.getRecentHistoryByProdID(productId)!!.toLiveData()
    }

    fun deleteRecentHistory(deletedIds: List<String>) {
        recentHistoryDao?.deleteRecentHistories(deletedIds)
    }

    fun getBookHistory(bookId: String?, courseId: String?): BookHistory? {
        // A null bookId returns null straight away without reaching the DAO.
        return bookHistoryDao?.getLatestBookHistory(bookId ?: return null)
    }

    fun saveBookHistory(bookHistory: BookHistory): Long? {
        return bookHistoryDao?.insertBookHistory(bookHistory)
    }

    fun updateBookHistory(bookHistory: BookHistory) {
        bookHistoryDao?.updateBookHistory(bookHistory)
    }

    fun getBookSyncInfo(syncId: String): BookSyncInfo? {
        return bookSyncInfoDao?.getBookSyncInfo(syncId)
    }

    fun saveBookSyncInfo(bookSyncInfo: BookSyncInfo): Long? {
        return bookSyncInfoDao?.insertBookSyncInfo(bookSyncInfo)
    }

    fun observeBookSyncInfo(productId: String): Flowable<List<BookSyncInfo>> {
        // Throws NullPointerException if setBookSyncInfoDao has not been called.
        return bookSyncInfoDao!!.observeBookSyncInfos()
    }

    fun saveStudyTool(studyToolData: StudyToolData): Long? {
        return studyGuideDao?.insertStudyToolData(studyToolData)
    }

    /**
     * This and the next two methods look up study tool data by the same product, index and chapter
     * key through three different DAO methods. None of them guards against a missing DAO beyond
     * returning null.
     */
    fun getStudyToolData(productId: String, indexId: String, chapterIndex: String): StudyToolData? {
        return studyGuideDao?.findStudyToolData(productId, indexId, chapterIndex)
    }

    fun findStudyToolData(productId: String, indexId: String, chapterIndex: String): StudyToolData? {
        return studyGuideDao?.getStudyToolDataByKey(productId, indexId, chapterIndex)
    }

    fun loadStudyToolData(
        productId: String, indexId: String,
        chapterIndex: String
    ): StudyToolData? {
        return studyGuideDao?.getStudyToolData(productId, indexId, chapterIndex)
    }

    fun updateStudyTool(studyToolData: StudyToolData) {
        studyGuideDao?.updateStudyToolData(studyToolData)
    }

    val allStudyTools: List<StudyToolData>?
        get() = studyGuideDao?.getAllStudyToolData()?.filterNotNull()

    fun setAnnotationDao(annotationDao: AnnotationDao) {
        // Each call builds a new wrapper and replaces the earlier one. It must run before any
        // annotation method returns real data.
        annotationStore = RepoAnnotationRepository(annotationDao)
    }

    fun setBookHistoryDao(bookHistoryDao: BookHistoryDao) {
        this.bookHistoryDao = bookHistoryDao
    }

    fun setBookSyncInfoDao(bookSyncInfoDao: BookSyncInfoDao) {
        this.bookSyncInfoDao = bookSyncInfoDao
    }

    fun setRecentHistoryDao(recentHistoryDao: RecentHistoryDao) {
        this.recentHistoryDao = recentHistoryDao
    }

    fun setStudyGuideDao(studyGuideDao: StudyToolDataDao) {
        this.studyGuideDao = studyGuideDao
    }

    fun setSearchDao(searchDao: SearchDataDao) {
        this.searchDao = searchDao
    }

    /**
     * Soft-deletes one annotation by its numeric row id. A non-numeric id makes toLong throw
     * NumberFormatException. Only rows whose sharable is not TRUE are touched, and null counts as
     * not shared. The row is marked Deleted, stamped with the current time and DataManager's
     * business model and entitlement, flagged unsynced and written back. If it carries a
     * highlightId, a server delete is also queued, and that call hard-deletes the row once the
     * server confirms.
     */
    fun deleteAnnotationById(id: String) {
        val annotations = getAnnotationByRowId(id.toLong())
        if (annotations != null &&
            java.lang.Boolean.TRUE != annotations.sharable
        ) {
            annotations.status = "Deleted"
            annotations.dateModified = System.currentTimeMillis()
            annotations.synced = false
            annotations.businessModelCode = (DataManager.businessModelCode)
            annotations.entitlementSource = (DataManager.entitlementSource)
            // The search row is removed before the update, so deleted notes stop appearing in
            // search even while the soft-deleted row remains.
            updateSearchIndex(annotations)
            updateAnnotationOrBookmark(annotations)
            val highlightId = annotations.highlightId
            if (!TextUtils.isEmpty(highlightId)) {
                deleteHighlightRemote(
                    highlightId!!,
                    annotations.businessModelCode,
                    annotations.entitlementSource
                )
            }
        }
    }

    /**
     * Batch form of deleteAnnotationById. Each shared row, or each id with no matching row, is
     * skipped. The remote ids of the soft-deleted rows are gathered and sent in groups using
     * DataManager's current business model and entitlement values rather than each row's own.
     */
    fun deleteAnnotationsByIds(rowIdList: List<Long>) {
        val highlightIdList = ArrayList<String>()
        for (rowId in rowIdList) {
            val annotations = getAnnotationByRowId(rowId)
            if (annotations != null) {
                if (java.lang.Boolean.TRUE != annotations.sharable
                    && java.lang.Boolean.TRUE != annotations.sharable
                ) {
                    annotations.status = "Deleted"
                    annotations.dateModified = System.currentTimeMillis()
                    annotations.synced = false
                    annotations.businessModelCode = (DataManager.businessModelCode)
                    annotations.entitlementSource = (DataManager.entitlementSource)
                    updateSearchIndex(annotations)
                    updateAnnotationOrBookmark(annotations)
                    val highlightId = annotations.highlightId
                    if (!TextUtils.isEmpty(highlightId)) {
                        highlightIdList.add(highlightId!!)
                    }
                }
            }
        }

        // Server deletes are sent in batches of 100 ids
        if (highlightIdList.isNotEmpty()) {
            val count = highlightIdList.size
            // Example with 250 ids: startIndex runs 0, 100, 200, giving slices [0,100), [100,200)
            // and [200,250). With exactly 200 ids the range also yields 200, which the check below
            // stops, so no empty batch is sent.
            for (startIndex in 0..count step 100) {
                if (startIndex >= count) {
                    break
                }

                var endIndex = startIndex + 100
                endIndex = if (endIndex >= count) count else endIndex
                val slice = highlightIdList.subList(startIndex, endIndex)
                // Each batch goes to the server as one comma-separated string of highlight ids.
                val ids = slice.joinToString(",")
                deleteHighlightRemote(
                    ids,
                    DataManager.businessModelCode,
                    DataManager.entitlementSource
                )
            }
        }
    }

    /**
     * Queues an asynchronous server delete. highlightId may be a single id or a comma-joined
     * batch. Only ids the server lists in successResults are then hard-deleted locally through
     * deleteHighlightsAsync. An empty id or a missing API client sends nothing, and failures are
     * only logged, so rows the server did not confirm stay soft-deleted.
     */
    fun deleteHighlightRemote(
        highlightId: String,
        businessModelCode: String?,
        entitlementSource: String?
    ) {
        if (!TextUtils.isEmpty(highlightId)) {
            val authToken = SyncConfigurator.getValue(entitlementSource)
            val annoApi =
                ApiClientProvider.getAnnotationSyncApi()
            if (annoApi != null) {
                val responseCall =
                    annoApi.deleteHighlight(
                        highlightId,
                        businessModelCode,
                        filterEntitlementSource(entitlementSource),
                        authToken
                    )
                if (responseCall != null) {
                    // The call is cloned and the clone is enqueued, so the original call object is
                    // never run itself.
                    val call = responseCall.clone()
                    if (call != null) {
                        call.enqueue(object :
                            Callback<AnnotationDeleteResponse> {
                            override fun onResponse(
                                call: Call<AnnotationDeleteResponse>,
                                response: Response<AnnotationDeleteResponse>
                            ) {
                                if (response.isSuccessful) {
                                    val serverResponse =
                                        response.body()
                                    if (serverResponse != null) {
                                        val idList: List<String>? =
                                            serverResponse.successResults
                                                ?.map { it.id!! }
                                        if (idList != null && !idList.isEmpty()) {
                                            // The local removal is moved off the callback into
                                            // deleteHighlightsAsync, which does its store work on
                                            // a background scheduler.
                                            deleteHighlightsAsync(idList)
                                        }
                                    }
                                } else {
                                    SyncConfigurator.logError(response.code(), response.message())
                                }
                            }

                            override fun onFailure(
                                call: Call<AnnotationDeleteResponse>,
                                t: Throwable
                            ) {
                                SyncConfigurator.logError(-1, t.message ?: "Unknown error in saving data to server")
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Inserts the annotation, then adds a search row whose sourceId is the new row id. The search
     * row is added even when the insert returns null. Sync and analytics happen only for a
     * non-negative row id. The id is copied onto the annotation before syncing, so the save
     * callback later updates this same row. Analytics fire only when annotationType is exactly
     * "highlight", matched with case, unlike toSearchData, which ignores case.
     */
    override fun insertAnnotationOrBookmark(
        annotation: Annotations,
        allowSync: Boolean
    ): Long? {
        val rowId = annotationStore?.insert(annotation)
        searchDao?.insertSearchData(toSearchData(annotation).also { if (rowId != null) it.sourceId = rowId.toString() })
        if (rowId != null && rowId >= 0L) {
            if (allowSync) {
                annotation.id = rowId.toInt()
                syncNewAnnotation(annotation)
            }
            if (annotation.annotationType == "highlight") {
                AnalyticsTracker.trackNotesAndHighlights(
                    annotation,
                    AnalyticsTracker.NoteActionType2.NOTE_HIGHLIGHT_CREATED
                )
                AnalyticsTracker.trackAnnotation(
                    AnalyticsTracker.AnnotationActionType.CREATE,
                    annotation,
                    null,
                    null
                )
                AnalyticsEvents.trackAnnotationColorOrText(AnalyticsEvents.AnnotationAction.CREATE, annotation)
            }
        }
        return rowId
    }

    /**
     * Shared annotations are left alone unless sharableAnnotation is true. The write runs on
     * Schedulers.single(), so this method returns before the row changes, and queued writes run
     * one after another in order. The server update is sent only when allowWebUpdate is set and
     * the row already has a highlightId, that is, once a server save has succeeded.
     */
    override fun updateAnnotationOrBookmark(
        annotation: Annotations,
        allowWebUpdate: Boolean,
        sharableAnnotation: Boolean
    ) {
        if (java.lang.Boolean.TRUE != annotation.sharable || sharableAnnotation) {
            Observable.just(Unit).subscribeOn(Schedulers.single()).subscribe {
                annotationStore?.update(annotation)
                if (annotation.annotationType == "highlight") {
                    AnalyticsTracker.trackNotesAndHighlights(
                        annotation,
                        AnalyticsTracker.NoteActionType2.NOTE_HIGHLIGHT_MODIFIED
                    )
                    AnalyticsTracker.trackAnnotation(
                        AnalyticsTracker.AnnotationActionType.EDIT,
                        annotation,
                        null,
                        null
                    )
                    AnalyticsEvents.trackAnnotationColorOrText(AnalyticsEvents.AnnotationAction.UPDATE, annotation)
                }
                if (allowWebUpdate && !TextUtils.isEmpty(annotation.highlightId)) {
                    syncAnnotationUpdate(annotation)
                }
            }
        }
    }

    /**
     * Removes the search row that matches the annotation's product, page number and note text, if
     * one exists. Nothing is added back, so callers use it before a delete or a soft delete.
     */
    private fun updateSearchIndex(annotation: Annotations) {
        val searchData = searchDao?.getSearchDataItem(
            annotation.productId, annotation.pageNumber, annotation.noteText
        )
        if (searchData != null) {
            searchDao?.removeSearchData(searchData)
        }
    }

    /**
     * Bookmarks need both isBookmark true and type "bookmark". Highlights are matched on type
     * "highlight", ignoring case. Any other type leaves sourceType and searchText unset. Null
     * parts are written out as the text null, so a bookmark with no chapter name gets "null ch3"
     * when chapterid is ch3.
     */
    private fun toSearchData(annotation: Annotations): SearchData {
        val searchData = SearchData()
        if (annotation.isBookmark == true &&
            annotation.annotationType.equals("bookmark", ignoreCase = true)
        ) {
            searchData.sourceType = "bookmark"
            searchData.searchText = "${annotation.chapterName} ${annotation.chapterid}"
        } else if (annotation.annotationType.equals("highlight", ignoreCase = true)) {
            searchData.sourceType = "highlight"
            searchData.searchText = "${annotation.noteText} ${annotation.highlightText}"
        }
        searchData.sourceId = annotation.id.toString()
        // A non-numeric or empty pageNumber makes toInt throw NumberFormatException. The exception
        // is caught and pageIndex keeps its default.
        try {
            if (annotation.pageNumber != null) {
                searchData.pageIndex = annotation.pageNumber!!.toInt()
                if (!annotation.pageNumber!!.isEmpty()) {
                    searchData.pageIndex = annotation.pageNumber!!.toInt()
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        searchData.productId = annotation.productId
        return searchData
    }

    /**
     * Sends nothing when the mapper returns no payload.
     */
    fun syncNewAnnotation(localAnnotation: Annotations) {
        val requestPayload = AnnotationMapper.toRequestPayload(localAnnotation)
        if (requestPayload != null) {
            enqueueSaveAnnotation(localAnnotation, requestPayload)
        }
    }

    fun syncAnnotationUpdate(localAnnotation: Annotations) {
        val requestPayload = AnnotationMapper.toRequestPayload(localAnnotation)
        if (requestPayload != null) {
            enqueueUpdateAnnotation(localAnnotation, requestPayload)
        }
    }

    /**
     * Queues a server save. On success, every result id is stored as the annotation's highlightId,
     * the annotation is marked synced, and it is written back through updateAnnotationOrBookmark.
     * If the server returns several ids, each one triggers a write and the last id stays. A failed
     * reply or a transport failure is only logged, and the row stays unsynced.
     */
    private fun enqueueSaveAnnotation(annotation: Annotations, requestPayload: AnnotationRequestPayload) {
        val authToken = SyncConfigurator.getValue(annotation.entitlementSource)
        val annoApi = ApiClientProvider.getAnnotationSyncApi()
        if (annoApi != null) {
            val responseCall = annoApi.addHighlightOrBookmark(
                requestPayload,
                annotation.businessModelCode,
                filterEntitlementSource(annotation.entitlementSource),
                authToken
            )
            responseCall?.clone()?.enqueue(object : Callback<AnnotationResponsePayload> {
                override fun onResponse(
                    call: Call<AnnotationResponsePayload>,
                    annotationResponsePayload: Response<AnnotationResponsePayload>
                ) {
                    if (annotationResponsePayload.isSuccessful) {
                        val payload = annotationResponsePayload.body()
                        if (payload != null) {
                            val successResults = payload.successResults
                            if (successResults != null) {
                                for (result in successResults) {
                                    val id = result.id
                                    if (id != null) {
                                        annotation.highlightId = id
                                        annotation.synced = true
                                        updateAnnotationOrBookmark(annotation)
                                    }
                                }
                            }
                        }
                    } else {
                        SyncConfigurator.logError(
                            annotationResponsePayload.code(),
                            annotationResponsePayload.message()
                        )
                    }
                }

                override fun onFailure(call: Call<AnnotationResponsePayload>, t: Throwable) {
                    SyncConfigurator.logError(-1, t.message ?: "Unknown error in saving data to server")
                }
            })
        }
    }

    /**
     * Queues a server update. Any successful reply whose status is not "Failure", ignoring case,
     * counts as done, and that includes an empty body, since comparing with null is false. The row
     * is then marked synced and written back with allowWebUpdate false, so this write does not
     * send another update.
     */
    private fun enqueueUpdateAnnotation(annotation: Annotations, requestPayload: AnnotationRequestPayload) {
        val authToken = SyncConfigurator.getValue(annotation.entitlementSource)
        val annoApi = ApiClientProvider.getAnnotationSyncApi()
        if (annoApi != null) {
            val responseCall = annoApi.updateHighlight(
                requestPayload,
                annotation.businessModelCode,
                filterEntitlementSource(annotation.entitlementSource),
                authToken
            )
            responseCall?.clone()?.enqueue(object : Callback<AnnotationResponsePayload> {
                override fun onResponse(
                    call: Call<AnnotationResponsePayload>,
                    annotationResponsePayload: Response<AnnotationResponsePayload>
                ) {
                    if (annotationResponsePayload.isSuccessful) {
                        val payload = annotationResponsePayload.body()
                        if (!"Failure".equals(payload?.status, ignoreCase = true)) {
                            annotation.synced = true
                            updateAnnotationOrBookmark(annotation, false)
                        }
                    } else {
                        SyncConfigurator.logError(
                            annotationResponsePayload.code(),
                            annotationResponsePayload.message()
                        )
                    }
                }

                override fun onFailure(call: Call<AnnotationResponsePayload>, t: Throwable) {
                    SyncConfigurator.logError(-1, t.message ?: "Unknown error in saving data to server")
                }
            })
        }
    }

    // Only the RUMBA and SMS-Canada sources are passed on to the server
    private fun filterEntitlementSource(entitlementSource: String?): String? {
        // The comparison ignores case and returns the caller's own spelling, so rumba is passed on
        // as rumba. A null source returns null, because equals on a null receiver is false when
        // the other value is not null.
        return if (entitlementSource.equals("RUMBA", ignoreCase = true) ||
            entitlementSource.equals("SMS-Canada", ignoreCase = true)
        ) entitlementSource else null
    }

    /**
     * Course-scoped counterpart of fetchAnnotationsByUser. It blocks on execute, lets IOException
     * propagate, and returns null when there is no client, the endpoint is not supported, or the
     * server fails. PI sends the filtered entitlement source with its token, while OTHERS sends
     * the annotation type list with no token. Both pass true and a page size of 100.
     */
    @Throws(IOException::class)
    fun fetchAnnotationsByCourse(
        courseId: String,
        lastSyncTime: String,
        page: Int,
        entitlementSource: String?
    ): AnnotationServiceResponse? {
        val annoApi = ApiClientProvider.getAnnotationSyncApi() ?: return null

        var response: AnnotationServiceResponse? = null
        val authToken = SyncConfigurator.getValue(entitlementSource)
        var responseCall: Call<AnnotationServiceResponse>? = null
        when (DataManager.serverEndPoint) {
            SyncConfigurator.ApiType.PI -> {
                responseCall = annoApi.getAnnotationsByCourseIdV4(
                    filterEntitlementSource(entitlementSource),
                    authToken,
                    courseId,
                    lastSyncTime,
                    true,
                    page,
                    100
                )
            }

            SyncConfigurator.ApiType.OTHERS -> {
                responseCall = annoApi.getAnnotationsByCourseIdV3(
                    courseId,
                    "Highlight,CustomNote,Bookmark",
                    lastSyncTime,
                    true,
                    page,
                    100
                )
            }

            else -> {}
        }

        if (responseCall != null) {
            val serverResponse = responseCall.execute()
            if (serverResponse != null) {
                if (serverResponse.isSuccessful) {
                    response = serverResponse.body()
                } else {
                    SyncConfigurator.logError(serverResponse.code(), serverResponse.message())
                }
            } else {
                SyncConfigurator.logError(500, "Unknown error in saving data to server")
            }
        }

        return response
    }

    /**
     * Uses the same single-thread scheduler as updateAnnotationOrBookmark, so this write is
     * ordered with the annotation updates queued there.
     */
    fun saveBookSyncInfoAsync(bookSyncInfo: BookSyncInfo) {
        Observable.just(Unit)
            .subscribeOn(Schedulers.single())
            .subscribe {
                bookSyncInfoDao?.updateBookSyncInfo(bookSyncInfo)
            }
    }

    /**
     * On the io scheduler, removes the search row of each locally found id first, then deletes all
     * the given remote ids in one store call. Ids with no local row are skipped in the first loop
     * and still passed to deleteByIds.
     */
    fun deleteHighlightsAsync(highlightIds: List<String>) {
        Observable.just(Unit).subscribeOn(Schedulers.io()).subscribe {
            for (highlightId in highlightIds) {
                val annotation = annotationStore?.findByRemoteId(highlightId)
                if (annotation != null) {
                    updateSearchIndex(annotation)
                }
            }
            annotationStore?.deleteByIds(highlightIds)
        }
    }

    /**
     * Same order as the bulk version: the search row is removed before the annotation row, because
     * updateSearchIndex needs the row's product, page and note text.
     */
    fun deleteLocalAnnotationById(id: Int) {
        Observable.just(Unit).subscribeOn(Schedulers.io()).subscribe {
            val annotation = annotationStore?.findById(id)
            if (annotation != null) {
                updateSearchIndex(annotation)
            }
            annotationStore?.delete(id)
        }
    }

    /**
     * Finds the local copy of an annotation that came from the server. The remote highlightId is
     * tried first. A found row, or a server status of Deleted, returns right away, so deleted
     * items are matched only by id. Bookmarks are then matched by product and page. Highlights and
     * custom notes are matched by product, page and serialized range, and if any of these is
     * missing the result is null. Any other type is not matched further and returns null.
     */
    fun findExistingAnnotation(serverAnnotation: Annotations): Annotations? {
        var existing: Annotations? = null
        val highlightId = serverAnnotation.highlightId
        // A blank id such as three spaces is treated as missing and skips the remote-id lookup.
        if (highlightId != null && highlightId.length > 0 && !highlightId.isBlank()) {
            existing = annotationStore?.findByRemoteId(serverAnnotation.highlightId)
        }
        if (existing != null ||
            serverAnnotation.status.equals("Deleted", ignoreCase = true)
        ) {
            return existing
        }
        if (java.lang.Boolean.TRUE == serverAnnotation.isBookmark
            && serverAnnotation.annotationType.equals("bookmark", ignoreCase = true)
        ) {
            if (serverAnnotation.productId != null && serverAnnotation.pageId != null) {
                existing = annotationStore?.findLegacyByPage(
                    serverAnnotation.productId!!,
                    serverAnnotation.pageId!!
                )
            }
        } else if (serverAnnotation.annotationType.equals("highlight", ignoreCase = true)
            || serverAnnotation.annotationType.equals("CustomNote", ignoreCase = true)
        ) {
            if ((serverAnnotation.productId == null)
                || (serverAnnotation.pageId == null)
                || (serverAnnotation.serializedHighlight == null)
            ) {
                return existing
            }
            existing = annotationStore?.findBySerialized(
                serverAnnotation.productId!!,
                serverAnnotation.pageId!!,
                serverAnnotation.serializedHighlight!!
            )
        }
        return existing
    }

    fun getChapterNameById(id: Int): String? {
        return annotationStore?.getNameById(id)
    }

    fun getAnnotationsByProduct(productId: String): List<Annotations>? {
        return annotationStore?.findByProduct(productId)
    }

    companion object {
        @Volatile
        private var INSTANCE: AnnotationRepository? = null

        val instance: AnnotationRepository
            get() = INSTANCE ?: synchronized(this) {
                INSTANCE ?: AnnotationRepository().also { INSTANCE = it }
            }
    }
}
