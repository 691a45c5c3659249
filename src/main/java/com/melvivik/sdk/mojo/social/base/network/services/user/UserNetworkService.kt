/*
 * Declares a suspending fetch of one user, by string id, as UserOutputV2.
 */
package com.melvivik.sdk.mojo.social.base.network.services.user

import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserOutputV2

internal interface UserNetworkService {
    suspend fun getUser(userId: String): UserOutputV2

}
