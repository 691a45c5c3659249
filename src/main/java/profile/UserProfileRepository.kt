package profile

import android.app.Application
import androidx.lifecycle.LiveData
import com.dratetia.aqua.auth.model.UserProfileEntity
import com.dratetia.aqua.database.ETextDatabase
import user.profile.UserProfileDao

/**
 * The stored profiles of the signed-in users (ETextDatabase, table user_profile): the subscription
 * status and plan that the subscription checks read, and the profile that the account screens show.
 */
class UserProfileRepository(app: Application) {

    private val dao: UserProfileDao = ETextDatabase.getDatabase(app).userProfileDao

    private var loadedProfile: UserProfileEntity? = null

    /** The last profile loaded with [loadProfile], or the first stored one. */
    fun getCurrentProfile(): UserProfileEntity? = loadedProfile ?: dao.getProfile()

    /** The stored subscription status (ACTIVE, PAUSED, CANCELLED, INACTIVE, EXPIRED) or null. */
    fun getSecret(userId: String): String? = dao.getStatus(userId)

    /** The stored plan (entitlement tier: BASIC or STANDARD) or null. */
    fun getProfileField(userId: String): String? = dao.getEntitlementTier(userId)

    fun hasProfile(userId: String): Boolean = dao.getProfileById(userId) != null

    /** Whether the user's subscription comes through the channel partner (a Mojo user). */
    fun isEnabled(userId: String): Boolean = dao.isMojoUser(userId)

    fun getProfile(userId: String): UserProfileEntity? = dao.getProfileById(userId)

    fun loadProfile(userId: String): UserProfileEntity? {
        loadedProfile = dao.getProfileById(userId)
        return loadedProfile
    }

    fun observeProfile(): LiveData<UserProfileEntity?> = dao.observeAll()

    /** Stores whether the user may launch courses; returns the number of rows changed. */
    fun getStatusCode(canLaunchCourse: Boolean, userId: String): Int =
        dao.updateCanLaunchCourse(canLaunchCourse, userId)

    suspend fun insertProfile(profile: UserProfileEntity) = dao.insertProfile(profile)

    suspend fun updateProfile(profile: UserProfileEntity) = dao.updateProfile(profile)

    fun clearProfiles() = dao.deleteAll()
}
