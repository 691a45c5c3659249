/*
 * Stores and queries a book's resource rows through a Room DAO held by one process-wide instance.
 * getInstance builds that instance once and attaches the DAO before publishing it. Most methods
 * forward to the DAO and return null when the DAO reference is null. Several methods pick between
 * DAO overloads: an empty filter list means no filtering, and a content type outside the fixed
 * list of known types is sent as an unknown-type query. Methods returning LiveData wrap the DAO's
 * reactive-streams Publisher with toLiveData.
 */
package com.dratetia.resource.repository

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.toLiveData

import com.dratetia.resource.db.ResourceDatabase
import com.dratetia.resource.db.daos.ResourceDao
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.util.ResourceUtil

import androidx.sqlite.db.SimpleSQLiteQuery

class ResourceDataRepository private constructor() {
    /**
     * Double-checked locking: the first read of instance takes no lock, and the second read
     * happens inside synchronized. Two threads racing on the first call therefore cannot both
     * build a repository.
     */
    companion object {
        /**
         * Volatile makes the write of instance visible to threads doing the unlocked first check.
         */
        @Volatile
        private var instance: ResourceDataRepository? = null

        @JvmStatic
        fun getInstance(context: Context): ResourceDataRepository =
            instance ?: synchronized(this) {
                instance ?: with(ResourceDataRepository()) {
                    // The DAO is assigned before instance is set, so no caller can get the
                    // singleton with its DAO still unset.
                    resourceDao = ResourceDatabase.getInstance(context = context).daoResources()
                    instance = this
                    this
                }
            }
    }

    private var resourceDao: ResourceDao? = null
    /**
     * The getter builds a new list on every access, so callers copy it into a local when they use
     * it twice.
     */
    private val listOfResourceType: List<String>
        get() = listOf(
            "audio",
            "video",
            "document",
            "interactive",
            "internal-link",
            "picture",
            "quiz",
            "weblink",
            "sparklab"
        )

    fun insertAllResources(resourcesList: List<Resources>) {
        resourceDao?.insertAll(resourcesList)
    }

    fun getAllResources(bookId: String): List<Resources>? {
        return resourceDao?.getAllResources(bookId)
    }


    /**
     * Returns the DAO's insert result, or null only if the DAO reference is unset.
     */
    fun insertResources(resources: Resources): Long? {
        return resourceDao?.insert(resources)
    }

    fun updateResources(resources: Resources): Int? {
        return resourceDao?.update(resources)
    }

    fun isResourceAvailable(bookId: String): Boolean {
        // The DAO's isResourceAvailable matches resource ids (random UUIDs), so the book's rows are looked up by book id.
        val resource = resourceDao?.getAllResources(bookId)?.firstOrNull()
        return resource != null
    }

    /**
     * Availability means the DAO returned a non-null row for that book and page.
     */
    fun isResourceAvailableForPage(bookId: String, pageNo: String): Boolean {
        val resource = resourceDao?.isResourceAvailableForPage(bookId, pageNo)
        return resource != null
    }

    fun isResourceAvailableByRole(bookId: String, userRole: String): Boolean {
        // The role name becomes role ids first, so a teacher's check also matches rows with role
        // 1.
        val resource = resourceDao?.isResourceAvailableByRole(bookId, getRoleListFromRoleName(userRole))
        return resource != null
    }

    fun getPageResourcesByPageGroupAndQuery(
        bookId: String,
        resourceRole: List<Int>,
        pageNo: String, query: String, filterContentType: List<String>
    ): List<Resources>? {
        // An empty filter list selects the overload without a type filter, so it means "all types"
        // rather than "no types".
        if (filterContentType.isEmpty()) {
            return resourceDao?.getPageResourcesByPageNoAndQuery(
                bookId,
                resourceRole,
                pageNo,
                query
            )
        } else {
            return resourceDao?.getPageResourcesByPageNoAndQuery(
                bookId,
                resourceRole,
                pageNo,
                query,
                filterContentType
            )
        }
    }

