/*
 * Declares the suspending contract for post operations within a group: paged and batched listing,
 * fetching one post, creating, updating and removing posts, and voting on, favoriting and
 * reporting them. Every list call returns PostOutputDataV2, and single-post calls return
 * PostOutputV2. Favorite and report take only a post id and return nothing, so callers get no
 * confirmation value from them.
 */
package com.melvivik.sdk.mojo.social.base.repositories.post

import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostAddInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostBatchInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputDataV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostUpdateInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2

interface PostRepository {

    /**
     * With only groupId given, a call asks for newest-first posts with the ALL filter, 10 per
     * page, page left null and onlyFollowed false. The ids, search and filterKey values narrow the
     * request only when they are non-null.
     */
    suspend fun getPosts(
        groupId: Long,
        ids: List<Long>? = null,
        search: String? = null,
        onlyFollowed: Boolean? = false,
        page: Int? = null,
        limit: Int = 10,
        sort: PostSort = PostSort.NEW,
        filter: PostFilter = PostFilter.ALL,
        filterKey: String? = null,
    ): PostOutputDataV2

    /**
     * Returns one PostOutputDataV2 per input, so each entry in inputs can carry its own query
     * within the same group.
     */
    suspend fun getPostsBatch(
        groupId: Long,
        inputs: List<PostBatchInputV2>
    ): List<PostOutputDataV2>

    suspend fun getPost(
        groupId: Long,
        postId: Long,
        fields: String? = null,
    ): PostOutputV2

    /**
     * The notify flag defaults to false, so callers must pass true explicitly to request
     * notifications.
     */
    suspend fun addPost(
        groupId: Long,
        notify: Boolean = false,
        input: PostAddInputV2
    ): PostOutputV2

    suspend fun updatePost(
        groupId: Long,
        postId: Long,
        input: PostUpdateInputV2
    ): PostOutputV2

    /**
     * The force flag defaults to true. The result is markup rather than the removed post.
     */
    suspend fun removePost(
        groupId: Long,
        postId: Long,
        force: Boolean = true
    ): PostsMarkupV2

    suspend fun favoritePost(postId: Long)

    suspend fun unfavoritePost(postId: Long)

    /**
     * Returns the resulting VoteOutput, not the updated post.
     */
    suspend fun votePost(
        groupId: Long,
        postId: Long
    ): VoteOutput

    suspend fun reportPost(postId: Long)

}
