/*
 * Declares a reply API in which every call is keyed by the parent's content id. It lists replies
 * page by page, and adds, votes on, updates, removes and reports single replies.
 */
package com.melvivik.sdk.mojo.social.base.network.services.reply

import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import com.melvivik.sdk.mojo.social.base.network.models.reply.AllReplies
import com.melvivik.sdk.mojo.social.base.network.models.reply.Reply
import com.melvivik.sdk.mojo.social.base.network.models.reply.ReplyInput

interface ReplyNetworkServiceV1 {
    suspend fun getPostReplies(
        contentId: Long,
        page: Int
    ): AllReplies

    suspend fun addReply(
        contentId: Long,
        body: ReplyInput
    ): Reply

    /**
     * The vote value CommentVote is an Int, and the call returns VoteOutput.
     */
    suspend fun voteReply(
        contentId: Long,
        replyId: Long,
        CommentVote: Int
    ): VoteOutput

    suspend fun updateReply(
        contentId: Long,
        replyId: Long,
        body: ReplyInput
    ): Reply

    /**
     * removeReply and reportReply return Unit, so callers get no data back from them.
     */
    suspend fun removeReply(
        contentId: Long,
        replyId: Long
    )

    suspend fun reportReply(
        contentId: Long,
        replyId: Long
    )
}
