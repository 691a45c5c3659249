/*
 * Forwards every post operation to one of two post network services, without changing arguments or
 * results. Adding, reading, listing, batch reading, removing and updating go to the v2 service.
 * Favoriting, unfavoriting, reporting and voting go to the v1 service. The class keeps no state
 * beyond the two services.
 */
package com.melvivik.sdk.mojo.social.repositories.post

import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostAddInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostBatchInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputDataV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostUpdateInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2
import com.melvivik.sdk.mojo.social.base.network.services.post.PostNetworkServiceV1
import com.melvivik.sdk.mojo.social.base.network.services.post.PostNetworkServiceV2
import com.melvivik.sdk.mojo.social.base.repositories.post.PostRepository

/**
 * @exclude
 */
internal class PostRepositoryImpl(
    private val postNetworkServiceV1: PostNetworkServiceV1,
    private val postNetworkServiceV2: PostNetworkServiceV2
) : PostRepository {

    /**
     * The anonymous flag and the input go to the v2 service unchanged, and the created post comes
     * back as its output.
     */
    override suspend fun addPost(
        userId: Long,
        anonymous: Boolean,
        input: PostAddInputV2
    ): PostOutputV2 {
        return postNetworkServiceV2.addPost(
            userId,
            anonymous,
            input
        )
    }

    /**
     * Favoriting takes only a post id, so no user id is passed to the v1 service.
     */
    override suspend fun favoritePost(postId: Long) {
        postNetworkServiceV1.favoritePost(postId)
    }

    override suspend fun getPost(
        userId: Long,
        postId: Long,
        fields: String?
    ): PostOutputV2 {
        return postNetworkServiceV2.getPost(
            userId,
            postId,
            fields
        )
    }

    /**
     * All nine values go to the v2 service in the same order. Offset, sort and filter are
     * required, and the others may be null.
     */
    override suspend fun getPosts(
        userId: Long,
        postIds: List<Long>?,
        keyword: String?,
        isFavorite: Boolean?,
        limit: Int?,
        offset: Int,
        sort: PostSort,
        filter: PostFilter,
        cursor: String?
    ): PostOutputDataV2 {
        return postNetworkServiceV2.getPosts(
            userId,
            postIds,
            keyword,
            isFavorite,
            limit,
            offset,
            sort,
            filter,
            cursor
        )
    }

    /**
     * Sends all batch inputs in one v2 call and returns the list the service gives back.
     */
    override suspend fun getPostsBatch(
        userId: Long,
        inputs: List<PostBatchInputV2>
    ): List<PostOutputDataV2> {
        return postNetworkServiceV2.getPostsBatch(
            userId,
            inputs
        )
    }

    /**
     * Unlike the other v2 calls, removal returns a posts markup. Its fields argument here is a
     * Boolean rather than a field string.
     */
    override suspend fun removePost(
        userId: Long,
        postId: Long,
        fields: Boolean
    ): PostsMarkupV2 {
        return postNetworkServiceV2.removePost(
            userId,
            postId,
            fields
        )
    }

    override suspend fun reportPost(postId: Long) {
        postNetworkServiceV1.reportPost(postId)
    }

    override suspend fun unfavoritePost(postId: Long) {
        postNetworkServiceV1.unfavoritePost(postId)
    }

    /**
     * Sends the whole update input for the given post id to the v2 service.
     */
    override suspend fun updatePost(
        userId: Long,
        postId: Long,
        input: PostUpdateInputV2
    ): PostOutputV2 {
        return postNetworkServiceV2.updatePost(
            userId,
            postId,
            input
        )
    }

    /**
     * Voting stays on the v1 service even though it takes a user id, and it returns that service's
     * vote output.
     */
    override suspend fun votePost(userId: Long, postId: Long): VoteOutput {
        return postNetworkServiceV1.votePost(userId, postId)
    }
}
