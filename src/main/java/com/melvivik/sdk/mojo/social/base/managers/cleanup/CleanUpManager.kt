package com.melvivik.sdk.mojo.social.base.managers.cleanup

/**
 * Removes what the SDK stored for the signed-in user.
 */
interface CleanUpManager {
    suspend fun cleanUp()
}
