package com.melvivik.sdk.mojo.social.base.network.services.post

import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostAddInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostBatchInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputDataV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostUpdateInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2

internal interface PostNetworkServiceV2 {
    /**
     * outputPostsMarkup is sent with every new post, so callers must always choose a value.
     */
    suspend fun addPost(
        tenant: Long,
        outputPostsMarkup: Boolean,
        postInput: PostAddInputV2,
    ): PostOutputV2

    /**
     * Fetches several posts in one call, one input per requested batch, for a single tenant.
     */
    suspend fun getPostsBatch(
        tenant: Long,
        batchInput: List<PostBatchInputV2>,
    ): List<PostOutputDataV2>

    /**
     * Nullable ids, linkPath, exactLinkPath, cursor and adminToken may be left out; pageSize, sort
     * and filter must always be given.
     */
    suspend fun getPosts(
        tenant: Long,
        ids: List<Long>?,
        linkPath: String?,
        exactLinkPath: Boolean?,
        cursor: Int?,
        pageSize: Int,
        sort: PostSort,
        filter: PostFilter,
        adminToken: String?,
    ): PostOutputDataV2

    /**
     * The admin token is passed as a string.
     */
    suspend fun getPost(
        tenant: Long,
        postId: Long,
        adminToken: String?,
    ): PostOutputV2

    suspend fun updatePost(
        tenant: Long,
        postId: Long,
        postInput: PostUpdateInputV2,
    ): PostOutputV2

    /**
     * The outputPostsMarkup flag is required on every removal, so callers must always choose a value.
     */
    suspend fun removePost(
        tenant: Long,
        postId: Long,
        outputPostsMarkup: Boolean,
    ): PostsMarkupV2
}
