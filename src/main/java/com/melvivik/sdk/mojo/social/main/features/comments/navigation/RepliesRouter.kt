/*
 * Declares where the replies screen can go: answering a reply within a given ReplyScreenType, or
 * updating a reply identified by postId with its current content. It also inherits back() from
 * BackRouter, and RepliesRouterImpl supplies the routing.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.navigation

import com.melvivik.sdk.mojo.social.base.models.PostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyToReplyInfo
import com.melvivik.sdk.mojo.social.base.navigation.BackRouter
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2

internal interface RepliesRouter : BackRouter {

    fun toReplyToReply(
        replyToReplyInfo: ReplyToReplyInfo,
        screenType: ReplyScreenType
    )

    fun toUpdateReply(
        postLabel: PostLabel,
        postInfo: PostInfo,
        postSelectionData: PostSelectionData,
        postId: Long,
        replyContent: PostContentV2
    )
}
