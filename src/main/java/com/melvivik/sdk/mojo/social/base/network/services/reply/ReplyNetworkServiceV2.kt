/*
 * Declares a reply API built on the V2 post models. Replies are listed as PostOutputDataV2, added
 * with PostAddInputV2 and updated with PostUpdateInputV2, and a removal returns PostsMarkupV2.
 * Listing pages by page number and takes its sort and filter types from the post models.
 */
package com.melvivik.sdk.mojo.social.base.network.services.reply

import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostAddInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputDataV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostUpdateInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2

interface ReplyNetworkServiceV2 {
    /**
     * expandReplies is nullable and may be left out, while replies is a Long sent alongside
     * postId.
     */
    suspend fun getReplies(
        postId: Long,
        replies: Long,
        expandReplies: Int?,
        page: Int,
        sort: PostSort,
        filter: PostFilter
    ): PostOutputDataV2

    /**
     * addReply is keyed by replyId and a modFirst flag, and takes no postId.
     */
    suspend fun addReply(
        replyId: Long,
        modFirst: Boolean,
        postAddInputV2: PostAddInputV2
    ): PostOutputV2

    /**
     * voteReply takes no vote value, only the post and reply ids.
     */
    suspend fun voteReply(
        postId: Long,
        replyId: Long
    ): VoteOutput

    suspend fun updateReply(
        postId: Long,
        replyId: Long,
        postUpdateInputV2: PostUpdateInputV2
    ) : PostOutputV2

    /**
     * hard must be given on every removal, so callers always choose it.
     */
    suspend fun removeReply(
        postId: Long,
        replyId: Long,
        hard: Boolean
    ): PostsMarkupV2


    /**
     * reportReply needs only replyId and returns nothing.
     */
    suspend fun reportReply(
        replyId: Long
    )
}
