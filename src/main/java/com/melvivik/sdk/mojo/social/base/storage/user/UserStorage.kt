/*
 * Declares suspending storage that saves, reads and removes a single current user.
 */
package com.melvivik.sdk.mojo.social.base.storage.user

import com.melvivik.sdk.mojo.social.base.models.user.User

interface UserStorage {

    suspend fun saveUser(
        user: User
    )

    /**
     * The nullable return means callers must handle the case where no user is stored.
     */
    suspend fun getUser(): User?

    suspend fun removeUser()

}
