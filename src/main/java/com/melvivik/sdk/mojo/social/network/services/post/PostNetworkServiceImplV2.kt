/*
 * Carries out the v2 post operations (add, get one, list, batch, remove, update) by forwarding
 * each call's arguments unchanged to the matching PostsApiV2 method. Each API call runs inside a
 * block passed to errorHandler.handleError, and handleError's return value becomes the method's
 * result. The class keeps no state of its own beyond the two injected collaborators, so calls need
 * no particular order.
 */
package com.melvivik.sdk.mojo.social.network.services.post

import com.melvivik.sdk.mojo.social.base.errors.ErrorHandler
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostAddInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostBatchInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputDataV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostUpdateInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2
import com.melvivik.sdk.mojo.social.base.network.services.post.PostNetworkServiceV2
import com.melvivik.sdk.mojo.social.network.api.v2.PostsApiV2

/**
 * Implementation of [PostNetworkServiceV2] using v2 Requests & Responses
 */
class PostNetworkServiceImplV2(
    private val postsApi: PostsApiV2,
    private val errorHandler: ErrorHandler,
) : PostNetworkServiceV2 {
    /**
     * Forwards the outputPostsMarkup flag as given, so the service itself never decides whether
     * markup is requested.
     */
    override suspend fun addPost(
        tenant: Long,
        outputPostsMarkup: Boolean,
        postInput: PostAddInputV2,
    ): PostOutputV2 {
        return errorHandler.handleError {
            postsApi.addPost(tenant, outputPostsMarkup, postInput)
        }
    }

    /**
     * The nullable adminToken is passed through as is, including null.
     */
    override suspend fun getPost(tenant: Long, postId: Long, adminToken: String?): PostOutputV2 {
        return errorHandler.handleError {
            postsApi.getPost(tenant, postId, adminToken)
        }
    }

    override suspend fun getPosts(
        tenant: Long,
        ids: List<Long>?,
        linkPath: String?,
        exactLinkPath: Boolean?,
        cursor: Int?,
        pageSize: Int,
        sort: PostSort,
        filter: PostFilter,
        adminToken: String?,
    ): PostOutputDataV2 {
        // The call sits inside the handleError block, so any failure it raises goes through
        // errorHandler rather than straight to the caller.
        return errorHandler.handleError {
            // Named arguments keep the several nullable parameters (linkPath, exactLinkPath,
            // cursor) from being swapped by position.
            postsApi.getPosts(
                tenant = tenant,
                ids = ids,
                linkPath = linkPath,
                exactLinkPath = exactLinkPath,
                cursor = cursor,
                pageSize = pageSize,
                sort = sort,
                filter = filter,
                adminToken = adminToken
            )
        }
    }

    /**
     * The whole list of batch inputs goes out in one API call.
     */
    override suspend fun getPostsBatch(tenant: Long, batchInput: List<PostBatchInputV2>): List<PostOutputDataV2> {
        return errorHandler.handleError {
            postsApi.getPostsBatch(tenant, batchInput)
        }
    }

    /**
     * Maps removal onto the API's deletePost and returns PostsMarkupV2, not the removed post.
     */
    override suspend fun removePost(tenant: Long, postId: Long, outputPostsMarkup: Boolean): PostsMarkupV2 {
        return errorHandler.handleError {
            postsApi.deletePost(tenant, postId, outputPostsMarkup)
        }
    }

    /**
     * Returns the PostOutputV2 that the update call yields through handleError.
     */
    override suspend fun updatePost(tenant: Long, postId: Long, postInput: PostUpdateInputV2): PostOutputV2 {
        return errorHandler.handleError {
            postsApi.updatePost(tenant, postId, postInput)
        }
    }
}
