/*
 * Handles reply actions on a post by handing each request to an API client inside
 * errorHandler.handleError, so every call's failures go through one shared handler. Adding,
 * listing, updating and deleting go to the replies API, reporting goes to the report API and
 * voting goes to the votes API. The class keeps no state of its own.
 */
package com.melvivik.sdk.mojo.social.network.services.reply

import com.melvivik.sdk.mojo.social.base.errors.ErrorHandler
import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import com.melvivik.sdk.mojo.social.base.network.models.reply.AllReplies
import com.melvivik.sdk.mojo.social.base.network.models.reply.Reply
import com.melvivik.sdk.mojo.social.base.network.models.reply.ReplyInput
import com.melvivik.sdk.mojo.social.base.network.services.reply.ReplyNetworkServiceV1
import com.melvivik.sdk.mojo.social.network.api.v1.RepliesApiV1
import com.melvivik.sdk.mojo.social.network.api.v1.ReportApi
import com.melvivik.sdk.mojo.social.network.api.v1.VotesApi

internal class ReplyNetworkServiceImplV1(
    private val repliesApi: RepliesApiV1,
    private val reportApi: ReportApi,
    private val votesApi: VotesApi,
    private val errorHandler: ErrorHandler,
) : ReplyNetworkServiceV1 {

    /**
     * Returns the reply object that the API sends back. postId selects the post the reply is added
     * to.
     */
    override suspend fun addReply(postId: Long, reply: ReplyInput): Reply = errorHandler.handleError {
        repliesApi.addReply(
            postId = postId,
            input = reply,
        )
    }

    /**
     * The page number is passed unchanged as the API's cursor argument.
     */
    override suspend fun getPostReplies(postId: Long, page: Int): AllReplies = errorHandler.handleError {
        repliesApi.getReplies(
            postId = postId,
            cursor = page,
        )
    }

    /**
     * The return type is inferred from what handleError returns around deleteReply.
     */
    override suspend fun removeReply(postId: Long, replyId: Long) = errorHandler.handleError {
        repliesApi.deleteReply(
            postId = postId,
            replyId = replyId,
        )
    }

    /**
     * Reports go through reportApi rather than repliesApi. The result type is inferred the same
     * way as in removeReply.
     */
    override suspend fun reportReply(postId: Long, replyId: Long) = errorHandler.handleError {
        reportApi.reportReply(
            postId = postId,
            replyId = replyId,
        )
    }

    override suspend fun updateReply(postId: Long, replyId: Long, replyInput: ReplyInput): Reply =
        errorHandler.handleError {
            repliesApi.updateReply(
                postId = postId,
                replyId = replyId,
                input = replyInput,
            )
        }

    /**
     * voteId is forwarded as given, and no range check happens here.
     */
    override suspend fun voteReply(postId: Long, replyId: Long, voteId: Int): VoteOutput = errorHandler.handleError {
        votesApi.voteReply(
            postId = postId,
            replyId = replyId,
            voteId = voteId,
        )
    }
}
