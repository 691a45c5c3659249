/*
 * Implements GlobalRouter by turning each call into a direction object that bundles the call's
 * arguments unchanged, then passing that object to the injected Navigator. No method checks,
 * stores or transforms its input, so whether a screen actually opens depends on the Navigator.
 * With NavigatorImpl, a call made while no activity is bound does nothing.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation

import com.melvivik.sdk.mojo.social.base.models.EditPostInfo
import com.melvivik.sdk.mojo.social.base.models.PostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.TOCMenuFromType
import com.melvivik.sdk.mojo.social.base.models.TOCMenuSelectionData
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyToReplyInfo
import com.melvivik.sdk.mojo.social.base.network.models.v2.PostContentV2
import com.melvivik.sdk.mojo.social.main.features.navigation.direction.TOImageView
import com.melvivik.sdk.mojo.social.main.features.navigation.direction.ToCreatePost
import com.melvivik.sdk.mojo.social.main.features.navigation.direction.ToCreateReply
import com.melvivik.sdk.mojo.social.main.features.navigation.direction.ToEditPost
import com.melvivik.sdk.mojo.social.main.features.navigation.direction.ToReplyToReply
import com.melvivik.sdk.mojo.social.main.features.navigation.direction.ToTOCMenu
import com.melvivik.sdk.mojo.social.main.features.navigation.direction.ToUpdateReply

/**
 * Holds no state beyond the Navigator, so navigations happen in the order their methods are
 * called.
 */
internal class GlobalRouterImpl(
    private val navigator: Navigator,
) : GlobalRouter {

    override fun toCreateReply(
        postLabel: PostLabel,
        postInfo: PostInfo,
        postSelectionData: PostSelectionData
    ) {
        navigator.navigate(ToCreateReply(postLabel, postInfo, postSelectionData))
    }

    override fun toUpdateReply(
        postLabel: PostLabel,
        postInfo: PostInfo,
        postSelectionData: PostSelectionData,
        replyId: Long,
        replyContent: PostContentV2
    ) {
        // All five arguments are passed positionally, so ToUpdateReply's constructor order must
        // match if either signature changes.
        navigator.navigate(
            ToUpdateReply(
                postLabel,
                postInfo,
                postSelectionData,
                replyId,
                replyContent
            )
        )
    }

    override fun toCreatePost(postSelectionData: PostSelectionData) {
        navigator.navigate(ToCreatePost(postSelectionData))
    }

    override fun toEditPost(postSelectionData: PostSelectionData, editPostInfo: EditPostInfo) {
        navigator.navigate(ToEditPost(postSelectionData, editPostInfo))
    }

    override fun toImageView(imageUrl: String) {
        navigator.navigate(TOImageView(imageUrl))
    }

    override fun toReplyToReply(replyToReplyInfo: ReplyToReplyInfo, screenType: ReplyScreenType) {
        navigator.navigate(ToReplyToReply(replyToReplyInfo, screenType))
    }

    override fun toTocMenu(
        tocMenuSelectionData: TOCMenuSelectionData,
        tocMenuFromType: TOCMenuFromType
    ) {
        // Both values are forwarded positionally into one ToTOCMenu, and neither is validated
        // here.
        navigator.navigate(
            ToTOCMenu(
                tocMenuSelectionData,
                tocMenuFromType
            )
        )
    }
}
