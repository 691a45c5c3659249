/*
 * Builds a reply to another reply by passing the parent reply id and input to ReplyV2Mapper, then
 * submits the mapped post input through ReplyRepository and returns its PostOutputV2.
 */
package com.melvivik.sdk.mojo.social.main.features.replytoreply.internal

import com.melvivik.sdk.mojo.social.base.network.models.reply.ReplyInput
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputV2
import com.melvivik.sdk.mojo.social.base.repositories.reply.ReplyRepository
import com.melvivik.sdk.mojo.social.main.features.reply.mappers.ReplyV2Mapper

internal class ReplyToReplyInteractor(private val replyRepository: ReplyRepository) {

    /**
     * postId falls back to 1 when the caller omits it, and parentReplyId only reaches the mapper.
     */
    suspend fun addReply(postId : Long = 1, parentReplyId : Long, replyInput : ReplyInput) : PostOutputV2 {
        val postInputV2 = ReplyV2Mapper.replyInputToPostAddInputV2(parentReplyId, replyInput)

        // The repository's second parameter keeps its default value
        return replyRepository.addReply(postId, input = postInputV2)
    }
}
