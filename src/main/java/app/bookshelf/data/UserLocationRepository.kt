/*
 * Forwards reading-position storage to the user location DAO from the shared database. It offers a
 * LiveData stream and single lookups of locations, per-book updates, and bulk insert or clear.
 */
package app.bookshelf.data

import android.content.Context
import androidx.lifecycle.LiveData
import app.bookshelf.dao.UserLocationDao
import com.dratetia.aqua.bookShelf.model.UserLocationEntity
import com.dratetia.aqua.database.ETextDatabase

class UserLocationRepository(application: Context) {

    private var userLocationDao: UserLocationDao

    init {
        val db = ETextDatabase.getDatabase(application)
        userLocationDao = db.userLocationDao
    }
    open fun clearLocations(){
        userLocationDao.clearLocations()
    }
        open fun getLocationsLiveData(): LiveData<List<UserLocationEntity>> {
        return userLocationDao.observeLocations()
    }

    /**
     * Returns null when the DAO finds no current location.
     */
    open fun getLastLocation(): UserLocationEntity? {
        return userLocationDao.getCurrentLocation();
    }

    open fun getLocation(bookId: String): UserLocationEntity? {
        return userLocationDao.getLocation(bookId);
    }
    /**
     * Changes only the last-activity data for bookId; updateUserLocation also writes the locations
     * data.
     */
    open fun updateLastPageVisited(lastActivityData: String, bookId: String) {
        userLocationDao.updateLocation(lastActivityData, bookId);
    }

    open fun updateUserLocation(
        lastActivityData: String,
        locationsData: String,
        bookId: String
    ) {
        userLocationDao.saveLocation(lastActivityData, locationsData, bookId);
    }



    /**
     * Returns the row ids the DAO reports for the inserted locations.
     */
    open fun insertLocations(userLocationList: List<UserLocationEntity>): List<Long> {
        return userLocationDao.insertLocations(userLocationList)

    }

}
