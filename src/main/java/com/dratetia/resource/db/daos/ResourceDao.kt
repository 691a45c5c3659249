/*
 * Declares the Room queries over the resource table, and most of them filter by book_id. Blocking
 * methods return lists or nullable rows at once, while Flowable methods emit again whenever the
 * table is written. The raw-query methods run a SupportSQLiteQuery that the caller builds. Status
 * filters compare against the numeric codes in the Resources companion, such as 5 for DOWNLOADED.
 */
package com.dratetia.resource.db.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import com.dratetia.resource.db.entities.Resources
import io.reactivex.Flowable
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * Data access for [Resources] rows.
 */
@Dao
interface ResourceDao {

    /**
     * Returns an empty list when the book has no rows.
     */
    @Query("SELECT * FROM resource where book_id = :book_id")
    fun getAllResources(book_id: String): List<Resources>

    /**
     * Matches file_type exactly 'zip', with no dot, unlike the ".zip" suffix that
     * isZippedResourceFile checks on downloadLink. If several rows match, Room returns the first
     * one the cursor yields, and null when none match.
     */
    @Query("SELECT * FROM resource WHERE resource_id =:resource_id AND file_type == 'zip'")
    fun getResourcesByResourceId(resource_id: String): Resources?

    @Query("SELECT * FROM resource WHERE _id = :key")
    fun getResource(key: Int?): Resources?

    @Query("SELECT * FROM resource where resource_id IN(:resourceIds)")
    fun getResourcesByResourceIds(resourceIds: List<String>): List<Resources>

    /**
     * This is the same query as getResource but with a non-null key. A null key there binds NULL,
     * and "_id = NULL" matches no row in SQL.
     */
    @Query("SELECT * FROM resource where _id = :rowId")
    fun getResourcesByRowId(rowId: Int): Resources?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(resources: Resources): Long

    /**
     * Matches on the primary key _id and returns the number of rows changed, so the result is 0
     * when that id is not in the table.
     */
    @Update
    fun update(resources: Resources): Int

    /**
     * Unlike insert, this uses Room's default ABORT conflict strategy, so a duplicate _id anywhere
     * in the list fails the insert.
     */
    @Insert
    fun insertAll(resources: List<Resources>)

    /**
     * The row to delete is found by _id alone, and the other fields are ignored.
     */
    @Delete
    fun delete(resources: Resources)

    /**
     * Both the book and the remote URL must match, otherwise the result is null.
     */
    @Query("SELECT * FROM resource where book_id = :bookId and remote_url = :remote_url")
    fun getResourcesByRemoteUrl(remote_url: String, bookId: String): Resources?

    @RawQuery(observedEntities = [Resources::class])
    fun getDownloadableResourcesByQuery(query: SupportSQLiteQuery): Flowable<List<Resources>>

    /**
     * The rows depend entirely on the caller's query. observedEntities makes the Flowable re-run
     * that query and emit a new list after each write to the resource table.
     */
    @RawQuery(observedEntities = [Resources::class])
    fun getRemovableResourcesByQuery(query: SupportSQLiteQuery): Flowable<List<Resources>>

    /**
     * Declares no observed entities and returns a plain list, so this is a one-time read with no
     * updates.
     */
    @RawQuery
    fun getResourcesByQuery(query: SupportSQLiteQuery?): List<Resources>

    /**
     * This behaves the same as the other observed raw queries: it re-emits after every write to
     * the resource table.
     */
    @RawQuery(observedEntities = [Resources::class])
    fun getMutableResourcesByQuery(query: SupportSQLiteQuery?): Flowable<List<Resources>>

    /**
     * Emits whole rows for the group and emits again on table changes. getDownloadStatus and
     * getExtractionStatus below read the same group only once.
     */
    @Query("select * from resource where book_id = :bookId and resource_id in (:resourceIds)")
    fun getGroupDownloadStatus(bookId: String, resourceIds: List<String>): Flowable<List<Resources>>


    /**
     * Returns one status per matching row. There is no ORDER BY, so the order of the list is not
     * fixed. The result is empty when nothing matches.
     */
    @Query("select  resource_download_status from resource where book_id = :bookId and resource_id in (:resourceIds)")
    fun getDownloadStatus(bookId: String, resourceIds: List<String>): List<Int>

    /**
     * The values are extraction codes, for example 2 (EXTRACTED) or -11 (NOT_EXTRACTED).
     */
    @Query("select  resource_extraction_status from resource where book_id = :bookId and resource_id in (:resourceIds)")
    fun getExtractionStatus(bookId: String, resourceIds: List<String>): List<Int>

