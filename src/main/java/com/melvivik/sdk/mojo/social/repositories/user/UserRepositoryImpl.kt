/*
 * Fetches the signed-in user's profile by pairing the id from AuthProvider with a network lookup.
 */
package com.melvivik.sdk.mojo.social.repositories.user

import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserOutputV2
import com.melvivik.sdk.mojo.social.base.network.services.user.UserNetworkService
import com.melvivik.sdk.mojo.social.base.providers.auth.AuthProvider
import com.melvivik.sdk.mojo.social.base.repositories.user.UserRepository

internal class UserRepositoryImpl(
    private val authProvider: AuthProvider,
    private val networkService: UserNetworkService
) : UserRepository {
    override suspend fun getUser(): UserOutputV2 {
        // The id is read before the request; exceptions from either call reach the caller as
        // thrown.
        return networkService.getUser(authProvider.getUserId())
    }
}
