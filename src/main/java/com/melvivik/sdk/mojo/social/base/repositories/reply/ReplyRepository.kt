/*
 * Declares the suspending contract for replies, reusing the post input and output models for
 * listing, creating, updating, removing, voting on and reporting replies. Reply ids take the place
 * of post ids in the mutating calls.
 */
package com.melvivik.sdk.mojo.social.base.repositories.reply

import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostAddInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputDataV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostUpdateInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2

interface ReplyRepository {

    /**
     * Unlike getPosts, the default sort here is OLD, so replies list oldest first, 10 per page.
     */
    suspend fun getReplies(
        groupId: Long,
        postId: Long,
        page: Int? = null,
        limit: Int = 10,
        sort: PostSort = PostSort.OLD,
        filter: PostFilter = PostFilter.ALL,
    ): PostOutputDataV2

    suspend fun addReply(
        groupId: Long,
        notify: Boolean = false,
        input: PostAddInputV2
    ): PostOutputV2

    suspend fun updateReply(
        groupId: Long,
        replyId: Long,
        input: PostUpdateInputV2
    ): PostOutputV2

    /**
     * As with posts, force defaults to true and the result is markup.
     */
    suspend fun removeReply(
        groupId: Long,
        replyId: Long,
        force: Boolean = true
    ): PostsMarkupV2

    suspend fun voteReply(
        groupId: Long,
        replyId: Long
    ): VoteOutput

    suspend fun reportReply(replyId: Long)

}
