package app.bookshelf.dao

import androidx.lifecycle.LiveData
import com.dratetia.aqua.bookShelf.model.UserLocationEntity

/**
 * Reads and writes the last reading location of each title (table userlocation);
 * UserLocationDaoImpl is its Room implementation.
 */
interface UserLocationDao {

    fun insertLocations(userLocations: List<UserLocationEntity>): List<Long>

    fun getLocation(bookId: String): UserLocationEntity?

    fun clearLocations()

    fun saveLocation(lastActivity: String, json: String, bookId: String)

    fun getCurrentLocation(): UserLocationEntity?

    fun updateLocation(id: String, bookId: String)

    fun observeLocations(): LiveData<List<UserLocationEntity>>
}