    /**
     * The return value is a single Int, so when several rows match, Room reads download_progress
     * from only the first row the query yields.
     */
    @Query("select   download_progress from resource where book_id = :bookId and resource_id in (:resourceIds)")
    fun getDownloadGroupPrgress(bookId: String, resourceIds: List<String>): Int

    /**
     * The pageNo list is compared against resource_role, so callers pass role codes such as
     * ROLE_STUDENT (2). The strings returned come from the pageNo column.
     */
    @Query("select  pageNo  from resource where book_id = :bookId and resource_role in (:pageNo)")
    fun getPageGroupName(bookId: String, pageNo: List<Int>): List<String>

    /**
     * Same as the overload above, but it also drops rows whose content_type is in contentType.
     */
    @Query("select  pageNo  from resource where book_id = :bookId and resource_role in (:pageNo) and content_type not in (:contentType)")
    fun getPageGroupName(bookId: String, pageNo: List<Int>, contentType: List<String>?): List<String>

    /**
     * Tells which of the given content types the book actually has, each listed once.
     */
    @Query("select  distinct content_type  from resource where book_id = :bookId and content_type in (:contentType)")
    fun getPageResourcesContentType(bookId: String, contentType: List<String>): List<String>

    /**
     * Grouping by both content_type and resource_id gives one entry per pair. For example, two
     * video rows with different resource ids return "video" twice.
     */
    @Query("select   content_type from resource where book_id = :bookId and resource_role in (:pageNo)  group by content_type,resource_id")
    fun getResourcesContentType(bookId: String, pageNo: List<Int>): List<String>

    /**
     * DISTINCT returns each content type once, and the listed types are left out.
     */
    @Query("select distinct content_type from resource where book_id = :bookId and resource_role in (:pageNo) and content_type not in (:contentType)")
    fun getResourcesContentType(bookId: String, pageNo: List<Int>, contentType: List<String>): List<String>

    /**
     * Lists every content type the book uses, with no duplicates.
     */
    @Query("select  distinct  content_type  from resource where book_id = :bookId")
    fun getResourceContentTypeByBookId(bookId: String): List<String>

    /**
     * Returns pages whose rows all have a content type inside contentType. The correlated subquery
     * removes a page as soon as the same book has a row on that page with a type outside the list.
     * For example, page "4" with only 'unknown' rows qualifies, but adding a 'video' row to page 4
     * drops it when 'video' is not listed. GROUP BY returns each page once.
     */
    @Query("select    unknown.pageNo  from resource  unknown where   unknown.book_id = :bookId and unknown.content_type not IN (:ids) and unknown.content_type in (:contentType) and  unknown.pageNo not in (select  known.pageNo from resource  known where known.book_id = :bookId and  known.pageNo =  unknown.pageNo  and known.content_type not in (:contentType) ) group by unknown.pageNo")
    fun getUnknownResourcesList(
        bookId: String,
        ids: List<Int>,
        contentType: List<String>
    ): List<String>?

    @Query("select   group_concat(label,' and ')  from resource where book_id = :bookId and pageNo in (:pageNo) and content_type in (:contentType) group by content_type")
    fun getGroupIsDownloadable(
        bookId: String,
        pageNo: String,
        contentType: List<Int>
    ): List<Int>

    /**
     * The single contentType string fills IN(), so it matches exactly that one type. The pageNo
     * list is compared against resource_role.
     */
    @Query("select   * from resource where book_id = :bookId and content_type in (:contentType) and resource_role in (:pageNo)")
    fun getResourcesByContentTypeAndQuery(
        bookId: String,
        contentType: String,
        pageNo: List<Int>,
        searchQuery: String
    ): List<Resources>?

    @Query("select   * from resource where book_id = :bookId and content_type in (:resourceReferenceIds) and pageNo in (:resourceReferenceLabel)  and (:searchQuery)")
    fun getResourcesByCTAndQueryPageNo(
        bookId: String,
        resourceReferenceIds: String,
        resourceReferenceLabel: List<Int>?,
        searchQuery: String?
    ): List<Resources>

    /**
     * Here contentType is again a single value, and pageNo is matched against a list of page
     * strings.
     */
    @Query("select   * from resource where book_id = :bookId and content_type in (:contentType) and pageNo in (:pageNo) and (:searchQuery)   ")
    fun getPageResourcesByContentTypeAndQuery(
        bookId: String,
        contentType: String,
        pageNo: List<String>?,
        searchQuery: String?
    ): List<Resources>


