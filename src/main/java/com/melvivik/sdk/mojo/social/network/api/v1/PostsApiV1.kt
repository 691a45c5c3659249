/*
 * Declares the v1 suspending Retrofit calls for single posts: getting, adding, replacing and
 * deleting one by id, plus a batch fetch in a POST body. The add and delete calls carry the tenant
 * as a header and can ask the server to return posts markup with the result. The get, update and
 * batch calls send no tenant header.
 */
package com.melvivik.sdk.mojo.social.network.api.v1

import com.melvivik.sdk.mojo.social.base.models.post.PostsMarkup
import com.melvivik.sdk.mojo.social.base.network.models.InlineObject1
import com.melvivik.sdk.mojo.social.base.network.models.post.PostAddOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostGet
import com.melvivik.sdk.mojo.social.base.network.models.post.PostInput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostOutput
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PostsApiV1 {

    @GET("v1/posts/{postId}")
    suspend fun getPost(
            @Path("postId") postId: Long,
            @Query("replies") replies: Boolean? = null
    ): PostGet

    @POST("v1/posts")
    suspend fun addPost(
            @Header("tenant") tenant: Long,
            @Body input: PostInput,
            @Query("outputPostsMarkup") outputPostsMarkup: Boolean? = null
    ): PostAddOutput

    @DELETE("v1/posts/{postId}")
    suspend fun deletePost(
        @Header("tenant") tenant: Long,
        @Path("postId") postId: Long,
        @Query("outputPostsMarkup") outputPostsMarkup: Boolean = true
    ): PostsMarkup

    @PUT("v1/posts/{postId}")
    suspend fun updatePost(
            @Path("postId") postId: Long,
            @Body input: PostInput
    ): PostOutput

    @POST("v1/posts/batch")
    suspend fun getPostBatch(@Body body: InlineObject1): List<PostOutput>
}
