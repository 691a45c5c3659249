/*
 * Declares suspending Retrofit calls that fetch a user and patch a user by string id. Both return
 * UserOutputV2, even though the path is v1.
 */
package com.melvivik.sdk.mojo.social.network.api.v1

import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserOutputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserUpdateOutputV2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path

interface UsersApi {

    @PATCH("v1/users/{userId}")
    suspend fun updateUser(
            @Path("userId") userId: String,
            @Body body: UserUpdateOutputV2
    ): UserOutputV2

    @GET("v1/users/{userId}")
    suspend fun getUser(@Path("userId") userId: String): UserOutputV2
}