    /**
     * The two overloads share this filter by page and content type. The second one also drops rows
     * whose content_type appears in resourceIds.
     */
    @Query("select   * from resource where book_id = :bookId and pageNo in (:resourceReferenceId)  and content_type in (:ids) and  (:queryString)")
    fun getPageResourcesByPageNoAndQuery(
        bookId: String,
        resourceReferenceId: List<Int>?,
        ids: String?,
        queryString: String?
    ): List<Resources>?


    @Query("select   * from resource where book_id = :bookId and  pageNo in (:resourceReferenceId)  and content_type in (:ids) and content_type  not in (:resourceIds) and (:queryString)")
    fun getPageResourcesByPageNoAndQuery(
        bookId: String,
        resourceReferenceId: List<Int>,
        ids: String,
        queryString: String?,
        resourceIds: List<String>?
    ): List<Resources>


    /**
     * Selects every row on the listed pages except those whose content type is in ids. The
     * overload below takes ids as Int values.
     */
    @Query("select   * from resource where book_id = :bookId and pageNo in (:resourceReferenceId)  and content_type not in (:ids) and (:queryString)")
    fun getPageResourcesByUnknownTypeAndQuery(
        bookId: String,
        resourceReferenceId: List<String>?,
        ids: List<String>?,
        queryString: String?
    ): List<Resources>?

    @Query("select   * from resource where book_id = :bookId and  pageNo in (:resourceReferenceId)  and content_type not in (:ids) and (:queryString)")
    fun getResourcesByUnknownTypeAndQuery(
        bookId: String,
        resourceReferenceId: List<String>?,
        ids: List<Int>?,
        queryString: String?
    ): List<Resources>?

    @Query("select * from resource where resource_download_status = '1' OR resource_extraction_status = '-11' ")
    fun getDownloadPendingResourceListFromDB(): List<Resources>

    /**
     * A single bound bookId inside IN() acts as equality. A row counts when it is downloaded (5,
     * DOWNLOADED) or extracted (2, EXTRACTED). LIMIT 1 means only existence matters, and the
     * result is null otherwise.
     */
    @Query("select * from resource where book_id IN (:bookId) and pageNo = :pageNo and (resource_download_status = '5' OR resource_extraction_status = '2')  limit 1")
    fun isResourceAvailableForPage(bookId: String?, pageNo: String?): Resources?

    @Query("select * from resource where resource_id LIKE :resourceId and resource_role IN (:ids) limit 1")
    fun isResourceAvailableByRole(resourceId: String, ids: List<Int>): Resources?


    @Query("select * from resource where resource_id LIKE :resourceId and resource_download_status = '5' limit 1")
    fun isResourceAvailable(resourceId: String): Resources?


    @Query("DELETE FROM resource where book_id = :book_id")
    fun deleteBookResources(book_id: String)

    /**
     * Empties the table for every book, not just one.
     */
    @Query("DELETE FROM resource")
    fun deleteAllResources()


    /**
     * Shares its name with the list overload below, but this one reads a single row by _id.
     */
    @Query("select * from resource where _id = :id")
    fun getAutoDownloadResources(id: Int): Resources

    /**
     * Selects rows with download_allowed = 1. isManualDownloadable requires download_allowed != 1,
     * so no row returned here is manually downloadable.
     */
    @Query("select * from resource where book_id = :bookId and download_allowed = 1")
    fun getAutoDownloadResources(bookId: String): List<Resources>

    /**
     * count(*) always yields exactly one row, so LIMIT 1 changes nothing. Status 7 is
     * DOWNLOAD_COMPLETED in Resources. The count is emitted again whenever the table changes.
     */
    @Query("select count(*) from resource where book_id = :bookId and resource_download_status = '7' limit 1 ")
    fun getDownloadingResourcesCount(bookId: String): Flowable<Int>

    /**
     * Only reads rows. For example, uiStatus CHECKED (1) with statuses [QUEUED, DOWNLOADING],
     * which are [2, 3], returns the checked rows in those states.
     */
    @Query("SELECT  *  from resource where resource_ui_status = :uiStatus and resource_download_status in (:downloadStatuses)")
    fun resetSelectedDownloadResourcesFromDB(uiStatus: Int, downloadStatuses: List<Int>): List<Resources>?

    @Query("select * from resource where _id = :rowId")
    fun getResourceUpdatesByRowId(rowId: Int): Flowable<Resources>

    /**
     * resource_id is not the key, so the first matching row is emitted. When no row matches,
     * Room's Flowable emits nothing instead of null.
     */
    @Query("select * from resource where resource_id = :resourceId")
    fun getResourceUpdatesByResourceId(resourceId: String): Flowable<Resources>

}