    fun getPageResourcesByContentTypeAndQuery(
        bookId: String,
        contentType: String,
        pageNo: ArrayList<String>, query: String
    ): List<Resources>? {
        val listOfResourceType = listOfResourceType
        // A known type such as "video" is queried directly. An unlisted type such as "pdf" instead
        // sends the whole nine-item known list to the unknown-type query.
        if (listOfResourceType.contains(contentType)) {
            return resourceDao?.getPageResourcesByContentTypeAndQuery(
                bookId,
                contentType,
                pageNo,
                query
            )
        } else {
            return resourceDao?.getPageResourcesByUnknownTypeAndQuery(
                bookId,
                listOfResourceType,
                pageNo,
                query
            )
        }
    }

    fun getResourcesByContentTypeAndQuery(
        bookId: String,
        contentType: String,
        resourceRole: List<Int>,
        query: String
    ): List<Resources>? {
        val listOfResourceType = listOfResourceType
        // Applies the same known/unknown split as getPageResourcesByContentTypeAndQuery, but
        // filters by role ids instead of page numbers.
        if (listOfResourceType.contains(contentType)) {
            return resourceDao?.getResourcesByContentTypeAndQuery(
                bookId,
                contentType,
                resourceRole,
                query
            )
        } else {
            return resourceDao?.getResourcesByUnknownTypeAndQuery(
                bookId,
                listOfResourceType,
                resourceRole,
                query
            )
        }
    }

    /**
     * The caller supplies the whole SQL string, and SimpleSQLiteQuery binds whereArgs to its
     * placeholders in order. The !! throws if the DAO is unset instead of returning null.
     */
    fun getDownloadableResourcesByQuery(
        query: String,
        whereArgs: Array<String>
    ): LiveData<List<Resources>> {
        return (resourceDao?.getDownloadableResourcesByQuery(SimpleSQLiteQuery(query, whereArgs))!!).toLiveData()
    }

    fun getLiveDataResourcesByQuery(
        query: String,
        whereArgs: Array<String>
    ): LiveData<List<Resources>> {
        return (resourceDao?.getMutableResourcesByQuery(SimpleSQLiteQuery(query, whereArgs))!!).toLiveData()
    }

    fun getRemovableResourcesByQuery(
        query: String,
        whereArgs: Array<String>
    ): LiveData<List<Resources>> {
        return (resourceDao?.getRemovableResourcesByQuery(SimpleSQLiteQuery(query, whereArgs))!!).toLiveData()
    }

    fun getResourcesByQuery(query: String, whereArgs: Array<String>): List<Resources>? {
        return resourceDao?.getResourcesByQuery(SimpleSQLiteQuery(query, whereArgs))
    }

    /**
     * A null role is treated as an empty name. ResourceUtil.isTeacherRole decides the list: a
     * teacher gets [3, 1, 2] and any other role gets [3, 2], so id 1 is only ever included for
     * teachers.
     */
    fun getRoleListFromRoleName(role: String?): List<Int> {
        val roleType = role ?: ""
        return if (ResourceUtil.isTeacherRole(roleType)) {
            mutableListOf(3, 1, 2)
        } else {
            mutableListOf(3, 2)
        }
    }

    fun getAutoDownloadResources(bookId: String): List<Resources>? {
        return resourceDao?.getAutoDownloadResources(bookId)
    }

    /**
     * Unlike getResourceByRowId below, this forwards the row id to the DAO's
     * getAutoDownloadResources overload.
     */
    fun getResourcesByRowId(rowId: Int): Resources? {
        return resourceDao?.getAutoDownloadResources(rowId)
    }

    fun getResourcesByResourceId(resourceId: String): Resources? {
        return resourceDao?.getResourcesByResourceId(resourceId)
    }

    fun getResourcesByResourceIds(resourceIdList: List<String>): List<Resources>? {
        return resourceDao?.getResourcesByResourceIds(resourceIdList)
    }

    fun getResourceByRowId(rowId: Int): Resources? {
        return resourceDao?.getResourcesByRowId(rowId)
    }

    fun getResourcesByRemoteUrl(bookId: String, remoteUrl: String): Resources? {
        return resourceDao?.getResourcesByRemoteUrl(bookId, remoteUrl)
    }

    /**
     * The returned LiveData re-emits whenever the DAO's Publisher emits for that row, not just
     * once.
     */
    fun getResourceUpdatesByRowId(rowId: Int): LiveData<Resources> {
        return (resourceDao?.getResourceUpdatesByRowId(rowId)!!).toLiveData()
    }

