/*
 * Declares the profile store's operations: the two writes are suspend functions to be called from
 * a coroutine, while every lookup, the delete and the course-launch update return directly.
 */
package user.profile

import androidx.lifecycle.LiveData
import com.dratetia.aqua.auth.model.UserProfileEntity

/**
 * Reads and writes the signed-in users' profiles (table user_profile); UserProfileDaoImpl is its
 * Room implementation.
 */
interface UserProfileDao {

    suspend fun insertProfile(userProfileEntity: UserProfileEntity)

    suspend fun updateProfile(userProfileEntity: UserProfileEntity)

    /**
     * Observers receive one nullable profile, not a list.
     */
    fun observeAll(): LiveData<UserProfileEntity?>

    fun getProfile(): UserProfileEntity?

    fun isMojoUser(identityId: String): Boolean

    fun getProfileById(idpId: String): UserProfileEntity?

    fun getEntitlementTier(idpId: String): String?

    fun isDeemedUser(idpId: String): Boolean

    fun deleteAll()

    fun getStatus(idpId: String): String?

    fun updateCanLaunchCourse(canLaunchCourseFlag: Boolean, identityId: String): Int
}
