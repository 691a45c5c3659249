/*
 * Holds the state of a book's resource screen and runs the database lookups behind its tabs,
 * selection, downloads and removals. Most queries follow one path: ResourceProvider builds a query
 * filter for the current bookId, getQueryAndArgs turns it into SQL text and arguments, and
 * ResourceDataRepository runs it, either once as a list or as LiveData for observers. The query
 * methods read bookId, the selected tab fields, searchedQueryString and resourceFilterList, so
 * those fields must be set before the methods are called. selectedResourceList holds the current
 * selection: addSelectedResourcesItem edits it, and startDownloads, removeResources and
 * cancelResourceDownload act on it. updateTabsAvailability fills the four tab flags and then picks
 * the user tab from them.
 */
package com.dratetia.resource.model

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.provider.ResourceProvider
import com.dratetia.resource.repository.ResourceDataRepository
import com.dratetia.resource.util.ResourceUtil

import java.util.Locale

class ResourceViewModel : ViewModel() {

    var isFullScreenMode: Boolean = false
    var isInstructorBookTabAvailable: Boolean = false
    var isInstructorPageTabAvailable: Boolean = false
    var isStudentBookTabAvailable: Boolean = false
    var isStudentPageTabAvailable: Boolean = false
    var retryCount: Int = 0
    var searchedQueryString: String = ""
    var bookId: String = ""
    var pageNumber: String = ""
    var bookTitle: String = ""
    /**
     * Passed to ResourceUtil.isTeacherRole in updateTabsAvailability, which decides whether the
     * instructor flags are refreshed and whether the instructor tab can be chosen.
     */
    var userRole: String = "STUDENT"
    var pageLabelList: ArrayList<String> = arrayListOf()
    var currentPageIdsList: ArrayList<String> = arrayListOf()
    var resourceViewType: ResourceViewType = ResourceViewType.LIST
    var selectedResourceTabType: ResourceTabType = ResourceTabType.BOOK
    var selectedResourceUserTab: ResourceUserTab = ResourceUserTab.NONE
    /**
     * updateTabsAvailability always sets this together with selectedResourceUserTab, so the two
     * stay matched after that call.
     */
    var tabType = com.dratetia.resource.ui.ResourceCardView.ResourceViewType.NONE
    /**
     * Starts with a null value, which the methods here treat as an empty selection;
     * addSelectedResourcesItem creates the list on the first add.
     */
    val selectedResourceList: MutableLiveData<MutableList<Resources>> = MutableLiveData()
    /**
     * Only entries with isSelected set reach the queries, through getFilterList.
     */
    var resourceFilterList: ArrayList<ResourceFilterModel> = arrayListOf()
    var downloadIndicator: ResourceDownloadIndicator = ResourceDownloadIndicator.SELECTED
    val screenDisabled = MutableLiveData<Boolean>()
    val isFilterVisible = MutableLiveData<Boolean>()
    var screenMode: ResourceScreenMode = ResourceScreenMode.COLLAPSE
    val onResourceItemClicked = MutableLiveData<Resources>()
    var currentTheme = 0

    companion object {
        const val MAX_RETRY_COUNT = 2
    }

    /**
     * Collects the names of the selected filters in lower case, e.g. [Video selected, PDF
     * unselected, Audio selected] gives ["video", "audio"]. An empty result makes callers leave
     * the content type unrestricted.
     */
    private fun getFilterList(): List<String> {
        val filterList = arrayListOf<String>()

        if (resourceFilterList.isNotEmpty()) {
            resourceFilterList.forEach {
                if (it.isSelected) {
                    // Locale.ROOT keeps the lower-casing the same on every device locale, so a
                    // name such as "PDF" becomes "pdf" even under a Turkish locale.
                    filterList.add(it.itemName.lowercase(Locale.ROOT))
                }
            }
        }
        return filterList
    }

    /**
     * The four availability methods differ only in the page flag (false for book level, true for
     * page level) and the audience string. Each sets its flag true only when the query returns a
     * non-empty list; a null result counts as empty.
     */
    private fun updateInstructorBookTabAvailability(context: Context) {
        val queryFilter = ResourceProvider.getInstance(context)
            .getResourceQueryFilter(false, "teacher_resources", bookId)
        val queryAndArgs = ResourceProvider.getInstance(context).getQueryAndArgs(queryFilter)
        val listOfResources = ResourceDataRepository.getInstance(context).getResourcesByQuery(queryAndArgs.selectQuery, queryAndArgs.whereArgs)

        isInstructorBookTabAvailable = !(listOfResources == null || listOfResources.isEmpty())
    }

