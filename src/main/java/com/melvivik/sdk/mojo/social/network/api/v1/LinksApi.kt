/*
 * Declares suspending Retrofit calls that fetch posts, or their markups, filed under a link tree
 * path for a tenant passed as a header. The paged call takes an optional cursor, sort and filter,
 * and any of these left null is omitted from the query string.
 */
package com.melvivik.sdk.mojo.social.network.api.v1

import com.melvivik.sdk.mojo.social.base.network.models.post.AllPosts
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface LinksApi {

    @GET("v1/posts/links/{linkTree}")
    suspend fun getPostsByLink(
        @Header("tenant") tenant: Long,
        @Path("linkTree", encoded = true) linkTree: String,
        @Query("cursor") cursor: Long? = null,
        @Query("sort") sort: PostSort? = null,
        @Query("filter") filter: PostFilter? = null
    ): AllPosts

    @GET("v1/posts/links/markups/{linkTree}")
    suspend fun getPostsMarkupsByLink(
        @Header("tenant") tenant: Long,
        @Path("linkTree", encoded = true) linkTree: String
    ): List<PostsMarkupV2>

}
