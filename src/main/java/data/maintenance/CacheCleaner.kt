package data.maintenance

import android.content.Context
import com.melvivik.vegareader.db.VegaReaderDataBase
import com.dratetia.resource.ResourceInterface

object CacheCleaner {
    
    /**
     * Clears the reader database's sync state and recent titles; returns false if that fails.
     */
    fun resetLocalData(context: Context): Boolean {
        return try {
            VegaReaderDataBase.getDatabase(context).bookSyncInfoDao().deleteAllBookSyncInfo()
            
            // The titles' recent history is deleted only after the sync state is; a failure there
            // leaves the history in place.
            VegaReaderDataBase.getDatabase(context).openHelper.writableDatabase.execSQL("DELETE FROM RecentHistory")
            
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
            VegaReaderDataBase.getDatabase(context).clearAllTables()
            
            // Resources are cleared only if the table wipe did not throw.
            ResourceInterface.getInstance().clearAllResources(context)
            
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
