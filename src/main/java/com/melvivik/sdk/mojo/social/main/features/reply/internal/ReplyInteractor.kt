/*
 * Builds reply requests from plain content, sends them through ReplyRepository and maps each
 * returned post into a ReplyV2. The mapper marks the result as CREATE or UPDATE depending on the
 * call. User-related behaviour comes from the UserInteractor base, which receives the user
 * repository and storage.
 */
package com.melvivik.sdk.mojo.social.main.features.reply.internal

import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.v2.reply.ReplyV2
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostAddInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostUpdateInputV2
import com.melvivik.sdk.mojo.social.base.repositories.reply.ReplyRepository
import com.melvivik.sdk.mojo.social.base.repositories.user.UserRepository
import com.melvivik.sdk.mojo.social.base.storage.user.UserStorage
import com.melvivik.sdk.mojo.social.main.common.interactors.UserInteractor
import com.melvivik.sdk.mojo.social.main.features.reply.mappers.ReplyV2Mapper

class ReplyInteractor(
    private val replyRepository: ReplyRepository,
    userRepository: UserRepository,
    storage: UserStorage
) : UserInteractor(userRepository, storage) {

    /**
     * postId defaults to 1 when the caller omits it, and attachments default to none.
     */
    suspend fun addReply(
        postId: Long = 1L,
        parentId: Long,
        content: String,
        attachments: List<Attachment> = emptyList()
    ): ReplyV2 {
        // The given content string goes into the html field unchanged, alongside the attachment
        // list.
        val input = PostAddInputV2(
            parentId = parentId,
            content = PostContentV2(html = content, attachments = attachments)
        )

        val reply = replyRepository.addReply(postId, input = input)

        // Tagging the result with CREATE lets the mapper build it as a newly added reply.
        return ReplyV2Mapper.postOutputV2ToReplyV2(reply, ReplyScreenType.CREATE)
    }

    suspend fun updateReply(
        postId: Long = 1L,
        replyId: Long,
        content: PostContentV2?
    ): ReplyV2 {
        // A null content becomes PostContentV2(""), so the update request always carries a content
        // object.
        val input = PostUpdateInputV2(content = (content ?: PostContentV2("")))

        val reply = replyRepository.updateReply(postId, replyId, input)

        return ReplyV2Mapper.postOutputV2ToReplyV2(reply, ReplyScreenType.UPDATE)
    }
}
