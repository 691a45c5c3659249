package com.melvivik.sdk.mojo.social.main.features.navigation.direction

import com.melvivik.sdk.mojo.social.base.addons.withArgs
import com.melvivik.sdk.mojo.social.base.models.PostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.navigation.args.postInfo
import com.melvivik.sdk.mojo.social.base.navigation.args.postLabel
import com.melvivik.sdk.mojo.social.base.navigation.args.postSelectionData
import com.melvivik.sdk.mojo.social.base.navigation.args.replyContent
import com.melvivik.sdk.mojo.social.base.navigation.args.replyId
import com.melvivik.sdk.mojo.social.base.navigation.args.screenType
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.main.MainNavigationDirections
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavGraphDirection

/**
 * Destination to update reply screen
 *
 * @property postLabel the label of the post
 * @property postInfo the info of the post
 * @property postSelectionData data for post selection screen
 * @property replyId the ID of the reply, if any
 * @property replyContent the content of reply
 */
data class ToUpdateReply(
    val postLabel: PostLabel,
    val postInfo: PostInfo,
    val postSelectionData: PostSelectionData,
    val replyId: Long? = null,
    val replyContent: PostContentV2
) :
    NavGraphDirection(
        direction = MainNavigationDirections.toReply(),
        arguments = withArgs { bundle ->
            bundle.postLabel = postLabel
            bundle.postInfo = postInfo
            bundle.postSelectionData = postSelectionData
            /**
             * replyId defaults to null and is assigned even then, so it is written whether or not
             * a reply ID was given.
             */
            bundle.replyId = replyId
            bundle.replyContent = replyContent
            /**
             * This uses the toReply destination, but the screen type is always set to UPDATE here
             * rather than taken from the caller. That fixed value is what separates this direction
             * from other uses of the reply screen.
             */
            bundle.screenType = ReplyScreenType.UPDATE
        }
    )
