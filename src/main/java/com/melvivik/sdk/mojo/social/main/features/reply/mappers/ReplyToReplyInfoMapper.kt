/*
 * Converts both reply shapes, the network Reply and the ReplyV2 model, into a single
 * ReplyToReplyInfo so later code reads them through one type. Both functions copy the same set of
 * fields. Each missing username, avatar value, html body or timestamp becomes an empty string, so
 * those fields of the result are never null.
 */
package com.melvivik.sdk.mojo.social.main.features.reply.mappers

import com.melvivik.sdk.mojo.social.base.models.UserInfo
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyToReplyInfo
import com.melvivik.sdk.mojo.social.base.models.v2.reply.ReplyV2
import com.melvivik.sdk.mojo.social.base.network.models.reply.Reply
import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserAvatar

internal object ReplyToReplyInfoMapper {

    /**
     * The post id comes from rootId and the creation time from creationDate. A reply with no user
     * still keeps its userId, but its username and all four avatar fields are empty.
     */
    fun replyToReplyInfo(reply: Reply) =
        ReplyToReplyInfo(
            postId = reply.rootId,
            replyId = reply.id,
            replyUser = UserInfo(
                id = reply.userId,
                username = reply.user?.userName.orEmpty(),
                avatar = UserAvatar(
                    startColor = reply.user?.avatar?.startColor.orEmpty(),
                    endColor = reply.user?.avatar?.endColor.orEmpty(),
                    initials = reply.user?.avatar?.initials.orEmpty(),
                    imageUrl = reply.user?.avatar?.imageUrl.orEmpty(),
                )
            ),
            replyBody = reply.content.html.orEmpty(),
            createdTime = reply.creationDate.orEmpty(),
            updatedTime = reply.updatedAt.orEmpty(),
            reviewStatus = reply.reviewStatus,
            mentions = reply.content.mentions,
            attachments = reply.content.attachments,
        )

    /**
     * Differs from replyToReplyInfo only in its sources: postId comes from postId and createdTime
     * from createdAt. reviewStatus, mentions and attachments pass through as they are.
     */
    fun replyV2ToReplyInfo(from: ReplyV2) =
        ReplyToReplyInfo(
            postId = from.postId,
            replyId = from.id,
            replyUser = UserInfo(
                id = from.userId,
                username = from.user?.userName.orEmpty(),
                avatar = UserAvatar(
                    startColor = from.user?.avatar?.startColor.orEmpty(),
                    endColor = from.user?.avatar?.endColor.orEmpty(),
                    initials = from.user?.avatar?.initials.orEmpty(),
                    imageUrl = from.user?.avatar?.imageUrl.orEmpty(),
                )
            ),
            replyBody = from.content.html.orEmpty(),
            createdTime = from.createdAt.orEmpty(),
            updatedTime = from.updatedAt.orEmpty(),
            reviewStatus = from.reviewStatus,
            mentions = from.content.mentions,
            attachments = from.content.attachments,
        )
}
