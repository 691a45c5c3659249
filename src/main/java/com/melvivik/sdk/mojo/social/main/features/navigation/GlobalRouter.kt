/*
 * Declares the navigation actions that feature screens call to open another screen: viewing an
 * image, creating or editing a post, creating, updating or replying to a reply, and opening the
 * table-of-contents menu. Callers pass only the data the target screen needs, and GlobalRouterImpl
 * turns each call into a direction for a Navigator.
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

interface GlobalRouter {
    fun toImageView(imageUrl: String)
    fun toCreatePost(postSelectionData: PostSelectionData)
    fun toEditPost(postSelectionData: PostSelectionData, editPostInfo: EditPostInfo)
    fun toCreateReply(
        postLabel: PostLabel,
        postInfo: PostInfo,
        postSelectionData: PostSelectionData,
    )

    /**
     * replyId and replyContent travel with the post data, so the target screen receives the
     * specific reply to change.
     */
    fun toUpdateReply(
        postLabel: PostLabel,
        postInfo: PostInfo,
        postSelectionData: PostSelectionData,
        replyId: Long,
        replyContent: PostContentV2
    )

    fun toReplyToReply(
        replyToReplyInfo: ReplyToReplyInfo,
        screenType: ReplyScreenType,
    )

    fun toTocMenu(
        tocMenuSelectionData: TOCMenuSelectionData,
        tocMenuFromType: TOCMenuFromType
    )
}
