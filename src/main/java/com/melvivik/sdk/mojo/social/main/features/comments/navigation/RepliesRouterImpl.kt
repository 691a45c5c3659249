/*
 * Implements RepliesRouter by forwarding both reply actions to GlobalRouter with their arguments
 * unchanged. back() instead goes through the Navigator as a NavigateBack direction. Nothing is
 * converted or stored here, so any change to the arguments these reply screens receive must also
 * be made to the matching GlobalRouter methods.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.navigation

import com.melvivik.sdk.mojo.social.base.models.PostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyToReplyInfo
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.main.features.navigation.GlobalRouter
import com.melvivik.sdk.mojo.social.main.features.navigation.Navigator
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavigateBack

internal class RepliesRouterImpl(
    private val navigator: Navigator,
    private val globalRouter: GlobalRouter
) : RepliesRouter {


    override fun toUpdateReply(
        postLabel: PostLabel,
        postInfo: PostInfo,
        postSelectionData: PostSelectionData,
        postId: Long,
        replyContent: PostContentV2
    ) {
        // The arguments keep the interface order: postLabel, postInfo, postSelectionData, postId,
        // replyContent.
        globalRouter.toUpdateReply(postLabel, postInfo, postSelectionData, postId, replyContent)
    }


    override fun toReplyToReply(
        replyToReplyInfo: ReplyToReplyInfo,
        screenType: ReplyScreenType
    ) {
        globalRouter.toReplyToReply(replyToReplyInfo, screenType)
    }

    override fun back() {
        // Same back behaviour as the other routers: NavigateBack(false) sent on the Navigator.
        navigator.navigate(NavigateBack(false))
    }
}