    private fun updateInstructorPageTabAvailability(context: Context) {
        val queryFilter = ResourceProvider.getInstance(context)
            .getResourceQueryFilter(true, "teacher_resources", bookId)

        val queryAndArgs = ResourceProvider.getInstance(context).getQueryAndArgs(queryFilter)
        val listOfResources = ResourceDataRepository.getInstance(context).getResourcesByQuery(queryAndArgs.selectQuery, queryAndArgs.whereArgs)

        isInstructorPageTabAvailable = !(listOfResources == null || listOfResources.isEmpty())
    }

    private fun updateStudentBookTabAvailability(context: Context) {
        val queryFilter = ResourceProvider.getInstance(context)
            .getResourceQueryFilter(false, "student_resources", bookId)

        val queryAndArgs = ResourceProvider.getInstance(context).getQueryAndArgs(queryFilter)
        val listOfResources = ResourceDataRepository.getInstance(context).getResourcesByQuery(queryAndArgs.selectQuery, queryAndArgs.whereArgs)

        isStudentBookTabAvailable = !(listOfResources == null || listOfResources.isEmpty())
    }

    private fun updateStudentPageTabAvailability(context: Context) {
        val queryFilter = ResourceProvider.getInstance(context)
            .getResourceQueryFilter(true, "student_resources", bookId)

        val queryAndArgs = ResourceProvider.getInstance(context).getQueryAndArgs(queryFilter)
        val listOfResources = ResourceDataRepository.getInstance(context).getResourcesByQuery(queryAndArgs.selectQuery, queryAndArgs.whereArgs)

        isStudentPageTabAvailable = !(listOfResources == null || listOfResources.isEmpty())
    }

    /**
     * Each item changes the selection by its resourceUIStatus. Status 1 adds it when no entry with
     * the same id exists, and status 0 removes it when one does. Items with downloadAllowed == 1
     * are never added or removed. Example: on an empty selection, item "a" with status 1 is added;
     * when "a" later arrives with status 0, it is removed.
     */
    fun addSelectedResourcesItem(resourcesList: List<Resources>) {
        resourcesList.forEach {
            if (selectedResourceList.value?.filter { resource -> resource.id == it.id }.isNullOrEmpty()
                && it.downloadAllowed != 1 && it.resourceUIStatus == 1) {
                // Setting value directly requires the main thread under LiveData rules, so this
                // method must be called from there.
                if (selectedResourceList.value == null) {
                    selectedResourceList.value = arrayListOf()
                }
                selectedResourceList.value?.add(it)
            } else if (selectedResourceList.value?.filter { resource ->
                    resource.id == it.id
                }.isNullOrEmpty().not() && it.downloadAllowed != 1 && it.resourceUIStatus == 0) {
                // Removes the stored entry found by indexOf, which uses the equality of Resources
                // rather than the id compared above.
                selectedResourceList.value?.let { resourceList ->
                    resourceList.removeAt(resourceList.indexOf(it))
                }
            }
        }
        // Adding or removing in place does not notify observers, so the same list is posted again
        // to deliver the change.
        selectedResourceList.postValue(selectedResourceList.value)
    }

    /**
     * Pauses every selected resource; does nothing when the selection is null or empty.
     */
    fun cancelResourceDownload(context: Context){
        selectedResourceList.value?.forEach {
            ResourceProvider.getInstance(context).pauseDownload(it)
        }
    }

    /**
     * Uses the bookId-only overload and passes its filter straight to the repository, without
     * getQueryAndArgs, search text or content filters. A null result becomes an empty list.
     */
    fun getAllSelectableResources(context: Context): List<Resources> {
        val queryFilter =
            ResourceProvider.getInstance(context).getAllDownloadableResourcesFromDBByTab(
                bookId
            )

        val queryAndArgs = queryFilter

        return ResourceDataRepository.getInstance(context).getResourcesByQuery(queryAndArgs.selectQuery, queryAndArgs.whereArgs) ?: arrayListOf()
    }

