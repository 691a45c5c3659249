/*
 * Stores a user's last reading position through UserLocationRepository, but only when both
 * lastActivity and locations are non-empty; the locations are serialized to a Gson JSON string and
 * saved with the book ID.
 */
package app.bookshelf

import app.bookshelf.data.UserLocationRepository
import com.google.gson.Gson
import com.melvivik.vegareader.model.UserLastLocation

class UserLocationUpdateTask(
    private val location: UserLastLocation,
    private val viewModel: BookshelfViewModel
) {
    suspend fun run() {
        if (!location.lastActivity.isNullOrEmpty() && !location.locations.isNullOrEmpty()) {
            val repo = UserLocationRepository(viewModel.getApp())
            repo.updateUserLocation(
                location.lastActivity ?: "",
                Gson().toJson(location.locations),
                location.bookId ?: ""
            )
        }
    }
}
