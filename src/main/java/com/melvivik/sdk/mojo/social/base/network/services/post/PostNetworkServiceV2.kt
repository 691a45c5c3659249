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
     * modFirst is sent with every new post, so callers must always choose a value.
     */
    suspend fun addPost(
        tenantId: Long,
        modFirst: Boolean,
        postAddInputV2: PostAddInputV2,
    ): PostOutputV2

    /**
     * Fetches several posts in one call, one input per requested batch, for a single tenant.
     */
    suspend fun getPostsBatch(
        tenantId: Long,
        postBatchInputs: List<PostBatchInputV2>,
    ): List<PostOutputDataV2>

    /**
     * Nullable status and expandReplies may be left out; ids, tags, page, sort, filter and cursor
     * must always be given.
     */
    suspend fun getPosts(
        tenantId: Long,
        ids: List<Long>,
        tags: String,
        status: Boolean?,
        expandReplies: Int?,
        page: Int,
        sort: PostSort,
        filter: PostFilter,
        cursor: String,
    ): PostOutputDataV2

    /**
     * The replies option is passed as a string.
     */
    suspend fun getPost(
        postId: Long,
        tenantId: Long,
        replies: String,
    ): PostOutputV2

    suspend fun updatePost(
        postId: Long,
        tenantId: Long,
        postAddInputV2: PostUpdateInputV2,
    ): PostOutputV2

    /**
     * The hard flag is required on every removal, so callers must always choose a value.
     */
    suspend fun removePost(
        tenantId: Long,
        postId: Long,
        hard: Boolean,
    ): PostsMarkupV2
}
