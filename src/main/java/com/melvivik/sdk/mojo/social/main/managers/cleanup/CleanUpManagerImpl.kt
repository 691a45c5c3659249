/*
 * Implements clean-up by removing the stored user through the injected UserStorage, suspending
 * until that removal returns.
 */
package com.melvivik.sdk.mojo.social.main.managers.cleanup

import com.melvivik.sdk.mojo.social.base.managers.cleanup.CleanUpManager
import com.melvivik.sdk.mojo.social.base.storage.user.UserStorage

class CleanUpManagerImpl(
    private val userStorage: UserStorage,
) : CleanUpManager {

    override suspend fun cleanUp() {
        userStorage.removeUser()
    }
}