    /**
     * Returns the repository's LiveData, so observers receive later changes to the matching rows.
     */
    fun getDownloadableResources(context: Context): LiveData<List<Resources>> {
        val queryFilter = ResourceProvider.getInstance(context).getDownloadableListQueryFilter(
            bookId
        )

        return ResourceDataRepository.getInstance(context)
            .getLiveDataResourcesByQuery(queryFilter.selectQuery, queryFilter.whereArgs)
    }

    /**
     * Runs once and returns a snapshot; a null result becomes an empty list.
     */
    fun getFailedResources(context: Context): List<Resources> {
        val queryFilter = ResourceProvider.getInstance(context).failedQueryFilter(
            bookId
        )

        return ResourceDataRepository.getInstance(context).getResourcesByQuery(queryFilter.selectQuery, queryFilter.whereArgs) ?: arrayListOf()
    }

    fun getRemovableResources(context: Context): LiveData<List<Resources>> {
        val queryFilter = ResourceProvider.getInstance(context).getRemovableListQueryFilter(
            bookId
        )
        return ResourceDataRepository.getInstance(context)
            .getLiveDataResourcesByQuery(queryFilter.selectQuery, queryFilter.whereArgs)
    }

    /**
     * Looks up by resource id string; the overload further down takes a numeric row id.
     */
    fun getResourceUpdates(context: Context, resourceId: String): LiveData<Resources> {
        return ResourceDataRepository.getInstance(context).getResourceUpdatesByResourceId(resourceId)
    }

    fun getSuccessDownloadedResources(context: Context): List<Resources> {
        val queryFilter = ResourceProvider.getInstance(context).successDownloadQueryFilter(
            bookId
        )
        return ResourceDataRepository.getInstance(context).getResourcesByQuery(queryFilter.selectQuery, queryFilter.whereArgs) ?: arrayListOf()
    }

    /**
     * True only when the query returns a non-empty list.
     */
    fun hasSelectableResources(context: Context): Boolean {
        val queryFilter = ResourceProvider.getInstance(context).hasSelectableListQueryFilter(
            bookId
        )

        val result = ResourceDataRepository.getInstance(context)
            .getResourcesByQuery(queryFilter.selectQuery, queryFilter.whereArgs)

        return !(result == null || result.isEmpty())
    }

    /**
     * Deletes the downloaded file only for manually downloadable resources whose
     * resourceDownloadStatus is 5 or 7, and skips the rest. The selection list itself is left
     * unchanged.
     */
    fun removeResources(context: Context) {
        selectedResourceList.value?.forEach {
            if (it.isManualDownloadable && (it.resourceDownloadStatus == 5 || it.resourceDownloadStatus == 7)) {
                ResourceProvider.getInstance(context).deleteDownloadedFileForResources(it)
            }
        }
    }


    /**
     * Fetches all ids in one repository call; when that returns null, no UI state is saved.
     */
    fun saveChildResourcesUIState(
        context: Context,
        listOfResourcesId: List<String>,
        uiStatus: Int
    ) {
        val resources =
            ResourceDataRepository.getInstance(context).getResourcesByResourceIds(listOfResourcesId)
        if (resources != null) {
            ResourceProvider.getInstance(context)
                .saveListOfResourcesUIState(resources, uiStatus)
        }

    }

    fun saveResourcesUIState(context: Context, resourceId: String, uiStatus: Int) {
        // looked up among all rows (getResourcesByResourceId only finds zip rows)
        val resource = ResourceDataRepository.getInstance(context)
            .getResourcesByResourceIds(listOf(resourceId))?.firstOrNull()
        if (resource != null) {
            val list = arrayListOf<Resources>()
            list.add(resource)
            ResourceProvider.getInstance(context).saveListOfResourcesUIState(list, uiStatus)
        }

    }

