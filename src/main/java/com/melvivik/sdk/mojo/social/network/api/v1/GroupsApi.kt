/*
 * Declares suspending Retrofit calls that list a user's groups by string user id, and that create,
 * patch and delete groups addressed by a numeric group id. The create and patch calls return the
 * Group that the server sends back.
 */
package com.melvivik.sdk.mojo.social.network.api.v1

import com.melvivik.sdk.mojo.social.base.network.models.Group
import com.melvivik.sdk.mojo.social.base.network.models.GroupInput
import com.melvivik.sdk.mojo.social.base.network.models.InlineObject
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface GroupsApi {

    @GET("v1/groups/users/{userId}")
    suspend fun getUserGroups(@Path("userId") userId: String): List<Group>

    @POST("v1/groups")
    suspend fun createGroup(@Body group: GroupInput): Group

    @PATCH("v1/groups/{groupId}")
    suspend fun updateGroup(
            @Path("groupId") groupId: Long,
            @Body body: InlineObject
    ): Group

    /**
     * Returns Unit, so any response body is discarded. With a suspend function, Retrofit reports a
     * non-2xx status by throwing instead.
     */
    @DELETE("v1/groups/{groupId}")
    suspend fun deleteGroup(@Path("groupId") groupId: Long)
}