    fun getResourceUpdatesByResourceId(resourceId: String): LiveData<Resources> {
        return (resourceDao?.getResourceUpdatesByResourceId(resourceId)!!).toLiveData()
    }

    /**
     * The count is live, so observers see it change as downloads start or finish.
     */
    fun getDownloadingResourcesCount(bookId: String): LiveData<Int> {
        return (resourceDao?.getDownloadingResourcesCount(bookId)!!).toLiveData()
    }

    fun getGroupDownloadStatus(bookId: String, resourceIdsList: List<String>): LiveData<List<Resources>> {
        return (resourceDao?.getGroupDownloadStatus(bookId, resourceIdsList)!!).toLiveData()
    }

    /**
     * Returns one status value per row the DAO matches among childListIds for the book.
     */
    fun getDownloadStatus(bookId: String, childListIds: List<String>): List<Int>? {
        return resourceDao?.getDownloadStatus(bookId, childListIds)
    }

    fun getDownloadPendingResourceListFromDB(): List<Resources>? {
        return resourceDao?.getDownloadPendingResourceListFromDB()
    }

    /**
     * Returns a single aggregate value for the group of child ids, or null if the DAO is unset.
     */
    fun getDownloadGroupPrgress(bookId: String, childListIds: List<String>): Int? {
        return resourceDao?.getDownloadGroupPrgress(bookId, childListIds)
    }

    fun getExtractionStatus(bookId: String, childListIds: List<String>): List<Int>? {
        return resourceDao?.getExtractionStatus(bookId, childListIds)
    }

    fun resetSelectedDownloadResourcesFromDB(): List<Resources>? {
        // The DAO receives the fixed arguments 1 and [2, 3]; callers cannot change them.
        return resourceDao?.resetSelectedDownloadResourcesFromDB(1, mutableListOf(2, 3))
    }

    fun deleteAllResources() {
        resourceDao?.deleteAllResources()
    }

    fun deleteBookResources(bookId: String) {
        resourceDao?.deleteBookResources(bookId)
    }

    /**
     * Applies the same empty-list rule as the page query: an empty filterList returns group names
     * for every type.
     */
    fun getPageGroupName(
        bookId: String,
        resourceRole: List<Int>,
        filterList: List<String>,
    ): List<String>? {
        if (filterList.isEmpty()) {
            return resourceDao?.getPageGroupName(bookId, resourceRole)
        } else {
            return resourceDao?.getPageGroupName(bookId, resourceRole, filterList)
        }
    }

    /**
     * Content types come back for the given roles, narrowed by filterList only when it is
     * non-empty.
     */
    fun getResourcesContentType(
        bookId: String, resourceRole: List<Int>,
        filterList: List<String>,
    ): List<String>? {
        if (filterList.isEmpty()) {
            return resourceDao?.getResourcesContentType(bookId, resourceRole)
        } else {
            return resourceDao?.getResourcesContentType(bookId, resourceRole, filterList)
        }
    }

    fun getPageResourcesContentType(bookId: String, pageNo: ArrayList<String>): List<String>? {
        return resourceDao?.getPageResourcesContentType(bookId, pageNo)
    }

    /**
     *  find unknown type from remaining type
     */
    fun getUnknownResourceType(bookId: String, resourceRole: List<Int>, validResourceList: List<String>): List<String>? {
        return resourceDao?.getUnknownResourcesList(bookId, resourceRole, validResourceList)
    }

    /**
     *  get filtered types and add unknown resources
     */
    fun getFilteredResourceTypeList(
        bookId: String, resourceRole: List<Int>,
        filterList: MutableList<String>,
    ): List<String> {
        // This mutates the caller's list in place and returns that same object. Only the first
        // "unknown" is removed. For example, ["video","unknown"] with the DAO returning ["flash"]
        // becomes ["video","flash"]. If the DAO returns null or an empty list, the result is just
        // ["video"].
        if (filterList.contains("unknown")) {
            filterList.remove("unknown")
            val unknownResourceType = getUnknownResourceType(bookId, resourceRole, listOfResourceType)
            if (!unknownResourceType.isNullOrEmpty()) {
                filterList.addAll(unknownResourceType)
            }
        }
        return filterList
    }
}
