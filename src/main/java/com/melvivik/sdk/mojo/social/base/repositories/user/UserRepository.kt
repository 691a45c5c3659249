/*
 * Declares a single suspending call that fetches the current user's data.
 */
package com.melvivik.sdk.mojo.social.base.repositories.user

import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserOutputV2

interface UserRepository {

    suspend fun getUser(): UserOutputV2
}