    /**
     * Search text and content types are added only when present, so an empty search with no
     * selected filters returns every resource the base filter matches.
     */
    fun selectAllDownloadableResources(context: Context): List<Resources> {
        val queryFilter = ResourceProvider.getInstance(context).getAllDownloadableResourcesFromDB(
            bookId
        )

        if (searchedQueryString.isNotEmpty()) {
            queryFilter.searchText = searchedQueryString
        }

        val filterList = getFilterList()
        if (filterList.isNotEmpty()) {
            queryFilter.resourceContentType = filterList.toCollection(arrayListOf())
        }

        val queryAndArgs = ResourceProvider.getInstance(context).getQueryAndArgs(queryFilter)

        return ResourceDataRepository.getInstance(context).getResourcesByQuery(queryAndArgs.selectQuery, queryAndArgs.whereArgs) ?: arrayListOf()
    }

    /**
     * The PAGE tab sets the page flag to true. The STUDENT user tab maps to "student_resources";
     * INSTRUCTOR and NONE both map to "teacher_resources". Search text and filters are applied as
     * in selectAllDownloadableResources.
     */
    fun selectAllDownloadableResourcesByTab(context: Context): List<Resources> {
        val queryFilter = ResourceProvider.getInstance(context).getAllDownloadableResourcesFromDBByTab(
            selectedResourceTabType == ResourceTabType.PAGE,
            if (selectedResourceUserTab == ResourceUserTab.STUDENT) "student_resources" else "teacher_resources",
            bookId
        )

        if (searchedQueryString.isNotEmpty()) {
            queryFilter.searchText = searchedQueryString
        }
        val filterList = getFilterList()
        if (filterList.isNotEmpty()) {
            queryFilter.resourceContentType = filterList.toCollection(arrayListOf())
        }

        val queryAndArgs = ResourceProvider.getInstance(context).getQueryAndArgs(queryFilter)

        return ResourceDataRepository.getInstance(context).getResourcesByQuery(queryAndArgs.selectQuery, queryAndArgs.whereArgs) ?: arrayListOf()
    }

    /**
     * Follows the selected book or page tab but always uses the student audience, with no search
     * or filter.
     */
    fun selectAllStudentResources(context: Context): LiveData<List<Resources>> {
        val queryFilter = ResourceProvider.getInstance(context)
            .getResourceQueryFilter(
                selectedResourceTabType == ResourceTabType.PAGE,
                "student_resources",
                bookId
            )

        val queryAndArgs = ResourceProvider.getInstance(context).getQueryAndArgs(queryFilter)

        return ResourceDataRepository.getInstance(context)
            .getLiveDataResourcesByQuery(queryAndArgs.selectQuery, queryAndArgs.whereArgs)
    }

    /**
     * Like selectAllStudentResources, but always uses the teacher audience.
     */
    fun selectAllTeacherResources(context: Context): LiveData<List<Resources>> {
        val queryFilter = ResourceProvider.getInstance(context)
            .getResourceQueryFilter(
                selectedResourceTabType == ResourceTabType.PAGE,
                "teacher_resources",
                bookId
            )

        val queryAndArgs = ResourceProvider.getInstance(context).getQueryAndArgs(queryFilter)

        return ResourceDataRepository.getInstance(context)
            .getLiveDataResourcesByQuery(queryAndArgs.selectQuery, queryAndArgs.whereArgs)
    }

    /**
     * Selected manually downloadable resources whose status is neither 5 nor 7 have any existing
     * file deleted and then their download started. All other selected items are collected
     * instead. Example: A (manual, status 3) downloads again, while B (manual, status 5) and C
     * (not manual) go into the reset list.
     */
    fun startDownloads(context: Context) {
        val resourcesWithNoUpdates = arrayListOf<Resources>()
        val selectedList = selectedResourceList.value
        selectedList?.forEach {
            if(it.isManualDownloadable && it.resourceDownloadStatus != 5 && it.resourceDownloadStatus != 7) {
                ResourceProvider.getInstance(context).deleteDownloadedFileForResources(it)
                ResourceProvider.getInstance(context).startDownload(context, it)
            } else {
                resourcesWithNoUpdates.add(it)
            }
        }
        if(resourcesWithNoUpdates.isNotEmpty()) {
            // resources that are not downloaded again only get their UI status reset to 0
            ResourceProvider.getInstance(context).saveListOfResourcesUIState(resourcesWithNoUpdates, 0)
        }
    }

