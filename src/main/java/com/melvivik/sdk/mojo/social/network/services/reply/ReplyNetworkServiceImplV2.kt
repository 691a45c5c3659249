package com.melvivik.sdk.mojo.social.network.services.reply

import com.melvivik.sdk.mojo.social.base.errors.ErrorHandler
import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostAddInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputDataV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostUpdateInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2
import com.melvivik.sdk.mojo.social.base.network.services.reply.ReplyNetworkServiceV2
import com.melvivik.sdk.mojo.social.network.api.v1.ReportApi
import com.melvivik.sdk.mojo.social.network.api.v1.VotesApi
import com.melvivik.sdk.mojo.social.network.api.v2.RepliesApiV2

/**
 * Reply network service implementation for API v2.
 */
internal class ReplyNetworkServiceImplV2(
    private val repliesApi: RepliesApiV2,
    private val reportApi: ReportApi,
    private val votesApi: VotesApi,
    private val errorHandler: ErrorHandler
): ReplyNetworkServiceV2 {

    /**
     * Creates a reply.
     *
     * @param [tenant] The tenant
     * @param [outputPostsMarkup] Output posts markup
     * @param [replyInput] The reply input
     *
     * @return The output post
     */
    override suspend fun addReply(tenant: Long, outputPostsMarkup: Boolean, replyInput: PostAddInputV2): PostOutputV2 {
        return errorHandler.handleError {
            repliesApi.addReply(tenant, outputPostsMarkup, replyInput)
        }
    }

    /**
     * Returns a paginated list of replies
     *
     * @param [tenant] The tenant
     * @param [postId] The post Id
     * @param [cursor] The cursor
     * @param [pageSize] The page size
     * @param [sort] The sort type
     * @param [filter] The filter type
     *
     * @return [PostOutputDataV2]
     */
    override suspend fun getReplies(tenant: Long, postId: Long, cursor: Int?, pageSize: Int,
                                    sort: PostSort, filter: PostFilter): PostOutputDataV2 {
        return errorHandler.handleError {
            // Named arguments keep tenant and postId, both Long, from being swapped silently.
            repliesApi.getReplies(
                tenant = tenant,
                parentId = postId,
                cursor = cursor,
                pageSize = pageSize,
                sort = sort,
                filter = filter
            )
        }
    }

    /**
     * Removes a reply.
     *
     * @param [tenant] The tenant
     * @param [replyId] The reply Id
     * @param [outputPostsMarkup] Output posts markup
     *
     * @return The list of output posts markup
     */
    override suspend fun removeReply(tenant: Long, replyId: Long, outputPostsMarkup: Boolean): PostsMarkupV2 {
        return errorHandler.handleError {
            // This returns the posts markup, not the removed reply, and outputPostsMarkup is
            // passed through unchanged.
            repliesApi.deleteReply(tenant, replyId, outputPostsMarkup)
        }
    }

    /**
     * Report the reply.
     *
     * @param [replyId] The reply Id
     */
    override suspend fun reportReply(replyId: Long) {
        errorHandler.handleError {
            // Reports also use the v1 post endpoint with the reply id as the post id. Any result
            // is dropped, so callers only see completion or an error.
            reportApi.reportPost(replyId)
        }
    }

    /**
     * Updates a reply.
     *
     * @param [tenant] The tenant
     * @param [replyId] The reply Id
     * @param [replyInput] The reply input
     *
     * @return The output post
     */
    override suspend fun updateReply(tenant: Long, replyId: Long, replyInput: PostUpdateInputV2): PostOutputV2 {
        return errorHandler.handleError {
            // Tenant and replyId are both Long and passed by position, so their order must match
            // the API signature or the wrong ids are sent without a compile error.
            repliesApi.updateReply(tenant, replyId, replyInput)
        }
    }

    /**
     * Vote the reply.
     *
     * @param [replyId] The reply Id
     * @param [voteId] The vote Id
     *
     * @return The vote output
     */
    override suspend fun voteReply(replyId: Long, voteId: Long): VoteOutput {
        return errorHandler.handleError {
            // The vote goes through the v1 votes endpoint with the reply id passed as the post id,
            // and no tenant is sent.
            votesApi.votePost(postId = replyId, voteId = voteId)
        }
    }
}
