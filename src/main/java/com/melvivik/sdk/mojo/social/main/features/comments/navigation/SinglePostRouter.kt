/*
 * Declares the single-post screen's exits: replying to the shown post, editing it, viewing an
 * image, or going back via BackRouter. These have the same signatures as the matching
 * PostsFilterRouter methods.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.navigation

import com.melvivik.sdk.mojo.social.base.models.EditPostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.navigation.BackRouter

internal interface SinglePostRouter : BackRouter {

    fun toCreateReply(
        userId: String,
        postLabel: PostLabel,
        post: PostV2,
        postSelectionData: PostSelectionData
    )

    fun toEditPost(postSelectionData: PostSelectionData, editPostInfo: EditPostInfo)

    fun toImageView(imageUrl: String)
}