    /**
     * Student flags are refreshed on every call. Instructor flags are refreshed only for a teacher
     * role; for other roles they keep their previous values, which default to false.
     */
    fun updateTabsAvailability(context: Context) {
        updateStudentBookTabAvailability(context)
        updateStudentPageTabAvailability(context)

        if (ResourceUtil.isTeacherRole(userRole)) {
            updateInstructorBookTabAvailability(context)
            updateInstructorPageTabAvailability(context)
        }

        // The instructor tab is chosen only while the user tab is still NONE, the role is a
        // teacher and at least one instructor flag is set. Any other case, including a later call
        // after INSTRUCTOR was chosen, sets STUDENT.
        if (selectedResourceUserTab == ResourceUserTab.NONE && ResourceUtil.isTeacherRole(userRole) && (isInstructorBookTabAvailable || isInstructorPageTabAvailable)) {
            tabType = com.dratetia.resource.ui.ResourceCardView.ResourceViewType.INSTRUCTOR
            selectedResourceUserTab = ResourceUserTab.INSTRUCTOR
        } else {
            tabType = com.dratetia.resource.ui.ResourceCardView.ResourceViewType.STUDENT
            selectedResourceUserTab = ResourceUserTab.STUDENT
        }
    }

    fun getResourceUpdates(context: Context, rowId: Int): LiveData<Resources> {
        return ResourceDataRepository.getInstance(context).getResourceUpdatesByRowId(rowId)
    }

    /**
     * Fetches the row with getResourcesByRowId and wraps it in a one-item list for the provider;
     * when no row is found, nothing is saved.
     */
    fun saveResourcesUIState(context: Context, rowId: Int, uiStatus: Int) {
        val resource = ResourceDataRepository.getInstance(context).getResourcesByRowId(rowId)
        if (resource != null) {
            val list = arrayListOf<Resources>()
            list.add(resource)
            ResourceProvider.getInstance(context)
                .saveListOfResourcesUIState(list, uiStatus)

        }


    }

    fun cancelResourceRemove(context: Context) {

    }

    fun getResourceByResourceId(context: Context, resourceId: String): Resources? {
        return ResourceDataRepository.getInstance(context).getResourcesByResourceId(resourceId)
    }

    fun getResourceByRowId(context: Context, rowId: Int): Resources? {
        return ResourceDataRepository.getInstance(context).getResourceByRowId(rowId)
    }


    /**
     * Observes only the given ids within the current bookId.
     */
    fun getResourceGroupUpdates(
        context: Context,
        resourceIdList: List<String>
    ): LiveData<List<Resources>> {
        return ResourceDataRepository.getInstance(context)
            .getGroupDownloadStatus(bookId, resourceIdList)
    }

    /**
     * Runs the filter through ResourceProvider.getResourceListFromDB rather than the repository;
     * returns true only for a non-empty result.
     */
    fun hasDownloadableResource(context: Context): Boolean {

        val listOfResources = ResourceProvider.getInstance(context)
            .getResourceListFromDB(
                ResourceProvider.getInstance(context).downloadableQueryFilter(bookId)
            )
        return !(listOfResources == null || listOfResources.isEmpty())
    }

    fun hasRemovableResource(context: Context): Boolean {
        val listOfResources = ResourceProvider.getInstance(context)
            .getResourceListFromDB(ResourceProvider.getInstance(context).removableQueryFilter(bookId))
        return !(listOfResources == null || listOfResources.isEmpty())
    }

    /**
     * Compares counts only, against the current tab query including search and filters. A null
     * selection compared with any size gives false, even when the query returns nothing; 3
     * selected against 3 returned gives true.
     */
    fun isAllSelected(context: Context): Boolean {
        return selectedResourceList.value?.size == selectAllDownloadableResourcesByTab(context).size
    }

    /**
     * Restarts downloads for the current selection through startDownloads; it does not itself read
     * getFailedResources.
     */
    fun retryFailedResources(
        context: Context,
    ) {
        startDownloads(context)
    }

    /**
     * Passes the given list and status straight to the provider, with no lookup first.
     */
    fun saveListOfResourcesUIState(context: Context, resources: List<Resources>, uiStatus: Int) {
        ResourceProvider.getInstance(context).saveListOfResourcesUIState(resources, uiStatus)
    }
}
