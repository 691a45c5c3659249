package data.maintenance

import android.content.Context
import com.melvivik.vegareader.db.VegaReaderDataBase
import com.dratetia.resource.ResourceInterface

object CacheCleaner {
    
    /**
     * Clears part of the local database; returns false if that fails.
     */
    fun resetLocalData(context: Context): Boolean {
        return try {
            VegaReaderDataBase.getInstance(context).downloadDao().deleteAll()
            
            // Titles are deleted only after downloads succeed; a failure there leaves title rows
            // in place.
            VegaReaderDataBase.getInstance(context).titleDao().deleteAll()
            
            true
        } catch (e: Exception) {
            // Any failure is logged and reported as false; deletions already done are not rolled
            // back.
            e.printStackTrace()
            false
        }
    }
    
    /**
     * Clears all database tables and stored resources; returns false if that fails.
     */
    fun clearAllData(context: Context): Boolean {
        return try {
            VegaReaderDataBase.getInstance(context).clearAllTables()
            
            // Resources are cleared only if the table wipe did not throw.
            ResourceInterface.getInstance().clearAllResources(context)
            
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
