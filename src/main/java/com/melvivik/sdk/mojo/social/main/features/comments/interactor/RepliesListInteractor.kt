/*
 * Fetches a post's replies one page at a time and maps them into reply data, and forwards reply
 * removal, reporting and voting to the reply repository. It extends UserInteractor, passing it the
 * user repository and storage.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.interactor

import com.melvivik.sdk.mojo.social.base.models.v2.reply.ReplyDataV2
import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.repositories.reply.ReplyRepository
import com.melvivik.sdk.mojo.social.base.repositories.user.UserRepository
import com.melvivik.sdk.mojo.social.base.storage.user.UserStorage
import com.melvivik.sdk.mojo.social.main.common.interactors.UserInteractor
import com.melvivik.sdk.mojo.social.main.features.reply.mappers.ReplyV2Mapper

internal class RepliesListInteractor(
    private val replyRepository: ReplyRepository,
    userRepository: UserRepository,
    userStorage: UserStorage
) : UserInteractor(userRepository, userStorage) {
    /**
     * Replies default to OLD order, whereas posts default to NEW; a null page is passed on as null
     * rather than FIRST_PAGE.
     */
    suspend fun getReplies(
        groupId: Long = 1L,
        postId: Long,
        sort: PostSort? = null,
        pageNumber: Int? = null
    ): ReplyDataV2 =
        replyRepository.getReplies(
            groupId = groupId,
            postId = postId,
            page = pageNumber,
            sort = sort ?: PostSort.OLD
        ).let { ReplyV2Mapper.postOutputDataV2ToReplyDataV2(it) }

    /**
     * groupId defaults to 1, and nothing is returned, so the caller gets no result from the
     * removal.
     */
    suspend fun removeReply(groupId: Long = 1L, replyId: Long) {
        replyRepository.removeReply(groupId, replyId)
    }

    suspend fun reportReply(replyId: Long) {
        replyRepository.reportReply(replyId)
    }

    /**
     * Returns the repository's vote output unchanged; getVoteValue can read the first vote from
     * it.
     */
    suspend fun voteReply(groupId: Long, replyId: Long): VoteOutput =
        replyRepository.voteReply(groupId, replyId)

}
