/*
 * Fetches a single user through the v1 users API and returns it as the v2 user model that the rest
 * of the SDK expects.
 */
package com.melvivik.sdk.mojo.social.network.services.user

import com.melvivik.sdk.mojo.social.base.errors.ErrorHandler
import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserOutputV2
import com.melvivik.sdk.mojo.social.base.network.services.user.UserNetworkService
import com.melvivik.sdk.mojo.social.network.api.v1.UsersApi

internal class UserNetworkServiceV1(
    private val userApi: UsersApi,
    private val errorHandler: ErrorHandler
) : UserNetworkService {

    override suspend fun getUser(userId: String): UserOutputV2 {
        // The API call is passed as a lambda to errorHandler.handleError, and whatever that
        // returns is the result.
        return errorHandler.handleError { userApi.getUser(userId) }
    }
}
