/*
 * Gives callers one entry point to the resource module. Queries and inserts go to
 * ResourceDataRepository, and download and delete work goes to ResourceManager. Both are fetched
 * through getInstance with the caller's Context on every call, so this class keeps no database or
 * download state of its own. Its only state is the item click listener, which host code sets and
 * module code reads back.
 */
package com.dratetia.resource

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.download.ResourceManager
import com.dratetia.resource.repository.ResourceDataRepository

class ResourceInterface {

    /**
     * Null until setResourceItemClickListener is called; a later call replaces the earlier
     * listener.
     */
    private var resourceItemClickListener: ResourceItemClickListener? = null

    /**
     * Internal, so only code in this module can read the listener, and callers must handle null
     * when none has been set.
     */
    internal fun getResourceItemClickListener(): ResourceItemClickListener? {
        return resourceItemClickListener
    }

    fun setResourceItemClickListener(resourceItemClickListener: ResourceItemClickListener) {
        this.resourceItemClickListener = resourceItemClickListener
    }

    fun getResourcesByRemoteUrl(context: Context, bookId: String, remoteUrl: String): Resources? {
        return ResourceDataRepository.getInstance(context).getResourcesByRemoteUrl(bookId, remoteUrl)
    }

    fun isResourceAvailableByRole(context: Context, bookId: String, userRole: String): Boolean {
        return ResourceDataRepository.getInstance(context).isResourceAvailableByRole(bookId, userRole)
    }

    fun isResourceAvailableForPage(
        context: Context,
        bookId: String,
        pageNo: String
    ): Boolean {
        return ResourceDataRepository.getInstance(context).isResourceAvailableForPage(bookId, pageNo)
    }

    fun autoDownloadResources(context: Context, bookId: String) {
        ResourceManager.getInstance(context).autoDownloadResources(context, bookId)
    }

    fun clearAllResources(context: Context) {
        ResourceManager.getInstance(context).clearAllResources(context)
    }

    fun deleteBookResources(context: Context, bookId: String) {
        // Unlike the other ResourceManager calls, context is used only to obtain the manager and
        // is not passed on.
        ResourceManager.getInstance(context).deleteBookResources(bookId)
    }

    fun getDownloadingResourcesCount(context: Context, bookId: String): LiveData<Int> {
        return ResourceDataRepository.getInstance(context).getDownloadingResourcesCount(bookId)
    }

    /**
     * Both query and whereArgs go to the repository exactly as given; this method adds no checks
     * of its own.
     */
    fun getResourcesByQuery(
        context: Context,
        query: String,
        whereArgs: Array<String>
    ): List<Resources>? {
        return ResourceDataRepository.getInstance(context).getResourcesByQuery(query, whereArgs)
    }

    fun getResourcesByResourceId(context: Context, resourceId: String): Resources? {
        return ResourceDataRepository.getInstance(context).getResourcesByResourceId(resourceId)
    }

    fun getResourcesByRowId(context: Context, rowId: Int): Resources? {
        return ResourceDataRepository.getInstance(context).getResourcesByRowId(rowId)
    }

    fun insertAllResources(context: Context, resourcesList: MutableList<Resources>) {
        ResourceDataRepository.getInstance(context).insertAllResources(resourcesList)
    }

    fun insertResources(context: Context, resources: Resources): Long? {
        return ResourceDataRepository.getInstance(context).insertResources(resources)
    }

    fun isResourceAvailable(context: Context, bookId: String): Boolean {
        return ResourceDataRepository.getInstance(context).isResourceAvailable(bookId)
    }

    fun updateResources(context: Context, resources: Resources): Int? {
        return ResourceDataRepository.getInstance(context).updateResources(resources)
    }

    interface ResourceItemClickListener {
        fun onItemSelected(activity: Activity, resources: Resources)
    }

    companion object {

        @Volatile
        private var instance: ResourceInterface? = null

        @JvmStatic
        fun getInstance(): ResourceInterface {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = ResourceInterface()
                    }
                }
            }
            return instance!!
        }
    }
}
