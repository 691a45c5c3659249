/*
 * Builds and adjusts ReplyV2 values. It turns post-shaped network output into replies, turns a
 * reply input into a post-add request, and returns altered copies of an existing reply. Content
 * goes through PostContentV2Mapper on the map, output and input paths, and the user goes through
 * UserMapper. Results are new objects made with copy or a constructor.
 */
package com.melvivik.sdk.mojo.social.main.features.reply.mappers

import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.v2.reply.ReplyDataV2
import com.melvivik.sdk.mojo.social.base.models.v2.reply.ReplyV2
import com.melvivik.sdk.mojo.social.base.models.v2.user.UserV2
import com.melvivik.sdk.mojo.social.base.network.models.Attachment
import com.melvivik.sdk.mojo.social.base.network.models.ReviewStatus
import com.melvivik.sdk.mojo.social.base.network.models.reply.ReplyInput
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostAddInputV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputDataV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostOutputV2
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.post.PostContentV2Mapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.user.UserMapper

internal object ReplyV2Mapper : Mapper<ReplyV2, ReplyV2> {
    /**
     * Runs only the content through PostContentV2Mapper and keeps every other field of the reply.
     */
    override fun map(from: ReplyV2): ReplyV2 {

        return from.copy(
            content = PostContentV2Mapper.map(from.content)
        )
    }

    /**
     * Replaces the attachment list inside the reply's content with from. The html and the other
     * content fields are kept.
     */
    fun mapAttachments(from: List<Attachment>, to: ReplyV2) =
        to.copy(
            content = to.content.copy(
                attachments = from
            )
        )

    /**
     * Sets the content html to the given string. Attachments and the other content fields stay as
     * they were.
     */
    fun mapContent(from: String, to: ReplyV2) =
        to.copy(
            content = to.content.copy(
                html = from
            )
        )

    /**
     * Maps each post of the page in order and carries nextPageCursor across unchanged, so the next
     * page is requested with the same cursor.
     */
    fun postOutputDataV2ToReplyDataV2(from: PostOutputDataV2) =
        ReplyDataV2(
            replies = from.posts.map { postOutputV2 -> postOutputV2ToReplyV2(postOutputV2) },
            nextPageCursor = from.nextPageCursor
        )

    /**
     * A missing id or parentId becomes 0L, and a missing review status becomes NEEDS_REVIEW.
     * Missing content becomes a PostContentV2 with empty html before it is mapped. For example, an
     * output with id null and parentId 42 gives a reply with id 0 and postId 42. type defaults to
     * null, which leaves screenType unset.
     */
    fun postOutputV2ToReplyV2(
        from: PostOutputV2,
        type: ReplyScreenType? = null
    ) =
        ReplyV2(
            id = from.id ?: 0L,
            postId = from.parentId ?: 0L,
            userId = from.userId,
            allowVotes = from.allowVotes,
            anonymous = from.anonymous,
            score = from.score,
            createdAt = from.createdAt,
            updatedAt = from.updatedAt,
            reviewStatus = from.reviewStatus ?: ReviewStatus.NEEDS_REVIEW,
            screenType = type,
            user = UserMapper.userOutputV2ToUserV2(from.user),
            content = PostContentV2Mapper.map(from.content ?: PostContentV2(html = "")),
            votes = from.votes
        )

    /**
     * Sends a reply as a post whose parentId is rootId. Only the content is taken from the input.
     */
    fun replyInputToPostAddInputV2(rootId: Long, from: ReplyInput) =
        PostAddInputV2(
            parentId = rootId,
            content = PostContentV2Mapper.postContentToPostContentV2(from.content)
        )

    /**
     * Returns null when replyV2 is null. Otherwise it returns a copy with the user replaced.
     */
    fun mapUser(from: UserV2, replyV2: ReplyV2?) =
        replyV2?.copy(user = from)
}
