package com.melvivik.sdk.mojo.social.main.features.navigation.direction

import com.melvivik.sdk.mojo.social.base.addons.withArgs
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyToReplyInfo
import com.melvivik.sdk.mojo.social.base.navigation.args.replyToReplyInfo
import com.melvivik.sdk.mojo.social.base.navigation.args.screenType
import com.melvivik.sdk.mojo.social.main.MainNavigationDirections
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavGraphDirection

/**
 * Destination to reply to reply screen
 *
 * @property replyToReplyInfo the info for reply to reply screen
 * @property screenType the type of reply to reply screen
 */
class ToReplyToReply(
    private val replyToReplyInfo: ReplyToReplyInfo,
    private val screenType: ReplyScreenType
) : NavGraphDirection(
    direction = MainNavigationDirections.toReplyToReply(),
    arguments = withArgs {
        /**
         * These are set once, at construction. Unlike ToUpdateReply, which always writes UPDATE,
         * this direction lets the caller choose the screen type.
         */
        it.replyToReplyInfo = replyToReplyInfo
        it.screenType = screenType
    }
)
