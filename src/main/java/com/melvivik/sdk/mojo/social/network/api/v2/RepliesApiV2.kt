/*
 * Declares v2 reply calls that use the same endpoints as the v2 post calls, so a reply is sent and
 * returned as a post through PostAddInputV2, PostUpdateInputV2 and PostOutputV2. Each call carries
 * the tenant id as a header, and a reply is deleted or patched by its own id through the post
 * path.
 */
package com.melvivik.sdk.mojo.social.network.api.v2

import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostAddInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputDataV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostUpdateInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RepliesApiV2 {

    @GET("v2/posts")
    suspend fun getReplies(
        @Header("tenant") tenant: Long,
        @Query("ids") ids: List<Long>? = null,
        @Query("linkPath") linkPath: String? = null,
        @Query("exactLinkPath") exactLinkPath: Boolean = false,
        @Query("parentId") parentId: Long = 0,
        @Query("cursor") cursor: Int? = null,
        @Query("pageSize") pageSize: Int = 10,
        @Query("sort") sort: PostSort = PostSort.NEW,
        @Query("filter") filter: PostFilter = PostFilter.ALL,
        @Query("adminToken") adminToken: String? = null
    ): PostOutputDataV2

    @POST("v2/posts")
    suspend fun addReply(
        @Header("tenant") tenant: Long,
        @Query("outputPostsMarkup") outputPostsMarkup: Boolean = false,
        @Body input: PostAddInputV2
    ): PostOutputV2

    @DELETE("v2/posts/{postId}")
    suspend fun deleteReply(
        @Header("tenant") tenant: Long,
        @Path("postId") postId: Long,
        @Query("outputPostsMarkup") outputPostsMarkup: Boolean = true
    ): PostsMarkupV2

    @PATCH("v2/posts/{postId}")
    suspend fun updateReply(
        @Header("tenant") tenant: Long,
        @Path("postId") postId: Long,
        @Body input: PostUpdateInputV2
    ): PostOutputV2
}
